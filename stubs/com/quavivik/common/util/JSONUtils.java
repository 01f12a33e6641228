// Stand-in: the common JSON helper, on Gson; text that does not parse gives null.
package com.quavivik.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JSONUtils {

	public static <T> T fromJsonString(String json, Class<T> clazz) {
		return fromJsonString(json, (Type) clazz);
	}

	public static <T> T fromJsonString(String json, Type type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String toJsonString(Object object) {
		return new Gson().toJson(object);
	}
}
