package com.hj.nce.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves lesson files from the old folder layout into the current one.
 */
public class UpdatePathUtil {

	/**
	 * Copies oldPath to newPath when only the old file exists; an existing new file is kept.
	 */
	public static void copyFile(String newPath, String oldPath) {
		File newFile = new File(newPath);
		File oldFile = new File(oldPath);
		// Nothing is done when the new file is already there or there is no old file to copy.
		if (newFile.exists() || !oldFile.isFile())
			return;
		// FileOutputStream cannot create a file in a folder that does not exist yet, so the
		// folders are made first.
		newFile.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(oldFile);
			OutputStream out = new FileOutputStream(newFile);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// The partial copy is removed; otherwise the exists check above would skip this file
			// on every later run.
			newFile.delete();
		}
	}
}
