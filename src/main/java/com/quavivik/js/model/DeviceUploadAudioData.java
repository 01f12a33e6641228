/*
 * Empty BaseJSModelData implementation with no fields or methods declared.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

public class DeviceUploadAudioData implements BaseJSModelData {

}
