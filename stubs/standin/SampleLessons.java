// Stand-in: sample lesson data in the reader's file format.
package standin;

import android.util.Base64;

import com.hj.nce.structure.BookInfo;
import com.hj.nce.structure.NCE;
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

	/**
	 * Writes one segment as a finished download leaves it under root (the resource root):
	 * res/NCEn/NCEnlist.bat with the whole volume's titles, and res/NCEn/NCEn###.{dat,lrc,mp3} for
	 * each lesson file of the range (NCE1 keeps two lessons a file); with american, the same lessons
	 * again under amres/.
	 */
	public static void writeSegment(File root, NCE nce, int from, int to, boolean american)
			throws IOException {
		boolean paired = nce == NCE.NCE1;
		int volumeFiles = BookInfo.SPANS[nce.ordinal()] * 6 / (paired ? 2 : 1);
		String[] titles = new String[volumeFiles];
		for (int i = 0; i < volumeFiles; i++)
			titles[i] = title(nce, i + 1);
		writeEncoded(new File(root, "res/" + nce.name() + "/" + nce.name() + "list.bat"), true, titles);
		int first = paired ? (from + 1) / 2 : from, last = paired ? to / 2 : to;
		for (int n = first; n <= last; n++) {
			writeLesson(new File(root, "res/" + nce.name()), nce, n, "English");
			if (american)
				writeLesson(new File(root, "amres/" + nce.name()), nce, n, "American");
		}
	}

	private static String title(NCE nce, int n) {
		return "Lesson " + n + " " + nce.name() + " sample " + n;
	}

	private static void writeLesson(File dir, NCE nce, int n, String voice) throws IOException {
		String name = nce.name() + (n < 10 ? "00" : n < 100 ? "0" : "") + n;
		String[] lrc = { "[00:00.50]" + title(nce, n), "[00:00.50]第" + n + "课",
				"[00:03.00]Excuse me! (" + voice + ")", "[00:03.00]对不起！",
				"[00:06.00]Is this your handbag?", "[00:06.00]这是您的手提包吗？",
				"[00:09.00]Yes, it is. Thank you very much.", "[00:09.00]是的，非常感谢。" };
		String[] dat = join(lrc, new String[] { "*",
				"excuse [ik'skju:z] v. 原谅", "原谅", "handbag ['h\u00e6ndb\u00e6g] n. 手提包", "手提包", "*",
				"[b]Excuse me[/b] 用于引起注意。", "[u]Is this your ...?[/u] 用来询问物主。", "*",
				"@What does the woman lose? ---- (" + n + ")", "a pen|a handbag|a coat|a hat", "2",
				"She loses her handbag.[br]见课文第二句。",
				"@Who says thank you? ----", "the man|the woman", "2", "The woman thanks him." });
		File datFile = new File(dir, name + ".dat");
		writeEncoded(datFile, false, dat);
		OutputStream out = new FileOutputStream(new File(dir, name + ".lrc"));
		for (String line : lrc)
			out.write((line + "\n").getBytes(UTF8));
		out.close();
		out = new FileOutputStream(new File(dir, name + ".mp3"));
		out.write(("sample audio " + name + " " + voice).getBytes(UTF8));
		out.close();
	}

	private static String[] join(String[] a, String[] b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
