// Stand-in: the image slider library's slide with a description line (the library is not served).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	/** The slide: its image (child 0), its description at the bottom (1) and a loading wheel (2). */
	@Override
	public View getView() {
		FrameLayout view = new FrameLayout(mContext);
		ImageView image = new ImageView(mContext);
		view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView description = new TextView(mContext);
		description.setText(getDescription());
		description.setTextColor(Color.WHITE);
		description.setBackgroundColor(0x80000000);
		view.addView(description, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		ProgressBar loading = new ProgressBar(mContext);
		view.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		bindEventAndShow(view, image, loading);
		return view;
	}
}
