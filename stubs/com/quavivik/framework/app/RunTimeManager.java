// Stand-in: the framework's runtime holder. The environment is the setting -Dquavivik.env
// (ENV_ALPHA, ENV_BETA or ENV_RELEASE, the default), read on each call; the context is the
// running application's.
package com.quavivik.framework.app;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

public class RunTimeManager {

	private static final RunTimeManager sInstance = new RunTimeManager();
	private long mUserId;
	private String mToken;

	public static RunTimeManager instance() {
		return sInstance;
	}

	public HJEnvironment getEnvironment() {
		return HJEnvironment.valueOf(System.getProperty("quavivik.env", HJEnvironment.ENV_RELEASE.name()));
	}

	public Context getApplicationContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getUserAgent() {
		return System.getProperty("http.agent");
	}

	public void setUserId(long userId) {
		mUserId = userId;
	}

	public void setToken(String token) {
		mToken = token;
	}
}
