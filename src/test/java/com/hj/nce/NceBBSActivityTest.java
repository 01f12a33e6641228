package com.hj.nce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NceBBSActivityTest {

	@After
	public void tearDown() {
		AccountManager.instance().logout(RuntimeEnvironment.getApplication());
	}

	/**
	 * A null token becomes a JSON null rather than the string "null", so the user has no token at
	 * all.
	 */
	private static NceBBSActivity open(String token) {
		AccountManager.instance().loginQuavivik(RuntimeEnvironment.getApplication(), new Gson().fromJson(
				"{user_id:5,user_name:lily,access_token:" + (token == null ? "null" : "'" + token + "'") + "}", UserInfo.class));
		return Robolectric.buildActivity(NceBBSActivity.class).setup().get();
	}

	@Test
	public void aUserWithATokenIsSignedOnToTheForum() {
		// The space and plus check the encoding. "a b+c" must become "a+b%2Bc" in the query.
		WebView web = (WebView) open("a b+c").findViewById(R.id.ncebbs_webview);
		assertEquals("https://pass.learnsite.example/signup/handler/sync_native_login.aspx?token=a+b%2Bc&url="
				+ NceBBSActivity.NCEBBS_WEB_URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutATokenTheForumOpensItselfAndAFailureOffersARefresh() {
		NceBBSActivity bbs = open(null);
		WebView web = (WebView) bbs.findViewById(R.id.ncebbs_webview);
		View failed = bbs.findViewById(R.id.web_faile);
		assertEquals(NceBBSActivity.NCEBBS_WEB_URL, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).wasClearCacheCalled());
		assertEquals(View.GONE, failed.getVisibility());

		// Reports a load failure through the client the activity installed. The code and text are
		// only passed along.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no host", NceBBSActivity.NCEBBS_WEB_URL);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(View.GONE, web.getVisibility());

		ConnectivityManager cm = (ConnectivityManager) bbs.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline refresh.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		bbs.findViewById(R.id.web_faile_refresh).performClick();
		assertEquals("您的网络不可用，请检查网络后点击刷新", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, failed.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Loads a blank page so the final check shows that refresh reloaded the forum URL, not a
		// URL left over from before.
		web.loadUrl("about:blank");
		bbs.findViewById(R.id.web_faile_refresh).performClick();
		assertEquals(View.GONE, failed.getVisibility());
		assertEquals(NceBBSActivity.NCEBBS_WEB_URL, shadowOf(web).getLastLoadedUrl());
	}
}
