// Stand-in: Cordova 3.x's plugin base (the served Cordova has another API).
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
	public CordovaInterface cordova;

	/** Runs an action the page asked for; false means the plugin has no such action. */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
