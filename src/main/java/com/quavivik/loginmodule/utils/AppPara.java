package com.quavivik.loginmodule.utils;

import android.content.Context;

/**
 * 应用参数：包名、登录接口的应用id（appid）与签名密钥、注册来源
 */
public class AppPara {
	/**
	 * This is sent as appid in login URLs. getLoginKey ignores its context and returns this value.
	 */
	public static final String LOGIN_KEY = "nce_android";
	/** 签名密钥：本构建没有真实的值，登录接口按同一值验签 */
	public static final String SIGN_KEY = "YOUR_LOGIN_SIGN_KEY";

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getLoginKey(Context context) {
		return LOGIN_KEY;
	}

	/**
	 * The same source tag is returned whatever the context.
	 */
	public static String getAppSource(Context context) {
		return "android_nce";
	}
}
