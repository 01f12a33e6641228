/*
 * Collects app-wide constants: storage paths under one app root on external storage, audio file
 * extensions, a page size, a message URL prefix and two delay values.
 */
package com.quavivik.coolbar.config;

import android.os.Environment;

import java.io.File;

public class Config {

    // 数据的sdcard路径
    public static final String SDPATH = Environment
            .getExternalStorageDirectory() + File.separator;
    // 应用目录
    public static final String APP_ROOT_PATH = SDPATH + "HJApp"
            + File.separator + "HJNCE" + File.separator;
    // 声音文件存放路径
    public static final String APP_MEDIA_FULLPATH = APP_ROOT_PATH + "mediaRes";
    // 图片存放路径
    public static final String APP_IMAGES_FULLPATH = APP_ROOT_PATH + "images";
    // 其他数据存放路径
    public static final String APP_DATA_FULLPATH = APP_ROOT_PATH + "data";
    /**
     * Bare directory names, without the app root that the FULLPATH constants include.
     */
    public static final String APP_MEDIA_DIRNAME = "mediaRes";
    // 图片缓存文件夹
    public static final String APP_IMAGES_DIRNAME = "images";

    public final static String MEDIA_EXT = ".hjmp3";
    public final static String MEDIA_OLD_EXT = ".mp3";

    /**
     * 分页大小
     */
    public final static int PAGE_SIZE = 10;

    public final static String URL_BBSUserMessages = "http://api.forum.example/json_getmsg.ashx?type=1&notice=1&userid=";

    public static final long DELAY = 0;
    public static final long SLIDE_DELAY = 500;
}
