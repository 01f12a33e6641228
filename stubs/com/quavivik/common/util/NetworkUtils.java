package com.quavivik.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Stand-in: the common network check, on ConnectivityManager.
public class NetworkUtils {

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
