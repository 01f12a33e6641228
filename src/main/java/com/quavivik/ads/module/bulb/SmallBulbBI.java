/*
 * Reports a bulb click as an analytics event named by EVENT_ON_CLICK_BULBS, with the clicked
 * action URL under the "url" key.
 */
package com.quavivik.ads.module.bulb;

import android.content.Context;

import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;

public class SmallBulbBI {
    public  static final String EVENT_ON_CLICK_BULBS = "onClickBulbs";

    public static void biOnClickBulbs(Context context, String actionUrl) {
        HashMap<String, String> biMap = new HashMap<>();
        biMap.put("url", actionUrl);
        BIIntruder.instance().onEvent(context, EVENT_ON_CLICK_BULBS, biMap);
    }
}
