package standin;

import android.util.Base64;

import com.hj.nce.utils.ConstantData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in data: writes sample lesson files in the reader's own format (each line DES-encoded
 * with ConstantData.password), for the content stand-in, the start command and the tests.
 */
public class SampleLessons {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(ConstantData.password.getBytes(UTF8))));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes each line encoded, CRLF-separated, after a UTF-8 byte-order mark if bom. */
	public static void writeEncoded(File file, boolean bom, String... lines) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		if (bom)
			out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
		for (String line : lines)
			out.write((encode(line) + "\r\n").getBytes(UTF8));
		out.close();
	}
}
