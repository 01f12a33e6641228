// Stand-in: a package asked of the loader.
package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class HJKitResource {
	private final String mId;

	public HJKitResource(String id, HJKitResourceType type) {
		mId = id;
	}

	public String getId() {
		return mId;
	}
}
