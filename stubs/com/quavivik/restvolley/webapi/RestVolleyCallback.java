// Stand-in: the maker's REST request library's callback, called on the main thread.
package com.quavivik.restvolley.webapi;

import java.util.Map;

public abstract class RestVolleyCallback<T> {

	public abstract void onSuccess(int statusCode, T data, Map<String, String> headers, boolean clientExpired,
			long apiVersion, String rawData);

	public abstract void onFail(int statusCode, T data, Map<String, String> headers, boolean clientExpired,
			long apiVersion, String errorMessage);
}
