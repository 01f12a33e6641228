// Stand-in: Cordova 3.x's web view client (the served Cordova has another API).
package org.apache.cordova;

import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
	}
}
