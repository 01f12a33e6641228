package com.quavivik.coolbar.net;

import java.io.Serializable;

/**
 * @Title: HttpInnerData
 * @Description: HttpAsynTask服务器的内部转换的状态类
 */
public class HttpInnerData implements Serializable
{

    /**
     * Fixed so serialized instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 4642585620354702227L;

    /**
     * 
     * @Fields resultCode : 状态
     */
    private int resultCode;

    /**
     * 
     * @Fields resultDataString : 服务器处理结果信息
     */
    private String resultDataString;

    /**
     * @return the resultCode
     */
    public int getResultCode()
    {
        return resultCode;
    }

    /**
     * @param resultCode the resultCode to set
     */
    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    /**
     * @return the resultDataString
     */
    public String getResultDataString()
    {
        return resultDataString;
    }

    /**
     * @param resultDataString the resultDataString to set
     */
    public void setResultDataString(String resultDataString)
    {
        this.resultDataString = resultDataString;
    }
    
    
    
}
