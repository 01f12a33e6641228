/*
 * Ad options plus the auto-cycle interval in milliseconds, 3000 by default.
 */
package com.quavivik.ads.module.banner;

import com.quavivik.ads.HJAdsOptions;

public class AdsSliderOptions extends HJAdsOptions{
	public int sliderDuration = 3000;
}
