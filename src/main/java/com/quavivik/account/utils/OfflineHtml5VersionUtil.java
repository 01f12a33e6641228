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
        String currentVersion = PreferenceHelper.getString("login_html_version", defaultVersion);
        // This is a plain string comparison, not a numeric one. "1.10" sorts below "1.9", so saved
        // "1.10" against asset "1.9" returns "1.9". When they are equal, the saved value is
        // returned.
        if (defaultVersion.compareTo(currentVersion) <= 0) {
            return currentVersion;
        }
        return defaultVersion;
    }
}
