/*
 * Serializable forum topic entry whose audio getters normalize the audio path on read. A path may
 * arrive as "url,duration" with no separate duration; getAudioPath or getAudioTime then splits it,
 * keeping the first part as the path and the second as the time, and getAudioPath also turns a
 * trailing flv into mp3. These rewrites are stored back into the fields, so one getter call
 * changes what later reads and serialization see. The other accessors read and write their field
 * directly.
 */
package com.quavivik.coolbar.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BBSItemModel implements Serializable {
    private static final long serialVersionUID = 7194425650480836368L;

    private String TopicID;
    private String Title;
    private String Summary;

    private String IsTop;
    private String IsBest;
    private String IsHot;
    private String BoardID;
    private String ReplyNum;

    private String LastReplyUserID;
    private String LastReplyUserName;
    private String LastReplyDate;

    private String AudioPath;
    private String AudioTime;
    private String ThumbImg;

    private String RateSum;
    /**
     * Starts false, so an unrated entry reads false unless null is set explicitly.
     */
    private Boolean IsRate = false;

    public Boolean getIsRate() {
        return IsRate;
    }

    public void setIsRate(Boolean isRate) {
        IsRate = isRate;
    }

    public String getTopicID() {
        return TopicID;
    }

    public void setTopicID(String TopicID) {
        this.TopicID = TopicID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getIsTop() {
        return IsTop;
    }

    public void setIsTop(String isTop) {
        IsTop = isTop;
    }

    public String getIsBest() {
        return IsBest;
    }

    public void setIsBest(String isBest) {
        IsBest = isBest;
    }

    public String getIsHot() {
        return IsHot;
    }

    public void setIsHot(String isHot) {
        IsHot = isHot;
    }

    public String getBoardID() {
        return BoardID;
    }

    public void setBoardID(String boardID) {
        BoardID = boardID;
    }

    public String getReplyNum() {
        return ReplyNum;
    }

    public void setReplyNum(String replyNum) {
        ReplyNum = replyNum;
    }

    public String getLastReplyUserID() {
        return LastReplyUserID;
    }

    public void setLastReplyUserID(String lastReplyUserID) {
        LastReplyUserID = lastReplyUserID;
    }

    public String getLastReplyUserName() {
        return LastReplyUserName;
    }

    public void setLastReplyUserName(String lastReplyUserName) {
        LastReplyUserName = lastReplyUserName;
    }

    public String getLastReplyDate() {
        return LastReplyDate;
    }

    public void setLastReplyDate(String lastReplyDate) {
        LastReplyDate = lastReplyDate;
    }

    public String getAudioPath() {
        if (!TextUtils.isEmpty(AudioPath)) {
            //有音频但没有音频的总时长字段时，这里自动获取并填充
            if (TextUtils.isEmpty(AudioTime) && (AudioPath.contains(","))) {
                handleAudioPath();
            }

            if (AudioPath.endsWith("flv")) {
                // Drops the last three characters and appends mp3, so "x/a.flv" becomes "x/a.mp3",
                // and the stored result makes later calls skip this step.
                StringBuilder sb = new StringBuilder(AudioPath.substring(0, AudioPath.length() - 3));
                sb.append("mp3");
                AudioPath = sb.toString();
            }
        }

        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        AudioPath = audioPath;
    }

    public String getAudioTime() {
        // Fills an empty time from the path on first read; without a comma in the path it stays
        // empty or null.
        if (TextUtils.isEmpty(AudioTime)) {
            handleAudioPath();
        }
        return AudioTime;
    }

    public void setAudioTime(String audioTime) {
        AudioTime = audioTime;
    }

    public String getThumbImg() {
        return ThumbImg;
    }

    public void setThumbImg(String thumbImg) {
        ThumbImg = thumbImg;
    }


    //处理有音频但没有音频的总时长字段情况
    private void handleAudioPath() {
        if (!TextUtils.isEmpty(AudioPath)) {
            if (AudioPath.contains(",") && (AudioPath.length() > 3)) {
                // For "x/a.mp3,125", arr[0] is "x/a.mp3" and arr[1] "125" becomes the time; text
                // after a second comma is dropped.
                String[] arr = AudioPath.split(",");
                // Storing the split path removes the comma, so later getter calls do not split
                // again.
                setAudioPath(arr[0]);
                setAudioTime(arr[1]);
            }
        }
    }

    public String getRateSum() {
        return RateSum;
    }

    public void setRateSum(String rateSum) {
        RateSum = rateSum;
    }

}
