/*
 * Deprecated static entry points that open the account web browser on the register page; the
 * one-argument start clears the temporary account option, while the two-argument form sets the
 * given option first.
 */
package com.quavivik.account.app.register;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.app.LoginActivity;

@Deprecated
public class RegisterActivity extends LoginActivity {

	public static final String REGISTER_HTML_INDEX_NAME = "register";
	
	public static void start(Context context) {
		AccountManager.instance().clearTemporaryOption();
		loadAccountWebBrowser(context, REGISTER_HTML_INDEX_NAME);
	}
	
	public static void start(Context context, AccountOption accountOption) {
		AccountManager.instance().setTemporaryOption(accountOption);
		loadAccountWebBrowser(context, REGISTER_HTML_INDEX_NAME);
	}
}
