package com.quavivik.coolbar.webview;

import android.webkit.WebView;

/**
 * 加载web页面的回调
 */
public interface BaseCodavaListener {

    /**
    * 跳转url
    * @param view
    * @param url
    * @return
    */
    public boolean overrideUrlLoading(WebView view, String url);
    
    /**
     * 页面加载之前调用
     * @param view
     * @param url
     */
    public void onLoadWebStart(WebView view, String url);
    
    /**
     * 页面加载之后调用
     */
    public void onLoadWebComplete(WebView view, String url);
    
    /**
     * 页面加载失败
     * @param view
     * @param url
     * @param error
     */
    public void onLoadWebFailed(WebView view, String url, String error);
}
