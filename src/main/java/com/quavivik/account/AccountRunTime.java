package com.quavivik.account;

import android.content.Context;

import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;

/**
 * Runtime facts of the account SDK, taken from the host's runtime.
 */
public class AccountRunTime {

	/**
	 * The instance is created when the class loads.
	 */
	private static final AccountRunTime sInstance = new AccountRunTime();

	public static AccountRunTime instance() {
		return sInstance;
	}

	public Context getContext() {
		// The value is read from RunTimeManager on every call rather than kept here.
		return RunTimeManager.instance().getApplicationContext();
	}

	public HJEnvironment getEnvironment() {
		return RunTimeManager.instance().getEnvironment();
	}

	/** The app the account server is told a request comes from: the host's package name. */
	public String getAppSource() {
		// The value depends on getContext() being set in RunTimeManager.
		return getContext().getPackageName();
	}
}
