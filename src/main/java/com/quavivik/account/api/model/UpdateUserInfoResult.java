package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply of a user-name or e-mail change.
 */
public class UpdateUserInfoResult extends BaseAccountModel {

	@SerializedName("data")
	private Data mData = new Data();

	public boolean isUpdateUserNameSuccess() {
		return mData.mUserNameUpdated;
	}

	static class Data {
		/**
		 * The value is false when "data" or the field is absent.
		 */
		@SerializedName("update_user_name")
		boolean mUserNameUpdated;
	}
}
