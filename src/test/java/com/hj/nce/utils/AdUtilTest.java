package com.hj.nce.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.xp.controller.ExchangeDataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {
	private Activity activity;
	private RelativeLayout ad;
	private RelativeLayout ad0;

	@After
	public void tearDown() {
		// ITEMS is static, so clearing it after each test keeps one test's items out of the next
		// test's strip.
		ExchangeDataService.ITEMS.clear();
	}

	private void place(String... items) {
		for (String item : items)
			ExchangeDataService.ITEMS.add(item);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		ad = new RelativeLayout(activity);
		ad0 = new RelativeLayout(activity);
		// The strip starts hidden, so a VISIBLE result can only come from AdUtil.
		ad.setVisibility(View.GONE);
		root.addView(ad);
		root.addView(ad0);
		activity.setContentView(root);
		new AdUtil(ad, ad0, activity);
		// Runs whatever the constructor queued on the main looper before the asserts look at the
		// views.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theStripIsPlacedWhenTheExchangeReportsItems() {
		place("Word Power", "Listening");
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Items are joined with two spaces.
		assertEquals("Word Power  Listening", ((TextView) ad.getChildAt(0)).getText().toString());
		RelativeLayout.LayoutParams line = (RelativeLayout.LayoutParams) ad0.getLayoutParams();
		assertEquals(2, line.height);
		assertEquals(ad.getId(), line.getRules()[RelativeLayout.ALIGN_TOP]);
	}

	@Test
	public void nothingIsShownWithoutItemsOrOnTheDayTheAdWasShown() {
		place();
		assertEquals(View.GONE, ad.getVisibility());
		PrefUtil.putAdDate(DateUtil.getFormatDateString(new Date(), "yyyyMMdd"), activity);
		place("Word Power");
		assertEquals(View.GONE, ad.getVisibility());
		// Puts back a past date so the kept value no longer matches today.
		PrefUtil.putAdDate("20000101", activity);
	}
}
