package com.hj.nce;

import java.util.HashMap;

/**
 * Static tag-to-activity table for SchemeActivity. "web" is handled there, not here.
 */
public class SchemeMap {

    public static final String PATH_MAIN_ACTIVITY = "main_activity";
    public static final String PATH_WEB = "web";

    private static final HashMap<String, Class<?>> sSchemeMaps = new HashMap<>();

    static {
        sSchemeMaps.put(PATH_MAIN_ACTIVITY, Library.class);
    }

    public static Class<?> getScheme(String schemeTag){
        return sSchemeMaps.get(schemeTag);
    }

    public static void putScheme(String schemeTag, Class<?> schemeClass){
        // A tag that is already present is replaced.
        sSchemeMaps.put(schemeTag, schemeClass);
    }

}
