package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

// Stand-in: Weibo SDK sign-in. Weibo is not on this device, so a sign-in fails at once.
public class SsoHandler {
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("Weibo is not installed"));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// no sign-in is ever pending
	}
}
