package com.hj.nce.structure;

/**
 * One timed line of a lesson: the original sentence, its translation and its start in ms.
 */
public class timelrc {
	private String original;
	/**
	 * Translation starts as empty rather than null, so a line without a translation shows nothing.
	 */
	private String translation = "";
	/**
	 * This time is in milliseconds, as computed by LRCUtils.
	 */
	private int timePoint;

	public timelrc(int timePoint, String original) {
		this.timePoint = timePoint;
		this.original = original;
	}

	public String getOriginal() {
		return original;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public int getTimePoint() {
		return timePoint;
	}
}
