/*
 * Starts recording through AudioRecordHelper into HJApp/audio.amr on external storage, then sends
 * status 0 and "success" to the named JS callback.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.os.Environment;

import com.quavivik.js.util.media.AudioRecordHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

public class DeviceStartRecordProcessor implements BaseDataProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackName,
            JSCallback callback) {

        // DeviceUploadAudioProcessor builds the same path and uploads the file found there.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/HJApp/audio.amr";

        AudioRecordHelper.instance(context).startRecord(filePath);

        String result = JSONUtil.getInstance().addStatus(0).addMessage("success").build();

        JSEvent.callJSMethod(callback, callbackName, result);
    }

}
