/*
 * Stops the AudioRecordHelper recording for this context, then tells the page status 0 and
 * "success" through the named callback, ignoring the data argument.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.util.media.AudioRecordHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

public class DeviceStopRecordProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackName, JSCallback callback) {

		AudioRecordHelper.instance(context).stopRecord();

		// The reply does not depend on whether a recording was actually in progress.
		String result = JSONUtil.getInstance().addStatus(0)
				.addMessage("success").build();

		JSEvent.callJSMethod(callback, callbackName, result);
	}

}
