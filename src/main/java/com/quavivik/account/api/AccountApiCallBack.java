package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.framework.api.BaseAPICallback;

/**
 * Callback of an account request made from a screen.
 */
public abstract class AccountApiCallBack<T> extends BaseAPICallback<T> {

	protected Context mContext;

	public AccountApiCallBack(Context context) {
		mContext = context;
	}
}
