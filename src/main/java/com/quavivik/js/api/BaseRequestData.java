/*
 * Gson-mapped response envelope that carries a status code, a trace id, start and end timestamps,
 * and a message. getCode and setCode override the BaseAPIModel accessors and are backed by the
 * JSON "status" key.
 */
package com.quavivik.js.api;

import com.google.gson.annotations.SerializedName;
import com.quavivik.framework.api.model.BaseAPIModel;

public class BaseRequestData extends BaseAPIModel {

    private static final long serialVersionUID = 9158665957446768147L;    	
	
	/**
	 * The JSON key "status" maps here; when the key is absent the value stays 0.
	 */
	@SerializedName("status")
	private int mCode;
	
	/**
	 * The String fields start as "", so a response that omits a key leaves an empty string instead
	 * of null when Gson builds the object through the no-argument constructor.
	 */
	@SerializedName("traceid")
	private String mTraceId = "";
	
	@SerializedName("startTimestamp")
	private String mStartTimeStamp = "";
	
	@SerializedName("endTimestamp")
	private String mEndTimeStamp = "";
	
	@SerializedName("message")
	private String mMessage = "";
	
    /**
     * @return the mTraceId
     */
    public String getTraceId() {
        return mTraceId;
    }

    /**
     * @return the mStartTimeStamp
     */
    public String getStartTimeStamp() {
        return mStartTimeStamp;
    }

    /**
     * @return the mEndTimeStamp
     */
    public String getEndTimeStamp() {
        return mEndTimeStamp;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        this.mStartTimeStamp = startTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        this.mEndTimeStamp = endTimeStamp;
    }

    @Override
    public void setCode(int code) {
        this.mCode = code;
    }

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}
    
}
