// Stand-in: the maker's push SDK; it logs the user it is bound to.
package com.quavivik.pushsdk;

import android.util.Log;

public class PushSdkProvider {

	public static void bindUserId(String userId) {
		Log.d("PushSdkProvider", "user " + userId);
	}
}
