package com.hj.nce.utils;

import android.util.Log;

/**
 * The reader's log, on android.util.Log.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		// All logging goes through here, so it can be changed in one place.
		Log.i(tag, msg);
	}
}
