package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply of a password-reset request: where a code can be sent and the token that goes with it.
 */
public class ResetPasswordResult extends BaseAccountModel {

	/**
	 * Without "data", every getter returns null instead of throwing.
	 */
	@SerializedName("data")
	private Data mData = new Data();

	public String getEmail() {
		return mData.mEmail;
	}

	public String getMobile() {
		return mData.mMobile;
	}

	public String getUserName() {
		return mData.mUserName;
	}

	public String getValidToken() {
		return mData.mValidToken;
	}

	/**
	 * Each field is null when the server leaves it out.
	 */
	static class Data {
		@SerializedName("email")
		String mEmail;
		@SerializedName("mobile")
		String mMobile;
		@SerializedName("user_name")
		String mUserName;
		@SerializedName("valid_token")
		String mValidToken;
	}
}
