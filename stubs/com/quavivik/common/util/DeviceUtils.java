package com.quavivik.common.util;

import android.content.Context;
import android.provider.Settings;

// Stand-in: the common device helper; the device id is the system's ANDROID_ID.
public class DeviceUtils {

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The system gives apps no IMEI: the device id stands for it. */
	public static String getIMEI(Context context) {
		return getDeviceID(context);
	}
}
