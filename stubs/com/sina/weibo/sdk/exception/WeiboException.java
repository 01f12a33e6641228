package com.sina.weibo.sdk.exception;

// Stand-in: Weibo SDK error.
public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
