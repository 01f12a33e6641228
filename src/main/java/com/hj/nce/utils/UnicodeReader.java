package com.hj.nce.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * A Reader that drops a leading byte-order mark and reads in the encoding the mark names, or in
 * the given encoding when there is none.
 */
public class UnicodeReader extends Reader {
	private final InputStreamReader reader;

	public UnicodeReader(InputStream in, String encoding) {
		// The pushback buffer holds 4 bytes, so every byte peeked below can be pushed back.
		PushbackInputStream pin = new PushbackInputStream(in, 4);
		byte[] bom = new byte[4];
		int n, skip = 0;
		try {
			// A failed read counts as no bytes. An empty stream gives -1, and nothing is pushed
			// back.
			n = pin.read(bom, 0, 4);
		} catch (IOException e) {
			n = 0;
		}
		// The UTF-8 mark is checked first. Without a mark, the given encoding is kept.
		if (n >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
			encoding = "UTF-8";
			skip = 3;
		} else if (n >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
			encoding = "UTF-16BE";
			skip = 2;
		} else if (n >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
			encoding = "UTF-16LE";
			skip = 2;
		}
		try {
			// Only the bytes after the mark are pushed back, so the reader never sees the mark.
			if (n > skip)
				pin.unread(bom, skip, n - skip);
			reader = new InputStreamReader(pin, encoding);
		} catch (IOException e) {
			// An unknown encoding name is thrown as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public int read(char[] buf, int off, int len) throws IOException {
		return reader.read(buf, off, len);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
