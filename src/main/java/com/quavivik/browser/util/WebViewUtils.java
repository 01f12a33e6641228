package com.quavivik.browser.util;

import android.webkit.WebView;

import com.quavivik.browser.JSWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the web views of the browser fragments, so that a closing screen can drop their callbacks
 * (clients and JS bridge) and the views no longer call into it.
 */
public class WebViewUtils {

	/**
	 * Static, so the views stay referenced until releaseAllWebViewCallback runs.
	 */
	private static final List<WebView> sWebViews = new ArrayList<WebView>();

	public static void add(WebView webView) {
		sWebViews.add(webView);
	}

	public static void releaseAllWebViewCallback() {
		for (WebView webView : sWebViews) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.removeJavascriptInterface(JSWebViewActivity.JS_INTERFACE_NAME);
		}
		// Cleared so that released views are neither held nor released a second time.
		sWebViews.clear();
	}
}
