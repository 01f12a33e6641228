/*
 * Holds the forum's JSON helpers: a generic Gson wrapper that turns parse failures into null, and
 * a converter from a list of hashtables into BBSItemDetail objects. HttpAsynTask relies on
 * fromJson to map response text onto its common wrapper model. getBBSItemData copies each known
 * key into a new BBSItemDetail as a string, uses the empty string for any absent key, and splits
 * the AudioPath value into a path and a duration.
 */
package com.quavivik.coolbar.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.quavivik.coolbar.model.BBSItemDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * @Title: JsonMaker
 * @Description: [JsonMaker]
 */
public class JsonMaker
{

    private static final String TAG = "JsonMaker";

    /**
     * A single Gson instance with default settings, shared by every call.
     */
    private static Gson gson = new GsonBuilder().create();
    /**
     * Returns null for a null string or for text that Gson rejects as malformed. Only
     * JsonSyntaxException is caught, so other Gson exceptions reach the caller. The cast to T is
     * unchecked, so typeOfT must match the type the caller assigns the result to.
     */
    public static <T> T fromJson(String json, Type typeOfT) 
    {
        T t = null;
        try
        {
            if (json != null)
            {
                t = gson.fromJson(json, typeOfT);
            }
        }
        catch (JsonSyntaxException e)
        {
            LogUtils.e(TAG, "fromJson error: " + e.toString());
            e.printStackTrace();
        }
        
        return t;
    }
    
