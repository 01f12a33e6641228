// Stand-in: the common network check, on ConnectivityManager.
package com.quavivik.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetWorkAvailable(Context context) {
		return type(context) != -1;
	}

	/** The active network's type: 10 for Wi-Fi, ConnectivityManager's type for any other, -1 with none. */
	public static int type(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 10 : info.getType();
	}
}
