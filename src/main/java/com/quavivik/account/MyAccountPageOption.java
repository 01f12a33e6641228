package com.quavivik.account;

/**
 * What the My Account page shows, for HJAccountSDK.startMyAccount.
 */
public class MyAccountPageOption {

	/**
	 * The password row shows unless the builder turns it off.
	 */
	private boolean mPasswordVisible = true;

	public boolean isPasswordVisible() {
		return mPasswordVisible;
	}

	public static class MyAccountOptionBuilder {
		private final MyAccountPageOption mOption = new MyAccountPageOption();

		public MyAccountOptionBuilder setPasswordVisible(boolean visible) {
			mOption.mPasswordVisible = visible;
			return this;
		}

		public MyAccountPageOption build() {
			// The same object is returned on every build, so a setter called after build still
			// changes what was built.
			return mOption;
		}
	}
}
