package com.quavivik.browser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.js.JSCallback;
import com.quavivik.js.api.HJUploadResourceMap;

import java.io.IOException;

/**
 * The browser's web view; a JS bridge result runs the page's callback on the main thread, and a
 * local resource key the page names (HJUploadResourceMap) is served from the app's assets.
 */
public class HJWebView extends WebView implements JSCallback {

	public HJWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				String path = HJUploadResourceMap.getData(url);
				String assets = "file:///android_asset/";
				if (path == null || !path.startsWith(assets)) {
					return null;
				}
				try {
					// The part after the asset prefix is opened from the app's assets and served
					// as an image with no encoding. A missing asset falls back to the normal load.
					return new WebResourceResponse("image/*", null, getContext().getAssets().open(path.substring(assets.length())));
				} catch (IOException e) {
					return null;
				}
			}
		});
	}

	@Override
	public void callJS(String callbackName, String json) {
		// The JSON is placed as a literal argument. For example, callback "cb" with {"status":0}
		// gives javascript:(cb)({"status":0}).
		final String script = "javascript:(" + callbackName + ")(" + json + ")";
		// Bridge calls do not arrive on the main thread, and the web view may only be used there,
		// so the load is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadUrl(script);
			}
		});
	}
}
