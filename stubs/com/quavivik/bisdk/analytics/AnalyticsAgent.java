// Stand-in: the maker's analytics SDK; it logs what it is told.
package com.quavivik.bisdk.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

public class AnalyticsAgent {

	private static void log(Object... what) {
		Log.d("AnalyticsAgent", Arrays.deepToString(what));
	}

	public static void bindUserId(Context context, String userId) { log("user", userId); }

	public static void bindLoginType(String loginType) { log("loginType", loginType); }

	public static void onResume(Context context) { log("resume", context); }

	public static void onPause(Context context) { log("pause", context); }

	public static void onPause(Context context, HashMap<String, String> map) { log("pause", context, map); }

	public static void onSceneStart(Context context, String scene) { log("sceneStart", scene); }

	public static void onSceneEnd(Context context, String scene) { log("sceneEnd", scene); }

	public static void onSceneEnd(Context context, String scene, HashMap<String, String> map) { log("sceneEnd", scene, map); }

	public static void onError(Context context, String error) { log("error", error); }

	public static void onError(Context context, Throwable error) { log("error", error); }

	public static void onEvent(Context context, String id) { log(id); }

	public static void onEvent(Context context, String id, long begin) { log(id, begin); }

	public static void onEvent(Context context, String id, long begin, long end) { log(id, begin, end); }

	public static void onEvent(Context context, String id, Long begin, Long end, HashMap<String, String> map) { log(id, begin, end, map); }

	public static void onEvent(Context context, String id, HashMap<String, String> map) { log(id, map); }

	public static void onEvent(Context context, String id, JSONObject json) { log(id, json); }

	public static void onEvent(Context context, HashMap<String, String> map, String... keys) { log(map, keys); }

	public static void onCrashLog(Context context) { log("crash"); }

	public static void onCrashLog(Context context, String data) { log("crash", data); }

	public static void onSocialShareEvent(Context context, String type) { log("share", type); }

	public static void onSocialShareEvent(Context context, String type, String platform) { log("share", type, platform); }

	public static void onSocialShareEvent(Context context, String type, String platform, HashMap<String, String> map) { log("share", type, platform, map); }
}
