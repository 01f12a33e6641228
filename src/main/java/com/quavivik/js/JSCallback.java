package com.quavivik.js;

/**
 * Where a JS bridge method's result goes: the page's callback of the given name is run with it.
 */
public interface JSCallback {
	/**
	 * callbackName comes from the page; json is the result text, e.g. built by JSONUtil.
	 */
	void callJS(String callbackName, String json);
}
