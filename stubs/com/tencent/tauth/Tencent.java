package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

// Stand-in: the QQ SDK. QQ is not on this device: a sign-in answers from the session it was given
// (open id and token), or fails when it holds none.
public class Tencent {
	private final String mAppId;
	private String mOpenId;
	private String mToken;
	private String mExpiresIn;

	public Tencent(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public void setAccessToken(String token, String expiresIn) {
		mToken = token;
		mExpiresIn = expiresIn;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (mOpenId == null || mOpenId.isEmpty() || mToken == null || mToken.isEmpty()) {
			listener.onError(new UiError(-1, "QQ is not installed"));
			return -1;
		}
		try {
			listener.onComplete(new JSONObject().put("openid", mOpenId).put("access_token", mToken).put("expires_in", mExpiresIn));
		} catch (org.json.JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return 0;
	}

	public void handleLoginData(Intent data, IUiListener listener) {
		listener.onCancel();
	}

	// the old SDK's call: a sign-in here is answered at once, so no activity result is ever QQ's
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
