package com.quavivik.js.model;

/**
 * One entry of the web view's debug log: where it came from (0 the page, else the app) and its text.
 */
public class HJWebViewLog {
	/**
	 * Both fields are set once; an entry never changes after it is made.
	 */
	private int mFrom;
	private String mMessage;

	public HJWebViewLog(int from, String message) {
		mFrom = from;
		mMessage = message;
	}

	public int getFrom() {
		return mFrom;
	}

	public String getMessage() {
		return mMessage;
	}
}
