package com.hj.nce.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import com.hj.nce.module.RuntimeData;

/**
 * Device checks: storage, screen-dependent text size, network and device names for statistics.
 */
public class Check {

	public static boolean checkSDcard() {
		// A card mounted read-only does not count.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Text size in sp for the exercise screen, larger on wider screens.
	 */
	public static int adjustFontSize() {
		int width = RuntimeData.getInstance().getWidth();
		// For example, width 480 gives 16 and width 720 gives 18.
		if (width <= 240)
			return 12;
		if (width <= 320)
			return 14;
		if (width <= 480)
			return 16;
		return 18;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// With no Wi-Fi service or no connection info, the result is "".
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	public static String getSystemInfo() {
		// The model and the release are joined with "_".
		return Build.MODEL + "_" + Build.VERSION.RELEASE;
	}

	/**
	 * 0 none, 1 wifi, 2 cmwap, 3 other mobile.
	 */
	public static int getNetType(Context context) {
		return HttpUtil.checkNet(context);
	}
}
