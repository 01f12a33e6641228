package com.hj.nce.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 16-byte key; the cipher text is written as upper-case hex, so it
 * goes into a URL as it is.
 */
public class AES {

	public static String Encrypt(String src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The UTF-8 key bytes must number 16, 24 or 32, or init throws. In ECB mode, equal input
		// blocks give equal output.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(src.getBytes("UTF-8")))
			hex.append(String.format("%02X", b & 0xff));
		return hex.toString();
	}
}
