package com.quavivik.social.sdk.weibo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.hj.nce.LibraryTest;
import com.quavivik.social.sdk.weibo.openapi.models.AbsDataObject;
import com.quavivik.social.sdk.weibo.openapi.models.GroupTag;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.WeiboServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutAPITest {

	/**
	 * Answers pile up over the whole test, so logout's count is the running total: the second
	 * logout waits for 2, the third for 3.
	 */
	private final List<String> answers = new ArrayList<String>();

	private void logout(LogoutAPI api, int count) throws Exception {
		api.logout(new RequestListener() {
			public void onComplete(String response) {
				answers.add(response);
			}

			public void onWeiboException(WeiboException e) {
				answers.add("error " + e.getMessage());
			}
		});
		LibraryTest.waitFor(() -> answers.size() >= count);
		// Fails if a listener answered more than once by the time the awaited count was reached.
		assertEquals(count, answers.size());
	}

	@Test
	public void logoutRevokesTheTokenOnce() throws Exception {
		WeiboServer weibo = WeiboServer.start();
		try {
			Bundle values = new Bundle();
			values.putString("uid", "5001");
			values.putString("access_token", "2.00weibo");
			values.putString("expires_in", "3600");
			LogoutAPI api = new LogoutAPI(RuntimeEnvironment.getApplication(), "app key", Oauth2AccessToken.parseAccessToken(values));
			logout(api, 1);
			assertEquals("{\"result\":\"true\"}", answers.get(0));
			assertEquals("app key", weibo.revokedWith("2.00weibo"));
			logout(api, 2);
			assertEquals("error {\"error\":\"invalid_access_token\",\"error_code\":21332,\"request\":\"/oauth2/revokeoauth2\"}", answers.get(1));
		} finally {
			weibo.stop();
		}
		// The server is stopped by now, yet the answer names the missing token rather than a
		// network failure.
		logout(new LogoutAPI(RuntimeEnvironment.getApplication(), "app key", null), 3);
		assertEquals("error no access token", answers.get(2));
	}

	@Test
	public void theModelsParseTheirJson() throws Exception {
		assertEquals("english", GroupTag.parse(new JSONObject("{\"tag\":\"english\"}")).tag);
		assertNull(GroupTag.parse(null));
		// Cut-off JSON and an empty string both give null instead of throwing.
		assertNull(new AbsDataObject().parse("{\"tag\":"));
		assertNull(new AbsDataObject().parse(""));
	}
}
