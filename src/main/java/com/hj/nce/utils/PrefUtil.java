/*
 * Stores and reads a few app settings in one private SharedPreferences file, and also offers dp/px
 * conversion and account lookups. Each getter and setter first calls getSpf, so the file is opened
 * once on first use and then shared through a static field. Setters save with commit, which writes
 * before returning. Getters return fixed defaults for keys that were never written.
 */
package com.hj.nce.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hj.nce.Library;
import com.quavivik.account.AccountManager;

public class PrefUtil
{
    /**
     * Opened on the first call, using whichever context arrives first, and reused by every later
     * call. It stays null until then.
     */
    private static SharedPreferences spf;
    /**
     * This is the name of the preferences file, not a key inside it.
     */
    private static final String key = "key";
    
    private static void getSpf(final Context context)
    {
        if (spf == null)
        {
            spf = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        }
    }
    
    /**
     * 保存前一次展现广告的日期
     * 
     * @param adDate
     * @param context
     */
    public static void putAdDate(String adDate, Context context)
    {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("ad_date", adDate);
        // commit writes synchronously and returns whether it succeeded. That result is not checked
        // here.
        editor.commit();
    }
    
    /**
     * 查询前一次展现广告的日期
     * 
     * @return String
     */
    public static String getAdDate(Context context)
    {
        getSpf(context);
        // Returns "20000101" until putAdDate has stored a value.
        return spf.getString("ad_date", "20000101");
    }
    
    /**
     * 是否夜间模式
     * 
     * @param nightStyle
     * @param context
     */
    public static void putNightStyle(boolean nightStyle, Context context)
    {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("night_style", nightStyle);
        editor.commit();
    }
    
    /**
     * 返回夜间模式
     * 
     * @param context
     * @return boolean
     */
    public static boolean getNightStyle(Context context)
    {
        getSpf(context);
        return spf.getBoolean("night_style", false);
    }
    
    /**
     * 保存是否允许下载AM资源
     * 
     * @param isallow
     * @param context
     */
    public static void putAllowAmdownLoad(boolean isallow, Context context)
    {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("allow_am_download", isallow);
        editor.commit();
    }
    
    /**
     * 查询是否允许下载AM资源
     * 
     * @return boolean
     */
    public static boolean getAllowAmdownLoad(Context context)
    {
        getSpf(context);
        // Defaults to true, so downloads count as allowed until this is set to false.
        return spf.getBoolean("allow_am_download", true);
    }
    
    /**
     * 保存是否显示AM对话框
     * 
     * @param show
     * @param context
     */
    public static void putAmdialog(boolean show, Context context)
    {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("amdialog_show", show);
        editor.commit();
    }
    
    /**
     * 返回是否显示AM对话框
     * 
     * @param context
     * @return boolean
     */
    public static boolean getAmdialog(Context context)
    {
        getSpf(context);
        // Defaults to true when nothing has been stored.
        return spf.getBoolean("amdialog_show", true);
    }
    
    /**
     * 是否使用英音mp3
     * 
     * @param isen
     * @param context
     */
    public static void putSelectMp3(boolean isen, Context context)
    {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("selectMp3", isen);
        editor.commit();
    }
    
    /**
     * 返回读取的是否是英音
     * 
     * @param context
     * @return boolean
     */
    public static boolean getSelectMp3(Context context)
    {
        getSpf(context);
        // Defaults to true when nothing has been stored.
        return spf.getBoolean("selectMp3", true);
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative input. At
        // density 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5px. Negative results are truncated toward
        // zero instead.
        return (int)(dpValue * scale + 0.5f);
    }
    
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 10px at density 1.5 is 6.67, plus 0.5 gives 7.17,
        // cast to 7dp.
        return (int)(pxValue / scale + 0.5f);
    }
    
    /**
     * 返回用户账号的用户名
     * 
     * @return
     */
    public static String getUserName(com.hj.nce.Library context)
    {
        // Reads the name from the AccountManager singleton, not from preferences.
        return AccountManager.instance().getUserName();
    }
    
    /**
     * 返回用户账号id
     * 
     * @param context
     * @return
     */
    public static String getUserId(com.hj.nce.Library context)
    {
        // String.valueOf turns the account id into text.
        return String.valueOf(AccountManager.instance().getUserId());
    }
}
