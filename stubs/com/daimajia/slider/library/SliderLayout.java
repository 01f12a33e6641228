// Stand-in: the image slider library's slider (the library is not served): shows the slides it is
// given one at a time with a row of dots for the indicator, moves to the next one every duration
// while it cycles, and tells its page listeners which slide is shown.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {

	public enum PresetIndicators {
		Center_Bottom
	}

	public enum Transformer {
		Default
	}

	private final List<View> mSlides = new ArrayList<View>();
	private final List<ViewPagerEx.OnPageChangeListener> mListeners = new ArrayList<ViewPagerEx.OnPageChangeListener>();
	/**
	 * The indicator here is a text of filled and empty dots, not the library's PagerIndicator
	 * view.
	 */
	private final TextView mIndicator;
	private int mPosition;
	private long mDuration = 4000;
	private boolean mCycling;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mCycling && mSlides.size() > 1) {
				show((mPosition + 1) % mSlides.size());
				postDelayed(this, mDuration);
			}
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIndicator = new TextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(mIndicator, params);
	}

	public void addSlider(BaseSliderView slider) {
		View view = slider.getView();
		mSlides.add(view);
		view.setVisibility(mSlides.size() == 1 ? VISIBLE : GONE);
		addView(view, indexOfChild(mIndicator), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicate();
	}

	public void removeAllSliders() {
		for (View view : mSlides) {
			removeView(view);
		}
		mSlides.clear();
		mPosition = 0;
		indicate();
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void startAutoCycle() {
		mCycling = true;
		removeCallbacks(mNext);
		postDelayed(mNext, mDuration);
	}

	public void stopAutoCycle() {
		mCycling = false;
		removeCallbacks(mNext);
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		mIndicator.setVisibility(visibility == PagerIndicator.IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
	}

	/** The one preset there is, Center_Bottom, is where the indicator already stands. */
	public void setPresetIndicator(PresetIndicators preset) {
	}

	/** The one transformer there is, Default, changes the slide in place. */
	public void setPresetTransformer(Transformer transformer) {
	}

	public int getCurrentPosition() {
		return mPosition;
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		mListeners.add(listener);
	}

	private void show(int position) {
		mSlides.get(mPosition).setVisibility(GONE);
		mPosition = position;
		mSlides.get(mPosition).setVisibility(VISIBLE);
		indicate();
		for (ViewPagerEx.OnPageChangeListener listener : mListeners) {
			listener.onPageSelected(position);
		}
	}

	private void indicate() {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < mSlides.size(); i++) {
			dots.append(i == mPosition ? '\u25CF' : '\u25CB');
		}
		mIndicator.setText(dots);
	}
}
