/*
 * Appends each message to a fixed debug file on external storage, ending it with "|-|" instead of
 * a newline, so all entries run together on one line.
 */
package com.quavivik.account.utils;

import android.os.Environment;

import com.quavivik.common.util.FileUtils;

/**
 * 文件日志
 * 
 */
public class FileLogUtils {

    /**
     * 输出i级别文件日志，请注意[android.permission.WRITE_EXTERNAL_STORAGE]权限
     * 
     * @param log 日志内容
     */
    public static void i(String log) {
        String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp/login/debug.txt";
        FileUtils.writeFile(logPath, log + "|-|", true);
    }
}
