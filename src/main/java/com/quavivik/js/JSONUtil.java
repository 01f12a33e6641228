package com.quavivik.js;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a JS bridge result: {"status":..,"message":..,"data":{extra data}}.
 */
public class JSONUtil {

	private int mStatus;
	/**
	 * With no setters called, build() still works: status 0 and an empty data object.
	 */
	private String mMessage = "";
	/**
	 * Keeps insertion order, so data lists keys in the order they were added; a repeated key
	 * replaces the earlier value.
	 */
	private final Map<String, Object> mData = new LinkedHashMap<String, Object>();

	/** A new, empty result. */
	public static JSONUtil getInstance() {
		return new JSONUtil();
	}

	public JSONUtil addStatus(int status) {
		mStatus = status;
		return this;
	}

	public JSONUtil addMessage(String message) {
		mMessage = message;
		return this;
	}

	public JSONUtil addExtraData(String key, Object value) {
		mData.put(key, value);
		return this;
	}

	public String build() {
		try {
			return new JSONObject().put("status", mStatus).put("message", mMessage).put("data", new JSONObject(mData)).toString();
		} catch (JSONException e) {
			// Made unchecked so callers of build() need no try block.
			throw new IllegalStateException(e);
		}
	}
}
