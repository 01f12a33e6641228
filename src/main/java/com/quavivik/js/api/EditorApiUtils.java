/*
 * Chooses image and audio upload URLs for the environment that RunTimeManager reports. Alpha and
 * beta get fixed http addresses. Release and any other environment get a protocol-less address
 * with the static mNetworkProtocol in front of it. That protocol is shared state: it defaults to
 * "http", setNetworkProtocol can change it only to "http" or "https", and it affects only
 * release-style URLs built after the change.
 */
package com.quavivik.js.api;

import android.text.TextUtils;

import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;

/**
 * 提供常用URL获取。
 * 
 */
public class EditorApiUtils {

    /**
     * 测试环境 上传图片地址
     */
    private static final String URL_UPLOAD_IMAGE_ALPHA = "http://qa.st.example/outapi/upImgHandler.ashx";
    /**
     * 测试环境 上传声音地址
     */
    private static final String URL_UPLOAD_AUDIO_ALPHA = "http://qa.st.example/outapi/upAudioHandler.ashx";

    /**
     * 验证环境 上传图片地址
     */
    private static final String URL_UPLOAD_IMAGE_BETA = "http://yz.st.example/outapi/upImgHandler.ashx";

    /**
     * 验证环境 上传声音地址
     */
    private static final String URL_UPLOAD_AUDIO_BETA = "http://yz.st.example/outapi/upAudioHandler.ashx";

    /**
     * 生产环境 上传图片地址
     */
    private static final String URL_UPLOAD_IMAGE_RELEASE = "://st.example/outapi/upImgHandler.ashx";

    /**
     * 生产环境 上传声音地址
     */
    private static final String URL_UPLOAD_AUDIO_RELEASE = "://st.example/outapi/upAudioHandler.ashx";

    /**
     * http.
     */
    public static final String HTTP = "http";

    /**
     * https.
     */
    public static final String HTTPS = "https";

    /**
     * 获取 请求协议。
     */
    private static String mNetworkProtocol = HTTP;

    /**
     * 上传图片时使用。
     * 
     * @return url
     */
    public static String getUploadImageUrl() {

        HJEnvironment env = RunTimeManager.instance().getEnvironment();

        String url;

        // With the protocol set to "https" in release, url becomes "https" +
        // "://st.example/outapi/upImgHandler.ashx". The default branch repeats the release branch
        // so an unrecognised environment still gets a complete address. A null environment makes
        // this switch throw.
        switch (env) {
            case ENV_BETA:
                url = URL_UPLOAD_IMAGE_BETA;
                break;
            case ENV_ALPHA:
                url = URL_UPLOAD_IMAGE_ALPHA;
                break;
            case ENV_RELEASE:
                url = mNetworkProtocol + URL_UPLOAD_IMAGE_RELEASE;
                break;
            default:
                url = mNetworkProtocol + URL_UPLOAD_IMAGE_RELEASE;
                break;
        }

        return url;
    }

    /**
     * 上传声音时使用。
     * @return url
     */
    public static String getUploadAudioUrl() {

        HJEnvironment env = RunTimeManager.instance().getEnvironment();
        String url;

        // Follows the same selection rules as getUploadImageUrl but uses the audio addresses.
        switch (env) {
            case ENV_BETA:
                url = URL_UPLOAD_AUDIO_BETA;
                break;
            case ENV_ALPHA:
                url = URL_UPLOAD_AUDIO_ALPHA;
                break;
            case ENV_RELEASE:
                url = mNetworkProtocol + URL_UPLOAD_AUDIO_RELEASE;
                break;
            default:
                url = mNetworkProtocol + URL_UPLOAD_AUDIO_RELEASE;
                break;
        }

        return url;
    }

    /**
     * 设置网络请求使用的协议。
     * @param protocol http、https
     */
    public static void setNetworkProtocol(String protocol) {
        // TextUtils.equals returns false when only one argument is null, so null throws like any
        // other value. The comparison is case-sensitive, so "HTTPS" is rejected too.
        if (TextUtils.equals(protocol, HTTP) || TextUtils.equals(protocol, HTTPS)) {
            mNetworkProtocol = protocol;
        } else {
            throw new IllegalArgumentException("protocol must be http or https.");
        }
    }
}
