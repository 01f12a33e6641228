package com.quavivik.loginmodule.utils;

public class JsonUtils {
	public enum JSON_TYPE {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}

	/**
	 * 按首个非空字符判断字符串是JSON对象、数组还是都不是
	 */
	public static JSON_TYPE getJSONType(String str) {
		// A null string counts as empty and returns JSON_TYPE_ERROR. Only the first character is
		// checked; the rest is not validated.
		String s = str == null ? "" : str.trim();
		if (s.startsWith("{")) {
			return JSON_TYPE.JSON_TYPE_OBJECT;
		}
		if (s.startsWith("[")) {
			return JSON_TYPE.JSON_TYPE_ARRAY;
		}
		return JSON_TYPE.JSON_TYPE_ERROR;
	}
}
