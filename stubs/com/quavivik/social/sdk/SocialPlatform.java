// Stand-in: the social platforms and the numbers the account server knows them by.
package com.quavivik.social.sdk;

public enum SocialPlatform {
	PLATFORM_NULL(0), PLATFORM_QQ(1), PLATFORM_SINA(2), PLATFORM_WEIXIN(3);

	private final int mValue;

	SocialPlatform(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public static SocialPlatform valueOf(int value) {
		for (SocialPlatform platform : values()) {
			if (platform.mValue == value) {
				return platform;
			}
		}
		return PLATFORM_NULL;
	}
}
