/*
 * Fills a banner's slider from locally cached ad data and handles its events. initSliderLayout
 * must run first: it stores the view, context, id and options, adds one slide per effective item,
 * sets cycling, indicator and close button, registers for page changes and requests data.
 * effectiveItem keeps the shown items in slide order, so page positions index it for show and
 * cancel analytics, while clicks read the item from the slide's bundle and hand it to
 * HJAdsManager.doAction.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.quavivik.ads.HJAdsManager;
import com.quavivik.ads.api.HJAdsApi;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AdsSliderManager implements BaseSliderView.OnSliderClickListener,ViewPagerEx.OnPageChangeListener {
	private static final String BUNDLE_KEY_SLIDER_VIEW_HJADSITEM = "bundle_key_slider_view_hjadsitem";
	
	private AdsBannerView mAdsBannerView;
	private AdsSliderLayout mAdsSliderLayout;
	private Context mContext;
	private String mAdsID;
	private AdsSliderOptions mSliderOptions = new AdsSliderOptions();
	private HJAdsEntity mHJAdsEntity;
	private ImageView mIvClose;
	/**
	 * Parallel to the slides: element i is the item on slide i, which onPageSelected and the close
	 * handler rely on.
	 */
	private List<HJAdsItem> effectiveItem = new ArrayList<HJAdsItem>();
	/**
	 * The caller's options as given, possibly null, passed to doAction; mSliderOptions instead
	 * keeps the defaults when null is given.
	 */
	private AdsSliderOptions mAdsSliderOptions;

	public void initSliderLayout(final AdsBannerView adsBannerView,Context context, String adsID,AdsSliderOptions adsSliderOptions) {
		// A null options argument is allowed and leaves the default options in place.
		if(adsBannerView == null || context == null || adsID == null){
			throw new NullPointerException("adsSliderLayout, context and adsID all must not null");
		}
		
		mAdsBannerView = adsBannerView;
		mAdsSliderLayout = adsBannerView.getAdsSliderLayout();
		mIvClose = adsBannerView.getIvBannerClose();
		mContext = context;
		mAdsID = adsID;
		mAdsSliderOptions = adsSliderOptions;
		setSliderOptions(adsSliderOptions);
		
		List<TextSliderView> hjAdsSliderViews = new ArrayList<TextSliderView>();
		
		// Only cached data is shown now; with no cached module, the banner ends up hidden.
		mHJAdsEntity = HJAdsManager.getInstance().getLocalAdsData(adsID);
		if (mHJAdsEntity != null) {
			for (HJAdsItem hjAdsItem : mHJAdsEntity.getHJAdsItems()) {
				if (HJAdsManager.getInstance().isAdsEffective(hjAdsItem)) {
					hjAdsSliderViews.add(getSliderView(hjAdsItem, context));
					effectiveItem.add(hjAdsItem);
				}
			}
		}

		mAdsSliderLayout.setSizeOfSlider(hjAdsSliderViews.size());
		for (TextSliderView textSliderView : hjAdsSliderViews) {
			mAdsSliderLayout.addSlider(textSliderView);
		}
		
		mAdsSliderLayout.setDuration(mSliderOptions.sliderDuration);
		// With a single slide the indicator is hidden and cycling stops; zero slides also start
		// cycling, but the banner is then hidden.
		if (hjAdsSliderViews.size() == 1) {
			LogUtils.e("hjAdsSliderViews.size()======>" + hjAdsSliderViews.size());
			mAdsSliderLayout
					.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
			mAdsSliderLayout.stopAutoCycle();
		} else {
			mAdsSliderLayout.startAutoCycle();
		}
		
		mAdsSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mAdsSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);

		if (hjAdsSliderViews.size() > 0) {			
			//通用广告（Banner）支持关闭，其他广告不支持
			if(mHJAdsEntity.getAdsType() == HJAdsEntity.ADS_TYPE_BANNER){
				mIvClose.setVisibility(View.VISIBLE);
				mIvClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adsBannerView.setVisibility(View.GONE);
						
						// The cancel event reports the item on the slide shown when the button is
						// pressed.
						BannerBI.biOnBannerCancel(mContext, mHJAdsEntity, 
								effectiveItem.get(mAdsSliderLayout.getCurrentPosition()));
					}
				});
			}
			
			mAdsBannerView.setVisibility(View.VISIBLE);
		} else {
			mAdsBannerView.setVisibility(View.GONE);
		}
		
		mAdsSliderLayout.addOnPageChangeListener(this);
		
		// Requests data for this id with a null callback; nothing in this call waits for or uses
		// the response.
		HJAdsApi.getAdsData(adsID, null);
	}

	/**
	 * Builds one slide showing the item's title and image, fitted to the view, with this manager
	 * as click listener and the item stored in its bundle.
	 */
	private TextSliderView getSliderView(HJAdsItem hjAdsItem, Context context) {
		TextSliderView textSliderView = new AdsSliderView(context);
		textSliderView.description(hjAdsItem.getTitle())
				.image(hjAdsItem.getImageUrl())
				.setScaleType(BaseSliderView.ScaleType.Fit)
				.setOnSliderClickListener(this);
		textSliderView.bundle(new Bundle());
		textSliderView.getBundle().putSerializable(BUNDLE_KEY_SLIDER_VIEW_HJADSITEM, hjAdsItem);
		return textSliderView;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		BannerBI.biOnBannerShow(mContext, mHJAdsEntity, 
				effectiveItem.get(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		HJAdsManager.getInstance().doAction(mContext, 
				(HJAdsItem)slider.getBundle().getSerializable(BUNDLE_KEY_SLIDER_VIEW_HJADSITEM),mAdsSliderOptions);
		
		BannerBI.biOnBannerClick(mContext, mHJAdsEntity,
				(HJAdsItem) slider.getBundle().getSerializable(BUNDLE_KEY_SLIDER_VIEW_HJADSITEM));
	}

	public AdsSliderOptions getSliderOptions() {
		return mSliderOptions;
	}

	public void setSliderOptions(AdsSliderOptions sliderOptions) {
		if(sliderOptions != null){
			this.mSliderOptions = sliderOptions;
		}
	}
}
