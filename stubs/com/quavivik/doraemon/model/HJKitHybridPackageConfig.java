// Stand-in: a hybrid package's entries, name to page path inside the package.
package com.quavivik.doraemon.model;

import java.util.Map;

public class HJKitHybridPackageConfig {
	private final Map<String, String> mEntries;

	HJKitHybridPackageConfig(Map<String, String> entries) {
		mEntries = entries;
	}

	public Map<String, String> getEntries() {
		return mEntries;
	}
}
