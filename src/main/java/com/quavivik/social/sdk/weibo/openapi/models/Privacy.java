package com.quavivik.social.sdk.weibo.openapi.models;

/**
 * 隐私信息。
 * 
 */
public class Privacy {
}
