// Stand-in: the framework's statistics entry; it logs what it is told.
package com.quavivik.framework.bi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class BIIntruder {

	private static final BIIntruder sInstance = new BIIntruder();
	private String mUserId;
	private String mLoginType;

	public static BIIntruder instance() {
		return sInstance;
	}

	public void bindUserId(Context context, String userId) {
		mUserId = userId;
	}

	public void bindLoginType(String loginType) {
		mLoginType = loginType;
	}

	public void onEvent(Context context, String event, Map<String, String> data) {
		Log.d("BIIntruder", event + " " + data + " user=" + mUserId + " type=" + mLoginType);
	}

	public void onResume(Activity activity) {
		Log.d("BIIntruder", "resume " + activity);
	}

	public void onPause(Activity activity) {
		Log.d("BIIntruder", "pause " + activity);
	}

	public void onSceneStart(Activity activity, String scene) {
		Log.d("BIIntruder", "scene start " + scene);
	}

	public void onSceneEnd(Activity activity, String scene) {
		Log.d("BIIntruder", "scene end " + scene);
	}
}
