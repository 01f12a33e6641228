package com.quavivik.ads.module.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.slider.library.SliderLayout;

/**
 * 广告轮播控件
 */
public class AdsSliderLayout extends SliderLayout {

	public AdsSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Readies the slider for the given number of slides: the slides of an earlier fill go. */
	public void setSizeOfSlider(int size) {
		// Drops every slide already in the slider, so a refill does not add to the old slides.
		removeAllSliders();
	}
}
