package com.quavivik.account;

/**
 * Colours of the account screens.
 */
public class AccountTheme {

	public static int mainHighlightColor = 0xFF2196F3;
}
