package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;

import com.quavivik.browser.view.HJWebView;

/**
 * What the caller of a browser screen hears of its life.
 */
public interface WebBrowserLifeCycleCallback {

	/**
	 * Called from the screen's onDestroy before its web view is destroyed.
	 */
	void onWebDestroy(Context context, HJWebView webView);

	void onWebActivityResult(Context context, HJWebView webView, int requestCode, int resultCode, Intent data);

	/**
	 * Both methods are empty, so a caller overrides only the one it needs.
	 */
	class SimpleWebBrowserLifeCycleCallback implements WebBrowserLifeCycleCallback {
		@Override
		public void onWebDestroy(Context context, HJWebView webView) {
		}

		@Override
		public void onWebActivityResult(Context context, HJWebView webView, int requestCode, int resultCode, Intent data) {
		}
	}
}
