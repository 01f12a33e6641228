// Stand-in: the maker's lesson licence engine, which cannot be had; it refuses every check.
package com.quavivik.util;

import android.content.Context;

/**
 * Licence engine of the lesson files. The real one reads the user's .tuk licence file and syncs
 * it with the maker's licence server; neither can be had, so this one grants nothing: no key,
 * file, date or setting makes a check pass, and no licence file is ever written.
 */
public class HJFile {
	/** checkAll's answer: the lesson is not permitted. */
	public static final int NO_PERMISSION = 1;
	/** checkOnline's answers, the codes TrunkFileUtils broadcasts: no token, and a token the server refuses. */
	public static final int TOKEN_EMPTY = 88010000;
	public static final int TOKEN_ERROR = 88010001;

	private static final HJFile sInstance = new HJFile();

	public static HJFile getInstance() {
		return sInstance;
	}

	public int checkAll(Context context, String lessonId, String userId, String token, String tukPath) {
		return NO_PERMISSION;
	}

	/** The licence server refuses: "-1" is the caller's mark for an empty token. */
	public int checkOnline(Context context, String encToken, String tukPath, boolean isBuy) {
		return "-1".equals(encToken) ? TOKEN_EMPTY : TOKEN_ERROR;
	}
}
