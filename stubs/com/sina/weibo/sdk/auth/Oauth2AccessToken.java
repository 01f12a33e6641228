// Stand-in: Weibo SDK token, read from a sign-in reply (uid, access_token, expires_in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mUid;
	private String mToken;
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mUid = values.getString("uid");
		token.mToken = values.getString("access_token");
		String expiresIn = values.getString("expires_in");
		token.mExpiresTime = TextUtils.isEmpty(expiresIn) ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
