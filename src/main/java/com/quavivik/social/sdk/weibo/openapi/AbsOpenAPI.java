package com.quavivik.social.sdk.weibo.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Base of the Weibo open API calls: each request carries the user's access token.
 */
public abstract class AbsOpenAPI {

	protected Context mContext;
	protected String mAppKey;
	protected Oauth2AccessToken mAccessToken;

	/**
	 * Values are stored as given. A null token is caught at request time, not here.
	 */
	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * Adds the access token and sends the request; the listener gets the answer on the main
	 * thread, or an exception without a token to send.
	 */
	protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		// Without a token nothing is sent. The listener is called at once on the calling thread,
		// not the main thread.
		if (mAccessToken == null || mAccessToken.getToken() == null) {
			listener.onWeiboException(new WeiboException("no access token"));
			return;
		}
		// This adds the token to the caller's own params object.
		params.put("access_token", mAccessToken.getToken());
		new AsyncWeiboRunner().requestAsync(url, params, httpMethod, listener);
	}
}
