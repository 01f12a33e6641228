package com.quavivik.loginmodule.utils;

import org.apache.http.Header;

/**
 * The callbacks this module is written to, those of android-async-http before 1.4.5
 * (onSuccess(String), onFailure(Throwable, String)), on the served 1.4.5 that dropped them.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {

	/**
	 * Empty defaults let callers override only the callback they need.
	 */
	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	/**
	 * The status code and headers are dropped, so subclasses see only the body.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onSuccess(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The argument order is swapped to match the old signature: error first, then body.
		onFailure(throwable, responseString);
	}
}
