package com.quavivik.coolbar.utils;

import android.util.Log;

/**
 * The forum's log helper, on android.util.Log; the one-argument forms log under "coolbar".
 */
public class LogUtils
{
    /**
     * Fixed and short, so all one-argument messages can be filtered together in logcat.
     */
    private static final String TAG = "coolbar";

    public static void d(String msg)
    {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg)
    {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg)
    {
        Log.w(tag, msg);
    }
}
