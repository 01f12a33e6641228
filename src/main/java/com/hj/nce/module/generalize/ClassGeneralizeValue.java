/*
 * Gson-mapped result of an update check, filled from the HasUpdate and ServerTime keys, with a
 * toString that writes both values back as JSON-like text.
 */
package com.hj.nce.module.generalize;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassGeneralizeValue implements Serializable{
	
	@SerializedName("HasUpdate")
	private boolean hasUpdate;
	@SerializedName("ServerTime")
	private String serverTime;

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The boolean is quoted, so true is written as the string "true"; a null or empty server
		// time is replaced by a fixed fallback timestamp.
		builder.append("{").append("\"").append("HasUpdate")
				.append("\":\"").append(isHasUpdate()).append("\",")
				.append("\"").append("ServerTime").append("\":\"")
				.append((TextUtils.isEmpty(getServerTime()) ? "1970-01-01 00:00:00": getServerTime())).append("\"")
				.append("}");
		return builder.toString();
	}

}
