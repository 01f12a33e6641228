// Stand-in: Weibo SDK sign-in, with Weibo installed and signed in as the device's Weibo user. A
// sign-in answers as Weibo would: a bundle with that user's uid (made the first time for this app
// key, then kept), a new access token and its life in seconds.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SsoHandler {
	private static final Map<String, String> sUids = new HashMap<String, String>();
	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mAuthInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		synchronized (sUids) {
			if (!sUids.containsKey(mAuthInfo.getAppKey())) {
				sUids.put(mAuthInfo.getAppKey(), String.valueOf(1000000000L + (UUID.randomUUID().getMostSignificantBits() & 0x7fffffffL)));
			}
			values.putString("uid", sUids.get(mAuthInfo.getAppKey()));
		}
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(30L * 24 * 3600));
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// the sign-in answers at once, so none is ever pending here
	}
}
