/*
 * Builds one analytics event at a time and forwards it, along with activity and fragment lifecycle
 * signals, to the BIIntruder singleton. buildEvent starts a pending event stored in a shared
 * field, addExtData adds parameters to that event, and commit logs it, sends it and clears it.
 * Calls made after commit and before the next buildEvent do nothing. The four lifecycle methods
 * pass straight through and do not touch the pending event.
 */
package com.quavivik.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;

/**
 * 统计帮助类
 *
 */
public final class AccountBIHelper
{
    private static final String TAG = "BIUtils";

    /**
     * Only one event can be pending in the single instance, so it is shared by every caller; a
     * buildEvent from one place replaces an uncommitted event started somewhere else.
     */
    private BIEvent mBIEvent;

    private static AccountBIHelper sInstance = null;

    public static AccountBIHelper getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AccountBIHelper();
        }
        return sInstance;
    }

    private AccountBIHelper()
    {
    }

    /**
     * @param context  context
     * @param event    事件名
     */
    public AccountBIHelper buildEvent(Context context, String event)
    {
        // The null key and argument are dropped by BIEvent.addExtData because they are empty, so
        // the event starts with no parameters.
        return buildEvent(context, event, null, null);
    }

    /**
     * @param context  context
     * @param event    事件名
     * @param eventArg 埋点参数
     * @return AccountBIHelper
     */
    public AccountBIHelper buildEvent(Context context, String event, String key, String eventArg)
    {
        // Any earlier event that was not committed is discarded here without being sent.
        mBIEvent = new BIEvent(context, event);
        mBIEvent.addExtData(key, eventArg);
        return this;
    }

    /**
     * add extra info
     *
     * @param key   键
     * @param value 值
     * @return AccountBIHelper
     */
    public AccountBIHelper addExtData(String key, String value)
    {
        // If no event is pending, because buildEvent was never called or commit already ran, the
        // pair is silently lost.
        if (mBIEvent != null)
        {
            mBIEvent.addExtData(key, value);
        }
        return this;
    }

    /**
     * 提交
     */
    public void commit()
    {
        if (mBIEvent != null)
        {
            Log.i(TAG, mBIEvent.toString());
            BIIntruder.instance().onEvent(mBIEvent.getContext(), mBIEvent.getEventKey(), mBIEvent.getExtData());
            // Clearing the field makes a second commit a no-op, so each built event is sent at
            // most once.
            mBIEvent = null;
        }
    }

    /**
     * @param activity onResume
     */
    public void onResumeActivity(Activity activity)
    {
        BIIntruder.instance().onResume(activity);
    }

    /**
     * @param activity onPause
     */
    public void onPauseActivity(Activity activity)
    {
        BIIntruder.instance().onPause(activity);
    }

    /**
     * @param activity fragment所在的activity
     * @param fragment Fragment
     */
    public void onResumeFragment(Activity activity, Fragment fragment)
    {
        // The scene name is the fragment's simple class name, so fragment classes that share a
        // simple name but live in different packages report the same scene.
        BIIntruder.instance().onSceneStart(activity, fragment.getClass().getSimpleName());
    }

    /**
     * @param activity fragment所在的activity
     * @param fragment Fragment
     */
    public void onPauseFragment(Activity activity, Fragment fragment)
    {
        BIIntruder.instance().onSceneEnd(activity, fragment.getClass().getSimpleName());
    }

    /********************************** inner class ****************************************/
    private class BIEvent
    {
        private Context mContext;
        private String mEventKey;
        private HashMap<String, String> mExtData;

        BIEvent(Context context, String eventKey)
        {
            mContext = context;
            mEventKey = eventKey;
            mExtData = new HashMap<>();
        }

        void addExtData(String key, String value)
        {
            // A pair whose key or value is null or empty is skipped. A repeated key overwrites the
            // earlier value, for example adding ("status","fail") and then ("status","success")
            // leaves only "success".
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            {
                mExtData.put(key, value);
            }
        }

        public Context getContext()
        {
            return mContext;
        }

        public String getEventKey()
        {
            return mEventKey;
        }

        /**
         * This returns the live map rather than a copy, so changes made by the caller alter the
         * event that commit sends.
         */
        public HashMap<String, String> getExtData()
        {
            return mExtData;
        }

        @Override
        public String toString()
        {
            StringBuilder request = new StringBuilder();
            request.append("mEventKey = ");
            request.append(mEventKey);
            request.append("  mEventParams = ");
            request.append(mExtData != null ? mExtData.toString() : "");
            return request.toString();
        }
    }
}
