package com.quavivik.common.util;

// Stand-in: the common number helper.
public class NumberUtils {

	public static String toString(long value) {
		return String.valueOf(value);
	}
}
