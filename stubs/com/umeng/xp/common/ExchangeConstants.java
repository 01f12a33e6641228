// Stand-in: the Umeng exchange (XP) SDK's settings.
package com.umeng.xp.common;

public class ExchangeConstants {
	public static boolean TIPS_DOWNLOAD;
}
