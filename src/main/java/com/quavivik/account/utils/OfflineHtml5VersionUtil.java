/*
 * Chooses which offline HTML5 login version is current. The version shipped in assets comes from
 * getDefaultOfflineHtml5Version and is passed to getCurrentVersion. getCurrentVersion weighs it
 * against the version saved in preferences and keeps the newer of the two. compareVersion does the
 * comparison one segment at a time.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.framework.preference.PreferenceHelper;

/**
 * Offline Html5 工具类，主要用于离线登录相关操作
 * 
 */
public class OfflineHtml5VersionUtil {

    /**
	 * 保存html5版本号的文件名
	 */
	public final static String OFFLINE_LOGIN_VERSION_FILE_NAME = "OfflineLoginVersion.txt";

    /**
     * 返回assets中默认的Html5版本号
     * 
     * @param context Context
     * @return the version which configure in assets
     */
    public static String getDefaultOfflineHtml5Version(Context context) {
        // An empty result throws, so callers always get a non-empty version string.
        String currentVersion = AssetUtils.getStringFromAssets(context, OFFLINE_LOGIN_VERSION_FILE_NAME);
        if (TextUtils.isEmpty(currentVersion)) {
 			throw new IllegalStateException("your assets don't has OfflineLoginVersion.txt file");
        }

        return currentVersion;
    }

    /**
     * 返回当前的Html5版本号，如果当前保存的版本号小于asset中的版本号取asset中的版本号，反之返回本地保存的版本号
     */
    public static String getCurrentVersion(String defaultVersion) {
        // With nothing saved, the asset version itself comes back, compares equal and is returned.
        String currentVersion = PreferenceHelper.getString("login_html_version", defaultVersion);
        // Compared part by part as numbers, so saved "1.10" is newer than asset "1.9". When they
        // are equal, the saved value is returned.
        if (compareVersion(defaultVersion, currentVersion) <= 0) {
            return currentVersion;
        }
        return defaultVersion;
    }

    /**
     * 比较两个版本号：按"."分段，数字段按数值比较（"1.10"大于"1.9"），其余按字符串比较，缺少的段当作"0"
     *
     * @return 小于0、等于0、大于0分别表示version1低于、等于、高于version2
     */
    public static int compareVersion(String version1, String version2) {
        // split drops trailing empty segments, so "1.2." behaves like "1.2". A null version throws
        // here.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String part1 = i < parts1.length ? parts1[i] : "0";
            String part2 = i < parts2.length ? parts2[i] : "0";
            // Segments are compared as numbers only when both are 1 to 18 digits, which always
            // fits in a long. Otherwise they are compared as strings, so "10" against "9a"
            // compares '1' with '9' and comes out lower.
            int result = part1.matches("\\d{1,18}") && part2.matches("\\d{1,18}")
                    ? Long.valueOf(part1).compareTo(Long.valueOf(part2)) : part1.compareTo(part2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
