package com.quavivik.account;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.ToastUtils;

/**
 * Helpers of the account SDK.
 */
public class AccountUtils {

	/** The password as the account server takes it: its 32-digit MD5. */
	public static String encryptPassword(String password) {
		// A null password stays null instead of being hashed.
		return password == null ? null : SecurityUtils.MD5.get32MD5String(password);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isValidPhoneNumber(String phone) {
		// The whole string must match. "13812345678" passes, while "+8613812345678" and
		// "1381234567" fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 2 to 12 letters, digits, underscores or Chinese characters; says why not when it is not. */
	public static boolean isValidUserName(Context context, String userName) {
		// The length counts Java chars, so the limit is 2 to 12 characters of the listed kinds,
		// not bytes.
		if (userName != null && userName.matches("[_0-9a-zA-Z\u4e00-\u9fa5]{2,12}")) {
			return true;
		}
		ToastUtils.show(context, R.string.msg_invalid_username);
		return false;
	}

	/** Weak: one character repeated, or a run that goes up or down by one (123456, abcdef, 654321). */
	public static boolean checkWeakPwd(String password) {
		// A null or empty password counts as weak.
		if (TextUtils.isEmpty(password)) {
			return true;
		}
		boolean same = true, up = true, down = true;
		// A single-character password is weak, because the loop never runs and all three flags
		// stay true.
		for (int i = 1; i < password.length(); i++) {
			// The step is the difference of char codes. "13579" has a step of 2 and is not weak,
			// and "aa1" fails all three tests.
			int step = password.charAt(i) - password.charAt(i - 1);
			same &= step == 0;
			up &= step == 1;
			down &= step == -1;
		}
		return same || up || down;
	}

	/** The middle four digits of an 11-digit number hidden (138****5678); other numbers as they are. */
	public static String convertToSecretPhoneNum(String phone) {
		if (phone == null || phone.length() != 11) {
			// Null becomes "" so the result can go straight into a view.
			return phone == null ? "" : phone;
		}
		// The first 3 and last 4 digits are kept: "13812345678" becomes "138****5678".
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** The part before @ kept only at its ends when longer than two (a***e@mail.example). */
	public static String convertToSecretEmail(String email) {
		int at = email == null ? -1 : email.indexOf('@');
		// Without an @, or with at most two characters before it, the address is returned
		// unmasked.
		if (at <= 2) {
			return email == null ? "" : email;
		}
		StringBuilder stars = new StringBuilder();
		for (int i = 0; i < at - 2; i++) {
			stars.append('*');
		}
		// For "alice@x", at is 5, giving 3 stars: "a***e@x".
		return email.charAt(0) + stars.toString() + email.substring(at - 1);
	}
}
