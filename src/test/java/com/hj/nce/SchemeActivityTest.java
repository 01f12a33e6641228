package com.hj.nce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

	/** Opens the link as a browser would and gives what the scheme screen started, in order (Robolectric gives the last first). */
	private static Intent[] open(String link, int count) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// Proves the manifest routes a browsable link to the scheme screen before the screen is
		// built directly.
		assertEquals(SchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);
		SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
		// Lets delayed posts run, so every start happens before the finish and count checks.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(scheme.isFinishing());
		Intent[] started = new Intent[count];
		for (int i = count - 1; i >= 0; i--)
			started[i] = shadowOf(scheme).getNextStartedActivity();
		// No extra screens may be started beyond the count expected.
		assertNull(shadowOf(scheme).getNextStartedActivity());
		return started;
	}

	@Test
	public void aPathOpensItsScreenWithTheExtrasAndNoPathOpensTheShelf() {
		Intent shelf = open("nce://app/main_activity?volume=NCE2&title=New%20Concept", 1)[0];
		assertEquals(Library.class.getName(), shelf.getComponent().getClassName());
		assertEquals("NCE2", shelf.getStringExtra("volume"));
		assertEquals("New Concept", shelf.getStringExtra("title"));
		assertEquals(Library.class.getName(), open("nce://app", 1)[0].getComponent().getClassName());
		// An unknown path starts nothing, but the screen still has to finish.
		assertEquals(0, open("nce://app/unknown", 0).length);
	}

	@Test
	public void aWebLinkOpensTheShelfAndThenThePage() {
		// The target URL is encoded once into the query. It must come back unchanged, with its '+'
		// and '%' intact.
		Intent[] started = open("nce://app/web?url=" + Uri.encode("http://m.learnsite.example/zt/a?b=1+2&c=100%"), 2);
		assertEquals(Library.class.getName(), started[0].getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, started[1].getAction());
		assertEquals("http://m.learnsite.example/zt/a?b=1+2&c=100%", started[1].getDataString());
	}
}
