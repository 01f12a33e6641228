package com.quavivik.account;

import android.content.Context;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.app.MyAccountActivity;

/**
 * Entry of the account SDK: the default option of the login page and the host's hooks into it.
 */
public class HJAccountSDK {

	private static final HJAccountSDK sInstance = new HJAccountSDK();

	/**
	 * This field has no setter, so getAccountOption never returns null.
	 */
	private AccountOption mAccountOption = new AccountOption.AccountOptionBuilder().build();
	/**
	 * These listeners are null until the host sets them, so users of the getters must check.
	 */
	private OnLoginCompleteListener mOnLoginCompleteListener;
	private OnLoginActivityFinishListener mOnLoginActivityFinishListener;

	public static HJAccountSDK getInstance() {
		return sInstance;
	}

	public static void startLogin(Context context) {
		LoginActivity.start(context);
	}

	/** Opens My Account with the rows the option shows. */
	public static void startMyAccount(Context context, MyAccountPageOption option) {
		// Only the third flag comes from the option; the others are always true.
		MyAccountActivity.start(context, true, true, option.isPasswordVisible(), true);
	}

	public AccountOption getAccountOption() {
		return mAccountOption;
	}

	public OnLoginCompleteListener getOnLoginCompleteListener() {
		return mOnLoginCompleteListener;
	}

	public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
		mOnLoginCompleteListener = listener;
	}

	public OnLoginActivityFinishListener getOnLoginActivityFinishListener() {
		return mOnLoginActivityFinishListener;
	}

	public void setOnLoginActivityFinishListener(OnLoginActivityFinishListener listener) {
		mOnLoginActivityFinishListener = listener;
	}

	/** Lets the host check a user the login page signed in before the SDK keeps it. */
	public interface OnLoginCompleteListener {
		/**
		 * The host answers through the callback with the user to keep or a failure message.
		 */
		void onSuccess(UserInfo userInfo, int loginType, HandleLoginResultCallback callback);

		void onFailure(HandleLoginResultCallback callback);
	}

	/**
	 * This carries the host's verdict on the login result back to the SDK.
	 */
	public interface HandleLoginResultCallback {
		void onSuccess(UserInfo userInfo);

		void onFailure(String msg);
	}

	/** Lets the host act before the login page closes; the page closes when it calls back. */
	public interface OnLoginActivityFinishListener {
		/**
		 * The host must call closeLoginWindow, or the page stays open.
		 */
		void beforeCloseWindow(CloseWindowCallback callback);
	}

	public interface CloseWindowCallback {
		void closeLoginWindow();
	}
}
