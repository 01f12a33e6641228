package com.quavivik.js;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quavivik.js.model.DevicePausePlayData;
import com.quavivik.js.model.DeviceStartPlayData;
import com.quavivik.js.model.DeviceStartRecordData;
import com.quavivik.js.model.DeviceStopPlayData;
import com.quavivik.js.model.DeviceStopRecordData;
import com.quavivik.js.model.DeviceUploadAudioData;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.js.processor.DevicePausePlayProcessor;
import com.quavivik.js.processor.DeviceStartPlayProcessor;
import com.quavivik.js.processor.DeviceStartRecordProcessor;
import com.quavivik.js.processor.DeviceStopPlayProcessor;
import com.quavivik.js.processor.DeviceStopRecordProcessor;
import com.quavivik.js.processor.DeviceUploadAudioProcessor;

/**
 * Object a web page calls through the JS bridge; results go back through its JSCallback.
 */
public class JSEvent {

	/**
	 * Set only by attach(). Bridge calls before that pass a null context and callback to the
	 * processors.
	 */
	protected Context mContext;
	protected JSCallback mJSCallback;

	/** Called by the web screen that shows the page. */
	public void attach(Context context, JSCallback callback) {
		mContext = context;
		mJSCallback = callback;
	}

	/** Runs the page's callback with the result; nothing happens without a callback name. */
	public static void callJSMethod(JSCallback callback, String callbackName, String json) {
		// A page that sends no callback name gets no answer; the result is dropped.
		if (callback != null && !TextUtils.isEmpty(callbackName)) {
			callback.callJS(callbackName, json);
		}
	}

	public void callJSMethod(String callbackName, String json) {
		callJSMethod(mJSCallback, callbackName, json);
	}

	/** An event the page emits; the screens that listen to events override it. */
	@JavascriptInterface
	public void event_emit(String name, String params) {
	}

	/**
	 * JavascriptInterface methods run on the WebView's bridge thread, not the main thread, so
	 * processors must post any UI work themselves.
	 */
	@JavascriptInterface
	public void device_startRecord(String json, String callbackString) {
		process(new DeviceStartRecordProcessor(), json, DeviceStartRecordData.class, callbackString);
	}

	@JavascriptInterface
	public void device_stopRecord(String json, String callbackString) {
		process(new DeviceStopRecordProcessor(), json, DeviceStopRecordData.class, callbackString);
	}

	@JavascriptInterface
	public void device_startPlay(String json, String callbackString) {
		process(new DeviceStartPlayProcessor(), json, DeviceStartPlayData.class, callbackString);
	}

	@JavascriptInterface
	public void device_pausePlay(String json, String callbackString) {
		process(new DevicePausePlayProcessor(), json, DevicePausePlayData.class, callbackString);
	}

	@JavascriptInterface
	public void device_stopPlay(String json, String callbackString) {
		process(new DeviceStopPlayProcessor(), json, DeviceStopPlayData.class, callbackString);
	}

	@JavascriptInterface
	public void device_uploadAudio(String json, String callbackString) {
		process(new DeviceUploadAudioProcessor(), json, DeviceUploadAudioData.class, callbackString);
	}

	/** Reads the page's JSON into the processor's model and runs it with this screen and callback. */
	private void process(BaseDataProcessor processor, String json, Class<? extends BaseJSModelData> model, String callbackName) {
		// Gson gives a null model for null or empty json, and throws JsonSyntaxException for
		// malformed json. Each model class must be the one its processor reads.
		processor.process(mContext, new Gson().fromJson(json, model), callbackName, mJSCallback);
	}
}
