/*
 * Base screen that reports each resume and pause to both ContentAppBIHandler and MobclickAgent, so
 * every subclass is tracked without its own calls. It also registers as an account observer and a
 * java.util Observer, with empty account callbacks that subclasses may override.
 */
package com.hj.nce.base;

import android.support.v4.app.FragmentActivity;

import com.hj.nce.agent.ContentAppBIHandler;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.framework.automaticupdate.listener.VersionUpgradeObserver;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseActivity extends FragmentActivity implements Observer,
		AccountManager.AccountObserver {

	@Override
	protected void onResume() {
		// super.onResume() runs first so the activity is fully resumed before the analytics SDKs
		// record it.
		super.onResume();
		ContentAppBIHandler.instance().onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ContentAppBIHandler.instance().onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * Empty defaults, so subclasses override only the account events they need.
	 */
	@Override
	public void onLogin(UserInfo userInfo) {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onModifyAccount(UserInfo userInfo) {
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof VersionUpgradeObserver && data instanceof Integer) {
			if (-999 == (Integer) data) {
			}
		}
	}
}
