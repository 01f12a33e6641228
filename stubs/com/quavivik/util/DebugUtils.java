// Stand-in: the maker's debug printer.
package com.quavivik.util;

import android.util.Log;

public class DebugUtils {
	public static void println(String message) {
		Log.d("DebugUtils", message);
	}
}
