/*
 * Upload response that adds a "data" object to the base envelope; its "url" field holds the
 * uploaded file's address, and getUploadInfo is null when "data" is absent.
 */
package com.quavivik.js.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadResult extends BaseRequestData {

    @SerializedName("data")
    private UploadInfo mUploadInfo;

    /**
     * @return the mUploadInfo
     */
    public UploadInfo getUploadInfo() {
        return mUploadInfo;
    }

    public class UploadInfo implements Serializable {

        @SerializedName("url")
        private String mUrl;

        /**
         * @return the mUrl
         */
        public String getUrl() {
            return mUrl;
        }

    }

}
