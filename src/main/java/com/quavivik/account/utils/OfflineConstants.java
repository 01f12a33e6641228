/*
 * Builds the offline-login folder path inside the app's private files directory, such as
 * <filesDir>/offlineLogin, always going through the application context.
 */
package com.quavivik.account.utils;

import android.content.Context;

import java.io.File;

/**
 * 离线化常用变量
 */
public class OfflineConstants {

    public final static String OFFLINE_LOGIN_PATH = "offlineLogin";

    public static String getOfflineFilePath(Context applicationContext) {
        return applicationContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                + OFFLINE_LOGIN_PATH;
    }
}
