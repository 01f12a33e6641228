/*
 * Loads a shared extension-to-MIME-type map from an asset text on the first call, while the map is
 * still empty, and returns the whole map on every call.
 */
package com.quavivik.account.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * 通过文件名等获取文件的MIME TYPE
 */
public class Html5MimeUtil {

    public final static String MIME_TXT_NAME = "mime.txt";

    public static HashMap<String, String> sMimeTypeMaps = new HashMap<String, String>();

    public static HashMap<String, String> getMimeContentType(Context context, String fileName) {

        // 判断MIME类型是否已经全部放入HashMap之中
        if (sMimeTypeMaps.size() == 0) {
            String typeString = AssetUtils.getStringFromAssets(context, MIME_TXT_NAME);
            // Pairs are separated by commas and written as key:value. A limit of -1 keeps trailing
            // empty pieces, and the length check below then drops them.
            String[] pairs = typeString.split(",", -1);
            for (int i = 0; i < pairs.length; i++) {
                String[] contentType = pairs[i].split(":");
                if (contentType.length > 1) {
                    // The key loses its first character, so a pair ".png:image/png" is stored
                    // under "png". A pair with more colons keeps only the second piece as its
                    // value.
                    sMimeTypeMaps.put(contentType[0].substring(1, contentType[0].length()), contentType[1]);
                }
            }
        }
        return sMimeTypeMaps;
    }


}
