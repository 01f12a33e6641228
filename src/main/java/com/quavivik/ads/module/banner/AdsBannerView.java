/*
 * Compound view that inflates the banner layout and exposes its slider and close button, which
 * AdsSliderManager fills and wires.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ads.R;

public class AdsBannerView extends RelativeLayout{
	private AdsSliderLayout mAdsSliderLayout;
	private ImageView mIvBannerClose;
	
	public AdsBannerView(Context context) {
		this(context, null);
	}

	public AdsBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}
	
	private void setupViews(){
		// Inflating with no parent drops the layout root's own parameters, so explicit
		// MATCH_PARENT parameters make it fill this view.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ads_banner_view, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// The layout must hold an AdsSliderLayout with this id, or the cast fails.
		mAdsSliderLayout = (AdsSliderLayout) view.findViewById(R.id.slider);
		mIvBannerClose = (ImageView) view.findViewById(R.id.iv_banner_close);
	}

	public AdsSliderLayout getAdsSliderLayout() {
		return mAdsSliderLayout;
	}
	
	public ImageView getIvBannerClose() {
		return mIvBannerClose;
	}
}
