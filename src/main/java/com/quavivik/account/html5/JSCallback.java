/*
 * Turns a JavaScript function source into a javascript: URL that calls it with a JSON argument.
 */
package com.quavivik.account.html5;

import android.text.TextUtils;

import com.quavivik.common.util.LogUtils;

/**
 * @功能:JS回调
 */
public class JSCallback {
	String mCallbackString;
	
	public static final String CALLBACK_NOT_NORMAL_FUNCTION = "JS callback not normal function.";

	public JSCallback(String callbackString) {
		LogUtils.i("JSCallback String:" + callbackString);
		
		if (!TextUtils.isEmpty(callbackString)) {
			this.mCallbackString = callbackString;
		}
	}
	
	public String getJSCallbackFunction(String jsonString) {
		if (!TextUtils.isEmpty(mCallbackString)) {
			// For callback function(r){} and jsonString {"ok":1} this yields
			// javascript:(function(r){})({"ok":1}).
			return "javascript:(" + mCallbackString + ")(" + jsonString + ")";
		} else {
			// This is always null here, since the constructor never stores an empty callback.
			return mCallbackString;
		}
	}
	
	public static class JSCallbackException extends Exception{

		public JSCallbackException(String message) {
			super(message);
		}

	}
}
