// Stand-in: the Umeng exchange (XP) SDK's view manager: shows the service's items in one line in the
// parent and reports the count to the service's listener, after the caller's turn on the main
// thread as a reply would come.
package com.umeng.xp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.xp.controller.ExchangeDataService;

import java.util.ArrayList;
import java.util.List;

public class ExchangeViewManager {
	private final Context context;
	private final ExchangeDataService service;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
		this.context = context;
		this.service = service;
	}

	public void addView(final ViewGroup parent, final int type, String[] keywords) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (service.initializeListener != null)
					service.initializeListener.onStartRequestData(type);
				List<String> items = new ArrayList<String>(ExchangeDataService.ITEMS);
				if (!items.isEmpty()) {
					TextView strip = new TextView(context);
					strip.setText(android.text.TextUtils.join("  ", items));
					parent.addView(strip);
				}
				if (service.initializeListener != null)
					service.initializeListener.onReceived(items.size());
			}
		});
	}
}
