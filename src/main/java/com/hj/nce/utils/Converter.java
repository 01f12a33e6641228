package com.hj.nce.utils;

/**
 * Formats play times.
 */
public class Converter {

	/**
	 * 83000 ms gives "01:23"; an hour or more gives "1:02:03".
	 */
	public static String getDurationStringLong(int ms) {
		// Milliseconds are truncated, so 999 gives "00:00".
		int seconds = ms / 1000;
		int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}
}
