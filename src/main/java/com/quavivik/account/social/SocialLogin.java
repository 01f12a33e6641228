/*
 * Base for each platform login: it keeps the context, platform and result listener, and each
 * subclass implements login() to start authorization, with the outcome reported later through that
 * listener.
 */
package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;

public abstract class SocialLogin {

	protected SocialPlatform mSocialPlatform;
	
	protected Context mContext;
	
	protected OnSocialLoginListener mOnSocialLoginListener;
	
	public SocialLogin(Context context, SocialPlatform socialPlatform, OnSocialLoginListener listener) {
		mContext = context;
		mSocialPlatform = socialPlatform;
		mOnSocialLoginListener = listener;
	}
	
	public abstract boolean login();
}
