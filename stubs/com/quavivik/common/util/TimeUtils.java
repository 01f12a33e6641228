// Stand-in: the common time helper.
package com.quavivik.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static String formatMillsDefault(long mills, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(mills));
	}
}
