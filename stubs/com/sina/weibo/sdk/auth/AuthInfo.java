package com.sina.weibo.sdk.auth;

import android.content.Context;

// Stand-in: Weibo SDK app settings.
public class AuthInfo {
	private final String mAppKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