    /**
     * @Description: 把帖子列表的Hashtable数据转换成BBSItemDetail列表，列表为空时返回null
     * @param @param bbsArray
     * @param @return
     * @return ArrayList<BBSItemDetail>
     * @throws
     */
    public static ArrayList<BBSItemDetail> getBBSItemData(ArrayList bbsArray)
    {
        ArrayList<BBSItemDetail> BBSArrays = null;
        BBSItemDetail bbsItemDetail = null;       
        // A null or empty input gives null rather than an empty list, so callers must test for
        // null.
        if(bbsArray == null||bbsArray.size() == 0){
            return null;
        }
        
        BBSArrays = new ArrayList<BBSItemDetail>();
        for (int i = 0; i < bbsArray.size(); i++)
        {
            // Every element must be a Hashtable; any other type throws ClassCastException.
            Hashtable bbsItem = (Hashtable)bbsArray.get(i);
            String audioTemp = "";
            String audioPath = null;
            String audioTime = null;
            
            bbsItemDetail = new BBSItemDetail();
            // Every field follows the same rule: if the key is present, the value's toString is
            // stored, otherwise the empty string.
            if (bbsItem.get("TopicID") != null)
            {
                bbsItemDetail.setBbsTopicID(bbsItem.get("TopicID").toString());
            }
            else
            {
                bbsItemDetail.setBbsTopicID("");
            }
            
            if (bbsItem.get("Title") != null)
            {
                bbsItemDetail.setBbsTitle(bbsItem.get("Title").toString());
            }
            else 
            {
                bbsItemDetail.setBbsTitle("");
            }
            
            if (bbsItem.get("Summary") != null)
            {
                bbsItemDetail.setBbsSummary(bbsItem.get("Summary").toString());;
            }
            else
            {
                bbsItemDetail.setBbsSummary("");
            }
            
            if (bbsItem.get("IsTop") != null)
            {
                bbsItemDetail.setBbsIsTop(bbsItem.get("IsTop").toString());;
            }
            else
            {
                bbsItemDetail.setBbsIsTop("");
            }
            
            if (bbsItem.get("IsBest") != null)
            {
                bbsItemDetail.setBbsIsBest(bbsItem.get("IsBest").toString());;
            }
            else
            {
                bbsItemDetail.setBbsIsBest("");
            }
            
            if (bbsItem.get("IsHot") != null)
            {
                bbsItemDetail.setBbsIsHot(bbsItem.get("IsHot").toString());;
            }
            else
            {
                bbsItemDetail.setBbsIsHot("");
            }
            
            if (bbsItem.get("BoardID") != null)
            {
                bbsItemDetail.setBbsBoardID(bbsItem.get("BoardID").toString());;
            }
            else
            {
                bbsItemDetail.setBbsBoardID("");
            }
            
            if (bbsItem.get("ReplyNum") != null)
            {
                bbsItemDetail.setBbsReplyNum(bbsItem.get("ReplyNum").toString());;
            }
            else
            {
                bbsItemDetail.setBbsReplyNum("");
            }
            
            if (bbsItem.get("LastReplyUserID") != null)
            {
                bbsItemDetail.setBbsLastReplyUserID(bbsItem.get("LastReplyUserID").toString());;
            }
            else
            {
                bbsItemDetail.setBbsLastReplyUserID("");
            }
            
            if (bbsItem.get("LastReplyUserName") != null)
            {
                bbsItemDetail.setBbsLastReplyUserName(bbsItem.get("LastReplyUserName").toString());;
            }
            else
            {
                bbsItemDetail.setBbsLastReplyUserName("");
            }
            
            if (bbsItem.get("LastReplyDate") != null)
            {
                bbsItemDetail.setBbsLastLastReplyDate(bbsItem.get("LastReplyDate").toString());;
            }
            else
            {
                bbsItemDetail.setBbsLastLastReplyDate("");
            }
            if (bbsItem.get("AudioPath") != null)
            {
                // Whitespace is trimmed before the format checks below.
                audioTemp = bbsItem.get("AudioPath").toString().trim();
            }
            else
            {
                audioTemp = "";
            }
            // AudioPath的格式为"路径,时长"
            if (!TextUtils.isEmpty(audioTemp)){
                // The value is expected as "path,duration". When the first comma is past index 2,
                // the text before it is the path and the rest is the duration; "a/b.flv,15" splits
                // at index 7 into "a/b.flv" and "15", and the path becomes "a/b.mp3".
                if(audioTemp.contains(",")&&(audioTemp.indexOf(",") > 2))
                {
                    int timeStart = audioTemp.indexOf(',');
                    int timeEnd = audioTemp.length(); 
                    String audioPathTemp = audioTemp.substring(0, timeStart);
                    // replaceAll swaps every "flv" in the path, not only the extension. When the
                    // path holds no "flv", audioPath is still null when it is stored.
                    if(audioPathTemp.contains("flv")){
                        audioPath = audioPathTemp.replaceAll("flv", "mp3");
                    }
                    // Everything after the first comma, including any further commas, becomes the
                    // duration.
                    audioTime = audioTemp.substring(timeStart+1, timeEnd);
                    bbsItemDetail.setBbsAudioPath(audioPath);             
                    bbsItemDetail.setBbsAudioTime(audioTime);
                }
                else if(audioTemp.contains(",")&&(audioTemp.indexOf(",") < 2))
                {
                    bbsItemDetail.setBbsAudioPath("");  
                    bbsItemDetail.setBbsAudioTime("");
                }else
                {
                    // With no comma, the whole trimmed value is the path and the duration is
                    // empty.
                    bbsItemDetail.setBbsAudioPath(audioTemp);  
                    bbsItemDetail.setBbsAudioTime("");
                }
            }else
            {
                bbsItemDetail.setBbsAudioPath("");  
                bbsItemDetail.setBbsAudioTime("");
            }
            
            if (bbsItem.get("ThumbImg") != null)
            {
                bbsItemDetail.setBbsImgPath(bbsItem.get("ThumbImg").toString());;
            }
            else
            {
                bbsItemDetail.setBbsImgPath("");
            }
            if (bbsItem.get("RateSum") != null)
            {
                bbsItemDetail.setBbsRateSum(bbsItem.get("RateSum").toString());;
            }
            else
            {
                bbsItemDetail.setBbsRateSum("");
            }
            if (bbsItem.get("IsRate") != null)
            {
                bbsItemDetail.setBbsIsRate(bbsItem.get("IsRate").toString());;
            }
            else
            {
                bbsItemDetail.setBbsIsRate("");
            }
             
            // One item is added per input element, in input order.
            BBSArrays.add(bbsItemDetail);
        }

        
        return BBSArrays;
    }
    
}
