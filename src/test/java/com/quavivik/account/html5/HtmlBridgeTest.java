package com.quavivik.account.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Login events and title callbacks from the HTML pages, run on Robolectric's main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlBridgeTest {

	@Test
	public void thePageLoginEventsShowAndCloseTheLoadingDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HtmlEvent event = HtmlEvent.getInstance(activity);
		event.emit("onLoginStart", "{}", null);
		event.emit("onLoginStart", "{}", null); // a double tap
		ShadowLooper.idleMainLooper();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		event.emit("onLoginComplete", "{\"state\":\"success\",\"user_name\":\"reader\"}", null);
		ShadowLooper.idleMainLooper();
		// Both starts may have shown a dialog, and the completion must close every one of them,
		// not just the latest.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}

		event.emit("onSocialLogin", "{\"platform\":\"WeChat\"}", "function(r){}");
		assertNull(ShadowToast.getTextOfLatestToast()); // WeChat is installed: it is asked, no "not installed"

		// the login page opened again: its dialog is on the new screen
		Activity again = Robolectric.buildActivity(Activity.class).setup().get();
		HtmlEvent.getInstance(again).emit("onLoginStart", "{}", null);
		ShadowLooper.idleMainLooper();
		// getInstance with a new activity binds to it, so the dialog wraps the second screen
		// rather than the first.
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void thePageSetsTheTitleWithItsCallback() {
		final List<String> titles = new ArrayList<String>();
		HtmlNavigator navigator = HtmlNavigator.getInstance();
		// Set before any listener exists: the listener never receives it.
		navigator.setTitle("no listener yet");
		navigator.setOnActionBarTitleChangeListener(new HtmlNavigator.OnActionBarTitleChangeListener() {
			public void setActionBarTitle(String title, JSCallback jsCallback) {
				titles.add(title + " " + jsCallback.getJSCallbackFunction("{\"ok\":1}"));
			}
		});
		// The JSON form takes the title from its "title" field and keeps the page's callback.
		navigator.setTitle("{\"title\":\"登录\"}", "function(r){done(r)}");
		// The plain form has no callback function, so the callback yields null.
		navigator.setTitle("注册");
		navigator.navigator_closeWindow();
		// The function "function(r){done(r)}" with the result {"ok":1} becomes
		// "javascript:(function(r){done(r)})({"ok":1})".
		assertEquals("[登录 javascript:(function(r){done(r)})({\"ok\":1}), 注册 null]", titles.toString());
		// An empty function gives null, not a bare "javascript:" URL.
		assertNull(new JSCallback("").getJSCallbackFunction("{}"));
	}
}
