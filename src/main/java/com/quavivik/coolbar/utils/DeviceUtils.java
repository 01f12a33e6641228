package com.quavivik.coolbar.utils;

import android.content.Context;
import android.os.Build;

import com.quavivik.common.util.NetworkUtils;

/**
 * Device facts the forum asks for.
 */
public class DeviceUtils
{
    public static boolean isNetwork(Context context)
    {
        return NetworkUtils.isNetWorkAvailable(context);
    }

    /**
     * The user-visible release text, not the numeric API level.
     */
    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /** The app's version name, or "" when the package manager does not know it. */
    public static String getVersionName(Context context)
    {
        // Fully qualified because this class has the same simple name.
        return com.quavivik.common.util.DeviceUtils.getVersionName(context);
    }
}
