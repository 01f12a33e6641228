package com.hj.nce.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.hj.nce.LibraryTest;
import com.hj.nce.module.generalize.ClassGeneralize;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.common.util.SecurityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.PromotionServer;

@RunWith(RobolectricTestRunner.class)
public class GeneralizeDataProviderTest {
	private PromotionServer server;

	@Before
	public void setUp() throws Exception {
		server = PromotionServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		AccountManager.instance().logout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theCheckTellsItsObserverWhetherTheServerHasAnUpdate() throws Exception {
		final List<ClassGeneralize> got = new ArrayList<ClassGeneralize>();
		Observer observer = new Observer() {
			public void update(Observable observable, Object data) {
				got.add((ClassGeneralize) data);
			}
		};
		// A publish time in the far future must report an update. One in the past must not.
		server.published = "2999-01-01 00:00:00";
		GeneralizeDataProvider.getNewable(RuntimeEnvironment.getApplication(), observer);
		LibraryTest.waitFor(() -> got.size() == 1);
		assertTrue(got.get(0).getValue().isHasUpdate());
		server.published = "2000-01-01 00:00:00";
		GeneralizeDataProvider.getNewable(RuntimeEnvironment.getApplication(), observer);
		LibraryTest.waitFor(() -> got.size() == 2);
		assertFalse(got.get(1).getValue().isHasUpdate());

		TimeZone zone = TimeZone.getDefault();
		try {
			// a zone where it is now 15:xx, and promotions published a minute ago
			int utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
			// Picks an offset that makes local time 15:xx. Example: at UTC 03:xx, (15-3+36)%24-12
			// = -12 hours. At UTC 20:xx it is -5. The offset always falls between -12 and +11
			// hours.
			TimeZone.setDefault(new SimpleTimeZone(((15 - utcHour + 36) % 24 - 12) * 3600000, "afternoon"));
			// SimpleDateFormat uses the default zone just set, so the publish time is written in
			// the afternoon zone.
			server.published = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
			GeneralizeDataProvider.getNewable(RuntimeEnvironment.getApplication(), observer);
			LibraryTest.waitFor(() -> got.size() == 3);
			assertFalse(got.get(2).getValue().isHasUpdate());
		} finally {
			// Restores the zone even on failure, so later tests run in the original zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void thePromotedBooksAreAskedForWithTheTokenHeaders() throws Exception {
		AccountManager.instance().loginQuavivik(RuntimeEnvironment.getApplication(),
				new Gson().fromJson("{user_id:7,user_name:lily,access_token:tok7}", UserInfo.class));
		server.addBook("Word Power", "500 words", "http://dev.wordapi.example/p.png", "nce://app");
		GeneralizeDataProvider.getBooks(RuntimeEnvironment.getApplication());
		LibraryTest.waitFor(() -> server.bookRequests.size() == 1);
		Map<String, String> headers = server.bookRequests.get(0);
		assertEquals("tok7", headers.get("Access-Token"));
		long stamp = Long.parseLong(headers.get("Server-Timestamp"));
		// The stamp is in seconds and must lie within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - stamp) < 60);
		// The token is the SHA-1 of the salt followed by the decimal stamp.
		assertEquals(SecurityUtils.SHA1.encrypt("YOUR_SERVER_TOKEN_SALT" + stamp), headers.get("Server-Token"));
	}
}
