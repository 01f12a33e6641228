/*
 * Decides whether a user may open a lesson, using a per-user local file checked by HJFile and an
 * online check when the local check fails. The local path comes from getTrunkFile. Both
 * HJFile.checkAll and HJFile.checkOnline report success as 0. After a successful online check, the
 * current time is stored in shared preferences under the URL-encoded token. After a failed check,
 * the code is broadcast. Callers can block with checkLessonPermission, or use
 * checkLessonPermissionThanHandle, which runs the online step on an AsyncTask.
 */
package com.quavivik.trunk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.quavivik.interfaces.CheckLessonPermissionCallback;
import com.quavivik.util.DateUtil;
import com.quavivik.util.DebugUtils;
import com.quavivik.util.HJFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TrunkFileUtils {
	/**
	 * 获取手机唯一标识
	 * */
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = null;
		if (deviceID == null || deviceID.startsWith("0")) {
			// The result is the device's ANDROID_ID setting, lower-cased.
			deviceID = android.provider.Settings.Secure.getString(
					context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		return deviceID.toLowerCase();
	}

	public static boolean checkLessonPermission(Context context, int lessonID,
			String userID, String userToken) {
		// The local file is checked first, and the online check runs only when that fails; this
		// call blocks the calling thread while the online check runs.
		if (checkPermissionInfile(context, userToken, lessonID, userID))
			return true;
		int result = checkOnLine(context, userToken, userID, false);
		// A successful online check does not grant access by itself; the local file is checked
		// again and decides the result.
		if (result == 0)
			return checkPermissionInfile(context, userToken, lessonID, userID);
		else
			return false;
	}

	private static boolean checkPermissionInfile(Context context, String token,
			int lessonID, String userID) {
		int iuserID = 0;
		try {
			// An empty userID becomes 0 here, while getTrunkFile names the file "-1.tuk" for the
			// same input. A non-numeric userID throws NumberFormatException, which the catch turns
			// into false.
			if (!userID.equals("")) {
				iuserID = Integer.parseInt(userID);
			}
			HJFile hjFile = HJFile.getInstance();
			int validete = hjFile.checkAll(context, lessonID + "", iuserID + "",
					token, getTrunkFile(context, userID));
			if (0 == validete)
				return true;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Same steps as checkPermissionInfile, but it returns HJFile's raw code instead of a boolean,
	 * or -1 if any exception is thrown.
	 */
	private static int getPermissionInFile(Context context, String token,
			int lessonID, String userID) {
		int iuserID = 0;
		try {
			if (!userID.equals("")) {
				iuserID = Integer.parseInt(userID);
			}
			HJFile hjFile = HJFile.getInstance();
			int validete = hjFile.checkAll(context, lessonID + "", iuserID + "",
					token, getTrunkFile(context, userID));
			return validete;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

	public static boolean isTrunkFileExist(Context context, String userID) {
		String trunkFile = getTrunkFile(context, userID);
		File file = new File(trunkFile);
		// When the per-user file is missing, a fixed-name file at the root of external storage
		// counts as present instead.
		if (!file.exists()) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separatorChar + "mamashuomingzichangdianhuigenganquan.aaa";
			File dfile = new File(path);
			return dfile.exists();
		}
		return true;
	}

	public static String getTrunkFile(Context context, String userID) {
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separatorChar + "HJApp/hjclass/";
		// For example, userID "42" gives "<external storage>/HJApp/hjclass/42.tuk", and "" gives
		// ".../-1.tuk". A null userID throws NullPointerException.
		return filePath + (userID.equals("") ? "-1" : userID) + ".tuk";
	}

	public static boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static int checkOnLine(Context context, String userToken,
			String userID, boolean isbuy) {
		String trunkFile = getTrunkFile(context, userID);
		File file = new File(trunkFile);
		int result = -1;
		try {
			
			DebugUtils.println("trunkFile is " + trunkFile);
			// The token is URL-encoded before use, for example "a b" becomes "a+b". An empty
			// result is replaced by "-1".
			String nUserToken = URLEncoder.encode(userToken, "utf-8");			
			if (nUserToken.equals(""))
				nUserToken = "-1";
			HJFile hjFile = HJFile.getInstance();
			result = hjFile.checkOnline(context, nUserToken,
					trunkFile, isbuy);
			DebugUtils.println("trunkFile is result is  " + result);	
			switch (result) {
			case 0:
				// The date is stored under the encoded token, so getTrunkFileDate finds it only
				// when given the same encoded form.
				updateTrunkFileDate(context, nUserToken);
				break;
			}
			// Every non-zero code, including failures, is broadcast with the "result" extra so
			// listeners can react.
			if (result != 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("result", result);
				Intent uiIntent = new Intent();
				uiIntent.putExtras(bundle);
				uiIntent.setAction(BROAD_LOAD_USER_TRUNK_FIILE);
				context.sendBroadcast(uiIntent);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Name of the shared-preferences file that maps tokens to the time of their last successful
	 * online check.
	 */
	private static final String PREFERNECE_TRUNK_FILE = "PREFERNECE_TRUNK_FILE";

	public static final String BROAD_LOAD_USER_TRUNK_FIILE = "BROAD_LOAD_USER_TRUNK_FIILE";

	public static final int TUNKFILE_ERROR_TOKEN_EMPTY = 88010000;

	public static final int TUNKFILE_ERROR_TOKEN_ERROR = 88010001;

	public static final int TUNKFILE_ERROR_IN_BLACKLIST = 88010002;

	public static final int TUNKFILE_ERROR_DEVICE_MORE_THEN_5 = 88010003;

	public static final int TUNKFILE_ERROR_SYNC_MORE_THEN_5 = 88010004;

	/**
	 * Returns "" for an empty token or when no date was ever stored.
	 */
	public static String getTrunkFileDate(Context context, String userToken) {
		String date = "";
		if (userToken.equals(""))
			return date;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERNECE_TRUNK_FILE, Context.MODE_PRIVATE);
		date = sharedPreferences.getString(userToken, "");
		return date;
	}

	public static boolean updateTrunkFileDate(Context context, String userToken) {
		if (userToken.equals(""))
			return false;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERNECE_TRUNK_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The value is overwritten on each success, so only the latest time is kept.
		editor.putString(userToken, DateUtil.getNowDateTimeStringEn2());
		// commit() writes synchronously before returning.
		editor.commit();
		return true;
	}

	public static void checkLessonPermissionThanHandle(final Context context,final int lessonID, final String userID, final String userToken,
			final int positionInAllList,final CheckLessonPermissionCallback callBack) {
		// On a local pass the callback runs at once on the calling thread with code 0. Otherwise
		// it runs later on the main thread once the task completes.
		if (checkPermissionInfile(context, userToken, lessonID, userID)) {
			callBack.handlePermissionCode(positionInAllList, 0);
		} else {
			AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					int permissionCode = TrunkFileUtils.checkOnLine(context,
							userToken, userID, false);
					// On an online failure the online code is returned. On success the local
					// file's own code is returned instead, so 0 means both checks passed.
					if (permissionCode == 0) {
						return getPermissionInFile(context, userToken, lessonID,
								userID);
					} else {
						return permissionCode;
					}
				}

				@Override
				protected void onPostExecute(Integer result) {
					callBack.handlePermissionCode(positionInAllList, result);
				}

			};
			asyncTask.execute();
		}
	}
}
