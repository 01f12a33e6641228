/*
 * Holds the login-page switches and two branding strings as a value object with no setters. Its
 * private constructor means it can only be built through the nested AccountOptionBuilder. The
 * builder keeps each switch in its own field, and build() passes them all to the constructor in a
 * fixed order. A new option therefore has to be added to the builder fields, the constructor and
 * that call together. Builder fields nobody sets keep Java defaults: false for switches and null
 * for the app name and logo asset name.
 */
package com.quavivik.account;

/**
 * 欢迎页等开关皆由此开关控制
 * 
 */
public class AccountOption {

	private boolean mIsRegisterSkipInterest;
	private boolean mIsTrial;
	private boolean mIsShowCloseButton;
	private boolean mIsSavePassword;
	private boolean mIsMailRegisterDisabled;
	private boolean mIsSupportFullScreen;
	private String mContentAppName;
	private String mContentAppLogoNameFromAsset;
	private boolean mHideWeChat;

	/**
	 * The order of the parameters must match the call in build(). Most are adjacent booleans, so a
	 * reordering on one side would compile and silently swap values.
	 */
	private AccountOption(boolean isRegisterSkipInterest, boolean isTrial, boolean isShowCloseButton,
			boolean isSavePassword, boolean isMailRegisterDisabled, boolean isSupportFullScreen, String contentAppName, String contentAppLogoNameFromAsset, boolean hideWeChat) {
		this.mIsRegisterSkipInterest = isRegisterSkipInterest;
		this.mIsTrial = isTrial;
		this.mIsShowCloseButton = isShowCloseButton;
		this.mIsSavePassword = isSavePassword;
		this.mIsMailRegisterDisabled = isMailRegisterDisabled;
		this.mIsSupportFullScreen = isSupportFullScreen;
		this.mContentAppName = contentAppName;
		this.mContentAppLogoNameFromAsset = contentAppLogoNameFromAsset;
		this.mHideWeChat = hideWeChat;
	}

	public boolean isRegisterSkipInterest() {
		return mIsRegisterSkipInterest;
	}

	public boolean isTrial() {
		return mIsTrial;
	}

	public boolean isShowCloseButton() {
		return mIsShowCloseButton;
	}

	public boolean isSavePassword() {
		return mIsSavePassword;
	}

	public boolean isMailRegisterDisabled() {
		return mIsMailRegisterDisabled;
	}

	public boolean isSupportFullScreen() {
		return mIsSupportFullScreen;
	}

	public String getContentAppName() {
		return mContentAppName;
	}

	public String getContentAppLogoNameFromAsset() {
		return mContentAppLogoNameFromAsset;
	}

	public boolean isHideWeChat() {
		return mHideWeChat;
	}

	/**
	 * Each setter returns the builder for chaining. build() may be called more than once; each
	 * call copies the current values into a new option and leaves earlier ones unchanged.
	 */
	public static class AccountOptionBuilder {

		private boolean mIsNestedRegisterSkipInterest;
		private boolean mIsNestedTrial;
		private boolean mIsNestedShowCloseButton;
		private boolean mIsNestedSavePassword;
		private boolean mIsNestedMailRegisterDisabled;
		private boolean mNestedIsSupportFullScreen;
		private String mNestedContentAppName;
		private String mNestedContentAppLogoNameFromAsset;
		private boolean mNestedHideWeChat;

		public AccountOptionBuilder setRegisterSkipInterest(boolean isRegisterSkipInterest) {
			this.mIsNestedRegisterSkipInterest = isRegisterSkipInterest;
			return this;
		}

		public AccountOptionBuilder setTrial(boolean isTrial) {
			this.mIsNestedTrial = isTrial;
			return this;
		}

		public AccountOptionBuilder setShowCloseButton(boolean isShowCloseButton) {
			this.mIsNestedShowCloseButton = isShowCloseButton;
			return this;
		}

		public AccountOptionBuilder setSavePassword(boolean isSavePassword) {
			this.mIsNestedSavePassword = isSavePassword;
			return this;
		}

		public AccountOptionBuilder setMailRegisterDisabled(boolean isDisabled) {
			this.mIsNestedMailRegisterDisabled = isDisabled;
			return this;
		}
		
		public AccountOptionBuilder setIsSupportFullScreen(boolean isSupportFullScreen) {
			this.mNestedIsSupportFullScreen = isSupportFullScreen;
			return this;
		}
		
		public AccountOptionBuilder setContentAppName(String contentAppName) {
			this.mNestedContentAppName = contentAppName;
			return this;
		}
		
		public AccountOptionBuilder setContentAppLogoNameFromAsset(String contentAppLogoNameFromAsset) {
			this.mNestedContentAppLogoNameFromAsset = contentAppLogoNameFromAsset;
			return this;
		}
		
		/**
		 * Takes the hide sense directly. setWeChatVisible writes the same field inverted, so
		 * whichever of the two is called last wins.
		 */
		@Deprecated
		public AccountOptionBuilder setHideWeChat(boolean hideWeChat) {
			this.mNestedHideWeChat = hideWeChat;
			return this;
		}
		
		/**
		 * 打开或关闭微信登录
		 * @param isVisible true = OPEN
		 * @return AccountOptionBuilder builder
		 */
		public AccountOptionBuilder setWeChatVisible(boolean isVisible) {
			// Example: setWeChatVisible(true) stores false here, so isHideWeChat() on the built
			// option reports false.
			this.mNestedHideWeChat = !isVisible;
			return this;
		}

		public AccountOption build() {
			return new AccountOption(mIsNestedRegisterSkipInterest, mIsNestedTrial, mIsNestedShowCloseButton,
					mIsNestedSavePassword, mIsNestedMailRegisterDisabled, mNestedIsSupportFullScreen, mNestedContentAppName, mNestedContentAppLogoNameFromAsset, mNestedHideWeChat);
		}
	}
}
