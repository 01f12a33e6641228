/*
 * Reads string values from the app's own manifest meta-data through PackageManager; if the package
 * lookup fails, both methods print the exception and return null.
 */
package com.hj.nce.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class ManifestInfoUtils {
	
	public static String getMetaDataFromApplication(Context context) {
		String metaData = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads one fixed key; the result is null when the manifest has no such entry.
			metaData = info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaData;
	}
	
	@SuppressWarnings("deprecation")
	public static String getMetaData(Context appContext, String key) {
		String metaData = null;
		try {
			ApplicationInfo info = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// From API 12 the two-argument getString returns an empty string for a missing key, so
			// on older platforms an absent key gives null instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
				metaData = info.metaData.getString(key,"");
			}else{
				metaData = info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaData;
	}
}
