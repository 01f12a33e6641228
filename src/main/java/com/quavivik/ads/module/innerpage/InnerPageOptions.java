/*
 * Interstitial options passed to doAction; adds nothing to HJAdsOptions.
 */
package com.quavivik.ads.module.innerpage;

import com.quavivik.ads.HJAdsOptions;

public class InnerPageOptions extends HJAdsOptions {
}
