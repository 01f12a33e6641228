package com.quavivik.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void aProgressNotificationIsShownWithItsProgressAndCancelled() {
		Application app = RuntimeEnvironment.getApplication();
		Notification notification = NotificationFactory.buildProgressNotification(app, ProgressNotificationConfig.create()
				.title("NCE1 1-24").content("Downloading").progressMax(200).progress(50).notificationId(7));
		assertEquals(R.drawable.notification_download_icon, notification.getSmallIcon().getResId());
		assertEquals("NCE1 1-24", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Downloading", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("25%", notification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		assertEquals(50, notification.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals(200, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertFalse(notification.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));

		ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Id 7 with no tag and "segment" with id 8 are separate entries in the manager.
		NotificationHelper.showNotification(app, 7, notification);
		// A null config still builds a notification, shown at 0%.
		NotificationHelper.showNotification(app, "segment", 8, NotificationFactory.buildProgressNotification(app, null));
		assertEquals(notification, manager.getNotification(7));
		assertEquals("0%", manager.getNotification("segment", 8).extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		// Cancelling by id alone leaves the tagged one, which needs its tag as well.
		NotificationHelper.cancelNotification(app, 7);
		assertEquals(1, manager.size());
		NotificationHelper.cancelNotification(app, "segment", 8);
		assertEquals(0, manager.size());
	}

	@Test
	public void aZeroMaximumIsRefused() {
		try {
			// A maximum of 0 fails through a JUnit AssertionFailedError with this message, not an
			// IllegalArgumentException.
			ProgressNotificationConfig.create().progressMax(0);
			fail();
		} catch (AssertionFailedError expected) {
			assertEquals("max should > 0", expected.getMessage());
		}
	}
}
