// Stand-in: the common crypto helper. AES runs with this stand-in's own key (the library's key is not
// part of this build).
package com.quavivik.common.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

	public static class AES {
		private static final byte[] KEY = "standin-aes-key!".getBytes();

		public static String encrypt(String text) throws Exception {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		}

		public static String decrypt(String text) throws Exception {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		}

		private static Cipher cipher(int mode) throws Exception {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher;
		}
	}

	public static class SHA1 {
		public static String encrypt(String text) {
			return digest("SHA-1", text);
		}
	}

	public static class MD5 {
		public static String get32MD5String(String text) {
			return digest("MD5", text);
		}
	}

	/** The digest of the text's UTF-8 bytes, in lower-case hex. */
	private static String digest(String algorithm, String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
