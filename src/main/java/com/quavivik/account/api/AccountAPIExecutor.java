/*
 * Gives the framework's API executor one shared async HTTP client, built once when the class
 * loads, with a 30-second timeout, redirects enabled and ports 80 and 443.
 */
package com.quavivik.account.api;

import com.quavivik.framework.api.APIExecutor;
import com.loopj.android.http.AsyncHttpClient;

public class AccountAPIExecutor extends APIExecutor {

    private static final int TIME_OUT = 30 * 1000;

    private static AsyncHttpClient client;
    static {
        client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(TIME_OUT);
        client.setEnableRedirects(true);
    }

    @Override
    protected AsyncHttpClient onCreateHttpClient() {
        return client;
    }
}
