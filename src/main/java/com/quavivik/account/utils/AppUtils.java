/*
 * Checks whether a package is known to the device's package manager by asking for its application
 * info and treating a failed lookup as not installed.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App工具集合类
 * 
 */
public class AppUtils {

    /**
     * 判断App是否存在
     * 
     * @param packageName 包名
     * @return 已安装返回true
     */
    public static boolean checkAppExists(Context context, String packageName) {
		boolean isAppInstalled = false;
		// A null or empty name returns false without any lookup.
		if (packageName == null || "".equals(packageName)) {
			return isAppInstalled;
		}
		PackageManager pckManager = context.getPackageManager();
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data, so those count as present.
			pckManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			isAppInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			return isAppInstalled;
		}
		return isAppInstalled;
	}


}
