package com.quavivik.loginmodule.utils;

/**
 * getUrlFromSign appends act, sign, appid and the URL-encoded fields to this base address.
 */
public class Constants {
	/** 登录、注册、找回密码接口，参数 act=...&sign=...&appid=... */
	public static String registerOrLoginUrl = "https://app.example/outapp/handle/user.ashx";
}
