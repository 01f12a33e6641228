/*
 * Empty BaseJSModelData implementation; it declares no fields or methods.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

public class DeviceStartPlayData implements BaseJSModelData {

}
