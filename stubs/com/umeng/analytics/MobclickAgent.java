// Stand-in: Umeng's statistics agent. The served 6.x jar has no updateOnlineConfig, so this class takes its place with the members the app calls; it keeps the events it is sent in memory.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	/** The events sent, as "id" or "id map". */
	public static final List<String> events = new ArrayList<String>();

	public static void setDebugMode(boolean debug) {
	}

	/** Asks for the online parameters; there are none without the Umeng server. */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		record(eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record(eventId + " " + map);
	}

	/**
	 * Counts no session, unlike Umeng, whose onResume and onPause mark a session's start and end.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	private static synchronized void record(String event) {
		Log.d("MobclickAgent", event);
		events.add(event);
	}
}
