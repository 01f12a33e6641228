package com.quavivik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ads.api.HJAdsApi;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.module.banner.AdsBannerView;
import com.quavivik.ads.module.banner.AdsSliderLayout;
import com.quavivik.ads.module.banner.AdsSliderManager;
import com.quavivik.ads.module.banner.AdsSliderOptions;
import com.quavivik.ads.module.bindinstall.BindInstallManager;
import com.quavivik.ads.module.bindinstall.BindInstallView;
import com.quavivik.ads.module.bulb.SmallBulbOptions;
import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.ads.module.innerpage.InnerPageActivity;
import com.quavivik.ads.module.innerpage.InnerPageOptions;
import com.quavivik.ads.module.innerpage.InnerPageView;
import com.quavivik.ads.module.splash.SplashOptions;
import com.quavivik.ads.module.splash.SplashView;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.js.JSEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * NOW lies behind and LATER far ahead, so an item between them is current while the tests run.
	 */
	private static final String NOW = "2020-01-01 00:00:00";
	private static final String LATER = "2099-12-31 23:59:59";

	private AdsServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = AdsServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(300); // the requests still on their way get their answers
		server.stop();
	}

	private Map<String, Object> item(String title, int actionType, String url, String app, String start, String end) {
		// The id comes from the title's hash, so items keep apart only while their titles differ.
		return AdsServer.item("ad_item_id", title.hashCode(), "title", title, "action_type", actionType, "action_url", url,
				"app_identifier", app, "image_url", server.putImage(title + ".png", 0xFF3366AA), "start_time", start, "end_time", end);
	}

	/** Steps the main looper and its clock 10 ms at a time while the stand-in and Picasso answer. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 500 rounds of a 20 ms sleep and 10 ms of looper time: about 10 s before the
		// assertion fails.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	private static void fetch(String id) throws Exception {
		final boolean[] answered = { false };
		// Only success is recorded, so a failing request ends in waitFor's timeout.
		HJAdsApi.getAdsData(id, new BaseAPICallback<BaseAdsEntity>() {
			public void onRequestSuccess(BaseAdsEntity result, int code) {
				answered[0] = true;
			}

			public void onRequestFail(BaseAdsEntity result, int code) {
			}
		});
		waitFor(() -> answered[0]);
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private WebView openPage(Intent intent) {
		assertEquals(JSWebViewActivity.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
		// The page's WebView has to be the first child of the content view.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	private SmallBulbView bulb(String id, SmallBulbOptions options) {
		SmallBulbView bulb = new SmallBulbView(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(bulb);
		bulb.setSmallBulbOptions(options);
		bulb.init(id, activity);
		return bulb;
	}

	@Test
	public void theSmallBulbShowsItsAdWithARedDotAndOpensItsPageOnce() throws Exception {
		server.putAd(677, 33, item("Bulb", 1, "http://page.example/677", null, NOW, LATER));
		SmallBulbOptions options = new SmallBulbOptions();
		options.jsEvent = new JSEvent();
		final SmallBulbView bulb = bulb("677", options);
		final View dot = bulb.findViewById(R.id.read_point);
		// The red dot and the ad's picture arrive separately, so both are waited for.
		waitFor(() -> dot.getVisibility() == View.VISIBLE && ((ImageView) bulb.findViewById(R.id.activity_gift)).getDrawable() != null);

		bulb.findViewById(R.id.small_bulb_layout).performClick();
		// The dot hides on the tap itself, before the page opens.
		assertEquals(View.GONE, dot.getVisibility());
		WebView page = openPage(started());
		assertEquals("http://page.example/677", shadowOf(page).getLastLoadedUrl());
		// The page exposes the options' JSEvent under JS_INTERFACE_NAME.
		assertSame(options.jsEvent, shadowOf(page).getJavascriptInterface(JSWebViewActivity.JS_INTERFACE_NAME));
		// The page takes the ad's title as its activity title.
		assertEquals("Bulb", ((Activity) page.getContext()).getTitle().toString());

		// A fresh bulb for the same ad shows no dot: the read state outlives the first view.
		final SmallBulbView again = bulb("677", new SmallBulbOptions());
		waitFor(() -> ((ImageView) again.findViewById(R.id.activity_gift)).getDrawable() != null);
		assertEquals(View.GONE, again.findViewById(R.id.read_point).getVisibility());
	}

	@Test
	public void theSplashShowsItsAdCountsDownAndItsTimerPausesRestartsAndCancels() throws Exception {
		server.putAd(31, 31, item("Splash", 1, "http://page.example/31", null, NOW, LATER));
		// The ad is fetched before the splash is built, so init finds it.
		fetch("31");
		final int[] dismissed = { 0 };
		SplashOptions options = new SplashOptions();
		options.mSplashViewListener = () -> dismissed[0]++;

		final SplashView paused = new SplashView(activity);
		activity.setContentView(paused);
		paused.setSplashOptions(options);
		paused.init(activity, "31");
		waitFor(() -> paused.getBtnSkip().getVisibility() == View.VISIBLE);
		assertNotNull(paused.getIvSplash().getDrawable());
		assertNotEquals(Color.TRANSPARENT, paused.getBtnSkip().getCurrentTextColor());
		paused.pauseTimer();
		// While paused, 4 s pass without a dismissal.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(paused.isTimerPaused());
		assertEquals(0, dismissed[0]);
		paused.restartTimer();
		// After the restart, 4 s are enough to count down and dismiss once.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(1, dismissed[0]);

		final SplashView clicked = new SplashView(activity);
		activity.setContentView(clicked);
		clicked.setSplashOptions(options);
		clicked.init(activity, "31");
		waitFor(() -> clicked.getBtnSkip().getVisibility() == View.VISIBLE);
		// A tap on the ad opens its page and stops the countdown, so the 4 s that follow dismiss
		// nothing.
		clicked.getSplashLayout().performClick();
		assertEquals("http://page.example/31", started().getStringExtra(JSWebViewActivity.EXTRA_URL));
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(1, dismissed[0]);
		clicked.getBtnSkip().performClick();
		// Skip still dismisses after the ad was opened.
		assertEquals(2, dismissed[0]);
	}

	@Test
	public void theInnerPageShowsOnceADayAndNotWhenItsAppIsInstalled() throws Exception {
		server.putAd(30, 30, item("Inner", 1, "http://page.example/30", "com.example.shop", NOW, LATER));
		fetch("30");
		// before the page sends its own request: the ad client's requests share one HTTP context
		server.putAd(36, 30, item("Installed", 1, "http://page.example/36", "com.example.reader", NOW, LATER));
		fetch("36");
		InnerPageView dialog = new InnerPageView(activity);
		dialog.init("30", activity);
		// The data is already local, so the dialog shows at once.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ad_cancel).performClick();
		assertFalse(dialog.isShowing());

		InnerPageActivity.init(activity, "30", new InnerPageOptions());
		Intent intent = started();
		assertEquals("30", intent.getStringExtra(InnerPageActivity.ADS_ID));
		final Activity page = Robolectric.buildActivity(InnerPageActivity.class, intent).setup().get();
		waitFor(() -> ((ImageView) page.findViewById(R.id.ad_big_bg)).getDrawable() != null);
		page.findViewById(R.id.ad_big_bg).performClick();
		assertEquals("http://page.example/30", shadowOf(page).getNextStartedActivity().getStringExtra(JSWebViewActivity.EXTRA_URL));
		page.findViewById(R.id.ad_cancel).performClick();
		assertTrue(page.isFinishing());
		// Ad 30 was shown and closed already today, so nothing starts; null options are accepted.
		InnerPageActivity.init(activity, "30", null);
		assertNull(started());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.reader";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		// The ad's app is installed, so its page is never started.
		InnerPageActivity.init(activity, "36", null);
		assertNull(started());
	}

	@Test
	public void theBannerCyclesItsEffectiveSlidesAndClosesOnlyForTypeBanner() throws Exception {
		// Of the four, "Old" has ended and "Soon" has not begun, while empty times leave "Two"
		// current: the banner cycles One and Two.
		server.putAd(35, 35, item("One", 1, "http://page.example/one", null, NOW, LATER),
				item("Old", 1, "http://page.example/old", null, NOW, "2021-01-01 00:00:00"),
				item("Two", 1, "http://page.example/two", null, "", ""),
				item("Soon", 1, "http://page.example/soon", null, LATER, ""));
		fetch("35");
		server.putAd(32, 32, item("Carousel", 1, "http://page.example/c", null, NOW, LATER));
		fetch("32");
		AdsBannerView banner = new AdsBannerView(activity);
		activity.setContentView(banner);
		AdsSliderOptions options = new AdsSliderOptions();
		// With 1000 ms per slide each one-second step moves on one slide: 0, 1, 0, then 1 again.
		options.sliderDuration = 1000;
		new AdsSliderManager().initSliderLayout(banner, activity, "35", options);
		AdsSliderLayout slider = banner.getAdsSliderLayout();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(0, slider.getCurrentPosition());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, slider.getCurrentPosition());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, slider.getCurrentPosition());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Child 1 is the second effective slide, "Two".
		slider.getChildAt(1).performClick();
		assertEquals("http://page.example/two", started().getStringExtra(JSWebViewActivity.EXTRA_URL));
		banner.getIvBannerClose().performClick();
		// Ad 35 shows a close button, and the close hides the whole banner.
		assertEquals(View.GONE, banner.getVisibility());

		AdsBannerView carousel = new AdsBannerView(activity);
		new AdsSliderManager().initSliderLayout(carousel, activity, "32", null);
		assertEquals(View.VISIBLE, carousel.getVisibility());
		// Ad 32 shows no close button, and null options are accepted.
		assertEquals(View.GONE, carousel.getIvBannerClose().getVisibility());
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected network of the given type the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	@Test
	public void bindInstallListsTheUninstalledAppsOnWifiAndContinueOpensTheCheckedOnes() throws Exception {
		server.putAd(34, 34, item("Reader", 2, "http://apps.example/reader.apk", "com.example.reader", NOW, LATER),
				item("Words", 2, "http://apps.example/words.apk", "com.example.words", NOW, LATER),
				item("Radio", 2, "http://apps.example/radio.apk", "com.example.radio", NOW, LATER));
		BindInstallManager.init(activity, "34");
		// init stores the ad data locally; the views below read it without a request.
		waitFor(() -> HJAdsManager.getInstance().getLocalAdsData("34") != null);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.reader";
		shadowOf(activity.getPackageManager()).installPackage(installed);

		network(ConnectivityManager.TYPE_MOBILE);
		BindInstallView offWifi = new BindInstallView(activity);
		offWifi.setAdsId("34");
		// Off Wi-Fi no app rows are listed.
		assertEquals(0, ((LinearLayout) offWifi.findViewById(R.id.bind_select_layout)).getChildCount());

		network(ConnectivityManager.TYPE_WIFI);
		BindInstallView view = new BindInstallView(activity);
		activity.setContentView(view);
		view.setAdsId("34");
		final boolean[] continued = { false };
		view.setOnContinueClickListener(() -> continued[0] = true);
		LinearLayout rows = (LinearLayout) view.findViewById(R.id.bind_select_layout);
		// The installed reader is left out, leaving Words and Radio in the ad's order.
		assertEquals(2, rows.getChildCount());
		assertEquals("Words", ((TextView) rows.getChildAt(0).findViewById(R.id.bind_text)).getText().toString());
		// Rows start checked; this tap unchecks Radio, so only Words is opened.
		rows.getChildAt(1).performClick();
		view.findViewById(R.id.bind_act_jump).performClick();
		Intent words = started();
		assertEquals(Intent.ACTION_VIEW, words.getAction());
		assertEquals("http://apps.example/words.apk", words.getDataString());
		assertNull(started());
		assertTrue(continued[0]);

		// With the data local, a second init sends no new request for "34".
		int asked = Collections.frequency(server.asked, "34");
		BindInstallManager.init(activity, "34");
		Thread.sleep(300);
		assertEquals(asked, Collections.frequency(server.asked, "34"));
	}

	@Test
	public void anAdTheServerDoesNotKnowShowsNothing() throws Exception {
		final SmallBulbView bulb = bulb("404", new SmallBulbOptions());
		// Once the server has been asked, a second passes so a failure answer can arrive.
		waitFor(() -> server.asked.contains("404"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// performClick returns false: no click listener was set.
		assertFalse(bulb.findViewById(R.id.small_bulb_layout).performClick());
		assertEquals(View.GONE, bulb.findViewById(R.id.read_point).getVisibility());

		final int[] dismissed = { 0 };
		SplashOptions options = new SplashOptions();
		options.mSplashViewListener = () -> dismissed[0]++;
		// from a layout with its colors: the timer's text in the skip button's text color
		SplashView splash = new SplashView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.splashDefaultBgColor, "#000000").addAttribute(R.attr.splashDefaultBtnTextColor, "#00ff00").build());
		splash.setSplashOptions(options);
		splash.init(activity, "404");
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// The skip button stays hidden, the timer takes the layout's button text color, and the
		// splash still dismisses once.
		assertEquals(View.INVISIBLE, splash.getBtnSkip().getVisibility());
		assertEquals(Color.GREEN, ((TextView) splash.findViewById(R.id.splash_timerview)).getCurrentTextColor());
		assertEquals(1, dismissed[0]);

		AdsBannerView banner = new AdsBannerView(activity);
		new AdsSliderManager().initSliderLayout(banner, activity, "404", null);
		assertEquals(View.GONE, banner.getVisibility());
		InnerPageActivity.init(activity, "404", null);
		BindInstallView bind = new BindInstallView(activity);
		bind.setAdsId("404");
		assertEquals(0, ((LinearLayout) bind.findViewById(R.id.bind_select_layout)).getChildCount());
		assertNull(started());
	}
}
