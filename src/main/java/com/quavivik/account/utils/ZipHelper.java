/*
 * Extracts a zip archive into a folder by streaming its entries in order, and totals the unpacked
 * size of an archive from its entry headers. unZip creates folders as it meets them and skips file
 * entries whose resolved path falls outside the target folder. It rethrows any error, and the
 * stream is closed either way.
 */
package com.quavivik.account.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipHelper {

	public static void unZip(String zipFilePath, String downPath)
			throws Exception {

		ZipArchiveInputStream in = new ZipArchiveInputStream(
				new BufferedInputStream(new FileInputStream(zipFilePath)));
		try {
			// The trailing separator keeps a sibling folder such as "out2" from passing the prefix
			// check for "out".
			String targetRoot = new File(downPath).getCanonicalPath() + File.separator;

			while (true) {
				ZipArchiveEntry zipArchiveEntry = in.getNextZipEntry();
				if (zipArchiveEntry == null) {
					break;
				} else {
					String fileName = zipArchiveEntry.getName();
					if (zipArchiveEntry.isDirectory()) {
						// it's a directory
						fileName = fileName.substring(0, fileName.length() - 1);
						// The name's trailing "/" was removed above, and mkdirs also creates any
						// missing parent folders.
						File fileDir = new File(downPath + File.separator
								+ fileName);
						fileDir.mkdirs();
					} else {
						File tempFile = new File(downPath + File.separator
								+ fileName);

						// 跳过会写到目标目录之外的条目
						if (!tempFile.getCanonicalPath().startsWith(targetRoot)) {
							continue;
						}

						// Parents are created only when the file is not there yet; an existing
						// file is overwritten below.
						if (tempFile.getParentFile() != null) {
							if (!tempFile.exists()) {
								tempFile.getParentFile().mkdirs();
							}
						}

						// Opening the output stream truncates any earlier content of the file.
						tempFile.createNewFile();
						FileOutputStream out = new FileOutputStream(tempFile);
						int BUFFER_SIZE = 1024;
						byte[] buffer = new byte[BUFFER_SIZE];
						int len;
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so this loop copies exactly one file.
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							out.flush();
						}
						out.close();
					}
				}
			}
		} catch (Exception ex) {
			// Any failure stops extraction and is passed on to the caller. Files written before
			// the failure stay on disk.
			ex.printStackTrace();
			throw ex;
		} finally {
			in.close();
		}
	}

	/**
	 * 获取压缩包内所有文件的大小(byte)
	 * 
	 * @param zipFile 压缩包的文件路径
	 * @return 解压后的总大小，读取失败时为压缩包本身的大小
	 */
	@SuppressWarnings("resource")
    public static long getSizeFromZipFile(String zipFile) {
		// A null or empty path gives 0 without opening anything.
		long length = 0;

		if (TextUtils.isEmpty(zipFile))
			return length;

		ZipFile zf = null;

		try {
			zf = new ZipFile(new File(zipFile));

			Enumeration<ZipArchiveEntry> enums = zf.getEntries();
			while (enums.hasMoreElements()) {
				ZipEntry ze = enums.nextElement();
				// Directory entries carry no content and are left out of the total.
				if (!ze.isDirectory()) {
					length += ze.getSize();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			length = new File(zipFile).length();
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return length;
	}
	
}
