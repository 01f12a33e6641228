package com.hj.nce.utils;

import com.hj.nce.structure.timelrc;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the LRC part at the head of a lesson file: DES-encoded lines, each "[mm:ss.xx]text",
 * up to a line "*". A line with the time of the line before it is that line's translation; a
 * line without a time tag is skipped.
 */
public class LRCUtils {
	/**
	 * Minutes may have any number of digits, seconds 1-2, and the optional fraction 1-3 digits
	 * after "." or ":".
	 */
	private static final Pattern TAG = Pattern
			.compile("^\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\](.*)$");

	/**
	 * The list grows across calls, because ReadLRC never clears it.
	 */
	public Vector<timelrc> lrclist = new Vector<timelrc>();

	public void ReadLRC(BufferedReader br) throws IOException {
		String line;
		while ((line = br.readLine()) != null) {
			// A blank line stays blank and is skipped below because it has no tag.
			line = DESCoder.decode(line, ConstantData.password).trim();
			if (line.equals("*"))
				break;
			Matcher m = TAG.matcher(line);
			if (!m.matches())
				continue;
			// The fraction is padded to milliseconds: "[01:02.45]" gives 62000 + 450 = 62450, and
			// ".5" gives 500.
			String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
			int time = Integer.parseInt(m.group(1)) * 60000
					+ Integer.parseInt(m.group(2)) * 1000 + Integer.parseInt(frac);
			String text = m.group(4).trim();
			// Only the line directly after the original counts. A third line with the same time
			// replaces the translation.
			if (!lrclist.isEmpty() && lrclist.lastElement().getTimePoint() == time) {
				lrclist.lastElement().setTranslation(text);
			} else {
				lrclist.add(new timelrc(time, text));
			}
		}
	}
}
