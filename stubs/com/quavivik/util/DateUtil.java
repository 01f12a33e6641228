// Stand-in: the maker's date helper.
package com.quavivik.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getNowDateTimeStringEn2() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}
}
