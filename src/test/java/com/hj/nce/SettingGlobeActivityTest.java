package com.hj.nce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hj.nce.ui.AboutActivity;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.browser.JSWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingGlobeActivityTest {

	@After
	public void tearDown() {
		// AccountManager is a single shared instance, so a login left over would leak into the
		// next test.
		AccountManager.instance().logout(RuntimeEnvironment.getApplication());
	}

	private static String text(SettingGlobeActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	@Test
	public void signedInItShowsTheUserAndVersionAndOpensMyAccountRatingAndAbout() {
		AccountManager.instance().loginQuavivik(RuntimeEnvironment.getApplication(),
				new Gson().fromJson("{user_id:8,user_name:lily,access_token:tok8}", UserInfo.class));
		SettingGlobeActivity settings = Robolectric.buildActivity(SettingGlobeActivity.class).setup().get();
		assertEquals("设置", text(settings, R.id.titlebar_title));
		// The user name is expected in the view with this id.
		assertEquals("lily", text(settings, R.id.tx_learning_time));
		assertEquals("1.0", text(settings, R.id.tx_version));

		settings.findViewById(R.id.account_view).performClick();
		assertEquals(MyAccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.rl_rating).performClick();
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.hj.nce", market.getDataString());
		settings.findViewById(R.id.rl_about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		// Builds the About screen from the intent Settings started. Its content root's first child
		// is expected to be the TextView.
		TextView shown = (TextView) ((android.view.ViewGroup) Robolectric.buildActivity(AboutActivity.class, about).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("新概念英语\n版本 1.0", shown.getText().toString());

		// Logging out while Settings is open must make it finish.
		AccountManager.instance().logout(settings);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void signedOutTheAccountRowOpensTheWebLogin() {
		// Nobody is logged in here, so the account row has to open the web login instead of My
		// Account.
		SettingGlobeActivity settings = Robolectric.buildActivity(SettingGlobeActivity.class).setup().get();
		settings.findViewById(R.id.account_view).performClick();
		assertEquals(JSWebViewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
