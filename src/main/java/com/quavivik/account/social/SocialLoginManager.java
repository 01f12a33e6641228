/*
 * Routes a social login request to QQLogin, WeiboLogin or WeixinLogin, all of which report to the
 * single mOnSocialLoginListener held here. If a login succeeds while no user is logged in, or the
 * user is a guest, the result goes to the SocialBindCallback. Otherwise the platform account is
 * bound to the current user through AccountAPI.bindThirdPart, and the outcome goes to the
 * IBindResultListener. Unbinding and BI logging of login results are handled here too.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.IBindResultListener;
import com.quavivik.account.Prefs;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SocialLoginManager {
	
	/**微博登录管理*/
	private WeiboLogin mWeiboLogin;
	/**微信登录管理*/
	private WeixinLogin mWeixinLogin;
	
	/**activity*/
	private Activity mActivity;
	
	/**
	 * Set by the SocialBindCallback overload of login and kept for later calls; the other
	 * overloads do not reset it.
	 */
	private LoginJSEvent.SocialBindCallback mSocialBindCallback;
	
	/**IBindResultListener*/
	private IBindResultListener mIBindResultListener;
	
	/** 社交登录回调 */
	private OnSocialLoginListener mOnSocialLoginListener = new OnSocialLoginListener() {
		
		@Override
		public void onSuccess(SocialLoginInfo loginInfo) {
			// A logged-out or guest user gets the login result handed to the bind callback as is.
			// A logged-in non-guest user gets the account bound on the server instead.
			if (!AccountManager.instance().isLogin() || AccountManager.instance().getUserInfo().isGuest()) {
				if (null != mSocialBindCallback) {
					mSocialBindCallback.onSocialBindSuccess(loginInfo);
				}		
				LogUtils.i(loginInfo.toString());
			} else {
				bindThirdParty(loginInfo);
				LogUtils.i();
			}
		}
		
		@Override
		public void onFail(String reason) {
			if (null != mSocialBindCallback) {
				mSocialBindCallback.onSocialBindFail(reason);
			}
		}
		
		@Override
		public void onCancel() {
			if (null != mSocialBindCallback) {
				mSocialBindCallback.onSocialBindCancel();
			}
		}
	};
	
	/**
	 * A WeiboLogin is created at once so getSsoHandler has a handler even before the first Sina
	 * login.
	 */
	public SocialLoginManager(Activity activity) {
		this.mActivity = activity;
		mWeiboLogin = new WeiboLogin(activity, mOnSocialLoginListener);
	}
	
	/**
	 * Sina and Weixin instances are kept in fields, while QQ uses a throwaway instance. An
	 * unlisted platform starts nothing and still returns true.
	 */
	public boolean login(Context context, SocialPlatform socialPlatform) {
		boolean result = true;
		switch (socialPlatform) {
		case PLATFORM_QQ:
			QQLogin qqLogin = new QQLogin(context, mOnSocialLoginListener);
			result = qqLogin.login();
			break;
		case PLATFORM_SINA:
			// Replacing mWeiboLogin makes getSsoHandler return the handler of this latest
			// authorization.
			mWeiboLogin = new WeiboLogin(context, mOnSocialLoginListener);
			result = mWeiboLogin.login();
			break;
		case PLATFORM_WEIXIN:
			mWeixinLogin = new WeixinLogin(context, mOnSocialLoginListener);
			result = mWeixinLogin.login();
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Same dispatch as the two-argument form, but it first stores the bind callback that receives
	 * results for guests and logged-out users. Here the Weixin instance is not kept in
	 * mWeixinLogin.
	 */
	public boolean login(Context context, SocialPlatform socialPlatform, LoginJSEvent.SocialBindCallback socialBindCallback) {
		mSocialBindCallback = socialBindCallback;
		boolean result = true;
		switch (socialPlatform) {
		case PLATFORM_QQ:
			QQLogin qqLogin = new QQLogin(context, mOnSocialLoginListener);
			result = qqLogin.login();
			break;
		case PLATFORM_SINA:
			mWeiboLogin = new WeiboLogin(context, mOnSocialLoginListener);
			result = mWeiboLogin.login();
			break;
		case PLATFORM_WEIXIN:
			WeixinLogin weixinLogin = new WeixinLogin(context, mOnSocialLoginListener);
			result = weixinLogin.login();
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * The listener stays set after this call and also receives the results of later logins.
	 */
	public boolean login(Context context, SocialPlatform socialPlatform, IBindResultListener bindResultListener) {
		setIBindResultListener(bindResultListener);
		return this.login(context, socialPlatform);
	}
	
	/**
	 * 解绑第三方
	 * @param context
	 * @param type
	 */
	public void unBind(Context context, final int type) {
		// onUnbindSuccess fires on any successful request whatever the code, while the success
		// toast needs code 0 and an activity that clear() has not released.
		AccountAPI.unbind(type, AccountManager.instance().getUserToken(), new AccountApiCallBack<BaseAccountModel>(mActivity) {
			
			@Override
			public void onRequestSuccess(BaseAccountModel baseAccountRequestData, int httpStatus) {
				int ret = baseAccountRequestData.getCode();
				//解绑成功返回0
				if (ret == 0 && null != mActivity) {
					ToastUtils.show(mActivity, R.string.unbind_success);
				}
				if (null != mIBindResultListener) {
					mIBindResultListener.onUnbindSuccess(type);
				}
			}
			
			@Override
			public void onRequestFail(BaseAccountModel baseAccountRequestData, int httpStatus) {
				if (null != mIBindResultListener) {
					mIBindResultListener.onUnbindFail(type);
				}
			}
		});
	}
	
	private void bindThirdParty(final SocialLoginInfo loginInfo) {
		// The BI event is built with the platform type before the request; the result tag is added
		// and committed in whichever callback runs.
		final AccountBIHelper biUtils = AccountBIHelper.getInstance().buildEvent(mActivity, "account_thirdparty_bind");
		
		switch (SocialPlatform.valueOf(loginInfo.platformValue)) {
		case PLATFORM_SINA:
			biUtils.addExtData("type", "weibo");
			break;
		case PLATFORM_WEIXIN:
			biUtils.addExtData("type", "wexin");
			break;
		case PLATFORM_QQ:
			biUtils.addExtData("type", "qq");
			break;
		default:
			break;
		}
		AccountAPI.bindThirdPart(loginInfo.platformValue, 
				loginInfo.openID, 
				loginInfo.accessToken, 
				AccountManager.instance().getUserToken(), new AccountApiCallBack<BaseAccountModel>(mActivity) {

					@Override
					public void onRequestSuccess(
							final BaseAccountModel baseAccountRequestData, int httpStatus) {
						int ret = baseAccountRequestData.getCode();
						// Only code 0 with a bind listener present counts as bound; in any other
						// case the server's message is shown.
						if(ret == 0 && mIBindResultListener != null){
							ToastUtils.show(mActivity, R.string.bind_success);
							mIBindResultListener.onBindSuccess(loginInfo.platformValue);
						}
						else{
							ToastUtils.show(mActivity, baseAccountRequestData.getMessage());
						}
						
						// The BI result is "success" whenever the request itself succeeded, even
						// if the returned code was not 0.
						biUtils.addExtData("result", "success").commit();
					}

					@Override
					public void onRequestFail(
							final BaseAccountModel baseAccountRequestData, int httpStatus) {
					
						int ret = baseAccountRequestData.getCode();
						if(ret == 0 && mIBindResultListener != null){
							ToastUtils.show(mActivity, R.string.bindfail_tryagain);
						}
						else{
							ToastUtils.show(mActivity, baseAccountRequestData.getMessage());
						}
						if (mIBindResultListener != null) {
							mIBindResultListener.onBindFail(loginInfo.platformValue);
						}
						
						// On failure the BI event also records the returned code as text, e.g.
						// code 5 becomes return_code "5".
						biUtils.addExtData("result", "fail").addExtData("return_code", String.valueOf(baseAccountRequestData.getCode())).commit();
					}
				});
	}
	
	protected void startCascadeActivity(Intent intent, Activity activity) {
		activity.startActivityForResult(intent, 1);
	}
	
	public void setIBindResultListener(IBindResultListener bindResultListener) {
		this.mIBindResultListener = bindResultListener;
	}

	public OnSocialLoginListener getOnSocialLoginListener() {
		return mOnSocialLoginListener;
	}
	
	public SsoHandler getSsoHandler() {
		// Returns the handler of the most recent WeiboLogin: the one made by the constructor,
		// until a Sina login replaces it.
		return mWeiboLogin.getSsoHandler();
	}
	
	public static void addBindLoginBI(Context context,boolean useStatus,int infoCount,int thirdPartyType,boolean insertSuccess){
		// type stays empty when the platform is not Sina, Weixin or QQ.
		String type = "";
		switch (SocialPlatform.valueOf(thirdPartyType)) {
		case PLATFORM_SINA:
			type = "4";
			break;
		case PLATFORM_WEIXIN:
			type = "3";
			break;
		case PLATFORM_QQ:
			type = "2";
			break;
		default:
			break;
		}
		
		AccountBIHelper biUtils = AccountBIHelper.getInstance().buildEvent(context, "login_login_result");
		
		// Concatenation binds tighter than ?:, so a failure with infoCount 3 yields "fail{3}" and
		// a success yields plain "success".
		String result = useStatus ? "success" : "fail"+"{"+ infoCount +"}";
		biUtils.addExtData("result", result)
			   .addExtData("is_thirdpaty_first_login", insertSuccess ? "1" : "0");
			   
		biUtils.addExtData("logintype", type)
			   .commit();
		
		// initial_login_result is logged only while Prefs reports the first app session, and that
		// state is marked finished after every call.
		if(Prefs.isFirstUseAppSession()){
			AccountBIHelper initBIUtils = AccountBIHelper.getInstance().buildEvent(context, "initial_login_result");
			result = useStatus ? "success" : "fail"+"{"+ infoCount +"}";
			
			initBIUtils.addExtData("result", result)
					   .addExtData("is_thirdpaty_first_login", insertSuccess ? "1" : "0");
			
			  initBIUtils.addExtData("logintype", type)
					     .commit();
		}
		
		
		Prefs.setIsFirstUseAppSessionFinished();
	}
	
	/**
	 * Releases the activity and the WeChat auth callback
	 */
	public void clear(){
		// With mActivity null, unBind no longer shows its success toast.
		mActivity = null;
		BaseWXEntryActivity.setOnWXSendAuthCallback(null);
	}
}
