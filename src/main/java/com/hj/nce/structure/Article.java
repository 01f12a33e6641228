/*
 * Loads one lesson from an encoded .dat file. It resolves the mp3, lrc and dat paths for a lesson
 * name and reads the timed lyric block through LRCUtils. It then decodes the remaining lines with
 * DESCoder into three sections separated by "*" lines: vocabulary, lesson text and multiple-choice
 * exercises. One constructor chooses between the English and American resource folders from a
 * stored preference and copies files from the old folder layout first; the other reads straight
 * from a given folder. The parsed parts are then read through getters.
 */
package com.hj.nce.structure;

import android.content.Context;

import com.hj.nce.utils.ConstantData;
import com.hj.nce.utils.DESCoder;
import com.hj.nce.utils.LRCUtils;
import com.hj.nce.utils.PrefUtil;
import com.hj.nce.utils.UnicodeReader;
import com.hj.nce.utils.UpdatePathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Vector;

public class Article {
	private String name;
	private String mp3url;
	private String lrcurl;
	private StringBuilder new_words;
	private StringBuilder detail;
	private LRCUtils lrc;
	private LinkedList<Exercise> exercises;
	public Vector<timelrc> lrclist;
	/**
	 * True only when the American-accent mp3 for this lesson exists; set by the first constructor
	 * and left false by the second.
	 */
	private boolean hasallRes;

