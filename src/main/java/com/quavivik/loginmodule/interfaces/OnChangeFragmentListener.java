package com.quavivik.loginmodule.interfaces;

/**
 * 注册界面切换手机/邮箱注册Fragment
 */
public interface OnChangeFragmentListener {
	/**
	 * Called when registration switches between the phone fragment and the email fragment.
	 */
	void onFragmentChanged(int currentFragment);
}
