/*
 * Describes one downloadable book range: which NCE book, the lesson bounds, a download path, and a
 * resource state (none, English only, or both accents) that can be changed later.
 */
package com.hj.nce.structure;

public class BookInfo {
	public static final int State_nullRes = 0;
	public static final int State_onlyEnRes = 1;
	public static final int State_allRes = 2;
	public static final int[] SPANS = { 24, 16, 10, 8 };

	private NCE nce;
	private int state;
	private int from;
	private int to;
	public String url;

	public BookInfo(final NCE nce, final int state, final int from,
			final int to, final String url) {
		super();
		this.nce = nce;
		this.state = state;
		this.from = from;
		this.to = to;
		this.url = url;
	}

	public NCE getNCE() {
		return nce;
	}

	/**
	 * Book number times ten plus to divided by that book's span. For the first book with to 48
	 * that is 1*10 + 48/24 = 12.
	 */
	public int getBookId() {
		int id = nce.ordinal() + 1;
		int span_id = to / SPANS[id - 1];
		return id * 10 + span_id;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public int getState() {
		return state;
	}

	public String getPath() {
		return url;
	}

	public void changeState(int State) {
		state = State;
	}

}
