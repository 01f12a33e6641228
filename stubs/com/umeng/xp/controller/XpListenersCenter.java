// Stand-in: the Umeng exchange (XP) SDK's listeners.
package com.umeng.xp.controller;

public class XpListenersCenter {

	public interface InitializeListener {
		void onStartRequestData(int type);

		void onReceived(int totalCnt);
	}
}
