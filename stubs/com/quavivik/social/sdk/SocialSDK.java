// Stand-in: the maker's social SDK settings. No app keys are part of this build, so they are empty.
package com.quavivik.social.sdk;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

public class SocialSDK {

	private static final Tencent sTencent = new Tencent("");

	public static Tencent getTencent(Context context) {
		return sTencent;
	}

	public static String getQQScope(Context context) {
		return "all";
	}

	public static String getWeiboKey(Context context) {
		return "";
	}

	public static String getWeiboUrl(Context context) {
		return "";
	}

	public static String getWeiboScope(Context context) {
		return "";
	}

	public static String getWeixinKey(Context context) {
		return "";
	}

	public static String getWeixinSecret(Context context) {
		return "";
	}

	public static String getWeixinScope(Context context) {
		return "snsapi_userinfo";
	}

	public static IWXAPI getWXAPI(Context context) {
		return new IWXAPI(context, getWeixinKey(context));
	}
}
