// Stand-in: the common file helper.
package com.quavivik.common.util;

import java.io.File;

public class FileUtils {

	/** Makes the folder and its parents; true if it is there afterwards. */
	public static boolean createFolder(String path) {
		File folder = new File(path);
		return folder.isDirectory() || folder.mkdirs();
	}
}
