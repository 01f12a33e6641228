package com.quavivik.browser;

/**
 * How a browser screen shows its page.
 */
public class WebBrowserOptions {

	/**
	 * Defaults: empty title, back goes into the page history, action bar shown; every other flag
	 * is off and there is no callback.
	 */
	String mTitle = "";
	WebBrowserLifeCycleCallback mLifeCycleCallback;
	boolean mIsPassBack = true;
	boolean mIsShareDefaultMenu;
	boolean mIsShowActionBar = true;
	boolean mIsSupportFullScreen;
	boolean mIsSkipAccountLogin;

	public static class WebBrowserOptionsBuilder {
		/**
		 * The builder fills a single instance.
		 */
		private final WebBrowserOptions mOptions = new WebBrowserOptions();

		public WebBrowserOptionsBuilder setWebBrowserTitle(String title) {
			mOptions.mTitle = title;
			return this;
		}

		public WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(WebBrowserLifeCycleCallback callback) {
			mOptions.mLifeCycleCallback = callback;
			return this;
		}

		/** Whether the back key goes back in the page's history before closing the screen. */
		public WebBrowserOptionsBuilder setIsPassBack(boolean isPassBack) {
			mOptions.mIsPassBack = isPassBack;
			return this;
		}

		public WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean isShareDefaultMenu) {
			mOptions.mIsShareDefaultMenu = isShareDefaultMenu;
			return this;
		}

		public WebBrowserOptionsBuilder setIsShowActionBar(boolean isShowActionBar) {
			mOptions.mIsShowActionBar = isShowActionBar;
			return this;
		}

		public WebBrowserOptionsBuilder setIsSupportFullScreen(boolean isSupportFullScreen) {
			mOptions.mIsSupportFullScreen = isSupportFullScreen;
			return this;
		}

		public WebBrowserOptionsBuilder setIsSkipAccountLogin(boolean isSkipAccountLogin) {
			mOptions.mIsSkipAccountLogin = isSkipAccountLogin;
			return this;
		}

		/**
		 * Every call returns the same object, so a setter used after build also changes the
		 * options already handed out.
		 */
		public WebBrowserOptions build() {
			return mOptions;
		}
	}
}
