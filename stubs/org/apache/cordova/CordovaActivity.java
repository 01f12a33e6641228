// Stand-in: Cordova 3.x's activity (the served Cordova has another API): the host its CordovaWebView and plugins reach.
package org.apache.cordova;

import android.app.Activity;

public class CordovaActivity extends Activity implements CordovaInterface {

	@Override
	public Activity getActivity() {
		return this;
	}
}
