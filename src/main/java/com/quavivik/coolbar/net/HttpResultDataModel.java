package com.quavivik.coolbar.net;

import com.google.gson.JsonElement;

/**
 * @Title: HttpResultDataModel
 * @Description: [请求返回的公共数据的类]
 */
public class HttpResultDataModel
{
    /**
     * 
     * @Fields status : 返回的状态，100表示成功
     */
    private int status;

    /**
     * 
     * @Fields msg : 返回的操作结果说明
     */
    private String msg;
    
    /**
     * 
     * @Fields data : 保证数据格式统一
     */
    private ContentData data;
    
    
    /**
     * @return the status
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * @return the msg
     */
    public String getMsg()
    {
        return msg;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    /**
     * @return the data
     */
    public ContentData getData()
    {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(ContentData data)
    {
        this.data = data;
    }

    /** 
    * @Title: HttpResultDataModel
    * @Description: data中包含多个具有相同json格式数据对象
    */
    public class ContentData
    {
        /**
         * Left as a raw JsonElement so each subclass decides how to read it.
         */
        private JsonElement data;

        private JsonElement topData;
        
        /**
         * Stays 0 when the key is missing from the response.
         */
        private int totalCount;

        /**
         * @return the data
         */
        public JsonElement getData()
        {
            return data;
        }

        /**
         * @param data the data to set
         */
        public void setData(JsonElement data)
        {
            this.data = data;
        }

        /**
         * @return the topData
         */
        public JsonElement getTopData()
        {
            return topData;
        }

        /**
         * @param topData the topData to set
         */
        public void setTopData(JsonElement topData)
        {
            this.topData = topData;
        }
        
        /**
         * @return the totalCount
         */
        public int getTotalCount()
        {
            return totalCount;
        }

        /**
         * @param totalCount the totalCount to set
         */
        public void setTotalCount(int totalCount)
        {
            this.totalCount = totalCount;
        }
        
    }
    
}
