package com.hj.nce.utils;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Lesson files keep each line as Base64 of DES (ECB, PKCS5) cipher text; the key is the first
 * 8 bytes of the given string.
 */
public class DESCoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Decodes one line; a blank line stays blank, and a line that is not such cipher text is a
	 * damaged file.
	 */
	public static String decode(String line, String key) throws IOException {
		// A null line is returned as null.
		if (line == null || line.trim().length() == 0)
			return line;
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec uses the first 8 bytes and throws on fewer; that error is wrapped below.
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(UTF8))));
			// The line is trimmed first, so a trailing CR or spaces do not break the Base64.
			return new String(cipher.doFinal(Base64.decode(line.trim(),
					Base64.DEFAULT)), UTF8);
		} catch (Exception e) {
			throw new IOException("damaged line: " + line, e);
		}
	}
}
