/*
 * Supplies the framework's API executor with one shared HTTP client, built once when the class
 * loads, with a 30-second timeout and redirects followed.
 */
package com.quavivik.ads.api;

import com.quavivik.framework.api.APIExecutor;
import com.loopj.android.http.AsyncHttpClient;

public class HJAdsAPIExecutor extends APIExecutor{
	private static final int TIME_OUT = 30000;
	
	private static AsyncHttpClient sAsyncHttpClient = new AsyncHttpClient(false,80, 443);
		
	static{
		sAsyncHttpClient.setTimeout(TIME_OUT);
		sAsyncHttpClient.setEnableRedirects(true);
	}

	@Override
	protected AsyncHttpClient onCreateHttpClient() {
		return sAsyncHttpClient;
	}
}
