// Stand-in: Cordova 3.x's chrome client (the served Cordova has another API).
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {
	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
	}
}
