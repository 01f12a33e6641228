/*
 * A ScrollView with no fading edge that keeps its scroll position when a WebView inside it takes
 * focus, by skipping the parent's focus handling in that case.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class BBSScrollView extends ScrollView {
	OnTouchListener mGestureListener;

	public BBSScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setFadingEdgeLength(0);

	}

	public void requestChildFocus(View child, View focused) {

		// webview获得焦点时不调用父类的requestChildFocus，避免界面随焦点自动滚动。
		if (!(focused instanceof WebView)) {
			super.requestChildFocus(child, focused);
		}
	}

}
