package com.quavivik.coolbar.utils;

import android.content.Context;

import com.quavivik.coolbar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils
{
    /**
     * A time in seconds since 1970 as the list shows it: just now, minutes or hours ago, or the
     * day it was. Text that is no number is shown as it is.
     */
    public static String secondToTime(String seconds, Context context)
    {
        long time;
        try
        {
            time = Long.parseLong(seconds.trim());
        }
        catch (NumberFormatException e)
        {
            return seconds;
        }
        // Elapsed seconds. A time in the future gives a negative value and shows as just now.
        long ago = System.currentTimeMillis() / 1000 - time;
        if (ago < 60)
        {
            return context.getString(R.string.bbs_time_just_now);
        }
        if (ago < 3600)
        {
            // Whole units, rounded down: 150 s ago shows 2 minutes, and 7199 s shows 1 hour.
            return context.getString(R.string.bbs_time_minutes_ago, ago / 60);
        }
        if (ago < 86400)
        {
            return context.getString(R.string.bbs_time_hours_ago, ago / 3600);
        }
        // Anything a day or older shows its date in the device's time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time * 1000));
    }
}
