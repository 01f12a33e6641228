// Stand-in: the framework's preference store, one SharedPreferences file of the application.
package com.quavivik.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.framework.app.RunTimeManager;

public class PreferenceHelper {

	private static SharedPreferences prefs() {
		return RunTimeManager.instance().getApplicationContext().getSharedPreferences("quavivik_framework", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}
}
