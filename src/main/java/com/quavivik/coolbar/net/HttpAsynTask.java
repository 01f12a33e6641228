/*
 * Runs one JSON POST off the main thread and reports the outcome to subclass callbacks on the main
 * thread. doInBackground builds the request body from the first parameter table, posts it to mUrl
 * and reduces every outcome to an HttpInnerData code plus message. It also keeps the raw response
 * in postResult for onPostExecute to read later. Subclasses supply onRequestSucess,
 * onRequestFailed and getDataByCustom, and the last is called only after the server status equals
 * 100. mUrl must be set before execute is called, either through the two-argument constructor or
 * through the public field.
 */
package com.quavivik.coolbar.net;

import android.content.Context;
import android.os.AsyncTask;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.DeviceUtils;
import com.quavivik.coolbar.utils.JsonMaker;
import com.quavivik.coolbar.utils.LogUtils;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * @Title: HttpAsynTask
 */
public abstract class HttpAsynTask extends AsyncTask<Hashtable<String, Serializable>, Integer, HttpInnerData>
{
    
    public static final String TAG = "HttpAsynTask";
    
    /**
     * 
     * @Fields REQUEST_SUCCESS : 成功状态
     */
    private final int REQUEST_SUCCESS = 100;
    
    /**
     * 
     * @Fields PARAM_NULL : 请求参数为空
     */
    private final int PARAM_NULL = 101;

    /**
     * 
     * @Fields NO_NET : 没有网络连接
     */
    private final int NO_NET = 102;

    /**
     * 
     * @Fields TIME_OUT : 超时
     */
    private final int TIME_OUT = 104;

    /**
     * 
     * @Fields DATA_NULL : 返回的数据为空
     */
    private final int DATA_NULL = 105;

    /**
     * 
     * @Fields postResult : 返回的数据
     */
    private String postResult;

    /**
     * Used on the background thread to check connectivity and to load error strings from
     * resources, so it must stay usable until the task finishes.
     */
    private Context mContext;

    /**
     *
     * @Fields mUrl : 请求地址
     */
    public String mUrl;
    
    /**
     * @param context
     */
    public HttpAsynTask(Context context)
    {
        super();
        mContext = context;
    }

    /**
     *
     * @param context
     * @param url
     */
    public HttpAsynTask(Context context,String url)
    {
        super();
        mContext = context;
        mUrl= url;
    }

    /* (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected HttpInnerData doInBackground(Hashtable<String, Serializable>... params)
    {
        // A fresh result for each run; every branch below sets both its code and its message
        // before it is returned.
        HttpInnerData innerData = new HttpInnerData();

        // Only a null varargs array takes this branch. The request body is read from params[0]
        // alone, and any further tables are ignored.
        if (null == params)
        {
            innerData.setResultCode(PARAM_NULL);
            innerData.setResultDataString(mContext.getResources().getString(R.string.bbs_params_null));
            
        } else if (!DeviceUtils.isNetwork(mContext))
        {
            // Connectivity is checked before any request is made, so with no network nothing is
            // posted and postResult is never set.
            innerData.setResultCode(NO_NET);
            innerData.setResultDataString(mContext.getResources().getString(R.string.no_network));
        } else
        {
            //生成提交服务器的数据
            String postData = BBSUtil.generateClassJSonParams(params[0]);
            // Stored in a field rather than a local so that onPostExecute, which runs later on the
            // main thread, can hand the raw body to onRequestSucess.
            postResult = BBSUtil.postContentBody(mUrl, postData);
            
            LogUtils.d(TAG, "postData mUrl" + mUrl);
            LogUtils.d(TAG, "postData" + postData);
            LogUtils.d(TAG, "postResult" + postResult);
            
            // 超时
            if (null == postResult || postResult.equalsIgnoreCase("timeout"))
            {
                LogUtils.d(TAG, "postResultpostResult == null");
                // A null body and the literal text "timeout", in any letter case, are both
                // reported as code 104.
                innerData.setResultCode(TIME_OUT);
                innerData.setResultDataString(mContext.getResources().getString(R.string.bbs_net_work_time_out));
            } else
            {
                // 请求结束时先将返回的数据转成公共的数据格式
                HttpResultDataModel httpResultDataModel =
                    JsonMaker.fromJson(postResult, HttpResultDataModel.class);
                
                
                // JsonMaker.fromJson returns null when the body is not valid JSON for
                // HttpResultDataModel, and that case is reported as code 105.
                if (null == httpResultDataModel)
                {
                    LogUtils.d(TAG, "postResulthttpResultDataModel == null");
                    innerData.setResultCode(DATA_NULL);
                    innerData.setResultDataString(mContext.getResources().getString(R.string.bbs_net_not_found));
                    
                } else if (httpResultDataModel.getStatus() != REQUEST_SUCCESS)
                {
                    LogUtils.d(TAG, "postResulthttpResultDataModel.getStatus() != 100");
                    // The server's own status and msg pass through unchanged, so the code here can
                    // be any value other than 100, including one equal to the local codes 101 to
                    // 105.
                    innerData.setResultCode(httpResultDataModel.getStatus());
                    innerData.setResultDataString(httpResultDataModel.getMsg());
                    
                } else
                {
                    // 自定义转换
                    innerData.setResultCode(REQUEST_SUCCESS);
                    // The subclass hook runs on the background thread. Its string is stored in the
                    // result, but onPostExecute does not pass it on.
                    innerData.setResultDataString(getDataByCustom(httpResultDataModel));
                }
            }
        }
        return innerData;
    }

    /* (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object) */
    @Override
    protected void onPostExecute(HttpInnerData innerData)
    {
        LogUtils.d(TAG, "postResult" + innerData.getResultCode());
        
        // Every code other than 100 goes to onRequestFailed; the DATA_NULL label only shares the
        // default branch.
        switch (innerData.getResultCode())
        {
        // 请求成功
            case REQUEST_SUCCESS:
                // Hands over the whole raw response body kept by doInBackground, not the string
                // produced by getDataByCustom.
                onRequestSucess(postResult);
                break;

            // 请求返回数据为空
            case DATA_NULL:
            // 请求错误
            default:
                // The message is the local error string for codes 101, 102, 104 and 105, and the
                // server's msg for any other status.
                onRequestFailed(innerData.getResultCode(), innerData.getResultDataString());
                break;
        }

    }

    /**
     * 
     * @Description: 返回的数据检查成功的时候调用这个函数，由子类处理
     * @param @param resultData
     * @return void
     * @throws
     */
    protected abstract void onRequestSucess(String resultData);
    
    /**
     * 
     * @Description: 请求失败调用这个函数
     * @param @param resultCode
     * @param @param resultData
     * @return void
     * @throws
     */
    protected abstract void onRequestFailed(int resultCode, String resultData);
    
    /**
     * 
     * @Description: 由子类确定第一层的data怎么解析得到json格式
     * @param @param resultModel
     * @return
     * @return String
     * @throws
     */
    protected abstract String getDataByCustom(HttpResultDataModel resultModel);
}
