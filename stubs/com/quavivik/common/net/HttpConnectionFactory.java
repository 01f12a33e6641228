// Stand-in: the common HTTP client holder.
package com.quavivik.common.net;

import com.loopj.android.http.AsyncHttpClient;

public class HttpConnectionFactory {

	private static final AsyncHttpClient sClient = new AsyncHttpClient();

	public static AsyncHttpClient getDefaultHttpClient() {
		return sClient;
	}
}
