// Stand-in: the image slider library's slide (the library is not served): an image URL, a
// description and a bundle; a click on its view tells its listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	public enum ScaleType {
		Fit
	}

	protected final Context mContext;
	private String mDescription;
	private String mUrl;
	private OnSliderClickListener mOnSliderClickListener;
	private Bundle mBundle;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	/** The one scale type there is, Fit, is what bindEventAndShow gives the image. */
	public BaseSliderView setScaleType(ScaleType scaleType) {
		// The argument is ignored in this stub, and FIT_XY is always used; the slider library
		// keeps the scale type for its image.
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	public BaseSliderView bundle(Bundle bundle) {
		mBundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public String getDescription() {
		return mDescription;
	}

	public abstract View getView();

	/** Makes a click on the view tell the listener, and loads the image, hiding loading when it is in. */
	protected void bindEventAndShow(View view, ImageView target, final View loading) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		target.setScaleType(ImageView.ScaleType.FIT_XY);
		if (TextUtils.isEmpty(mUrl)) {
			loading.setVisibility(View.INVISIBLE);
			return;
		}
		Picasso.with(mContext).load(mUrl).into(target, new Callback() {
			@Override
			public void onSuccess() {
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onError() {
				loading.setVisibility(View.INVISIBLE);
			}
		});
	}
}
