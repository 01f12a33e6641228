/*
 * Carries the listener that SplashView calls when the splash should close.
 */
package com.quavivik.ads.module.splash;

import com.quavivik.ads.HJAdsOptions;

/**
 * 开屏广告的广告参数类
 */
public class SplashOptions extends HJAdsOptions {
    public SplashView.SplashViewListener mSplashViewListener;
}
