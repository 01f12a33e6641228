/*
 * Wraps the SocialInfo found under the "data" key of a response.
 */
package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 第三方社交账号登录的返回结果封装
 */
public class SocialInfoResult implements Serializable {

    @SerializedName("data")
    private SocialInfo mSocialInfo;

    public SocialInfo getSocialInfo() {
        return mSocialInfo;
    }

    public void setSocialInfo(SocialInfo socialInfo) {
        this.mSocialInfo = socialInfo;
    }
}
