/*
 * Forwards the analytics callbacks of the BIHandler interface to AnalyticsAgent through one
 * eagerly created, shared instance, with no state of its own. Most methods pass their arguments
 * straight through. Binding a user also registers that name with PushSdkProvider. Events that
 * carry a string map are additionally reported to MobclickAgent. Screens call it from their
 * lifecycle methods, as BaseActivity does on resume and pause.
 */
package com.hj.nce.agent;

import android.content.Context;

import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.framework.bi.BIHandler;
import com.quavivik.pushsdk.PushSdkProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class ContentAppBIHandler implements BIHandler {

	/**
	 * Created when the class loads, so instance() never returns null and needs no locking.
	 */
	private static ContentAppBIHandler sInstance = new ContentAppBIHandler();

	private ContentAppBIHandler() {

	}

	/**
	 * Only way to obtain the handler, since the constructor is private.
	 */
	public static ContentAppBIHandler instance() {
		return sInstance;
	}

	@Override
	public void bindUserId(Context context, String userName) {
		// The same user name goes to both the analytics SDK and the push SDK, so the two stay
		// keyed to one user.
		AnalyticsAgent.bindUserId(context, userName);
		PushSdkProvider.bindUserId(userName);
	}

	@Override
	public void bindLoginType(String loginType) {
		AnalyticsAgent.bindLoginType(loginType);
	}

	/**
	 * Intentionally a no-op; startup produces no analytics call here.
	 */
	@Override
	public void onStartup(Context context) {
		
	}

	@Override
	public void onResume(Context context) {
		AnalyticsAgent.onResume(context);
	}

	@Override
	public void onPause(Context context) {
		AnalyticsAgent.onPause(context);
	}

	@Override
	public void onPause(Context context, HashMap<String, String> pramMap) {
		AnalyticsAgent.onPause(context, pramMap);
	}

	@Override
	public void onSceneStart(Context context, String sceneId) {
		AnalyticsAgent.onSceneStart(context, sceneId);
	}

	@Override
	public void onSceneEnd(Context context, String sceneId) {
		AnalyticsAgent.onSceneEnd(context, sceneId);
	}

	@Override
	public void onSceneEnd(Context context, String sceneId,
			HashMap<String, String> pramMap) {
		AnalyticsAgent.onSceneEnd(context, sceneId, pramMap);
	}

	@Override
	public void onError(Context context, String error) {
		AnalyticsAgent.onError(context, error);
		
	}

	@Override
	public void onError(Context context, Throwable throwable) {
		AnalyticsAgent.onError(context, throwable);
	}

	@Override
	public void onEvent(Context context, String eventId) {
		AnalyticsAgent.onEvent(context, eventId);
	}

	@Override
	public void onEvent(Context context, String eventId, long beginTime) {
		AnalyticsAgent.onEvent(context, eventId, beginTime);
	}

	@Override
	public void onEvent(Context context, String eventId, long beginTime,
			long endTime) {
		AnalyticsAgent.onEvent(context, eventId, beginTime, endTime);
	}

	/**
	 * Takes boxed Long times, unlike the primitive overloads above, and hands them on unchanged.
	 */
	@Override
	public void onEvent(Context context, String eventId, Long beginTime,
			Long endTime, HashMap<String, String> paraMap) {
		AnalyticsAgent.onEvent(context, eventId, beginTime, endTime, paraMap);
	}
	
	/**
	 * The only event overload reported to two SDKs; other onEvent forms reach AnalyticsAgent
	 * alone.
	 */
	@Override
	public void onEvent(Context context, String eventId, HashMap<String, String> pramMap) {
		AnalyticsAgent.onEvent(context, eventId, pramMap);
		MobclickAgent.onEvent(context, eventId, pramMap);
	}

	@Override
	public void onEvent(Context context, String eventId, JSONObject paramJson) {
		AnalyticsAgent.onEvent(context, eventId, paramJson);
	}
	
	/**
	 * The varargs primaryKeys are passed as an array, which may be empty when no keys are given.
	 */
	@Override
	public void onEvent(Context context, HashMap<String, String> paraMap,
			String... primaryKeys) {
		AnalyticsAgent.onEvent(context, paraMap, primaryKeys);
	}

	@Override
	public void onCrashLog(Context context) {
		AnalyticsAgent.onCrashLog(context);
	}

	@Override
	public void onCrashLog(Context context, String crashData) {
		AnalyticsAgent.onCrashLog(context, crashData);
	}

	@Override
	public void onSocialShareEvent(Context context, String shareType) {
		AnalyticsAgent.onSocialShareEvent(context, shareType);
	}

	@Override
	public void onSocialShareEvent(Context context, String shareType,
			String platformType) {
		AnalyticsAgent.onSocialShareEvent(context, shareType, platformType);
	}

	@Override
	public void onSocialShareEvent(Context context, String shareType,
			String platformType, HashMap<String, String> pramMap) {
		AnalyticsAgent.onSocialShareEvent(context, shareType, platformType,
				pramMap);
	}
}
