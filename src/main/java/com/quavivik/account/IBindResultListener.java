package com.quavivik.account;

/**
 * Result of binding or unbinding a social account; the argument is the SocialPlatform value.
 */
public interface IBindResultListener {
	/**
	 * Each call names the platform whose bind or unbind finished.
	 */
	void onBindSuccess(int platform);

	void onBindFail(int platform);

	void onUnbindSuccess(int platform);

	void onUnbindFail(int platform);
}
