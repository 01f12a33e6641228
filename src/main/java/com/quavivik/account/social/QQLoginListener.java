/*
 * Receives the Tencent SDK's QQ login callbacks and turns a completed response into a
 * SocialLoginInfo. It saves the openid, token and expiry under QQLogin's preference keys for the
 * next login, then forwards success, failure or cancel to an optional OnSocialLoginListener.
 */
package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.social.sdk.SocialPlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * QQ登录接口回调参数
 */
public class QQLoginListener implements IUiListener {

	private Context mContext;
	
	private OnSocialLoginListener mOnSocialLoginListener;
	
	public QQLoginListener(Context context, OnSocialLoginListener onSocialLoginListener) {
		mContext = context;
		mOnSocialLoginListener = onSocialLoginListener;
	}
	
	@Override
	public final void onComplete(Object response) {
		// The response is cast to a JSONObject. All three keys are read before anything is saved,
		// so a missing key throws JSONException, leaves the stored session untouched and reports
		// the generic retry message.
		JSONObject jsonObj = (JSONObject) response;
		try {
			String openId = jsonObj.getString("openid");
			String accessToken = jsonObj.getString("access_token");
			String expiresIn = jsonObj.getString("expires_in");
			
			SocialLoginInfo loginInfo = new SocialLoginInfo();
			loginInfo.openID = openId;
			loginInfo.accessToken = accessToken;
			loginInfo.expiresIn = expiresIn;
			loginInfo.platformValue = SocialPlatform.PLATFORM_QQ.getValue();
			
			// Preferences are written before onSuccess, so the session is already stored when the
			// caller reacts.
			PreferenceHelper.putString(QQLogin.PREF_KEY_QQ_OPEN_ID, openId);
			PreferenceHelper.putString(QQLogin.PREF_KEY_QQ_TOKEN, accessToken);
			PreferenceHelper.putString(QQLogin.PREF_KEY_QQ_EXPIRE, expiresIn);
			
			if (null != mOnSocialLoginListener) {
			    mOnSocialLoginListener.onSuccess(loginInfo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			if (null != mOnSocialLoginListener) {
			    mOnSocialLoginListener.onFail(mContext.getString(R.string.error_tryagain));
			}
		}
	}
	
	@Override
	public void onError(UiError uiError) {
		if (null != mOnSocialLoginListener) {
		    // The SDK's own error message is passed through as the failure reason.
		    mOnSocialLoginListener.onFail(uiError.errorMessage);
		}
	}

	@Override
	public void onCancel() {
		if (null != mOnSocialLoginListener) {
		    mOnSocialLoginListener.onCancel();
		}
	}
}
