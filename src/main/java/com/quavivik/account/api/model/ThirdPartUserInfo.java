package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A social account bound to the user.
 */
public class ThirdPartUserInfo {

	/**
	 * The value is 0 when the field is absent.
	 */
	@SerializedName("third_party")
	private int mThirdParty;

	public int getThirdParty() {
		return mThirdParty;
	}
}
