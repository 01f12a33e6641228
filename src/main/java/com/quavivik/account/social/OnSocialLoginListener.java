package com.quavivik.account.social;

/**
 * This reports the outcome of a social sign-in: the details, a failure reason, or a cancel.
 */
public interface OnSocialLoginListener {
	void onSuccess(SocialLoginInfo loginInfo);

	void onFail(String reason);

	void onCancel();
}
