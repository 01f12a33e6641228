// Stand-in: the common file helper.
package com.quavivik.common.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

	/** Makes the folder and its parents; true if it is there afterwards. */
	public static boolean createFolder(String path) {
		File folder = new File(path);
		return folder.isDirectory() || folder.mkdirs();
	}

	/** Writes the text to the file (its folder made if missing), after what it holds when append; false on failure. */
	public static boolean writeFile(String path, String content, boolean append) {
		File file = new File(path);
		createFolder(file.getParent());
		try {
			FileWriter out = new FileWriter(file, append);
			out.write(content);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
