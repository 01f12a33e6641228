/*
 * Lists the login kinds, each tied to a fixed integer code. value() returns the code stored at
 * construction, and the static valueOf gives the same codes through a switch.
 */
package com.quavivik.account.utils;

/**
 * 登录类型
 * 
 */
public enum CCTalkLoginType {

    /**
     * 未知登录类型,实际包含的就0表示
     */
    UNKNOWN(0),
    /**
     * 普通帐号登录类型
     */
    ACCOUNT(2),
    /**
     * 第三方登录类型(包括新浪微信，QQ等)
     */
    THIRD_PARTY(4),
    /**
     * 试用登录类型
     */
    TRIAL(5);
    
	private int mIndex;

	CCTalkLoginType(int index) {
		this.mIndex = index;
	}

	public int value() {
		return mIndex;
	}
	
	public static int valueOf(CCTalkLoginType type) {
		switch (type) {
		case UNKNOWN:
			return 0;
		case ACCOUNT:
			return 2;
		case THIRD_PARTY:
			return 4;
		case TRIAL:
			return 5;
		}

		// Falls back to the unknown code 0; a null type throws at the switch before reaching here.
		return 0;
	}
}
