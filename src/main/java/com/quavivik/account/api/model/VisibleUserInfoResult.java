/*
 * Holds an account API reply whose JSON "data" object Gson parses into one UserInfo; getUserInfo
 * returns null when "data" is absent.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * 获取用户可见信息Result
 */
public class VisibleUserInfoResult extends BaseAccountModel {

	/**用户信息*/
	@SerializedName("data")
	private UserInfo mUserInfo;

	/**
	 * 获取用户信息
	 * @return 用户信息
	 */
	public UserInfo getUserInfo() {
		return mUserInfo;
	}

}
