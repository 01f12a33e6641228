/*
 * Runs WeChat login in two steps. login() sends a SendAuth request through the WeChat API, and the
 * callback registered with BaseWXEntryActivity in the constructor receives the authorization code.
 * A non-empty code is exchanged for an access token by an HTTP POST to the WeChat token endpoint,
 * and the JSON reply becomes a SocialLoginInfo for the listener. Every ending of the callback
 * unregisters it, so it serves a single login.
 */
package com.quavivik.account.social;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.common.net.HttpConnectionFactory;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 微信登录
 *
 */
public class WeixinLogin extends SocialLogin {

	public WeixinLogin(Context context, OnSocialLoginListener listener) {
		super(context, SocialPlatform.PLATFORM_WEIXIN, listener);
		BaseWXEntryActivity.setOnWXSendAuthCallback(mOnWXSendAuthCallback);
	}

	@Override
	public boolean login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = SocialSDK.getWeixinScope(mContext);
		// Unlike the other platforms, this returns the API's own sendReq result rather than a
		// fixed true.
		return SocialSDK.getWXAPI(mContext).sendReq(req);
	}
	
	private BaseWXEntryActivity.OnWXSendAuthCallback mOnWXSendAuthCallback = new BaseWXEntryActivity.OnWXSendAuthCallback() {

		private String BASE_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
		
		@Override
		public void onWXResp(final Context context, SendAuth.Resp resp) {
			String code = resp.code;
			
			// An empty or null code is treated as the user cancelling.
			if (!TextUtils.isEmpty(code)) {
				// The query carries the app id, secret, code and grant_type=authorization_code
				// that the token exchange expects.
				StringBuilder builder = new StringBuilder(BASE_URL);
				builder.append("?appid=").append(SocialSDK.getWeixinKey(context))
					   .append("&secret=").append(SocialSDK.getWeixinSecret(context))
					   .append("&code=").append(code)
					   .append("&grant_type=authorization_code");
				HttpConnectionFactory.getDefaultHttpClient().post(builder.toString(), new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// The body is decoded with the platform default charset. If any of the
							// four keys is missing, JSONException is thrown and the generic retry
							// message is reported.
							String json = new String(responseBody);
							JSONObject jsonObj = new JSONObject(json);
							String accessToken = jsonObj.getString("access_token");
							String openId = jsonObj.getString("openid");
							String expiresIn = jsonObj.getString("expires_in");
							String refreshToken = jsonObj.getString("refresh_token");
							
							SocialLoginInfo loginInfo = new SocialLoginInfo();
							loginInfo.openID = openId;
							loginInfo.accessToken = accessToken;
							loginInfo.refreshToken = refreshToken;
							loginInfo.expiresIn = expiresIn;
							loginInfo.platformValue = SocialPlatform.PLATFORM_WEIXIN.getValue();
							
							if (null != mOnSocialLoginListener) {
							    mOnSocialLoginListener.onSuccess(loginInfo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (null != mOnSocialLoginListener) {
							    mOnSocialLoginListener.onFail(mContext.getString(R.string.error_tryagain));
							}
						}	
						
						// The callback stays registered while the request is in flight and is
						// unregistered only once it completes.
						BaseWXEntryActivity.setOnWXSendAuthCallback(null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
						// The raw response body, when present, becomes the failure reason.
						if (null != responseBody) {
							String reason = new String(responseBody);
							if (null != mOnSocialLoginListener) {
							    mOnSocialLoginListener.onFail(reason);
							}
						} else {
							if (null != mOnSocialLoginListener) {
							    mOnSocialLoginListener.onFail(mContext.getString(R.string.error_tryagain));
							}
					    }
						
						BaseWXEntryActivity.setOnWXSendAuthCallback(null);
					}
				});
			} else {
				if (null != mOnSocialLoginListener) {
				    mOnSocialLoginListener.onCancel();
				}
				BaseWXEntryActivity.setOnWXSendAuthCallback(null);
			}
		}

		@Override
		public void onWXReq(Context context, SendAuth.Req req) {
			
		}
	};
}
