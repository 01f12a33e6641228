/*
 * Serializable bean for a forum topic's details, with every field, including flags, counts, dates
 * and rates, held as a string. Each getter and setter only reads or writes its field, with no
 * checks or conversion, and each field stays null until set.
 */
package com.quavivik.coolbar.model;

import java.io.Serializable;

public class BBSItemDetail implements Serializable {
    /**
     * Fixed so stored serialized forms still match after compatible class changes; BBSItemModel
     * declares the same number.
     */
    private static final long serialVersionUID = 7194425650480836368L;

    private String bbsTopicID;
    private String bbsTitle;
    private String bbsSummary;
    /**
     * The three flags are plain text; the code here sets no format for true or false.
     */
    private String bbsIsTop;
    private String bbsIsBest;
    private String bbsIsHot;
    private String bbsBoardID;
    /**
     * Kept as text, so callers must parse it before counting or comparing numerically.
     */
    private String bbsReplyNum;
    private String bbsLastReplyUserID;
    private String bbsLastReplyUserName;
    /**
     * Renaming this field changes the serialized form, since default serialization matches fields
     * by name.
     */
    private String bbsLastLastReplyDate;
    /**
     * Unlike BBSItemModel, these accessors never split a duration off the path or rewrite its
     * extension.
     */
    private String bbsAudioPath;
    private String bbsAudioTime;
    private String bbsImgPath;
    private String bbsRateSum;
    /**
     * A string here, unlike BBSItemModel's Boolean that defaults to false, so it reads null until
     * set.
     */
    private String bbsIsRate;

    /**
     * Accessors below return or assign the field as is, so null and empty values pass straight
     * through.
     */
    public String getBbsTopicID() {
        return bbsTopicID;
    }

    public void setBbsTopicID(String bbsTopicID) {
        this.bbsTopicID = bbsTopicID;
    }

    public String getBbsTitle() {
        return bbsTitle;
    }

    public void setBbsTitle(String bbsTitle) {
        this.bbsTitle = bbsTitle;
    }

    public String getBbsSummary() {
        return bbsSummary;
    }

    public void setBbsSummary(String bbsSummary) {
        this.bbsSummary = bbsSummary;
    }

    public String getBbsIsTop() {
        return bbsIsTop;
    }

    public void setBbsIsTop(String bbsIsTop) {
        this.bbsIsTop = bbsIsTop;
    }

    public String getBbsIsBest() {
        return bbsIsBest;
    }

    public void setBbsIsBest(String bbsIsBest) {
        this.bbsIsBest = bbsIsBest;
    }

    public String getBbsIsHot() {
        return bbsIsHot;
    }

    public void setBbsIsHot(String bbsIsHot) {
        this.bbsIsHot = bbsIsHot;
    }

    public String getBbsBoardID() {
        return bbsBoardID;
    }

    public void setBbsBoardID(String bbsBoardID) {
        this.bbsBoardID = bbsBoardID;
    }

    public String getBbsReplyNum() {
        return bbsReplyNum;
    }

    public void setBbsReplyNum(String bbsReplyNum) {
        this.bbsReplyNum = bbsReplyNum;
    }

    public String getBbsLastReplyUserID() {
        return bbsLastReplyUserID;
    }

    public void setBbsLastReplyUserID(String bbsLastReplyUserID) {
        this.bbsLastReplyUserID = bbsLastReplyUserID;
    }

    public String getBbsLastReplyUserName() {
        return bbsLastReplyUserName;
    }

    public void setBbsLastReplyUserName(String bbsLastReplyUserName) {
        this.bbsLastReplyUserName = bbsLastReplyUserName;
    }

    public String getBbsLastLastReplyDate() {
        return bbsLastLastReplyDate;
    }

    public void setBbsLastLastReplyDate(String bbsLastLastReplyDate) {
        this.bbsLastLastReplyDate = bbsLastLastReplyDate;
    }

    public String getBbsAudioPath() {
        return bbsAudioPath;
    }

    public void setBbsAudioPath(String bbsAudioPath) {
        this.bbsAudioPath = bbsAudioPath;
    }

    public String getBbsAudioTime() {
        return bbsAudioTime;
    }

    public void setBbsAudioTime(String bbsAudioTime) {
        this.bbsAudioTime = bbsAudioTime;
    }

    public String getBbsImgPath() {
        return bbsImgPath;
    }

    public void setBbsImgPath(String bbsImgPath) {
        this.bbsImgPath = bbsImgPath;
    }

    public String getBbsRateSum() {
        return bbsRateSum;
    }

    public void setBbsRateSum(String bbsRateSum) {
        this.bbsRateSum = bbsRateSum;
    }

    public String getBbsIsRate() {
        return bbsIsRate;
    }

    public void setBbsIsRate(String bbsIsRate) {
        this.bbsIsRate = bbsIsRate;
    }


}
