package com.quavivik.account.api.model;

/**
 * Each constant carries the integer code that getValue returns, e.g. FEMALE gives 2.
 */
public enum  Gender {
	UNKNOWN(0),		//未知
	MALE(1),		//男
	FEMALE(2);		//女

	private int mValue;

	Gender(int value) {
		mValue = value;
	}

	/**
	 * return value
	 * @return
	 */
	public int getValue() {
		return mValue;
	}
}
