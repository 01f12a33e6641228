/*
 * Page JavaScript calls emit with a method name, a JSON argument and a callback name, which is
 * only logged. onSocialLogin reads the platform field and dispatches to bindQQ, bindWeChat or
 * bindWeibo, each of which records analytics and then starts a social login through the instance's
 * SocialLoginManager with this object as the result listener. onLoginStart and onLoginComplete
 * show and dismiss the loading dialog. The four listener callbacks have empty bodies, so bind
 * results change nothing here.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.IBindResultListener;
import com.quavivik.account.Prefs;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.social.SocialLoginManager;
import com.quavivik.account.view.LoginLoadingDialog;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.social.sdk.SocialPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge exposed to page JavaScript for social login and the loading dialog. It is a process-wide
 * singleton for the Context it was last given: a caller with another Context gets a new one.
 */
public class HtmlEvent implements IBindResultListener {
	
	public static final String QQ = "QQ";
	public static final String WEIBO = "Weibo";
	public static final String WE_CHAT = "WeChat";
	
	public static final String STATE = "state";
	public static final String START = "start";
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	public static final String PLATFORM = "platform";
			
	private static final String EVENT_ON_SOCIAL_LOGIN = "onSocialLogin";
	private static final String EVENT_ON_LOGIN_START = "onLoginStart";
	private static final String EVENT_ON_LOGIN_COMPLETE = "onLoginComplete";
	
	private SocialLoginManager mSocialLoginManager;
	private Context mContext;

	private static HtmlEvent sInstance;
	
	public static HtmlEvent getInstance(Context context){
		// Instances are compared by Context reference, so a different Activity, even of the same
		// class, replaces the singleton along with its SocialLoginManager.
		if(sInstance == null || sInstance.mContext != context){
			synchronized (HtmlEvent.class) {
				// Checked again under the lock so two threads arriving with the same new context
				// build only one instance.
				if(sInstance == null || sInstance.mContext != context){
					// The caller's context is kept until a caller with another one comes, and must
					// be an Activity, or the constructor's cast throws ClassCastException.
					sInstance = new HtmlEvent(context);
				}			
			}
		}
		return sInstance;
	}
	
	private HtmlEvent(Context context){
		this.mContext = context;
		// The login manager stays tied to this Activity for the whole life of the instance.
		this.mSocialLoginManager = new SocialLoginManager((Activity) context);
		
	}

	

	@JavascriptInterface
	public void emit(String methodName, String argJson, final String callback) {
		// argJson may carry login tokens, so it is not logged
		LogUtils.i("methodName:" + methodName + ",callback:" + callback);
			
		// TextUtils.equals accepts null, so a null or unknown method name falls through every
		// branch and does nothing.
		if (TextUtils.equals(methodName, EVENT_ON_SOCIAL_LOGIN)) {
			try {
				JSONObject jsonObject = new JSONObject(argJson);
				// A missing platform field throws JSONException, which is printed and otherwise
				// ignored; an unrecognised platform value matches no branch.
				String platform = jsonObject.getString(PLATFORM);
				
				if (TextUtils.equals(platform, QQ)) {
					bindQQ();
				} else if (TextUtils.equals(platform, WE_CHAT)) {
					bindWeChat();
				} else if (TextUtils.equals(platform, WEIBO)) {
					bindWeibo();
				}						
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(TextUtils.equals(methodName, EVENT_ON_LOGIN_START)){
			LogUtils.i("onLoginStart");
			
			// Methods annotated with JavascriptInterface are called on a WebView background
			// thread, so the dialog work is posted to the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					LoginLoadingDialog.instance().show(mContext);
				}
			});
			
		} else if(TextUtils.equals(methodName, EVENT_ON_LOGIN_COMPLETE)){
			LogUtils.i("onLoginComplete");
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					LoginLoadingDialog.instance().dismiss();				
				}
			});
			
			try {
				UserInfo user = new Gson().fromJson(argJson, UserInfo.class);
				String state = new JSONObject(argJson).getString(STATE);
				
				if (TextUtils.equals(state, START)) {
				} else if (TextUtils.equals(state, SUCCESS)) {
				} else if (TextUtils.equals(state, FAILURE)) {
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
				
	}
	
	/**
	 * The three helpers differ only in their logintype value and platform; initial_login is
	 * recorded in addition to login_login only when Prefs reports the first use in this app
	 * session.
	 */
	private void bindWeibo(){
		AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "4").commit();

		if (Prefs.isFirstUseAppSession()) {
			AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "4").commit();
		}

		bind(mContext, SocialPlatform.PLATFORM_SINA.getValue(), this);
	}
	
	private void bindWeChat(){
		AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "3").commit();

		if (Prefs.isFirstUseAppSession()) {
			AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "3").commit();
		}

		bind(mContext, SocialPlatform.PLATFORM_WEIXIN.getValue(), this);
	}
	
	private void bindQQ(){
		AccountBIHelper.getInstance().buildEvent(mContext, "login_login").addExtData("logintype", "2").commit();

		if (Prefs.isFirstUseAppSession()) {
			AccountBIHelper.getInstance().buildEvent(mContext, "initial_login").addExtData("logintype", "2").commit();
		}
		
		bind(mContext, SocialPlatform.PLATFORM_QQ.getValue(), this);
	}
	

	public void bind(Context context, int thirdParty, IBindResultListener iBindResultListener) {
		// login reports whether the platform could be started, and the listener is set afterwards
		// whatever that result is.
		boolean canBind = mSocialLoginManager.login(context, SocialPlatform.valueOf(thirdParty));
		
		LogUtils.i("bind:" + thirdParty + ",canBind:" + canBind);
		
		mSocialLoginManager.setIBindResultListener(iBindResultListener);
		 
		// Only WeChat gets a toast when it cannot start; a failed QQ or Weibo start is only
		// logged.
		if(!canBind && thirdParty == SocialPlatform.PLATFORM_WEIXIN.getValue()){
			ToastUtils.show(context, R.string.no_webchat);
		}
	}

	@Override
	public void onBindSuccess(int type) {
		
	}

	@Override
	public void onBindFail(int type) {
		
	}

	@Override
	public void onUnbindSuccess(int type) {
		
	}

	@Override
	public void onUnbindFail(int type) {
		
	}
}
