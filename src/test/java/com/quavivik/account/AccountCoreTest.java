package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.utils.OfflineHtml5VersionUtil;
import com.quavivik.account.utils.ZipHelper;
import com.quavivik.account.view.CommonDialog;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.preference.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCoreTest {

	private AccountServer server;
	private Application app;
	private final List<String> events = new ArrayList<String>();
	private final AccountManager.AccountObserver observer = new AccountManager.AccountObserver() {
		public void onLogin(UserInfo userInfo) {
			events.add("login " + userInfo.getUserName());
		}

		public void onLogout() {
			events.add("logout");
		}

		public void onModifyAccount(UserInfo userInfo) {
			events.add("modify " + userInfo.getEmail());
		}
	};

	@Before
	public void setUp() throws Exception {
		server = AccountServer.start();
		app = RuntimeEnvironment.getApplication();
		// Each test registers on a fresh manager, and the observer's events list belongs to this
		// test instance, so it starts empty.
		newAccountManager().registerAccountObserver(observer);
		server.addAccount("lily", "secret1", "13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
		HJAccountSDK.getInstance().setOnLoginActivityFinishListener(null);
	}

	/** Drops the process's AccountManager, so the next instance() reads what was kept. */
	private static AccountManager newAccountManager() throws Exception {
		// Every test that reads kept state depends on this field name; renaming it breaks them
		// all.
		Field field = AccountManager.class.getDeclaredField("sInstance");
		field.setAccessible(true);
		field.set(null, null);
		return AccountManager.instance();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so
		// callbacks posted to it are delivered.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checks once more after the loop, so a condition met in the last round still passes.
		assertTrue("timed out", done.call());
	}

	/** Opens the login page as the app does and gives its web view; the bridge is the page's "HJApp". */
	private WebView openLoginPage() {
		LoginActivity.start(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(JSWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("file://" + app.getFilesDir() + "/doraemon/hjPassport/index.html", intent.getStringExtra(JSWebViewActivity.EXTRA_URL));
		Activity page = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static LoginJSEvent bridge(WebView web) {
		return (LoginJSEvent) shadowOf(web).getJavascriptInterface("HJApp");
	}

	/** What the page's callback named cb got last. */
	private static String pageGot(WebView web, final String cb) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				String url = shadowOf(web).getLastLoadedUrl();
				// The bridge answers by loading a javascript: URL that calls the callback.
				// Matching the prefix tells which call answered. Only the last URL is seen, so a
				// later answer hides an earlier one.
				return url != null && url.startsWith("javascript:(" + cb + ")(");
			}
		});
		return shadowOf(web).getLastLoadedUrl();
	}

	private UserInfo passwordLogin(String name, String password) throws Exception {
		// got[0] holds a success and got[1] a failure. An array lets the anonymous callback write
		// to it.
		final Object[] got = new Object[2];
		AccountAPI.login(name, password, "", new BaseAPICallback<UserInfoResult>() {
			public void onRequestSuccess(UserInfoResult result, int statusCode) {
				got[0] = result;
			}

			public void onRequestFail(UserInfoResult result, int statusCode) {
				got[1] = result;
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null || got[1] != null;
			}
		});
		if (got[1] != null) {
			// Only a failure with code 10001 returns null; any other code fails the test.
			assertEquals(10001, ((UserInfoResult) got[1]).getCode());
			return null;
		}
		return ((UserInfoResult) got[0]).getUserInfo();
	}

	@Test
	public void webLoginKeepsTheUserForTheNextStart() throws Exception {
		WebView web = openLoginPage();
		LoginJSEvent page = bridge(web);

		page.account_getEnvironment(null, "env");
		String env = pageGot(web, "env");
		// The expected text uses "\/" because the JSON sent to the page escapes slashes.
		assertTrue(env, env.contains("\"api_sld\":\"http:\\/\\/qapass\"") && env.contains("\"source\":\"" + app.getPackageName() + "\""));

		String cookie = server.signInOnPassport("lily", "secret1");
		page.account_loginSuccess("{\"cookie\":\"" + cookie + "\",\"password\":\"secret1\"}", "done");
		assertTrue(pageGot(web, "done").contains("\"status\":0"));
		assertEquals(Arrays.asList("login lily"), events);

		// Reading through a new manager shows the login was kept, not only held in memory.
		AccountManager kept = newAccountManager();
		assertTrue(kept.isLogin());
		assertEquals("lily", kept.getUserName());
		assertEquals("lily", kept.getPreviousUsername());
		assertEquals("secret1", kept.getPreviousPassword());

		page.account_info(null, "info");
		assertTrue(pageGot(web, "info").contains("\"user_id\":" + kept.getUserId() + ",\"is_trial\":false"));
		page.account_clearHistory();
		// Clearing the history leaves empty strings, not null.
		assertEquals("", kept.getPreviousUsername());
		assertEquals("", kept.getPreviousPassword());
	}

	@Test
	public void webLoginWithAnUnknownCookieFailsOnThePage() throws Exception {
		WebView web = openLoginPage();
		// A cookie the server never issued must give status -1, no login and no observer event.
		bridge(web).account_loginSuccess("{\"cookie\":\"forged\"}", "done");
		assertTrue(pageGot(web, "done").contains("\"status\":-1"));
		assertFalse(AccountManager.instance().isLogin());
		assertTrue(events.isEmpty());
	}

	@Test
	public void trialLoginSignsInAGuest() throws Exception {
		WebView web = openLoginPage();
		bridge(web).account_trialLogin(null, "trial");
		assertTrue(pageGot(web, "trial").contains("\"status\":0"));
		assertTrue(AccountManager.instance().isLogin());
		assertTrue(AccountManager.instance().getUserInfo().isGuest());
		bridge(web).account_info(null, "info");
		assertTrue(pageGot(web, "info").contains("\"is_trial\":true"));

		AccountManager.instance().logout(app);
		// A null callback must not throw, and the guest login still completes.
		AccountManager.instance().loginGuestAccount(app, null); // a guest login that no one waits for
		await(() -> AccountManager.instance().isLogin());
	}

	@Test
	public void theLoginOptionToShowTheCloseButtonShowsIt() throws Exception {
		WebView web = openLoginPage();
		// The option is set after the page opened, and the next getEnvironment call still reflects
		// it.
		AccountManager.instance().setTemporaryOption(new AccountOption.AccountOptionBuilder().setShowCloseButton(true).build());
		bridge(web).account_getEnvironment(null, "env");
		assertTrue(pageGot(web, "env").contains("\"hide_closebtn\":false"));
	}

	@Test
	public void modifyNickNameSendsTheNameAndToken() throws Exception {
		final String[] got = new String[1];
		AccountAPI.modifyNickName("LilyL", passwordLogin("lily", "secret1").getAccessToken(), new BaseAPICallback<BaseAccountModel>() {
			public void onRequestSuccess(BaseAccountModel result, int statusCode) {
				got[0] = "ok";
			}

			public void onRequestFail(BaseAccountModel result, int statusCode) {
				got[0] = result.getMessage();
			}
		});
		await(() -> got[0] != null);
		assertEquals("ok", got[0]);
		assertTrue(server.describe("lily").contains("\"nick_name\":\"LilyL\""));
	}

	@Test
	public void offlinePagesComparesVersionsByNumberAndReportsABrokenArchive() throws Exception {
		PreferenceHelper.putString("login_html_version", "1.10");
		// The kept "1.10" beats "1.9" because versions are compared as numbers; compared as
		// strings, "1.9" would win.
		assertEquals("1.10", OfflineHtml5VersionUtil.getCurrentVersion("1.9"));

		File zip = new File(app.getCacheDir(), "pages.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("login.html"));
		byte[] page = new byte[8192];
		// Random bytes barely compress, so the entry stays near 8192 bytes and the cut at half
		// lands inside its data.
		new Random(1).nextBytes(page);
		out.write(page);
		out.close();
		byte[] whole = Files.readAllBytes(zip.toPath());
		Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2)); // a download cut short
		try {
			ZipHelper.unZip(zip.getPath(), app.getCacheDir() + "/pages");
			// A truncated archive must throw rather than count as unzipped.
			fail("the cut archive counted as unzipped");
		} catch (Exception expected) {
		}
	}

	@Test
	public void closeWindowWaitsForTheHostAndTellsTheLoginPageListener() throws Exception {
		WebView web = openLoginPage();
		Activity page = (Activity) web.getContext();
		final HJAccountSDK.CloseWindowCallback[] pending = new HJAccountSDK.CloseWindowCallback[1];
		HJAccountSDK.getInstance().setOnLoginActivityFinishListener(new HJAccountSDK.OnLoginActivityFinishListener() {
			public void beforeCloseWindow(HJAccountSDK.CloseWindowCallback callback) {
				pending[0] = callback;
			}
		});
		AccountManager.instance().setOnLoginPageFinishListener(new AccountManager.OnLoginPageFinishListener() {
			public void onFinish() {
				events.add("page finished");
			}
		});
		bridge(web).navigator_closeWindow(null, null);
		// The window stays open until the host calls back.
		assertFalse(page.isFinishing());
		pending[0].closeLoginWindow();
		assertTrue(page.isFinishing());
		assertEquals(Arrays.asList("page finished"), events);
	}

	@Test
	public void passwordLoginRightAndWrong() throws Exception {
		assertNull(passwordLogin("lily", "wrong"));
		// The phone number works as the login name.
		UserInfo user = passwordLogin("13800000001", "secret1");
		assertEquals("lily", user.getUserName());
		assertFalse(user.getAccessToken().isEmpty());
	}

	@Test
	public void logoutTellsObserversAndIsKept() throws Exception {
		AccountManager.instance().loginQuavivik(app, passwordLogin("lily", "secret1"));
		AccountManager.instance().logout(app);
		assertEquals(Arrays.asList("login lily", "logout"), events);
		assertFalse(AccountManager.instance().isLogin());
		// The logout is kept too, so a new manager also reads the user as logged out.
		assertFalse(newAccountManager().isLogin());
	}

	@Test
	public void refreshTokenReplacesBothTokensAndKeepsThem() throws Exception {
		final AccountManager accounts = AccountManager.instance();
		accounts.loginQuavivik(app, passwordLogin("lily", "secret1"));
		final String oldToken = accounts.getUserToken();
		String oldRefresh = accounts.getRefreshToken();
		final boolean[] done = new boolean[2];
		accounts.refreshToken(oldRefresh, new AccountManager.RefreshTokenCallback() {
			public void onRefreshSuccess() {
				done[0] = true;
			}

			public void onRefreshFailure() {
				done[1] = true;
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				return done[0] || done[1];
			}
		});
		assertTrue(done[0]);
		assertNotEquals(oldToken, accounts.getUserToken());
		// The new token is kept, not only held in memory.
		assertEquals(accounts.getUserToken(), newAccountManager().getUserToken());

		// The old refresh token was replaced, so using it again must fail.
		AccountManager.instance().refreshToken(oldRefresh, new AccountManager.RefreshTokenCallback() {
			public void onRefreshSuccess() {
			}

			public void onRefreshFailure() {
				done[1] = true;
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				return done[1];
			}
		});
	}

	@Test
	public void syncUserInfoTakesTheServersChangesAndIgnoresAnInvalidToken() throws Exception {
		final AccountManager accounts = AccountManager.instance();
		accounts.loginQuavivik(app, passwordLogin("lily", "secret1"));
		final boolean[] changed = new boolean[1];
		AccountAPI.modifyUserInfo(null, "lily@mail.example", accounts.getUserToken(), new BaseAPICallback<com.quavivik.account.api.model.UpdateUserInfoResult>() {
			public void onRequestSuccess(com.quavivik.account.api.model.UpdateUserInfoResult result, int statusCode) {
				changed[0] = true;
			}

			public void onRequestFail(com.quavivik.account.api.model.UpdateUserInfoResult result, int statusCode) {
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				return changed[0];
			}
		});
		final List<UserInfo> synced = new ArrayList<UserInfo>();
		AccountManager.OnSyncFinishedListener listener = new AccountManager.OnSyncFinishedListener() {
			public void onSyncFinished(UserInfo userInfo) {
				synced.add(userInfo);
			}
		};
		accounts.syncUserInfo(listener);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !synced.isEmpty();
			}
		});
		assertEquals("lily@mail.example", accounts.getUserInfo().getEmail());
		assertEquals(Arrays.asList("login lily", "modify lily@mail.example"), events);

		accounts.setUserToken("revoked");
		accounts.syncUserInfo(listener);
		// This runs a fixed number of rounds because nothing should arrive, and await would time
		// out.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The listener is not called for the rejected token, and the user stays logged in.
		assertEquals(1, synced.size());
		assertTrue(accounts.isLogin());
	}

	@Test
	public void loginHistoryKeepsTheLastFiveNames() {
		AccountManager accounts = AccountManager.instance();
		// Before any login the history is null, not an empty list.
		assertNull(accounts.getLoginHistory());
		// A repeated name moves to the end and only five are kept. After "b" repeats the list is c
		// d e b, and "f" makes it c d e b f.
		for (String name : new String[] {"a", "b", "c", "d", "e", "b", "f"}) {
			accounts.addLoginHistory(name);
		}
		assertEquals(Arrays.asList("c", "d", "e", "b", "f"), accounts.getLoginHistory());
	}

	@Test
	public void checkLoginOffersTheLoginPageToALoggedOutUser() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(AccountManager.instance().checkLogin(screen));
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(com.quavivik.account.R.id.right_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(JSWebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		AccountManager.instance().loginQuavivik(screen, passwordLogin("lily", "secret1"));
		assertTrue(AccountManager.instance().checkLogin(screen));
		// A logged-in user gets no new dialog; the latest is still the first one.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}
}
