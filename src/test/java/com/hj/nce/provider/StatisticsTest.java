package com.hj.nce.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.hj.nce.Library;
import com.hj.nce.LibraryTest;
import com.hj.nce.R;
import com.hj.nce.utils.BookDB;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	private StatsServer stats;
	private SharedPreferences launches;

	@Before
	public void setUp() throws Exception {
		stats = StatsServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new BookDB(RuntimeEnvironment.getApplication()).putData();
		RuntimeEnvironment.getApplication().getSharedPreferences("Guide", Context.MODE_PRIVATE).edit().putBoolean("ifStart1", true).commit();
		launches = RuntimeEnvironment.getApplication().getSharedPreferences("DownloadSettings", Context.MODE_PRIVATE);
		// Logged out before the launch, so the launch post carries no user.
		AccountManager.instance().logout(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		stats.stop();
		AccountManager.instance().logout(RuntimeEnvironment.getApplication());
	}

	private void posts(final int n) throws Exception {
		LibraryTest.waitFor(() -> stats.posts.size() >= n);
	}

	@Test
	public void aLaunchPostsTheDeviceAndALoginPostsTheUserWithoutCounting() throws Exception {
		Robolectric.buildActivity(Library.class).setup();
		posts(1);
		Map<String, String> launch = stats.posts.get(0);
		assertEquals("1", launch.get("rnd"));
		assertEquals("android_nce", launch.get("source"));
		assertEquals("11", launch.get("apptype"));
		assertTrue(launch.get("phonename").length() > 0);
		assertFalse(launch.containsKey("user"));
		// The launch itself raises the open count to 1.
		LibraryTest.waitFor(() -> launches.getInt("openTimes", 0) == 1);

		UserInfo user = new Gson().fromJson("{user_id:4321,user_name:'莉莉 lily',access_token:tok}", UserInfo.class);
		AccountManager.instance().loginQuavivik(RuntimeEnvironment.getApplication(), user);
		posts(2);
		assertEquals("莉莉 lily", stats.posts.get(1).get("user"));
		assertEquals("4321", stats.posts.get(1).get("userid"));
		// Gives any late counting time to run. A login must post but must not count as a launch.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(1, launches.getInt("openTimes", 0));
	}

	@Test
	public void theTwentiethLaunchAsksToShareAndStartsCountingAgain() throws Exception {
		// With 19 stored, this launch is the 20th.
		launches.edit().putInt("openTimes", 19).commit();
		Library library = Robolectric.buildActivity(Library.class).setup().get();
		LibraryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(library.getString(R.string.shareToFriends), shadowOf(ask).getMessage().toString());
		// The count is reset as soon as the question shows, before the user answers.
		assertEquals(0, launches.getInt("openTimes", -1));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent chooser = shadowOf(library).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(library.getString(R.string.shareTo), share.getStringExtra(Intent.EXTRA_TEXT));
		// The share launch still posts its statistics.
		posts(1);
	}
}
