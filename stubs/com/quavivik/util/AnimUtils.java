// Stand-in: the maker's animation helper; the closing slide of a screen.
package com.quavivik.util;

import android.app.Activity;

public class AnimUtils {

	/** Slides the finished screen out to the right as the one below comes back. */
	public static void finishActivityAnim(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
