/*
 * Plain Gson data holder for a single ad unit: what to show, what happens on click, when it is
 * valid and how it is ordered, with getters and setters only.
 */
package com.quavivik.ads.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so AdsSliderManager can store each item in a slide's Bundle and read it back on
 * click.
 */
public class HJAdsItem implements Serializable{
	/** 广告单元ID */
	@SerializedName("ad_item_id")
	private long mAdsItemID;
	
	/** 广告主题 */
	@SerializedName("title")
	private String mTitle;
	
	/** 广告摘要，小灯泡类型广告使用并作为内容，其他广告类型作为整体描述信息，可为空 */
	@SerializedName("summary")
	private String mSummary;
	
	/** 广告动作类型 */
	@SerializedName("action_type")
	private int mActionType;
	
	/** 点击广告的跳转链接 */
	@SerializedName("action_url")
	private String mActionUrl;
	
	/** 应用ID，仅供普通打开外部应用跳转 使用，其他情况可为空 */
	@SerializedName("app_identifier")
	private String mAppIdentifier;
	
	/** 广告有效开始日期 */
	@SerializedName("start_time")
	private String mStartTime;
	
	/** 广告有效终止日期 */
	@SerializedName("end_time")
	private String mEndTime;
	
	/** 广告图片地址，小灯泡类型可为空 */
	@SerializedName("image_url")
	private String mImageUrl;
	
	/** 广告排序字段 */
	@SerializedName("order_index")
	private int mOrderIndex;
	
	/** 填充色，用于轮播可能存在的图片失败填充的颜色 */
	@SerializedName("fill_color")
	private String mFillColor;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	/**
	 * BannerBI reports this value as action_type with each show, click and cancel event.
	 */
	public int getActionType() {
		return mActionType;
	}

	public void setActionType(int actionType) {
		this.mActionType = actionType;
	}

	/**
	 * May be null; BannerBI then records the text null as action_url.
	 */
	public String getActionUrl() {
		return mActionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.mActionUrl = actionUrl;
	}

	/**
	 * Start and end times stay as the unparsed JSON strings, and are null when the field was
	 * absent.
	 */
	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String startTime) {
		this.mStartTime = startTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	/**
	 * BannerBI reports this value as ad_priority; the slider keeps the order of the JSON list
	 * rather than sorting by it.
	 */
	public int getOrderIndex() {
		return mOrderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.mOrderIndex = orderIndex;
	}

	public String getFillColor() {
		return mFillColor;
	}

	public void setFillColor(String fillColor) {
		this.mFillColor = fillColor;
	}

	public long getAdsItemID() {
		return mAdsItemID;
	}

	public void setAdsItemID(long adsItemID) {
		this.mAdsItemID = adsItemID;
	}

	public String getAppIdentifier() {
		return mAppIdentifier;
	}

	public void setAppIdentifier(String appIdentifier) {
		this.mAppIdentifier = appIdentifier;
	}
	
	
}
