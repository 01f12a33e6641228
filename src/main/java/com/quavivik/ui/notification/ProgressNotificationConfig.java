/*
 * Fluent settings for a progress notification. Start with create(), chain the setters, then pass
 * the result to NotificationFactory.buildProgressNotification. Every setter returns the same
 * instance.
 */
package com.quavivik.ui.notification;

import android.app.PendingIntent;

import junit.framework.Assert;

public class ProgressNotificationConfig extends NotificationConfig<ProgressNotificationConfig>{

	public CharSequence content;
	public CharSequence title;
	public CharSequence progressDetailInfo;
	public CharSequence ticker;
	public int iconResId;
	/**
	 * Defaults to 100, so progress can be given directly as a percentage.
	 */
	public int progressMax = 100;
	/**
	 * No range check is made; the bar and percentage simply show this value relative to
	 * progressMax.
	 */
	public int progress;
	public boolean hasSound;
	public PendingIntent contentIntent;
	public PendingIntent deleteIntent;
	
	/**
	 * Private, so create() is the only way to get an instance.
	 */
	private ProgressNotificationConfig(){ }
	
	public static ProgressNotificationConfig create()
	{
		return new ProgressNotificationConfig();
	}
	
	public ProgressNotificationConfig title(CharSequence title){
		this.title = title;
		return this;
	}
	
	public ProgressNotificationConfig content(CharSequence content){
		this.content = content;
		return this;
	}
	
	/**
	 *  可设置自定义的进度信息，如"25/100"
	 */
	public ProgressNotificationConfig progressDetailInfo(CharSequence detailInfo){
		this.progressDetailInfo = detailInfo;
		return this;
	}
	
	public ProgressNotificationConfig ticker(CharSequence ticker){
		this.ticker = ticker;
		return this;
	}
	
	public ProgressNotificationConfig icon(int iconResId){
		this.iconResId = iconResId;
		return this;
	}
	
	public ProgressNotificationConfig progressMax(int max){
		// A value of 0 or less fails the JUnit assertion, which throws AssertionFailedError. This
		// keeps the percentage division from using a zero or negative maximum.
		Assert.assertTrue("max should > 0", max > 0);
		this.progressMax = max;
		return this;
	}
	
	public ProgressNotificationConfig progress(int progress){
		this.progress = progress;
		return this;
	}
	
	public ProgressNotificationConfig contentIntent(PendingIntent intent){
		this.contentIntent = intent;
		return this;
	}
	
	public ProgressNotificationConfig deleteIntent(PendingIntent intent){
		this.deleteIntent = intent;
		return this;
	}
	
	/**
	 * When true, the factory adds the default notification sound.
	 */
	public ProgressNotificationConfig hasSound(boolean hasSound){
		this.hasSound = hasSound;
		return this;
	}
}
