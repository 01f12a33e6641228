/*
 * BaseJSModelData implementation with no fields or methods of its own.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

public class DeviceStartRecordData implements BaseJSModelData {

}
