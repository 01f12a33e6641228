package com.quavivik.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

/**
 * JS bridge of the browser screens, with the calls every page may make.
 */
public class WebBrowserJSEvent extends JSEvent {

	@JavascriptInterface
	public void account_getEnvironment(String nullString, String callbackString) {
		// The first argument is ignored. The page's callback always gets status 0 and "success".
		callJSMethod(mJSCallback, callbackString, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
	}

	@JavascriptInterface
	public void navigator_closeWindow(String json, String callbackString) {
		// Only a bridge attached to an Activity can close its screen; otherwise this call does
		// nothing.
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}
}
