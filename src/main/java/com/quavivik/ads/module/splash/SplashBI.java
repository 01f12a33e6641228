/*
 * Reports splash-ad analytics events. Each of the three static methods copies the same six fields
 * from the ad entity and its item into a string map, then passes the map to BIIntruder under its
 * own event name. Click and skip events also add an app_net flag based on the current network
 * type, but the show event does not. Both the entity and the item must be non-null, because every
 * field is read without a check.
 */
package com.quavivik.ads.module.splash;

import android.content.Context;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;

/**
 * 开屏广告BI信息
 */
public class SplashBI {
    /**
     * Event names passed as the second argument of BIIntruder.onEvent, one for each method below.
     */
    public static final String BI_SPLASH_SHOW = "Bi_splash_show";
    public static final String BI_SPLASH_CLICK = "Bi_splash_click";
    public static final String BI_SPLASH_JUMP_CLICK = "Bi_splash_skip";

    // 开屏广告曝光
    public static void biOnSplashShow(Context context, HJAdsEntity adsEntity, HJAdsItem hjAdsItem) {
        HashMap<String, String> biMap = new HashMap<String, String>();
        // String.valueOf writes a null object field as the text "null" instead of leaving the key
        // out, so every event carries all six keys.
        biMap.put("ad_id", String.valueOf(adsEntity.getAdsId()));
        biMap.put("ad_item_id", String.valueOf(hjAdsItem.getAdsItemID()));
        biMap.put("ad_type", String.valueOf(adsEntity.getAdsType()));
        biMap.put("app_identifier", String.valueOf(hjAdsItem.getAppIdentifier()));
        biMap.put("action_type", String.valueOf(hjAdsItem.getActionType()));
        biMap.put("action_url", String.valueOf(hjAdsItem.getActionUrl()));
        BIIntruder.instance().onEvent(context, BI_SPLASH_SHOW, biMap);
    }

    // 开屏广告点击
    public static void biOnSplashClick(Context context, HJAdsEntity adsEntity, HJAdsItem hjAdsItem) {
        HashMap<String, String> biMap = new HashMap<String, String>();
        biMap.put("ad_id", String.valueOf(adsEntity.getAdsId()));
        biMap.put("ad_item_id", String.valueOf(hjAdsItem.getAdsItemID()));
        biMap.put("ad_type", String.valueOf(adsEntity.getAdsType()));
        biMap.put("app_identifier", String.valueOf(hjAdsItem.getAppIdentifier()));
        biMap.put("action_type", String.valueOf(hjAdsItem.getActionType()));
        biMap.put("action_url", String.valueOf(hjAdsItem.getActionUrl()));
        //1为Wi-Fi，0为非Wi-Fi,初始值为0
        biMap.put("app_net", NetworkUtils.type(context) == 10 ? "1" : "0");
        BIIntruder.instance().onEvent(context, BI_SPLASH_CLICK, biMap);
    }

    // 开屏广告跳过点击
    public static void biOnSplashJumpClick(Context context, HJAdsEntity adsEntity, HJAdsItem hjAdsItem) {
        HashMap<String, String> biMap = new HashMap<String, String>();
        biMap.put("ad_id", String.valueOf(adsEntity.getAdsId()));
        biMap.put("ad_item_id", String.valueOf(hjAdsItem.getAdsItemID()));
        biMap.put("ad_type", String.valueOf(adsEntity.getAdsType()));
        biMap.put("app_identifier", String.valueOf(hjAdsItem.getAppIdentifier()));
        biMap.put("action_type", String.valueOf(hjAdsItem.getActionType()));
        biMap.put("action_url", String.valueOf(hjAdsItem.getActionUrl()));
        // Uses the same app_net rule as the click event; the show event has no such key.
        biMap.put("app_net", NetworkUtils.type(context) == 10 ? "1" : "0");
        BIIntruder.instance().onEvent(context, BI_SPLASH_JUMP_CLICK, biMap);
    }
}
