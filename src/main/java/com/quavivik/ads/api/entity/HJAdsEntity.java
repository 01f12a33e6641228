/*
 * One ad module as parsed by Gson: its id, its type, which callers compare against the ADS_TYPE
 * constants, and its list of ad items in JSON order.
 */
package com.quavivik.ads.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends the response envelope, so each module also carries status, message and data fields,
 * filled only when the module's JSON includes them.
 */
public class HJAdsEntity extends BaseAdsEntity {
	/** 首页轮播广告 **/
	public static final int ADS_TYPE_CAROUSEL = 32;
	/** 启动闪屏广告 **/
	public static final int ADS_TYPE_SPLASH = 31;
	/** 内页弹窗 广告 **/
	public static final int ADS_TYPE_INNER_PAGE = 30;
	/** 小灯泡广告 **/
	public static final int ADS_TYPE_SMALL_BULB = 33;
	/** 锁屏绑定、内页跳应用商店，通过 下载 or 打开 广告**/
	public static final int ADS_TYPE_BIND_INSTALL = 34;
	/** 通用轮播广告(banner)**/
	public static final int ADS_TYPE_BANNER = 35;
	
	
	/** 广告模块ID */
	@SerializedName("ad_id")
	private int mAdsId;

	/** 广告模块类型 */
	@SerializedName("ad_type")
	private int mAdsType;

	@SerializedName("ad_item_list")
	private List<HJAdsItem> mHJAdsItems;

	public int getAdsType() {
		return mAdsType;
	}

	public void setAdsType(int adsType) {
		this.mAdsType = adsType;
	}

	public int getAdsId() {
		return mAdsId;
	}

	public void setAdsId(int adsId) {
		this.mAdsId = adsId;
	}

	public List<HJAdsItem> getHJAdsItems() {
		return mHJAdsItems;
	}

	public void setHJAdsItems(List<HJAdsItem> hjAdsItems) {
		this.mHJAdsItems = hjAdsItems;
	}
}
