package com.quavivik.loginmodule.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 登录模块的异步网络请求
 */
public class HttpUtil {
	/**
	 * One client is shared by every request in the module.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The timeout is in milliseconds: 20 * 1000 = 20 seconds.
		client.setTimeout(20 * 1000);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
