// Stand-in: Weibo SDK sign-in, with Weibo installed and signed in as the device's Weibo user. A
// sign-in answers as Weibo would: a bundle with that user's uid (one per run, made on first use),
// a new access token and its life in seconds.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	private static final String UID = String.valueOf(1000000000L + (UUID.randomUUID().getMostSignificantBits() & 0x7fffffffL));

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", UID);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(30L * 24 * 3600));
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// the sign-in answers at once, so none is ever pending here
	}
}
