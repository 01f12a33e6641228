package com.quavivik.ui.notification;

/**
 * Self-typed parent so that chained setters return the concrete subclass.
 */
public abstract class NotificationConfig<D extends NotificationConfig>{

	public int notificationId;

	public D notificationId(int id)
	{
		this.notificationId = id;
		// Unchecked cast; it holds only when D is the subclass itself.
		return (D)this;
	}
		
}
