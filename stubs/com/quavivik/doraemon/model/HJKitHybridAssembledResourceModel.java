// Stand-in: a prepared hybrid package held in a local folder (see DoraemonSDK).
package com.quavivik.doraemon.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HJKitHybridAssembledResourceModel extends BaseAssembledResourceModel {
	private final File mDir;

	public HJKitHybridAssembledResourceModel(File dir) {
		mDir = dir;
	}

	public HJKitHybridPackageConfig getHJKitHybridPackageConfig() {
		Map<String, String> entries = new HashMap<String, String>();
		String[] names = mDir.list();
		for (String name : names == null ? new String[0] : names) {
			if (name.endsWith(".html")) {
				entries.put(name.substring(0, name.length() - 5), name);
			}
		}
		return new HJKitHybridPackageConfig(entries);
	}

	public boolean isMustOnline() {
		return false;
	}

	public String getBaseLocalPath() {
		return "file://" + mDir.getAbsolutePath() + "/";
	}

	public String getMainPagePath() {
		return getBaseLocalPath() + "index.html";
	}

	public String getMainOnlineUrl() {
		return "";
	}

	public String getBaseOnlineUrl() {
		return "";
	}
}
