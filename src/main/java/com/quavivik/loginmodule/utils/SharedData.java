/*
 * Keeps login data for several social services in one app-private SharedPreferences file, and
 * reads it back. Every key is a service prefix ("renren", "qq", "kaixin", "sina", "qzone") joined
 * to a suffix such as "accessToken" or "time_expires". Each setter writes one key and commits at
 * once. Token setters also record the save time in seconds under "<prefix>timeGetToken". String
 * getters return "" and the time getter returns 0 when a key is absent.
 */
package com.quavivik.loginmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class SharedData {
	public Context context;
	private final String PREFERENCE_NAME = "share_to_sns";
	private SharedPreferences sp;
	/**
	 * One editor is created in the constructor and reused by every setter; commit() writes
	 * synchronously, so the value is stored when the call returns.
	 */
	private SharedPreferences.Editor editor;

	public SharedData(Context context) {
		this.context = context;
		if (sp == null) {
			sp = context.getSharedPreferences(PREFERENCE_NAME,
					Context.MODE_PRIVATE);
		}
		editor = sp.edit();
	}

	/**
	 * Removes every key in this preference file, including tokens, expiry strings and save times
	 * of all services.
	 */
	public void clearAllInfos() {// 清楚所有的缓存信息
		editor.clear();
		editor.commit();
	}

	/**
	 * Removes only "<tokenname>time_expires", e.g. "qq" removes "qqtime_expires"; the access token
	 * and its save time stay stored.
	 */
	public void delTokenInfo(String tokenname) {
		editor.remove(tokenname + "time_expires");
		editor.commit();
	}

	/**
	 * Tests the expiry key, not the token key: isKeyExist("sina") is true only after
	 * saveSina_expires_in has run.
	 */
	public boolean isKeyExist(String name) {// 判断一个键是否存在
		return sp.contains(name + "time_expires");
	}

	public void saveTimeGetToken(String WhoGetToken) {// 保存存入token的时间

		Calendar c = Calendar.getInstance();

		// Integer division truncates to whole seconds, e.g. 90,500 ms becomes 90.
		long getTime = c.getTimeInMillis() / 1000;

		editor.putLong(WhoGetToken + "timeGetToken", getTime);
		editor.commit();
	}

	public long getTimeGetToken(String WhoGetToken) {
		// Returns 0 when no token was saved under that prefix.
		return sp.getLong(WhoGetToken + "timeGetToken", 0);
	}

	public void saveRenrenToken(String accessToken) {// 保存token
		editor.putString("renrenaccessToken", accessToken);
		editor.commit();

		// The prefix passed here must match the one callers give getTimeGetToken, e.g.
		// getTimeGetToken("renren").
		saveTimeGetToken("renren");
	}

	public String getRenrenToken() {
		return sp.getString("renrenaccessToken", "");
	}

	public void saveRenrentime_expires(String time_expires) {
		editor.putString("renrentime_expires", time_expires);
		editor.commit();
	}

	public String getRenrentime_expires() {
		return sp.getString("renrentime_expires", "");
	}

	public void saveQQToken(String accessToken) {// 保存腾讯qqToken
		editor.putString("qqaccessToken", accessToken);
		editor.commit();

		saveTimeGetToken("qq");
	}

	public String getQQToken() {
		return sp.getString("qqaccessToken", "");
	}

	public void saveQQopenid(String openid) {// 保存腾讯 openid
		editor.putString("qqopenid", openid);
		editor.commit();
	}

	public String getQQopenid() {
		return sp.getString("qqopenid", "");
	}

	public void saveQQOpenkey(String openkey) {// 保存腾讯 openkey
		editor.putString("qqopenkey", openkey);
		editor.commit();
	}

	public String getQQopenkey() {
		return sp.getString("qqopenkey", "");
	}

	public void saveQQ_expires_in(String timeexpires_in) {// 保存时间
		editor.putString("qqtime_expires", timeexpires_in);
		editor.commit();
	}

	public String getQQtime_expires_in() {
		return sp.getString("qqtime_expires", "");
	}

	public void saveKaixinToken(String accessToken) {// 保存KaixinToken
		editor.putString("kaixinaccessToken", accessToken);
		editor.commit();

		saveTimeGetToken("kaixin");
	}

	public String getKaixinToken() {
		return sp.getString("kaixinaccessToken", "");
	}

	public void saveKaixinrefresh_token(String refresh_token) {// 保存开心的refresh_token
		editor.putString("kaixinrefreshtoken", refresh_token);
		editor.commit();
	}

	public String getKaixinrefreshtoken() {
		return sp.getString("kaixinrefreshtoken", "");
	}

	/**
	 * Expiry setters such as this one store the string as given and record no save time; only the
	 * token setters do.
	 */
	public void saveKaixintime_expires_in(String timeexpires_in) {// 保存开心的过期时间
		editor.putString("kaixintime_expires", timeexpires_in);
		editor.commit();

	}

	public String getKaixintime_expires_in() {
		return sp.getString("kaixintime_expires", "");
	}

	public void saveSinaToken(String accessToken) {// 保存新浪和信息
		editor.putString("sinaaccessToken", accessToken);
		editor.commit();

		saveTimeGetToken("sina");
	}

	public String getSinaToken() {
		return sp.getString("sinaaccessToken", "");
	}

	public void saveSinaCODE(String CODE) {// 保存新浪code
		editor.putString("sinacode", CODE);
		editor.commit();
	}

	public String getSinaCODE() {
		return sp.getString("sinacode", "");
	}

	public void saveSina_expires_in(String timeexpires_in) {// 保存新浪的过期时间
		editor.putString("sinatime_expires", timeexpires_in);
		editor.commit();
	}

	public String getSinatime_expires_in() {
		return sp.getString("sinatime_expires", "");
	}

	public void saveQZoneToken(String qqToken) {// 保存qq空间token
		editor.putString("qzoneaccessToken", qqToken);
		editor.commit();
		
		saveTimeGetToken("qzone");
	}

	public String getQZoneToken() {
		return sp.getString("qzoneaccessToken", "");
	}

	public void saveQzone_expires_in(String expires_in) {// 保存过期时间
		editor.putString("qzonetime_expires", expires_in);
		editor.commit();
	}

	public String getQzonetime_expires_in() {
		return sp.getString("qzonetime_expires", "");
	}

	public void saveQzone_openid(String temp) {// 保存openid
		editor.putString("qzoneopenid", temp);
		editor.commit();
	}

	public String getQzone_openid() {
		return sp.getString("qzoneopenid", "");
	}

}
