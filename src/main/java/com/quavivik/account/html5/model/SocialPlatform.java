/*
 * Gson model with just the "platform" string, a different type from the social SDK's
 * SocialPlatform.
 */
package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialPlatform implements Serializable {

    @SerializedName("platform")
    private String mPlatform;

    public String getPlatform() {
		return mPlatform;
	}

	public void setPlatform(String platform) {
		this.mPlatform = platform;
	}
}
