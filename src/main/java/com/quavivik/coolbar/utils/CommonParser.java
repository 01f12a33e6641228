package com.quavivik.coolbar.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Reads a forum reply ({"status", "msg", "data"}) into Hashtables: objects become Hashtables,
 * arrays ArrayLists, and every other value its text; null values are left out.
 */
public class CommonParser
{
    /** The reply as a Hashtable, or null for empty text or text that is no JSON object. */
    public static Hashtable<String, Object> parseContent(String content)
    {
        // Empty text gives null before any parse is tried, so empty and malformed replies look
        // alike to callers.
        if (TextUtils.isEmpty(content))
        {
            return null;
        }
        try
        {
            return table(new JSONObject(content));
        }
        catch (JSONException e)
        {
            // The parse error only reaches the log; callers see the same null as for empty text.
            LogUtils.e("CommonParser", "parseContent: " + e);
            return null;
        }
    }

    private static Hashtable<String, Object> table(JSONObject object) throws JSONException
    {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        for (Iterator<String> keys = object.keys(); keys.hasNext();)
        {
            String key = keys.next();
            // value() gives null only for JSON null, so keys with null values are absent from the
            // table, just like keys the reply never sent.
            Object value = value(object.get(key));
            if (value != null)
            {
                table.put(key, value);
            }
        }
        return table;
    }

    /**
     * Recursion follows the JSON nesting. Numbers and booleans become their text, e.g. 3 becomes
     * "3" and true becomes "true".
     */
    private static Object value(Object value) throws JSONException
    {
        if (value instanceof JSONObject)
        {
            return table((JSONObject) value);
        }
        if (value instanceof JSONArray)
        {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++)
            {
                Object item = value(array.get(i));
                // Null items are dropped, so later indexes shift: [1, null, 2] becomes ["1", "2"].
                if (item != null)
                {
                    list.add(item);
                }
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value.toString();
    }
}
