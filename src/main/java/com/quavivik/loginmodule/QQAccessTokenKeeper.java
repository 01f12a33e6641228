/*
 * Persists a QQ access token and its expiry time as strings in one SharedPreferences file and
 * reads them back. Each write commits synchronously. readAccessToken returns a two-element array
 * {token, expiresTime}, with empty strings for keys that were never saved or were removed by
 * clear.
 */
package com.quavivik.loginmodule;

import android.content.Context;
import android.content.SharedPreferences;

public class QQAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_qq_sdk_android";

	public static void keepAccessToken(Context context, String token,
			String exprieTime) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token);
		editor.putString("expiresTime", exprieTime);
		editor.commit();
	}

	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in this preferences file, not only the two written here.
		editor.clear();
		editor.commit();
	}

	public static String[] readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return new String[] { pref.getString("token", ""),
				pref.getString("expiresTime", "") };
	}

}
