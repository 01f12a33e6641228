// Stand-in: the analytics SDK's key-value store, one SharedPreferences file of the application.
package com.quavivik.bisdk.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.framework.app.RunTimeManager;

public class SharedDatabase {
	private static final SharedDatabase sInstance = new SharedDatabase();

	public static SharedDatabase instance() {
		return sInstance;
	}

	private SharedPreferences prefs() {
		return RunTimeManager.instance().getApplicationContext().getSharedPreferences("quavivik_bisdk", Context.MODE_PRIVATE);
	}

	public boolean contains(String key) {
		return prefs().contains(key);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public void put(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}
}
