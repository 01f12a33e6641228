package com.quavivik.account.api;

import com.google.gson.annotations.SerializedName;
import com.quavivik.framework.api.model.BaseAPIModel;

/**
 * Reply of the account server: a status (0 = done) and a message.
 */
public class BaseAccountModel extends BaseAPIModel {

	/**
	 * The JSON "status" field is what getCode returns.
	 */
	@SerializedName("status")
	private int mCode;

	/**
	 * A reply with no "message" reads as "" rather than null.
	 */
	@SerializedName("message")
	private String mMessage = "";

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public void setCode(int code) {
		mCode = code;
	}

	public String getMessage() {
		return mMessage;
	}
}
