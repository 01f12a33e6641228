package com.quavivik.account.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的文件
 */
public class AssetUtils {

    /**
     * The asset's text (UTF-8), or null when there is no such asset.
     */
    public static String getStringFromAssets(Context context, String fileName) {
        try {
            // A missing asset makes open throw an IOException, which gives null.
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding only after all bytes are read keeps multi-byte characters split across
            // buffer reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
