package com.hj.nce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.fragment.JSWebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import standin.AdsServer;
import standin.PromotionServer;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private PromotionServer promotions;
	private AdsServer ads;
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		// Both servers must be running before the activity is built, because it requests the page
		// and the ad while it starts.
		promotions = PromotionServer.start();
		ads = AdsServer.start();
		// The ad's start and end times span the present, so it counts as running. Its image is a
		// single-colour PNG that the ads server hosts.
		ads.putAd(677, 33, AdsServer.item("ad_item_id", 6771, "title", "Bulb", "action_type", 1, "action_url",
				"http://page.example/677", "image_url", ads.putImage("bulb.png", 0xFFFFC107), "start_time",
				"2020-01-01 00:00:00", "end_time", "2099-12-31 23:59:59"));
		AccountManager.instance().loginQuavivik(RuntimeEnvironment.getApplication(), new Gson()
				.fromJson("{user_id:9,user_name:lily,access_token:tok9,mobile:'13800000001'}", UserInfo.class));
		// This is written before the activity is built, so the first page URL already carries 5
		// used days.
		usedDays(5);
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Runs the work the activity posted while starting, so the web view has loaded its first
		// URL before any test looks at it.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() throws Exception {
		// Gives requests the activity started in the background time to end before the servers
		// they talk to are stopped.
		Thread.sleep(300);
		promotions.stop();
		ads.stop();
		AccountManager.instance().logout(RuntimeEnvironment.getApplication());
	}

	private static void usedDays(int days) {
		// commit() writes synchronously, so the activity's next read sees the new count.
		RuntimeEnvironment.getApplication().getSharedPreferences("quavivik_bisdk", Context.MODE_PRIVATE).edit()
				.putInt("CF_CLASS_GENERALIZE_USED_DAYS", days).commit();
	}

	private WebView web() {
		return ((JSWebViewFragment) more.getSupportFragmentManager().findFragmentById(R.id.library_webview)).getWebView();
	}

	/** The page the web view shows, as the promotions stand-in serves it. */
	private String page() throws Exception {
		WebView web = web();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://qa.m.learnsite.example/zt/app/contentApp/Default.aspx?token="));
		InputStream in = new URL(url).openStream();
		// With the "\\A" delimiter, next() returns the whole stream as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return page;
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text exactly. Returns
	 * null if there is none.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private void click(String text) {
		View view = withText(more.getWindow().getDecorView(), text);
		// The label itself often has no listener, so this climbs to the nearest ancestor that has
		// one. It throws if the text is not found or no ancestor has a listener.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	@Test
	public void thePageCarriesThePhoneAndUsedDaysAndReloadsAfterBindingAPhone() throws Exception {
		assertEquals("<html><body>appcode nce, phone 13800000001, used days 5</body></html>", page());
		assertTrue(more.findViewById(R.id.cf_bottom_right_text).isSelected());

		Object bridge = shadowOf(web()).getJavascriptInterface(JSWebViewActivity.JS_INTERFACE_NAME);
		// Calls the bridge method the way page script would, by name through the JavaScript
		// interface.
		Method bind = bridge.getClass().getMethod("ui_bind_phonenum");
		bind.setAccessible(true);
		bind.invoke(bridge);
		ShadowActivity.IntentForResult started = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(BindPhoneActivity.class.getName(), started.intent.getComponent().getClassName());
		// The count changes before the result is delivered, so "used days 6" appears only if the
		// reload builds a fresh URL.
		usedDays(6);
		shadowOf(more).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(page().contains("used days 6"));
	}

	@Test
	public void theBulbShowsItsAdAndTheTabsGoToSettingsAndBack() throws Exception {
		final ImageView bulb = (ImageView) more.findViewById(R.id.activity_gift);
		// Waits for both the loaded ad image and the visible dot, since they may arrive at
		// different times.
		LibraryTest.waitFor(() -> bulb.getDrawable() != null && more.findViewById(R.id.read_point).getVisibility() == View.VISIBLE);
		click("设置");
		assertEquals(SettingGlobeActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		click("学习");
		assertTrue(more.isFinishing());
	}
}
