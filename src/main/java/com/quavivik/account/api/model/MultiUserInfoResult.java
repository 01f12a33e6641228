/*
 * Holds an account API reply whose JSON "data" array Gson parses into the UserInfo list that
 * getUserInfos returns.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

import java.util.ArrayList;
import java.util.List;

public class MultiUserInfoResult extends BaseAccountModel{

	/**user info*/
	@SerializedName("data")
	private List<UserInfo> mUserInfos = new ArrayList<UserInfo>();

	public List<UserInfo> getUserInfos() {
		return mUserInfos;
	}
}
