package com.quavivik.browser;

import android.app.Activity;

import com.quavivik.js.JSEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open browser screens, and hands a screen being started its JS bridge and options.
 */
public class WebBrowserManager {

	private static final WebBrowserManager sInstance = new WebBrowserManager();

	private final List<Activity> mWindows = new ArrayList<Activity>();
	/**
	 * Set by JSWebViewActivity.start, then taken and cleared by that screen's onCreate.
	 */
	JSEvent mPendingJSEvent;
	WebBrowserOptions mPendingOptions;

	public static WebBrowserManager getInstance() {
		return sInstance;
	}

	/** Closes every open browser screen. */
	public void closeWindow() {
		// Iterates over a copy, so a screen that leaves the list while the loop runs does not
		// break the iteration.
		for (Activity window : new ArrayList<Activity>(mWindows)) {
			window.finish();
		}
	}

	void onWindowOpen(Activity window) {
		mWindows.add(window);
	}

	void onWindowClose(Activity window) {
		mWindows.remove(window);
	}
}
