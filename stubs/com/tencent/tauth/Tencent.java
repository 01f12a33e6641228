// Stand-in: the QQ SDK, with QQ installed and signed in as the device's QQ user. A sign-in answers
// as QQ would: that user's open id for this app (made the first time, then kept) and a token good
// for 90 days; a session given through setOpenId/setAccessToken is answered as it is.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
	private static final Map<String, String> sOpenIds = new HashMap<String, String>();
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
			synchronized (sOpenIds) {
				if (!sOpenIds.containsKey(mAppId)) {
					sOpenIds.put(mAppId, UUID.randomUUID().toString().replace("-", "").toUpperCase());
				}
				mOpenId = sOpenIds.get(mAppId);
			}
			mToken = UUID.randomUUID().toString().replace("-", "");
			mExpiresIn = String.valueOf(90L * 24 * 3600);
		}
		try {
			listener.onComplete(new JSONObject().put("openid", mOpenId).put("access_token", mToken).put("expires_in", mExpiresIn));
		} catch (org.json.JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return 0;
	}

	public void handleLoginData(Intent data, IUiListener listener) {
		// Always reports a cancel and ignores data, unlike the QQ SDK, which reads the sign-in
		// result from data.
		listener.onCancel();
	}

	// the old SDK's call: a sign-in here is answered at once, so no activity result is ever QQ's
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
