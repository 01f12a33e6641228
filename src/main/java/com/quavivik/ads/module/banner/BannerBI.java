/*
 * Sends banner analytics events through BIIntruder: each method builds the same six-field map from
 * the module and item and differs only in the event name.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;

public class BannerBI {
	public static final String BI_BANNER_SHOW = "Bi_banner_show";
	public static final String BI_BANNER_CLICK = "Bi_banner_click";
	public static final String BI_BANNER_CANCEL = "Bi_banner_cancel";
	
	/**
	 * Called when a page is selected; both arguments must be non-null, since their getters are
	 * called directly.
	 */
	public static void biOnBannerShow(Context context,HJAdsEntity hjAdsEntity,HJAdsItem hjAdsItem){
		HashMap<String, String> biMap = new HashMap<String, String>();
		// ad_id and ad_type come from the module, the other four fields from the item, with
		// numbers written as decimal strings.
		biMap.put("ad_id", String.valueOf(hjAdsEntity.getAdsId()));
		biMap.put("ad_item_id", String.valueOf(hjAdsItem.getAdsItemID()));
		biMap.put("ad_type", String.valueOf(hjAdsEntity.getAdsType()));
		// ad_priority carries the item's order index.
		biMap.put("ad_priority", String.valueOf(hjAdsItem.getOrderIndex()));
		biMap.put("action_type", String.valueOf(hjAdsItem.getActionType()));
		// A null URL becomes the text null through String.valueOf.
		biMap.put("action_url", String.valueOf(hjAdsItem.getActionUrl()));
		BIIntruder.instance().onEvent(context, BI_BANNER_SHOW, biMap);
	}
	
	/**
	 * Called after a slide click, with the item read from the slide's bundle.
	 */
	public static void biOnBannerClick(Context context,HJAdsEntity hjAdsEntity,HJAdsItem hjAdsItem){
		HashMap<String, String> biMap = new HashMap<String, String>();
		biMap.put("ad_id", String.valueOf(hjAdsEntity.getAdsId()));
		biMap.put("ad_item_id", String.valueOf(hjAdsItem.getAdsItemID()));
		biMap.put("ad_type", String.valueOf(hjAdsEntity.getAdsType()));
		biMap.put("ad_priority", String.valueOf(hjAdsItem.getOrderIndex()));
		biMap.put("action_type", String.valueOf(hjAdsItem.getActionType()));
		biMap.put("action_url", String.valueOf(hjAdsItem.getActionUrl()));
		BIIntruder.instance().onEvent(context, BI_BANNER_CLICK, biMap);
	}
	
	/**
	 * Called when the close button hides a banner-type module, with the item of the current slide.
	 */
	public static void biOnBannerCancel(Context context,HJAdsEntity hjAdsEntity,HJAdsItem hjAdsItem){
		HashMap<String, String> biMap = new HashMap<String, String>();
		biMap.put("ad_id", String.valueOf(hjAdsEntity.getAdsId()));
		biMap.put("ad_item_id", String.valueOf(hjAdsItem.getAdsItemID()));
		biMap.put("ad_type", String.valueOf(hjAdsEntity.getAdsType()));
		biMap.put("ad_priority", String.valueOf(hjAdsItem.getOrderIndex()));
		biMap.put("action_type", String.valueOf(hjAdsItem.getActionType()));
		biMap.put("action_url", String.valueOf(hjAdsItem.getActionUrl()));
		BIIntruder.instance().onEvent(context, BI_BANNER_CANCEL, biMap);
	}
}
