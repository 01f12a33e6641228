// Stand-in: the framework's token keeper; a refreshed token becomes the one requests run with.
package com.quavivik.framework.api;

import com.quavivik.framework.app.RunTimeManager;

public class TokenExceptionProcess {

	private static final TokenExceptionProcess sInstance = new TokenExceptionProcess();

	public static TokenExceptionProcess instance() {
		return sInstance;
	}

	public void onRefreshTokenSuccess(String accessToken, String refreshToken, long expireIn) {
		RunTimeManager.instance().setToken(accessToken);
	}

	public void onRefreshTokenFail() {
		// nothing is queued behind a refresh in this stand-in
	}
}
