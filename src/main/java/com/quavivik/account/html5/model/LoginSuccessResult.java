/*
 * Serializable Gson model of a login result, holding the cookie, platform and password strings
 * under the JSON keys of the same names.
 */
package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginSuccessResult implements Serializable {

    @SerializedName("cookie")
    private String mCookie;

    @SerializedName("platform")
    private String mPlatform;

    @SerializedName("password")
    private String mPassword;

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }
}
