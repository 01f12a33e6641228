/*
 * Lets page JavaScript change the native action-bar title through a lazily created process-wide
 * singleton, forwarding each title, with a JSCallback built from the callback string, to whichever
 * listener was registered last.
 */
package com.quavivik.account.html5;

import android.webkit.JavascriptInterface;

import com.quavivik.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能:导航
 */
public class HtmlNavigator {

	public static final String TITLE = "title";

	private static HtmlNavigator sInstance;

	private OnActionBarTitleChangeListener mOnActionBarTitleChangeListener;

	public static HtmlNavigator getInstance() {
		if (sInstance == null) {
			synchronized (HtmlNavigator.class) {
				if (sInstance == null) {
					sInstance = new HtmlNavigator();
				}
			}
		}
		return sInstance;
	}

	private HtmlNavigator() {

	}

	/**
	 * The one-argument form passes a null callback, which JSCallback keeps as null.
	 */
	@JavascriptInterface
	public void setTitle(final String titleJson) {
		setTitle(titleJson, null);
	}

	@JavascriptInterface
	public void navigator_closeWindow() {
		LogUtils.i("navigator_closeWindow");
	}

	@JavascriptInterface
	public void setTitle(final String titleJson, final String callback) {
		LogUtils.i("titleJson:" + titleJson + ",callback:" + callback);

		// With no listener registered the call is dropped before any parsing.
		if (mOnActionBarTitleChangeListener != null) {
			String title = titleJson;

			try {
				JSONObject jsonObject = new JSONObject(titleJson);
				// If the text is not JSON or lacks title, the raw argument is used:
				// {"title":"Login"} gives Login, while plain Login throws and stays Login.
				title = jsonObject.getString(TITLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mOnActionBarTitleChangeListener.setActionBarTitle(title, new JSCallback(callback));
		}
	}

	public void setOnActionBarTitleChangeListener(OnActionBarTitleChangeListener onActionBarTitleChangeListener) {
		mOnActionBarTitleChangeListener = onActionBarTitleChangeListener;
	}

	public static interface OnActionBarTitleChangeListener {
		public void setActionBarTitle(String title, JSCallback jsCallback);
	}

}
