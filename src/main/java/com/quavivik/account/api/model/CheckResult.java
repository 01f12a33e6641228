/*
 * Holds an account API reply whose JSON "data" boolean Gson maps onto the flag that isValid
 * returns.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

public class CheckResult extends BaseAccountModel {

	/**is valid*/
	@SerializedName("data")
	private boolean mIsValid;

	/**
	 * return is valid
	 * @return
	 */
	public boolean isValid() {
		return mIsValid;
	}
}
