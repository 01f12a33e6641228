/*
 * Runs Sina Weibo SSO authorization and turns the returned token into a SocialLoginInfo for the
 * shared listener. AuthInfo and SsoHandler are built in the constructor, which casts the context
 * to Activity. getSsoHandler exposes that same handler to SocialLoginManager.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quavivik.account.R;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.concurrent.TimeUnit;

/**
 * 
 * 微博登录
 *
 */
public class WeiboLogin extends SocialLogin {
	
	private SsoHandler mSsoHandler;
	
	private AuthInfo mWeiboAuth;
	
	public WeiboLogin(Context context, OnSocialLoginListener listener) {
		super(context, SocialPlatform.PLATFORM_SINA, listener);

		mWeiboAuth = new AuthInfo(mContext, 
				SocialSDK.getWeiboKey(context),
				SocialSDK.getWeiboUrl(context), 
				SocialSDK.getWeiboScope(context));
		mSsoHandler = new SsoHandler((Activity) mContext, mWeiboAuth);
	}
	
	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	@Override
	public boolean login() {
		// Returns true once authorization has started; the result arrives later in
		// mWeiboAuthListener.
		mSsoHandler.authorize(mWeiboAuthListener);
		return true;
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener is ready by the time
	 * login() can be called.
	 */
	private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			// An invalid session reports failure with the bundle's "code" appended to the
			// localized message; a missing code appends "null".
			if (token.isSessionValid()) {

				String openId = token.getUid();
				String accessToken = token.getToken();
				
				// The SDK gives an absolute expiry in milliseconds. For example, one ending
				// 7,200,000 ms from now becomes "7200", the remaining time in seconds.
				long expireTime = (token.getExpiresTime() - System.currentTimeMillis());
				long expireSeconds = TimeUnit.MILLISECONDS.toSeconds(expireTime);
				String expiresIn = String.valueOf(expireSeconds);

				SocialLoginInfo loginInfo = new SocialLoginInfo();
				loginInfo.openID = openId;
				loginInfo.accessToken = accessToken;
				loginInfo.expiresIn = expiresIn;
				loginInfo.platformValue = mSocialPlatform.getValue();
				
				if (null != mOnSocialLoginListener) {
				    mOnSocialLoginListener.onSuccess(loginInfo);
				}
				
			} else {
				String code = values.getString("code");
				if (null != mOnSocialLoginListener) {
				    mOnSocialLoginListener.onFail(mContext.getString(R.string.authorize_wrong) + code);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException weiboException) {
			if (null != mOnSocialLoginListener) {
			    mOnSocialLoginListener.onFail(weiboException.toString());
			}
		}

		@Override
		public void onCancel() {
			if (null != mOnSocialLoginListener) {
			    mOnSocialLoginListener.onCancel();
			}
		}
	};
}
