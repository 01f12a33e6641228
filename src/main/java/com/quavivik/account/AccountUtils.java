package com.quavivik.account;

import com.quavivik.common.util.SecurityUtils;

/**
 * Helpers of the account SDK.
 */
public class AccountUtils {

	/** The password as the account server takes it: its 32-digit MD5. */
	public static String encryptPassword(String password) {
		return password == null ? null : SecurityUtils.MD5.get32MD5String(password);
	}
}
