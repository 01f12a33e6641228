package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply of a token refresh: the new tokens in "data".
 */
public class RefreshTokenResult extends BaseAccountModel {

	/**
	 * Without "data" these getters give null tokens and 0 instead of throwing.
	 */
	@SerializedName("data")
	private Tokens mData = new Tokens();

	public String getAccessToken() {
		return mData.mAccessToken;
	}

	public String getRefreshToken() {
		return mData.mRefreshToken;
	}

	public long getExpireIn() {
		return mData.mExpireIn;
	}

	/**
	 * This class is shared with ChangePasswordResult in the same package.
	 */
	static class Tokens {
		@SerializedName("access_token")
		String mAccessToken;
		@SerializedName("refresh_token")
		String mRefreshToken;
		@SerializedName("expire_in")
		long mExpireIn;
	}
}
