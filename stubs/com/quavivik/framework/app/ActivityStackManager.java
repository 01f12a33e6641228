// Stand-in: the framework's record of the activities that are alive, in the order they were created.
package com.quavivik.framework.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager {

	private static final ActivityStackManager sInstance = new ActivityStackManager();

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static ActivityStackManager instance() {
		return sInstance;
	}

	public void onCreateActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void onDestroyActivity(Activity activity) {
		mActivities.remove(activity);
	}
}
