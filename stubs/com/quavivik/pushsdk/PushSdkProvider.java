package com.quavivik.pushsdk;

import android.util.Log;

// Stand-in: the maker's push SDK; it logs the user it is bound to.
public class PushSdkProvider {

	public static void bindUserId(String userId) {
		Log.d("PushSdkProvider", "user " + userId);
	}
}
