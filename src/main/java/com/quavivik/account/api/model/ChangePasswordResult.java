package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply of a password change: the new access token in "data".
 */
public class ChangePasswordResult extends BaseAccountModel {

	/**
	 * This default keeps getAccessToken from throwing when "data" is absent; it then returns null.
	 */
	@SerializedName("data")
	private RefreshTokenResult.Tokens mData = new RefreshTokenResult.Tokens();

	public String getAccessToken() {
		return mData.mAccessToken;
	}
}
