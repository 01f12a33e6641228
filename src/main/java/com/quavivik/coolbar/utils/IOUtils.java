package com.quavivik.coolbar.utils;

import com.quavivik.coolbar.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the forum's cache under Config.APP_ROOT_PATH.
 */
public class IOUtils
{
    public static boolean isExistFile(File file)
    {
        return file != null && file.isFile();
    }

    /** The UTF-8 text of a file, or null when it cannot be read. */
    public static String readFile(String path)
    {
        try
        {
            // A missing file gives null too, since FileNotFoundException is an IOException.
            return new String(readBytes(new FileInputStream(path)), "UTF-8");
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** Saves the text as APP_ROOT_PATH + name + ".txt", where readFile finds it. */
    public static void saveString2File(String content, String name) throws IOException
    {
        File file = new File(Config.APP_ROOT_PATH + name + ".txt");
        // Makes the cache folder on first save. If this fails, the next line throws
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(content.getBytes("UTF-8"));
        }
        finally
        {
            // Closed even when the write throws. A partly written file may stay behind.
            out.close();
        }
    }

    /**
     * Reads to end of stream and always closes it, so the caller hands the stream over and must
     * not use it again.
     */
    static byte[] readBytes(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read gives -1 at the end; it gives 0 only for an empty buffer, which this one never
            // is.
            for (int n; (n = in.read(buffer)) > 0;)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }
}
