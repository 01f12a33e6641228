/*
 * Sends two GET requests for promotion data through RestVolley. getNewable adds the caller as an
 * observer of one shared static Observable, then asks the update endpoint about class promotion
 * changes, passing the current time; a successful reply with a value is pushed to every observer
 * registered so far, not just this caller. getBooks signs its request with the user token and a
 * hashed timestamp and only logs the reply.
 */
package com.hj.nce.provider;

import android.content.Context;

import com.hj.nce.module.generalize.BooksGeneralize;
import com.hj.nce.module.generalize.ClassGeneralize;
import com.hj.nce.utils.RuntimeConstantData;
import com.quavivik.account.AccountManager;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GeneralizeDataProvider {

	/**
	 * Always changed, so notifyObservers reaches the observers without setChanged being called
	 * first (the JVM's Observable reads its own flag rather than hasChanged, so it is set too).
	 */
	private static Observable observable = new Observable() {

		@Override
		public boolean hasChanged() {
			return true;
		}

		@Override
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	/**
	 * 课程推广是否有更新
	 * 
	 * @param context Context
	 * @param observer Observer
	 */
	public static void getNewable(Context context, Observer observer) {
		// Observable ignores an observer already added, so repeat calls with the same observer
		// don't cause double notification.
		observable.addObserver(observer);
		// The pattern uses "HH", so the hour is on a 24-hour clock. For example, 15:00 is sent as 15.
		String currentTime = TimeUtils.formatMillsDefault(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		new GetRequest(context).url(RuntimeConstantData.getClassGeneralizeNewupdateUrl()).addParams("appcode", "nce")
				.addParams("datetime", currentTime).addParams("op", "HasUpdateInfo")
				.execute(ClassGeneralize.class, new RestVolleyCallback<ClassGeneralize>() {

					@Override
					public void onSuccess(int statusCode, ClassGeneralize data, Map<String, String> headers,
							boolean clientExpired, long apiVersion, String rawData) {
						LogUtils.d("updatainfo:" + data.toString());
						// A reply whose value is null reaches no observer, so callers hear nothing
						// in that case.
						if (data.getValue() != null)
							observable.notifyObservers(data);
					}

					@Override
					public void onFail(int statusCode, ClassGeneralize data, Map<String, String> headers,
							boolean clientExpired, long apiVersion, String errorMessage) {
						LogUtils.w("updatainfo failed:" + data);
					}

				});
	}

	public static void getBooks(Context context) {
		// Whole seconds as text: for example, 12345678 ms becomes "12345".
		String timeStamp = "" + System.currentTimeMillis() / 1000;

		// Server-Token is the SHA-1 of a fixed prefix followed by the same seconds value sent in
		// Server-Timestamp, so both headers must use this one timeStamp.
		new GetRequest(context).url(RuntimeConstantData.getBookGeneralizeUrl()).addParams("appname", context.getPackageName())
				.addHeader("Access-Token", AccountManager.instance().getUserToken())
				.addHeader("Server-Token", SecurityUtils.SHA1.encrypt("YOUR_SERVER_TOKEN_SALT" + timeStamp))
				.addHeader("Server-Timestamp", timeStamp)
				.execute(BooksGeneralize.class, new RestVolleyCallback<BooksGeneralize>() {

					@Override
					public void onSuccess(int statusCode, BooksGeneralize data, Map<String, String> headers,
							boolean clientExpired, long apiVersion, String rawData) {
						LogUtils.d("gameword:" + data);
					}

					@Override
					public void onFail(int statusCode, BooksGeneralize data, Map<String, String> headers,
							boolean clientExpired, long apiVersion, String errorMessage) {
						LogUtils.d("gameword failed:" + data);
					}

				});
	}

}
