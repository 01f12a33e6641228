/*
 * Builds an ongoing progress Notification from a ProgressNotificationConfig and caches the
 * NotificationManager statically. Posting and cancelling notifications is handled by
 * NotificationHelper.
 */
package com.quavivik.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class NotificationFactory {

	private static NotificationManager sNotificationManager;

	public static NotificationManager getNotificationManager(Context context) {
		if (sNotificationManager == null) {
			// The manager is looked up once and then reused for every later call, whatever context
			// is passed.
			sNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return sNotificationManager;
	}
	
	public static Notification buildProgressNotification(Context context, ProgressNotificationConfig config){
		ProgressNotificationConfig cg = config;
		if(cg == null){
			// A null config falls back to the defaults: progressMax 100, progress 0 and no texts.
			cg = ProgressNotificationConfig.create();
		}
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context)
			.setAutoCancel(true)
			.setOngoing(true)
			.setContentIntent(cg.contentIntent)
			.setDeleteIntent(cg.deleteIntent)
			.setSmallIcon(cg.iconResId <= 0 ? R.drawable.notification_download_icon : cg.iconResId)
			.setContentTitle(cg.title)
			.setContentText(cg.content)
			.setContentInfo(TextUtils.isEmpty(cg.progressDetailInfo) ? new DecimalFormat("##%").format(cg.progress * 1f / cg.progressMax) : cg.progressDetailInfo)
			.setTicker(cg.ticker)
			.setProgress(cg.progressMax, cg.progress, false);
		
		// Sound is added only on request; otherwise no defaults are set.
		if(cg.hasSound) notifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
		
		return notifyBuilder.build();
	}
	
}
