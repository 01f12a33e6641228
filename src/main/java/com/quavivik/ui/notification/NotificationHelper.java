package com.quavivik.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts and cancels notifications through one NotificationManager, cached statically on first use.
 * A notification posted with a tag must be cancelled with the same tag and id.
 */
public class NotificationHelper {
	
	private static NotificationManager sNotificationManager;

	public static NotificationManager getNotificationManager(Context context) {
		if (sNotificationManager == null) {
			sNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return sNotificationManager;
	}
	
	public static int showNotification(Context context,int id,Notification notification){
		getNotificationManager(context).notify(id, notification);
		// The id is returned so callers can keep it for later updates or cancellation.
		return id;
	}
	
    public static int showNotification(Context context,String tag, int id,Notification notification){
    	// The tag and id together identify the notification, so equal ids under different tags do
    	// not replace each other.
    	getNotificationManager(context).notify(tag,id, notification);
		return id;
	}
	
	public static void cancelNotification(Context context,int id){
		getNotificationManager(context).cancel(id);
	}
	
	public static void cancelAllNotification(Context context){
		// This removes every notification the app has posted, not only those shown here.
		getNotificationManager(context).cancelAll();
	}

	public static void cancelNotification(Context context, String tag, int id){
		getNotificationManager(context).cancel(tag, id);
	}
}
