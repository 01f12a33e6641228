/*
 * Computes once, when the class loads, the fixed path of the recorded AMR file in the HJApp folder
 * of external storage, and returns that same string on every call.
 */
package com.quavivik.js.util;

import android.os.Environment;

/**
 * @description 提供录音文件路径
 */
public class RecordUtil
{
    public static final String RECORD_AUDIO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/HJApp/audio.amr";

    /**
     * @return 录音路径
     */
    public static String getRecordAudioPath()
    {
        return RECORD_AUDIO_PATH;
    }
}
