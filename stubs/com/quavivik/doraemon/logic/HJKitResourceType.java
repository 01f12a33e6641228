// Stand-in: the kinds of package the loader gives.
package com.quavivik.doraemon.logic;

public enum HJKitResourceType {
	HYBRID
}