	public Article(Context c, String text_url) throws FileNotFoundException,
			IOException {
		name = text_url;

		// Without an American mp3 the preference is forced to true, so the branch below then picks
		// the English folder.
		hasallRes = judgeHasAm();
		if (!hasallRes) {
			PrefUtil.putSelectMp3(true, c);
		}
		if (PrefUtil.getSelectMp3(c)) { // 判断有美音或英音
			mp3url = ConstantData.EN_RESOURCE_DIR + "/"
					+ ConstantData.nce.name() + "/" + name + ".mp3";
			lrcurl = ConstantData.EN_RESOURCE_DIR + "/"
					+ ConstantData.nce.name() + "/" + name + ".lrc";
			text_url = ConstantData.EN_RESOURCE_DIR + "/"
					+ ConstantData.nce.name() + "/" + name + ".dat";
		} else {
			mp3url = ConstantData.AM_RESOURCE_DIR + "/"
					+ ConstantData.nce.name() + "/" + name + ".mp3";
			lrcurl = ConstantData.AM_RESOURCE_DIR + "/"
					+ ConstantData.nce.name() + "/" + name + ".lrc";
			text_url = ConstantData.AM_RESOURCE_DIR + "/"
					+ ConstantData.nce.name() + "/" + name + ".dat";
		}
		String oldMP3path = ConstantData.OLD_RESOURCE_DIR + "/"
				+ ConstantData.nce.name() + "/" + name + ".mp3";
		// Each copyFile call pairs a current path with its old-layout path, and all three run
		// before the .dat file is opened.
		UpdatePathUtil.copyFile(mp3url, oldMP3path);
		String oldLRCpath = ConstantData.OLD_RESOURCE_DIR + "/"
				+ ConstantData.nce.name() + "/" + name + ".lrc";
		UpdatePathUtil.copyFile(lrcurl, oldLRCpath);
		new_words = new StringBuilder("");
		detail = new StringBuilder("");
		lrc = new LRCUtils();
		exercises = new LinkedList<Exercise>();

		String oldDATpath = ConstantData.OLD_RESOURCE_DIR + "/"
				+ ConstantData.nce.name() + "/" + name + ".dat";
		UpdatePathUtil.copyFile(text_url, oldDATpath);

		String temp;
		// The same reader is handed to ReadLRC first, so the loops below continue from wherever it
		// leaves off.
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(text_url), "UTF-8"));
		lrc.ReadLRC(br);
		lrclist = lrc.lrclist;
		// Non-blank vocabulary lines are taken in pairs: the first of each pair gets a running
		// number and the second is appended as is. For lines "word", "meaning", "word2" the result
		// is "\n1. word\n", "\nmeaning\n", "\n2. word2\n". Blank lines don't flip the pairing.
		int count = 1;
		boolean add = true;
		while ((temp = br.readLine()) != null) {
			temp = DESCoder.decode(temp, ConstantData.password);
			if (temp.equals("*"))
				break;
			if (!temp.trim().equals("")) {
				if (add) {
					new_words.append("\n" + count + ". " + temp + "\n");
					count++;
				} else {
					new_words.append("\n" + temp + "\n");
				}
				if (!add)
					add = true;
				else
					add = false;
			}
		}

		// Lesson text runs up to the next "*" line, and each line keeps its own newline.
		while ((temp = br.readLine()) != null) {
			temp = DESCoder.decode(temp, ConstantData.password);
			if (temp.equals("*"))
				break;
			detail.append(temp + "\n");
		}
		// Each exercise is four decoded lines: "@" plus the title, options joined by "|", the
		// 1-based number of the right option, and the explanation. A title line is taken only when
		// it is longer than five characters; other lines in this section are skipped.
		while ((temp = br.readLine()) != null) {
			temp = DESCoder.decode(temp, ConstantData.password);
			if (temp.length() > 5 && temp.startsWith("@")) {
				Exercise e = new Exercise(temp.substring(1));
				temp = br.readLine();
				temp = DESCoder.decode(temp, ConstantData.password);
				String[] op = temp.split("\\|");
				temp = br.readLine();
				temp = DESCoder.decode(temp, ConstantData.password);
				int c_ans = Integer.parseInt(temp.trim());
				int num = op.length;
				// Traced with options A|B|C|D, c_ans 2 and correct_answer 0: slot 0 gets B, then
				// slots 1, 2 and 3 get A, C and D, because j skips index 1.
				int correct_answer = (int) (Math.random() * num);
				e.setOptionNum(num);
				// right answer goes to a random slot, the others fill the rest in order
				e.setOption(op[c_ans - 1], correct_answer);
				for (int i = 0, j = 0; i < num; i++) {
					if (i != correct_answer) {
						if (j == c_ans - 1)
							j++;
						e.setOption(op[j++], i);
					}
				}
				e.setAnswer(correct_answer);
				temp = br.readLine();
				temp = DESCoder.decode(temp, ConstantData.password);
				e.setExplain(temp);
				exercises.add(e);
			}
		}
		br.close();
	}

	/**
	 * Reads the lesson straight from oldDIRPath with no accent choice and no file copying, so
	 * hasallRes stays false. The parsing below matches the first constructor.
	 */
	public Article(String text_url, String oldDIRPath)
			throws FileNotFoundException, IOException {
		name = text_url;
		mp3url = oldDIRPath + "/" + ConstantData.nce.name() + "/" + name
				+ ".mp3";
		lrcurl = oldDIRPath + "/" + ConstantData.nce.name() + "/" + name
				+ ".lrc";
		text_url = oldDIRPath + "/" + ConstantData.nce.name() + "/" + name
				+ ".dat";
		new_words = new StringBuilder("");
		detail = new StringBuilder("");
		lrc = new LRCUtils();
		exercises = new LinkedList<Exercise>();
		String temp;

		BufferedReader br = new BufferedReader(new UnicodeReader(
				new FileInputStream(text_url), "UTF-8"), 8192);
		lrc.ReadLRC(br);
		lrclist = lrc.lrclist;
		int count = 1;
		boolean add = true;
		while ((temp = br.readLine()) != null) {
			temp = DESCoder.decode(temp, ConstantData.password);
			if (temp.equals("*"))
				break;
			if (!temp.trim().equals("")) {
				if (add) {
					new_words.append("\n" + count + ". " + temp + "\n");
					count++;
				} else {
					new_words.append("\n" + temp + "\n");
				}
				if (!add)
					add = true;
				else
					add = false;
			}
		}
		while ((temp = br.readLine()) != null) {
			temp = DESCoder.decode(temp, ConstantData.password);
			if (temp.equals("*"))
				break;
			detail.append(temp + "\n");
		}
		while ((temp = br.readLine()) != null) {
			temp = DESCoder.decode(temp, ConstantData.password);
			if (temp.length() > 5 && temp.startsWith("@")) {
				Exercise e = new Exercise(temp.substring(1));
				temp = br.readLine();
				temp = DESCoder.decode(temp, ConstantData.password);
				String[] op = temp.split("\\|");
				temp = br.readLine();
				temp = DESCoder.decode(temp, ConstantData.password);
				int c_ans = Integer.parseInt(temp.trim());
				int num = op.length;
				int correct_answer = (int) (Math.random() * num);
				e.setOptionNum(num);
				// right answer goes to a random slot, the others fill the rest in order
				e.setOption(op[c_ans - 1], correct_answer);
				for (int i = 0, j = 0; i < num; i++) {
					if (i != correct_answer) {
						if (j == c_ans - 1)
							j++;
						e.setOption(op[j++], i);
					}
				}
				e.setAnswer(correct_answer);
				temp = br.readLine();
				temp = DESCoder.decode(temp, ConstantData.password);
				e.setExplain(temp);
				exercises.add(e);
			}
		}
		br.close();
	}

	/**
	 * Checks only the American folder's mp3; the lrc and dat files are not looked at.
	 */
	private boolean judgeHasAm() {
		File f = new File(ConstantData.AM_RESOURCE_DIR + "/"
				+ ConstantData.nce.name() + "/" + name + ".mp3");
		return f.exists();
	}

	/**
	 * The cache path depends only on the lesson name, not on the accent folder chosen.
	 */
	public String getMP3CacheUrl() {
		return ConstantData.resourceRoot + "/cache/" + name + ".mp3";
	}

	public String getMP3Url() {
		return mp3url;
	}

	public void setMp3url(String url) {
		this.mp3url = url;
	}

	public String getWords() {
		return new_words.toString();
	}

	public String getDetail() {
		return detail.toString();
	}

	public String getLrcUrl() {
		return lrcurl;
	}

	public LinkedList<Exercise> getExercise() {
		return exercises;
	}

	/**
	 * Replaces the lyric list parsed in the constructor.
	 */
	public void setLrc(Vector<timelrc> lrc1) {
		lrclist = lrc1;
	}

	public String getName() {
		return name;
	}

	public boolean isHasallRes() {
		return hasallRes;
	}
}
