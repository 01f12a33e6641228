/*
 * Empty BaseJSModelData implementation that adds no fields or methods.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

public class DeviceStopPlayData implements BaseJSModelData {

}
