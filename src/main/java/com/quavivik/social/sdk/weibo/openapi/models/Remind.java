package com.quavivik.social.sdk.weibo.openapi.models;

/**
 * 未读消息的类型描述类。
 * 
 */
public class Remind {
}
