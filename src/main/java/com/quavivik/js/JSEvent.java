package com.quavivik.js;

import android.content.Context;
import android.text.TextUtils;

/**
 * Object a web page calls through the JS bridge; results go back through its JSCallback.
 */
public class JSEvent {

	protected Context mContext;
	protected JSCallback mJSCallback;

	/** Called by the web screen that shows the page. */
	public void attach(Context context, JSCallback callback) {
		mContext = context;
		mJSCallback = callback;
	}

	/** Runs the page's callback with the result; nothing happens without a callback name. */
	public static void callJSMethod(JSCallback callback, String callbackName, String json) {
		if (callback != null && !TextUtils.isEmpty(callbackName)) {
			callback.callJS(callbackName, json);
		}
	}

	public void callJSMethod(String callbackName, String json) {
		callJSMethod(mJSCallback, callbackName, json);
	}
}
