package com.quavivik.js.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Local resources a page may name by key (hjlocalresource://...): key to file URL.
 */
public class HJUploadResourceMap {

	/**
	 * Both accessors lock the class, so any thread may use the map. Entries are never removed and
	 * stay until the process ends.
	 */
	private static final Map<String, String> sData = new HashMap<String, String>();

	public static synchronized void putData(String key, String value) {
		sData.put(key, value);
	}

	public static synchronized String getData(String key) {
		return sData.get(key);
	}
}
