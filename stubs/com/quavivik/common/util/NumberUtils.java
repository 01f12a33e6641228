// Stand-in: the common number helper.
package com.quavivik.common.util;

public class NumberUtils {

	public static String toString(long value) {
		return String.valueOf(value);
	}
}
