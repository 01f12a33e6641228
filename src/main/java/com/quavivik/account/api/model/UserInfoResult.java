package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply carrying a signed-in user in "data".
 */
public class UserInfoResult extends BaseAccountModel {

	/**
	 * Unlike the other replies this has no default, so getUserInfo returns null when "data" is
	 * missing.
	 */
	@SerializedName("data")
	private UserInfo mUserInfo;

	public UserInfo getUserInfo() {
		return mUserInfo;
	}
}
