package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.JSEvent;

/**
 * Screen showing a web page with a JS bridge.
 */
public class JSWebViewActivity extends Activity {

	public static final String EXTRA_URL = "url";
	/** Name under which the page reaches the JS bridge. */
	public static final String JS_INTERFACE_NAME = "HJApp";

	private HJWebView mWebView;
	private JSEvent mJSEvent;
	private WebBrowserOptions mOptions;

	/**
	 * The JS event and options go through the manager's pending fields, not the intent. The next
	 * onCreate of this screen takes them, so a second start before that replaces the first start's
	 * values.
	 */
	public static void start(Context context, String url, JSEvent jsEvent, WebBrowserOptions options) {
		WebBrowserManager.getInstance().mPendingJSEvent = jsEvent;
		WebBrowserManager.getInstance().mPendingOptions = options;
		Intent intent = new Intent(context, JSWebViewActivity.class).putExtra(EXTRA_URL, url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WebBrowserManager manager = WebBrowserManager.getInstance();
		// Takes the pending values and clears them. A screen started without start() gets
		// defaults, and a later screen never reuses these.
		mJSEvent = manager.mPendingJSEvent != null ? manager.mPendingJSEvent : new WebBrowserJSEvent();
		mOptions = manager.mPendingOptions != null ? manager.mPendingOptions : new WebBrowserOptions();
		manager.mPendingJSEvent = null;
		manager.mPendingOptions = null;
		// requestWindowFeature must run before any content is set, so this comes before
		// super.onCreate and setContentView.
		if (!mOptions.mIsShowActionBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		setTitle(mOptions.mTitle);
		if (mOptions.mIsSupportFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mWebView = new HJWebView(this);
		setContentView(mWebView);
		// The bridge is attached before the page loads, so the page's first calls already reach
		// it.
		mJSEvent.attach(this, mWebView);
		mWebView.addJavascriptInterface(mJSEvent, JS_INTERFACE_NAME);
		// Registered so that WebBrowserManager.closeWindow can finish this screen.
		manager.onWindowOpen(this);
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mOptions.mLifeCycleCallback != null) {
			mOptions.mLifeCycleCallback.onWebActivityResult(this, mWebView, requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// With pass-back, the back key steps through the page history first. It closes the screen
		// only from the first page.
		if (mOptions.mIsPassBack && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaves the manager's list before the web view is destroyed. The lifecycle callback still
		// gets the live view.
		WebBrowserManager.getInstance().onWindowClose(this);
		if (mOptions.mLifeCycleCallback != null) {
			mOptions.mLifeCycleCallback.onWebDestroy(this, mWebView);
		}
		mWebView.destroy();
		super.onDestroy();
	}
}
