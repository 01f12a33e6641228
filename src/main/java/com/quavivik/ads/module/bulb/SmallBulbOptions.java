/*
 * Holds the settings SmallBulbView reads: whether the red point and network images are used,
 * fallback bitmaps, an extra click callback, and whether an entrance animation plays.
 */
package com.quavivik.ads.module.bulb;

import android.graphics.Bitmap;

import com.quavivik.ads.HJAdsOptions;

public class SmallBulbOptions extends HJAdsOptions {
    /** 是否开启小红点功能*/
    public boolean enableRedPoint = true;
    /** 小灯泡是否使用网络图片*/
    public boolean useNetworkImage = true;
    /** 小灯泡图片*/
    public Bitmap defaultBulbImage;
    /** 小灯泡红点图片*/
    public Bitmap redPointImage;
    /*  点击小灯泡回调*/
    public SmallBulbView.SmallBulbViewListener smallBulbViewListener;
    /** 小灯泡出现是否有动画*/
    public boolean hasAnimWhenBulbAppear = false;
}
