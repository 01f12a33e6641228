package com.hj.nce.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String myMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xFF));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
