package com.quavivik.browser.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.JSEvent;

/**
 * A web page with a JS bridge inside a screen of the host's (as JSWebViewActivity, as a fragment).
 */
public class JSWebViewFragment extends Fragment {

	private JSEvent mJSEvent;
	private HJWebView mWebView;

	/**
	 * The JS event is held in a field, not in the arguments. A fragment the system re-creates gets
	 * only its URL back and falls back to the default bridge.
	 */
	public static JSWebViewFragment newInstanse(String url, JSEvent jsEvent) {
		JSWebViewFragment fragment = new JSWebViewFragment();
		Bundle args = new Bundle();
		args.putString(JSWebViewActivity.EXTRA_URL, url);
		fragment.setArguments(args);
		fragment.mJSEvent = jsEvent;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWebView = new HJWebView(getActivity());
		// Without a JS event, the browser's default bridge is used.
		if (mJSEvent == null) {
			mJSEvent = new WebBrowserJSEvent();
		}
		mJSEvent.attach(getActivity(), mWebView);
		mWebView.addJavascriptInterface(mJSEvent, JSWebViewActivity.JS_INTERFACE_NAME);
		// Registered so that WebViewUtils.releaseAllWebViewCallback can drop this view's clients
		// and bridge.
		WebViewUtils.add(mWebView);
		mWebView.loadUrl(getArguments().getString(JSWebViewActivity.EXTRA_URL));
		return mWebView;
	}

	public WebView getWebView() {
		return mWebView;
	}

	/** Goes back in the page's history. */
	public void onBackPressed() {
		// Unlike the activity, this never closes the screen. When there is no history left it does
		// nothing.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}
}
