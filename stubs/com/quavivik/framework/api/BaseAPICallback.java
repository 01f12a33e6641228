// Stand-in: the framework's API callback, called by APIExecutor.
package com.quavivik.framework.api;

public abstract class BaseAPICallback<T> {

	public void onRequestStart() {
	}

	/** Called with every reply before onRequestSuccess or onRequestFail. */
	protected void onRequestEnd(T result, int statusCode, boolean success) {
	}

	public abstract void onRequestSuccess(T result, int statusCode);

	public abstract void onRequestFail(T result, int statusCode);

	/** True when the reply says the token is no longer valid; such a reply goes to onRequestFail. */
	protected boolean isTokenInValid(T result, int statusCode) {
		return false;
	}
}
