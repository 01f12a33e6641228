// Stand-in: the Umeng exchange (XP) SDK's data service. The exchange's items are what the start or a
// test gives it (ITEMS, in memory); it reports them to its listener.
package com.umeng.xp.controller;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDataService {
	/** The items the exchange has to offer (app names). */
	public static final List<String> ITEMS = new ArrayList<String>();

	public int autofill;
	public XpListenersCenter.InitializeListener initializeListener;
}
