package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;

/**
 * Names the login page uses for the social platforms, and their app ids.
 */
public class ThirdPartInfo {

	/**
	 * Unknown platforms map to an empty name.
	 */
	public static String getPlatformName(int platform) {
		switch (SocialPlatform.valueOf(platform)) {
		case PLATFORM_QQ:
			return "qq";
		case PLATFORM_WEIXIN:
			return "wechat";
		case PLATFORM_SINA:
			return "weibo";
		default:
			return "";
		}
	}

	/**
	 * This is the reverse of getPlatformName and checks platforms in values() order.
	 */
	public static int getValue(String platform) {
		for (SocialPlatform socialPlatform : SocialPlatform.values()) {
			if (getPlatformName(socialPlatform.getValue()).equals(platform)) {
				return socialPlatform.getValue();
			}
		}
		// A name matching no platform gives PLATFORM_NULL.
		return SocialPlatform.PLATFORM_NULL.getValue();
	}

	public static String getAppID(Context context, int platform) {
		switch (SocialPlatform.valueOf(platform)) {
		case PLATFORM_QQ:
			// The QQ id comes from the Tencent object; WeChat and Weibo use their keys.
			return SocialSDK.getTencent(context).getAppId();
		case PLATFORM_WEIXIN:
			return SocialSDK.getWeixinKey(context);
		case PLATFORM_SINA:
			return SocialSDK.getWeiboKey(context);
		default:
			return "";
		}
	}
}
