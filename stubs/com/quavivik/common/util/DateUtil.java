// Stand-in: the common date helper.
package com.quavivik.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** Today's date in the pattern given, or as yyyy-MM-dd for an empty pattern. */
	public static String getDateString(String pattern) {
		return new SimpleDateFormat(pattern == null || pattern.length() == 0 ? "yyyy-MM-dd" : pattern, Locale.US).format(new Date());
	}
}
