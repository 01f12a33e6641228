// Stand-in: the old Weibo SDK's single sign-on, answered as the Weibo app on this device would: its
// signed-in user (one per run, made on first use) with a fresh access token.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	/** the Weibo app's signed-in user */
	public static final String UID = String.valueOf(1000000000L + new Random().nextInt(1000000000));

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", UID);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "157679999");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// the sign-in is answered at once, so no activity result is ever the app's
	}
}
