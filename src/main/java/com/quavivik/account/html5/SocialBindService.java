/*
 * Starts Weibo, WeChat or QQ sign-in on behalf of the login web page, records analytics events,
 * and passes the work to a SocialLoginManager. registerContext must run before any bind call,
 * because it builds the manager from an Activity. The public bind methods pass the JS callback to
 * the manager and register this service as the result listener, whose four overrides are empty.
 * clear drops the context and manager.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.IBindResultListener;
import com.quavivik.account.Prefs;
import com.quavivik.account.R;
import com.quavivik.account.social.SocialLoginManager;
import com.quavivik.account.utils.AppUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.social.sdk.SocialPlatform;

public class SocialBindService implements IBindResultListener {

	/**
	 * volatile for the double-checked locking in getInstance.
	 */
	private volatile static SocialBindService sInstance;

	private Context mContext;

	private SocialLoginManager mSocialLoginManager;

	private SocialBindService() {
	}

	public static SocialBindService getInstance() {
		if (sInstance == null) {
			synchronized (SocialBindService.class) {
				if (sInstance == null) {
					sInstance = new SocialBindService();
				}
			}
		}
		return sInstance;
	}

	/**
	 * The context must be an Activity; any other type fails the cast. Each call replaces the
	 * previous manager.
	 */
	public void registerContext(Context context) {
		this.mContext = context;
		mSocialLoginManager = new SocialLoginManager((Activity) context);
	}

	/**
	 * 新浪微博绑定
	 * 
	 * @param jsCallback
	 */
	public void bindWeibo(final LoginJSEvent.SocialBindCallback jsCallback) {
		// Each bind method logs "login_login" with its platform's logintype and also logs
		// "initial_login" during the first app session.
		AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "4").commit();
		if (Prefs.isFirstUseAppSession()) {
			AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "4").commit();
		}
		// Passing this makes the empty IBindResultListener overrides below the result listener.
		bind(mContext, SocialPlatform.PLATFORM_SINA.getValue(), this, jsCallback);
	}

	/**
	 * 微信绑定
	 * 
	 * @param jsCallback
	 */
	public void bindWeChat(final LoginJSEvent.SocialBindCallback jsCallback) {
		AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "3").commit();
		if (Prefs.isFirstUseAppSession()) {
			AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "3").commit();
		}
		bind(mContext, SocialPlatform.PLATFORM_WEIXIN.getValue(), this, jsCallback);
	}

	/**
	 * QQ账号绑定
	 * 
	 * @param jsCallback
	 */
	public void bindQQ(final LoginJSEvent.SocialBindCallback jsCallback) {
		AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "2").commit();
		if (Prefs.isFirstUseAppSession()) {
			AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "2").commit();
		}
		bind(mContext, SocialPlatform.PLATFORM_QQ.getValue(), this, jsCallback);
	}

	/**
	 * 社交账号登录
	 * 
	 * @param context
	 * @param platform
	 * @param listener
	 */
	private void bind(final Context context, final int platform,
			final IBindResultListener listener) {
		// login reports whether sign-in could start, and the listener is set after login returns.
		final boolean canBind = mSocialLoginManager.login(context,
				SocialPlatform.valueOf(platform));
		LogUtils.i("bind:" + platform + ",canBind:" + canBind);
		mSocialLoginManager.setIBindResultListener(listener);
		if (!canBind) {
			// 设备上无微信
			if (platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
				ToastUtils.show(context, R.string.no_webchat);
			}
		}
	}

	/**
	 * 社交账号绑定，新浪微博需先检查是否已安装
	 * 
	 * @param context
	 * @param platform
	 * @param listener
	 * @param jsCallback
	 */
	private void bind(final Context context, final int platform, final IBindResultListener listener, final LoginJSEvent.SocialBindCallback jsCallback) {
		// Weibo is checked by package name before login. If it is missing, a toast is shown and
		// login is never called, so no listener is set.
		if (!AppUtils.checkAppExists(context, "com.sina.weibo") && platform == SocialPlatform.PLATFORM_SINA.getValue()) {
			ToastUtils.show(context, R.string.no_weibo);
		} else {
			final boolean canBind = mSocialLoginManager.login(context, SocialPlatform.valueOf(platform), jsCallback);
			LogUtils.i("bind:" + platform + ",canBind:" + canBind);
			mSocialLoginManager.setIBindResultListener(listener);

			// Only WeChat gets a toast when login cannot start; the other platforms fail without a
			// message.
			if (!canBind) {
				// 设备上无微信
				if (platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
					ToastUtils.show(context, R.string.no_webchat);
				}
			}
		}

	}

	public SocialLoginManager getSocialLoginManager() {
		return mSocialLoginManager;
	}

	@Override
	public void onUnbindSuccess(int platform) {

	}

	@Override
	public void onUnbindFail(int platform) {

	}

	@Override
	public void onBindSuccess(int platform) {

	}

	@Override
	public void onBindFail(int platform) {

	}

	/**
	 * The singleton is reset only when a manager existed, so the next getInstance needs
	 * registerContext again before binding.
	 */
	public void clear() {
		this.mContext = null;
		if (mSocialLoginManager != null) {
			mSocialLoginManager.clear();
			mSocialLoginManager = null;
			sInstance = null;
		}
	}

}
