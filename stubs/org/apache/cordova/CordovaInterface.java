// Stand-in: Cordova 3.x's host of a web view and its plugins (the served Cordova has another API).
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
	Activity getActivity();
}
