// Stand-in: the framework's statistics receiver, implemented by the host's handler.
package com.quavivik.framework.bi;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

public interface BIHandler {
	void bindUserId(Context context, String userName);

	void bindLoginType(String loginType);

	void onStartup(Context context);

	void onResume(Context context);

	void onPause(Context context);

	void onPause(Context context, HashMap<String, String> pramMap);

	void onSceneStart(Context context, String sceneId);

	void onSceneEnd(Context context, String sceneId);

	void onSceneEnd(Context context, String sceneId, HashMap<String, String> pramMap);

	void onError(Context context, String error);

	void onError(Context context, Throwable throwable);

	void onEvent(Context context, String eventId);

	void onEvent(Context context, String eventId, long beginTime);

	void onEvent(Context context, String eventId, long beginTime, long endTime);

	void onEvent(Context context, String eventId, Long beginTime, Long endTime, HashMap<String, String> paraMap);

	void onEvent(Context context, String eventId, HashMap<String, String> pramMap);

	void onEvent(Context context, String eventId, JSONObject paramJson);

	void onEvent(Context context, HashMap<String, String> paraMap, String... primaryKeys);

	void onCrashLog(Context context);

	void onCrashLog(Context context, String crashData);

	void onSocialShareEvent(Context context, String shareType);

	void onSocialShareEvent(Context context, String shareType, String platformType);

	void onSocialShareEvent(Context context, String shareType, String platformType, HashMap<String, String> pramMap);
}
