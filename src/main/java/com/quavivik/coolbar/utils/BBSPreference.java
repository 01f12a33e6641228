/*
 * Reads and writes forum settings in one private SharedPreferences file named by BBS_PREFERENCE.
 * Per-board values use a key built by appending the board ID to a base key, so board 7's post
 * count lives under "post_local_count7". The remaining values use fixed keys shared by all boards.
 * Each setter writes one key and calls commit. Each getter supplies a default of 0, false or the
 * empty string for a key that was never written.
 */
package com.quavivik.coolbar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Title: BBSPreference
 * @Description: [论坛的Preference配置文件]
 */
public class BBSPreference
{
    /**
     * 
     * @Fields BBS_PREFERENCE : 
     * @Description: 关于论坛的preference配置
     */
    public static String BBS_PREFERENCE = "bbs_preference";

    /**
     * 
     * @Fields POST_LOCAL_COUNT :论坛发表主贴的临时统计的次数,key值后面会加上boardID 
     */
    public static String POST_LOCAL_COUNT = "post_local_count";

    /**
     * 
     * @Fields HAS_ENTER : 是否已经进入过
     */
    public static String HAS_ENTER = "has_enter";

    /**
     * 
     * @Fields TAG_JSON_PREFERENCE : 标签的json
     */
    public static String TAG_JSON_PREFERENCE = "tag_json_preference";
    
    /**
     * 
     * @Fields ACCESS_TO_POST : 论坛用户限制发帖的上次访问事件
     */
    public static String ACCESS_TO_POST = "access_to_post";

    /**
     * 
     * @Fields LAST_BOARDID : 上次用户所在的论坛
     */
    public static String LAST_BOARDID = "last_boardid";
    
    /**
     * 
     * @Fields LAST_TOPIC_TYPE : 上次用户所在的论坛贴子限制类型
     */
    public static String LAST_TOPIC_TYPE = "last_topic_type";
    
    /**
     * Values are looked up by these exact strings, so changing one makes anything saved under the
     * old name unreadable. LEVELID and FROMBBS back the level and from-forum accessors at the end
     * of the class.
     */
    public static String REPLYID = "replyid";
    public static String LEVELID = "levelid";
    public static String FROMBBS = "frombbs";
    /**
     *利用Preference 保存论坛的主贴次数
     * @param boardID 论坛的ID
     */
    public static void setLocalPostCount(Context context,int boardID,int count)
    {
        // Every method opens this same file with MODE_PRIVATE, so the file is readable only by
        // this app.
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key is the base plus the decimal board ID; board 12 gives "post_local_count12", so
        // each board keeps its own count.
        editor.putInt(POST_LOCAL_COUNT + boardID, count);
        // commit writes synchronously before returning; its boolean result is not checked here.
        editor.commit();
    }

    /**
     *获得论坛的发帖次数,没有保存过返回0
     * @param boardID 论坛的ID
     */
    public static int getLocalPostCount(Context context,int boardID)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        // Returns 0 when this board has no stored count.
        return settings.getInt(POST_LOCAL_COUNT + boardID, 0);
    }

    /**
     * 设置用户是否进入过
     * @param context
     * @param boardID 论坛的ID
     * @param entered
     */
    public static void setBoardEnter(Context context,int boardID,boolean entered)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Uses the has_enter base with the board ID, for example "has_enter3" for board 3.
        editor.putBoolean(HAS_ENTER + boardID, entered);
        editor.commit();
    }
    
    /**
     * 是否进入过
     * @param context
     * @param boardID 论坛的ID
     */
    public static boolean getBoardEnter(Context context,int boardID)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        // Defaults to false, so a board that was never marked reads as not entered.
        return settings.getBoolean(HAS_ENTER + boardID, false);
    }
    
    /**
     * 利用Preference 保存论坛的主贴标签
     * @param boardID 论坛的ID
     */
    public static void setTagJson(Context context,long boardID,String tagjson)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // boardID is a long here, but its decimal form builds the same kind of key as the
        // int-based methods.
        editor.putString(TAG_JSON_PREFERENCE + boardID, tagjson);
        editor.commit();
    }

    /**
     *获得论坛的发帖标签,没有保存过返回空字符串
     * @param boardID 论坛的ID
     */
    public static String getTagJson(Context context,long boardID)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        // Returns the JSON text exactly as it was saved, without parsing, or the empty string when
        // nothing is stored.
        return settings.getString(TAG_JSON_PREFERENCE + boardID, "");
    }
/** 
     * 利用Preference 保存论坛用户限制发帖的最后一次访问限制的时间
     * @param time 访问时间
     */
    public static void setAccessTime(Context context, long time)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A single value for the whole app rather than one per board; the time is stored in
        // whatever unit the caller passes.
        editor.putLong(ACCESS_TO_POST, time);
        editor.commit();
    }
    /**
     * 获得用户发帖最后一次限制的访问时间,获得不了就默认为0；
     */
    public static long getLastAccessTime(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        // Returns 0 until a time has been saved.
        return settings.getLong(ACCESS_TO_POST, 0);
    }
    /**
     * 利用Preference 保存用户上次进入的帖子类型
     *
     */
    public static void setLastTopicType(Context context,int topicType)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // One topic type for the whole app; each call overwrites the last one.
        editor.putInt(LAST_TOPIC_TYPE, topicType);
        editor.commit();
    }
    /**
     * 获得论坛上次保存的帖子类型
     */
    public static int getLastTopicType(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        return settings.getInt(LAST_TOPIC_TYPE, 0);
    }
    
    
    
    /**
     * 获得LevelID
     */
    public static int getLevelID(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        // Returns 0 when no level ID has been stored.
        return settings.getInt(LEVELID, 0);
    }
    
    public static void setLevelID(Context context,int id)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LEVELID, id);
        editor.commit();
    }
    /**
     * 获得是否从论坛进入
     */
    public static boolean getIsFromBBS(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        // Returns false until setIsFromBBS stores true.
        return settings.getBoolean(FROMBBS, false);
    }
    
    public static void setIsFromBBS(Context context,boolean isFrombbs)
    {
        SharedPreferences settings = context.getSharedPreferences(BBS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(FROMBBS, isFrombbs);
        editor.commit();
    }
}
