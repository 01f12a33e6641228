// Stand-in: Cordova 3.x's handle of one call from a page (the served Cordova has another API).
package org.apache.cordova;

public class CallbackContext {
	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public String getCallbackId() {
		return callbackId;
	}
}
