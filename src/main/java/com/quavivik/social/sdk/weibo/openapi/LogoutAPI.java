/*
 * Revokes the current Weibo OAuth2 authorization: logout() posts the app key to the revoke
 * endpoint through AbsOpenAPI's asynchronous request and reports the outcome to the given
 * listener.
 */
package com.quavivik.social.sdk.weibo.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI{
	
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
	
	/**
	 * 构造函数
	 * @param context
	 * @param appKey
	 * @param accessToken
	 */
	public LogoutAPI(Context context, String appKey,
			Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	public void logout(RequestListener listener) {
		
		WeiboParameters params = new WeiboParameters(mAppKey);
		
		// The call returns immediately, and the result or error arrives later through the
		// listener's callbacks.
		requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
	}
	
}
