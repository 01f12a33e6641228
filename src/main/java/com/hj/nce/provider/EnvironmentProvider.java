/*
 * Static helpers for paths under one external-storage app root, a storage-mounted check, and a
 * per-version first-launch check kept in SharedDatabase.
 */
package com.hj.nce.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.quavivik.bisdk.database.SharedDatabase;
import com.quavivik.common.util.FileUtils;

import java.io.File;

public class EnvironmentProvider {

	/** 工程所在路径 */
	public static final String PROJECT_ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator + "HJApp" + File.separator;

	/** 标记作用 */
	private final static String FIRST_TAG = "isFirst";

	public static void initCachePath(String appname) {
		// The root path is fixed when the class loads, so this folder is always under that same
		// root.
		FileUtils.createFolder(PROJECT_ROOT_PATH + appname + File.separator);
	}

	/**
	 * sdCard是否可读写
	 */
	public static boolean isSdCardWrittenable() {
		// Only the fully mounted state counts; read-only or absent storage gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取模块的资源文件目录
	 * 
	 * @param resourceName 资源文件目录名称
	 * @return return
	 */
	public static String getResourcePath(String resourceName) {
		// Example: "nce" gives PROJECT_ROOT_PATH + "nce/res/".
		return PROJECT_ROOT_PATH + resourceName + "/res/";
	}

	/**
	 * 判断是否是第一次启动应用
	 * 
	 * @param context Context
	 * @return return
	 */
	public static boolean isFirstStart(Context context) {
		PackageInfo pkinfo;
		boolean isStart = true;
		try {
			pkinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			// Joining package name and versionCode means each new version code starts a fresh
			// first-launch check.
			String spn = context.getPackageName() + "-" + pkinfo.versionCode;

			// The first call for a key stores false and returns true; later calls read that stored
			// false, so only the first call per version returns true unless the key is set
			// elsewhere.
			if (SharedDatabase.instance().contains(spn)) {
				isStart = SharedDatabase.instance().getBoolean(spn, false);
			} else {
				SharedDatabase.instance().put(spn, false);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A package that can't be found counts as not a first start.
			isStart = false;
		}
		return isStart;
	}

}
