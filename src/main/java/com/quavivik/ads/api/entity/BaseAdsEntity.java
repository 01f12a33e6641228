/*
 * Gson model for the ads response envelope: a numeric status, a message, and a list of ad modules
 * under data, mapped onto the framework's base model code accessors.
 */
package com.quavivik.ads.api.entity;

import com.google.gson.annotations.SerializedName;
import com.quavivik.framework.api.model.BaseAPIModel;

import java.util.List;

public class BaseAdsEntity extends BaseAPIModel {
	private static final long serialVersionUID = -1006154896002967388L;
	@SerializedName("status")
	private int mCode;
	
	@SerializedName("message")
	private String mMessage;
	
	@SerializedName("data")
	private List<HJAdsEntity> mHJAdsEntitys;

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public void setCode(int code) {
		this.mCode = code;
	}
	
	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	public List<HJAdsEntity> getHJAdsEntitys() {
		return mHJAdsEntitys;
	}

	public void setHJAdsEntitys(List<HJAdsEntity> hjAdsEntitys) {
		this.mHJAdsEntitys = hjAdsEntitys;
	}
	
	/**
	 * Only status 0 counts as success; any other value, including a negative one, is a failure.
	 */
	@Override
	public boolean isSuccessCode(int code) {
		return code == 0;
	}
}
