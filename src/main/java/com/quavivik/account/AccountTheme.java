package com.quavivik.account;

/**
 * Colours, pictures and visible entries of the account screens; a host may change them before
 * opening a screen.
 */
public class AccountTheme {

	/**
	 * Colours are ARGB ints; the leading FF makes them fully opaque.
	 */
	public static int mainHighlightColor = 0xFF2196F3;
	public static int mainNormalColor = 0xFF333333;
	public static int mainThinColor = 0xFF999999;
	public static int actionBarTitleColor = 0xFFFFFFFF;
	public static int actionBarActionColor = 0xFFFFFFFF;
	/**
	 * These hold drawable resource ids, not pictures.
	 */
	public static int actionBarBackDrawableId = R.drawable.account_action_back;
	public static int buttonBgId = R.drawable.account_button_bg;
	public static int warningButtonBgId = R.drawable.account_warning_button_bg;
	public static int dropdownDrawableId = R.drawable.account_dropdown;
	public static int rightArrowDrawableId = R.drawable.account_right_arrow;
	public static int iconPasswordShow = R.drawable.icon_show_password;
	public static int iconPasswordHide = R.drawable.icon_hide_password;
	public static boolean isTrialContinuable = false;
	/**
	 * When true, the entry for that social platform is shown on the account screens.
	 */
	public static boolean isQQVisible = true;
	public static boolean isWeixinVisible = true;
	public static boolean isWeiboVisible = true;
}
