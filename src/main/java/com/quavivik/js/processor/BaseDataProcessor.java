package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;

/**
 * Does the work of one JS bridge call and answers the page's callback of the given name.
 */
public interface BaseDataProcessor {
	/**
	 * data is null when the page sent no JSON, and callbackName may be empty.
	 */
	void process(Context context, BaseJSModelData data, String callbackName, JSCallback callback);
}
