package com.quavivik.account;

import com.quavivik.framework.preference.PreferenceHelper;

/**
 * Preference names and defaults of the account SDK.
 */
public class Prefs {

	/** Stored user when none is: an empty record, read as signed out. */
	public static final String PREF_DEFAULT_USERINFO = "{}";

	private static final String PREF_FIRST_USE_APP_SESSION = "is_first_use_app_session";

	/** True until the first login result of this install has been reported. */
	public static boolean isFirstUseAppSession() {
		// The default of true makes a fresh install read as its first session.
		return PreferenceHelper.getBoolean(PREF_FIRST_USE_APP_SESSION, true);
	}

	public static void setIsFirstUseAppSessionFinished() {
		// Once set, this stays false; nothing here sets it back to true.
		PreferenceHelper.putBoolean(PREF_FIRST_USE_APP_SESSION, false);
	}
}
