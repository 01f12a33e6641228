// Stand-in: the common log helper, on android.util.Log.
package com.quavivik.common.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "quavivik";

	public static void i() {
		Log.i(TAG, caller());
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	private static String caller() {
		StackTraceElement e = new Throwable().getStackTrace()[2];
		return e.getClassName() + "." + e.getMethodName();
	}
}
