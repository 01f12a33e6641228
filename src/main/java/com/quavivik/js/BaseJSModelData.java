package com.quavivik.js;

/**
 * The data a page sends with a JS bridge call, read from its JSON into the processor's model class.
 */
public interface BaseJSModelData {
}
