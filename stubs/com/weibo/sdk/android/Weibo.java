// Stand-in: the old Weibo SDK's app settings (app key and redirect URL; the stand-in sign-on needs neither).
package com.weibo.sdk.android;

public class Weibo {
	/**
	 * Drops both arguments and gives a new object on each call, unlike the old SDK, which keeps
	 * one instance and the key.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}
