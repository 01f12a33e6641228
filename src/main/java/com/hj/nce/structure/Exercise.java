/*
 * One multiple-choice question with a title, option texts, an explanation and the index of the
 * correct option; check compares a chosen index with that index.
 */
package com.hj.nce.structure;

public class Exercise {
	String title;
	String option[];
	/**
	 * Stays -1 until setAnswer, so check returns false for every index 0 and above.
	 */
	int correct = -1;
	String explain;
	private int optionNum = 4;

	public Exercise(String title_) {
		this.option = new String[optionNum];
		title = title_;
	}

	public void setOptionNum(int num) {
		optionNum = num;
	}

	public int getOptionNum() {
		return optionNum;
	}

	public String getTitle() {
		return title;
	}

	public String getOption(int seq) {
		return option[seq];
	}

	public boolean check(int index) {
		
		if (correct == index)
			return true;
		else
			return false;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String e) {
		explain = e;
	}

	public void setOption(String s, int index) {
		option[index] = s;
	}

	public void setAnswer(int seq) {
		correct = seq;
	}

	public int getAnswer() {
		return correct;
	}
}
