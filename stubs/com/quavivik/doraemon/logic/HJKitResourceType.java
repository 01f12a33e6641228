package com.quavivik.doraemon.logic;

// Stand-in: the kinds of package the loader gives.
public enum HJKitResourceType {
	HYBRID
}
