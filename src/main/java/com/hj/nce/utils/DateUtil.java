package com.hj.nce.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** The date in the pattern given, e.g. "yyyyMMdd". */
	public static String getFormatDateString(Date date, String pattern) {
		// Locale.US keeps the digits ASCII on every device. Each call builds its own formatter, so
		// threads share nothing.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
