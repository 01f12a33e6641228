package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.api.BaseAPICallback;

/**
 * Callback of an account request made from a screen: a refusal's message from the server is
 * shown on that screen before onRequestFail runs.
 */
public abstract class AccountApiCallBack<T> extends BaseAPICallback<T> {

	protected Context mContext;

	public AccountApiCallBack(Context context) {
		mContext = context;
	}

	@Override
	protected void onRequestEnd(T result, int statusCode, boolean success) {
		// The toast shows only for a failed BaseAccountModel reply with a non-empty message and a
		// context. A subclass that overrides this must call super to keep it.
		if (!success && result instanceof BaseAccountModel && mContext != null
				&& !TextUtils.isEmpty(((BaseAccountModel) result).getMessage())) {
			ToastUtils.show(mContext, ((BaseAccountModel) result).getMessage());
		}
	}
}
