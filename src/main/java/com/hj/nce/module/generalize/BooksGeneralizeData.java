/*
 * Plain mutable holder for one book's promotion details: target scheme, name, introduction, word
 * and user counts, and picture address, each set and read through matching accessors with no
 * checks.
 */
package com.hj.nce.module.generalize;

public class BooksGeneralizeData {

	private String scheme;	//跳转scheme

	private String bookName;//新书的推广名＊

	private String introduction;//新书的简介

	/**
	 * Counts are kept as text as received and never parsed here, so any format passes through
	 * unchanged.
	 */
	private String wordCount;//单词数

	private String userCount;//已有user数量

	private String picUrl;//图片地址

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getWordCount() {
		return wordCount;
	}

	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

}
