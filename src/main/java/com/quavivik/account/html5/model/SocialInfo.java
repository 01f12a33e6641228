/*
 * Gson model of one third-party account's credentials. All seven fields are strings read from
 * snake_case JSON keys and exposed through plain getters and setters, with no checks or
 * conversion. It is the payload that SocialInfoResult carries.
 */
package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方社交账号登录信息
 */
public class SocialInfo {

    @SerializedName("platform")
    private String mPlatform;

    @SerializedName("open_id")
    private String mOpenID;

    /**
     * Access and refresh tokens are kept exactly as received.
     */
    @SerializedName("access_token")
    private String mAccessToken;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("union_id")
    private String mUnionID;

    /**
     * The expiry arrives as a string and is not parsed into a number here.
     */
    @SerializedName("expire_in")
    private String mExpireIn;

    @SerializedName("app_id")
    private String mAppID;

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getOpenID() {
        return mOpenID;
    }

    public void setOpenID(String openID) {
        this.mOpenID = openID;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }

    public String getUnionID() {
        return mUnionID;
    }

    public void setUnionID(String unionID) {
        this.mUnionID = unionID;
    }

    public String getExpireIn() {
        return mExpireIn;
    }

    public void setExpireIn(String expireIn) {
        this.mExpireIn = expireIn;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }
}
