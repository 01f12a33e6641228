/*
 * Starts QQ login through the Tencent SDK. It first loads the openid, token and expiry that
 * QQLoginListener saved in preferences, so the SDK starts from the last stored session. The
 * outcome goes to a new QQLoginListener, which forwards it to the listener given here.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;

import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.tauth.Tencent;

/**
 *
 * QQ登录
 */
public class QQLogin extends SocialLogin {

	public static final String PREF_KEY_QQ_OPEN_ID = "pref_key_qq_open_id";
	
	public static final String PREF_KEY_QQ_TOKEN = "pref_key_qq_token";
	
	public static final String PREF_KEY_QQ_EXPIRE = "pref_key_qq_expire";
	
	public QQLogin(Context context, OnSocialLoginListener listener) {
		super(context, SocialPlatform.PLATFORM_QQ, listener);
	}

	@Override
	public boolean login() {
		Tencent tencent = SocialSDK.getTencent(mContext);
		
		// When nothing has been stored yet, the defaults shown are passed to the SDK unchanged.
		String openId = PreferenceHelper.getString(PREF_KEY_QQ_OPEN_ID, "");
		String token = PreferenceHelper.getString(PREF_KEY_QQ_TOKEN, "");
		String expiresIn = PreferenceHelper.getString(PREF_KEY_QQ_EXPIRE, "0");
		
		tencent.setOpenId(openId);
		tencent.setAccessToken(token, expiresIn);
		String scope = SocialSDK.getQQScope(mContext);
		// mContext must be an Activity or this cast throws ClassCastException. login() returns
		// true as soon as the request is handed to the SDK, before any result arrives.
		tencent.login((Activity) mContext, scope, new QQLoginListener(mContext, mOnSocialLoginListener));
		
		return true;
	}
}
