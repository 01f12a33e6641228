/*
 * Plays the audio file at RecordUtil's record path. If MediaPlayHelper reports that the same path
 * is paused, playback resumes; otherwise it starts from the file with listeners that only log. A
 * success reply with status 0 goes to the named JS callback right after playback is requested,
 * before any prepare, completion or error event, so the page is never told of later playback
 * errors.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.media.MediaPlayer;

import com.quavivik.common.util.LogUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.RecordUtil;
import com.quavivik.js.util.media.MediaPlayHelper;

import java.io.File;

public class DeviceStartPlayProcessor implements BaseDataProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackName,
            JSCallback callback) {

        // The path comes from RecordUtil, not from the data argument, so the page cannot choose
        // which file plays.
        String audioPath = RecordUtil.getRecordAudioPath();

        // These three listeners only call LogUtils.i(); prepared, completion and error events are
        // not forwarded to the page.
        MediaPlayer.OnPreparedListener playPreparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.i();
            }
        };

        MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.i();
            }
        };

        MediaPlayHelper.OnPlayErrorListener onPlayErrorListener = new MediaPlayHelper.OnPlayErrorListener() {

            @Override
            public void onError(int errorCode, int extra) {
                LogUtils.i();
            }
        };

        // 已暂停的同一文件继续播放，否则重新播放
        if (MediaPlayHelper.instance(context)
                .isPause(audioPath)) {
            MediaPlayHelper.instance(context)
                    .resume();
        } else {
            MediaPlayHelper.instance(context)
                    .play(new File(audioPath),
                            playPreparedListener,
                            playCompletionListener,
                            onPlayErrorListener);
        }

        // This runs after whichever branch was taken, so resume and fresh play both report success
        // immediately.
        String result = JSONUtil.getInstance().addStatus(0).addMessage("success").build();

        JSEvent.callJSMethod(callback, callbackName, result);
    }
}
