// Stand-in: Cordova 3.x's chrome client (the served Cordova has another API).
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {
	protected final CordovaInterface cordova;
	protected final CordovaWebView appView;

	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}
}
