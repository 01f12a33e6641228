/*
 * Describes one downloadable segment of a book: its book, range and URL, plus a state that
 * changeState flips.
 */
package com.hj.structure;

public class BookInfo {//下载册信息

	private NCE nce;

	private int from, to, state;

	private int[] spans = { 24, 16, 10, 8 };

	public String url;

	public BookInfo(NCE nce, int state, int from, int to, String url) {
		this.nce = nce;
		this.state = state;
		this.to = to;
		this.from = from;
		this.url = url;
	}

	public NCE getNCE() {
		return nce;
	}

	/**
	 * For example, a book with ordinal 1 and to=32 gives first 2 and second 32/16=2, so the id is
	 * 22.
	 */
	public int getBookId() {// id规则 册号*10+分段号
		int first = nce.ordinal() + 1;
		int second = to / spans[first - 1];
		return first * 10 + second;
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
	
	public void changeState() {// 变换状态
		// Flips 0 and 1.
		state = 1 - state;
	}
}
