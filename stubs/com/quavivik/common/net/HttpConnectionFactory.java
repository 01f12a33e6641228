package com.quavivik.common.net;

import com.loopj.android.http.AsyncHttpClient;

// Stand-in: the common HTTP client holder.
public class HttpConnectionFactory {

	private static final AsyncHttpClient sClient = new AsyncHttpClient();

	public static AsyncHttpClient getDefaultHttpClient() {
		return sClient;
	}
}
