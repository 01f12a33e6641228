/*
 * Pauses the shared MediaPlayHelper for this context, then reports status 0 and "success" to the
 * page through the named JS callback; the data argument is not read.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.media.MediaPlayHelper;

public class DevicePausePlayProcessor implements BaseDataProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackName,
            JSCallback callback) {

        MediaPlayHelper.instance(context)
                .pause();

        // The reply is built without checking the pause outcome, so it is status 0 every time.
        String result = JSONUtil.getInstance().addStatus(0).addMessage("success").build();

        JSEvent.callJSMethod(callback, callbackName, result);

    }

}
