/*
 * Gives the APIExecutor base one shared AsyncHttpClient, configured once in a static block with a
 * 30-second timeout and redirects enabled, so every executor instance reuses the same client.
 */
package com.quavivik.js.api;

import com.quavivik.framework.api.APIExecutor;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 负责执行页面发起的请求
 * 
 */
public class JSAPIExecutor extends APIExecutor {

    private static final int TIME_OUT = 30000;

    private static AsyncHttpClient sAsyncHttpClient;

    static {
        // The ports 80 and 443 are the standard HTTP and HTTPS ports.
        sAsyncHttpClient = new AsyncHttpClient(false, 80, 443);
        sAsyncHttpClient.setTimeout(TIME_OUT);
        sAsyncHttpClient.setEnableRedirects(true);

    }

    @Override
    protected AsyncHttpClient onCreateHttpClient() {
        return sAsyncHttpClient;
    }

}
