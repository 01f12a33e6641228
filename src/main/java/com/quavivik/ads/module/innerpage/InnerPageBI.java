/*
 * Builds analytics events for the interstitial's show, click and cancel. Each method puts the same
 * six entity and item fields into a map; the click and cancel events add app_net, set to "1" when
 * NetworkUtils.type returns 10 and "0" otherwise. String.valueOf turns a null field into the text
 * "null" instead of failing.
 */
package com.quavivik.ads.module.innerpage;

import android.content.Context;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;

/**
 * 插屏的 Bi 数据统计
 */
public class InnerPageBI {

    /**
     * Bi_spread_show-插屏广告展现
     */
    private static final String BI_INNERPAGE_SHOW = "Bi_spread_show";

    /**
     * Bi_spread_click-插屏广告点击
     */
    private static final String BI_INNERPAGE_CLICK = "Bi_spread_click";

    /**
     * Bi_spread_cancel-插屏广告关闭
     */
    private static final String BI_INNERPAGE_CANCEL = "Bi_spread_cancel";

    /**
     * Sent once per activity setup, after the image request is queued; no network field is
     * included.
     */
    public static void biOnInnerPageShow(Context context, HJAdsEntity hjAdsEntity, HJAdsItem hjAdsItem) {
        HashMap<String, String> biMap = new HashMap<>();
        biMap.put("ad_id",  String.valueOf(hjAdsEntity.getAdsId()));
        biMap.put("ad_item_id",  String.valueOf(hjAdsItem.getAdsItemID()));
        biMap.put("ad_type",  String.valueOf(hjAdsEntity.getAdsType()));
        biMap.put("app_identifier",  String.valueOf(hjAdsItem.getAppIdentifier()));
        biMap.put("action_type",  String.valueOf(hjAdsItem.getActionType()));
        biMap.put("action_url",  String.valueOf(hjAdsItem.getActionUrl()));
        BIIntruder.instance().onEvent(context, BI_INNERPAGE_SHOW, biMap);
    }

    /**
     * Sent on each content tap, after doAction has run.
     */
    public static void biOnInnerPageClick(Context context, HJAdsEntity hjAdsEntity, HJAdsItem hjAdsItem) {
        HashMap<String, String> biMap = new HashMap<>();
        biMap.put("ad_id",  String.valueOf(hjAdsEntity.getAdsId()));
        biMap.put("ad_item_id",  String.valueOf(hjAdsItem.getAdsItemID()));
        biMap.put("ad_type",  String.valueOf(hjAdsEntity.getAdsType()));
        biMap.put("app_identifier",  String.valueOf(hjAdsItem.getAppIdentifier()));
        biMap.put("action_type",  String.valueOf(hjAdsItem.getActionType()));
        biMap.put("action_url",  String.valueOf(hjAdsItem.getActionUrl()));
        // Evaluated when the event is built, so it reflects the network state at click time.
        biMap.put("app_net", NetworkUtils.type(context) == 10 ? "1" : "0");
        BIIntruder.instance().onEvent(context, BI_INNERPAGE_CLICK, biMap);
    }

    /**
     * Sent after the activity has been asked to finish.
     */
    public static void biOnInnerPageCancel(Context context, HJAdsEntity hjAdsEntity, HJAdsItem hjAdsItem) {
        HashMap<String, String> biMap = new HashMap<>();
        biMap.put("ad_id",  String.valueOf(hjAdsEntity.getAdsId()));
        biMap.put("ad_item_id",  String.valueOf(hjAdsItem.getAdsItemID()));
        biMap.put("ad_type",  String.valueOf(hjAdsEntity.getAdsType()));
        biMap.put("app_identifier",  String.valueOf(hjAdsItem.getAppIdentifier()));
        biMap.put("action_type",  String.valueOf(hjAdsItem.getActionType()));
        biMap.put("action_url",  String.valueOf(hjAdsItem.getActionUrl()));
        biMap.put("app_net", NetworkUtils.type(context) == 10 ? "1" : "0");
        BIIntruder.instance().onEvent(context, BI_INNERPAGE_CANCEL, biMap);
    }
}
