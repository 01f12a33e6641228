/*
 * Empty BaseJSModelData implementation that declares no fields or methods.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

public class DevicePausePlayData implements BaseJSModelData {

}
