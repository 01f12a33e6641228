package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing the social accounts bound to the user.
 */
public class ThirdPartUserInfoListResult extends BaseAccountModel {

	/**
	 * The list starts empty, so callers can loop over it even without "data". The getter returns
	 * this same list.
	 */
	@SerializedName("data")
	private List<ThirdPartUserInfo> mThirdParts = new ArrayList<ThirdPartUserInfo>();

	public List<ThirdPartUserInfo> getThirdPartUserInfo() {
		return mThirdParts;
	}
}
