/*
 * Chooses service addresses for the current runtime environment. Each getter asks RunTimeManager
 * for the environment at call time, so a change of environment takes effect on the next call. Beta
 * and alpha get their own branches, and every other environment falls to the release value. The
 * class also holds a static first-launch flag.
 */
package com.hj.nce.utils;

import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;

/**
 * 运行时环境相关的常量数据
 */
public class RuntimeConstantData
{
    /** 是否首次起动 **/
    public static boolean isFirstLaunch;
    
    /** Normandy推广地址 **/
    public static String getNormandyGeneralizeUrl()
    {
        String url = "";
        HJEnvironment env = RunTimeManager.instance().getEnvironment();
        // Switching on a null environment throws NullPointerException, so the environment must be
        // set before any getter runs.
        switch (env)
        {
            // Beta and alpha share one address here. The default branch covers release and any
            // other environment value.
            case ENV_BETA:
                url = "http://yz.mhs.learnsite.example/contapps/";
                break;
            case ENV_ALPHA:
                url = "http://yz.mhs.learnsite.example/contapps/";
                break;
            default:
                // Reached for release and for any environment that is neither beta nor alpha.
                url = "http://mhs.learnsite.example/contapps/";
                break;
        }
        return url;
    }
    
    /** 书籍推广地址 **/
    public static String getBookGeneralizeUrl()
    {
        String url = "";
        HJEnvironment env = RunTimeManager.instance().getEnvironment();
        // All three branches assign the same address, so this result does not depend on the
        // environment.
        switch (env)
        {
            case ENV_BETA:
                url = "http://dev.wordapi.example/v2/internal/contentapps/recommend/books";
                break;
            case ENV_ALPHA:
                url = "http://dev.wordapi.example/v2/internal/contentapps/recommend/books";
                break;
            default:
                url = "http://dev.wordapi.example/v2/internal/contentapps/recommend/books";
                break;
        }
        return url;
    }
    
    /** 课程推广地址 **/
    public static final String CLASS_GENERALIZE_URL_ENV_RELEASE = "http://m.learnsite.example/zt/app/contentApp/Default.aspx";
    public static final String CLASS_GENERALIZE_URL_ENV_ALPHA = "http://qa.m.learnsite.example/zt/app/contentApp/Default.aspx";
    public static final String CLASS_GENERALIZE_URL_ENV_BETA = "http://yz.m.learnsite.example/zt/app/contentApp/Default.aspx";
    public static String getClassGeneralizeUrl()
    {
        String url = "";
        HJEnvironment env = RunTimeManager.instance().getEnvironment();
        // Same mapping as the other getters, but it returns the named constants above instead of
        // literals.
        switch (env)
        {
            case ENV_BETA:
                url = CLASS_GENERALIZE_URL_ENV_BETA;
                break;
            case ENV_ALPHA:
                url = CLASS_GENERALIZE_URL_ENV_ALPHA;
                break;
            default:
                url = CLASS_GENERALIZE_URL_ENV_RELEASE;
                break;
        }
        return url;
    }
    
    /** 课程推广NewUpdate地址 **/
    public static String CLASS_GENERALIZE_NEWUPDATE_URL_ENV_ALPHA = "http://qa.api.site.learnsite.example/Web/AppOperation.ashx";
    public static String CLASS_GENERALIZE_NEWUPDATE_URL_ENV_BETA = "http://yz.api.site.learnsite.example/Web/AppOperation.ashx";
    public static String CLASS_GENERALIZE_NEWUPDATE_URL_ENV_RELEASE = "http://api.site.learnsite.example/Web/AppOperation.ashx";
    public static String getClassGeneralizeNewupdateUrl()
    {
        String url = "";
        HJEnvironment env = RunTimeManager.instance().getEnvironment();
        switch (env)
        {
            case ENV_BETA:
                url = CLASS_GENERALIZE_NEWUPDATE_URL_ENV_BETA;
                break;
            case ENV_ALPHA:
                url = CLASS_GENERALIZE_NEWUPDATE_URL_ENV_ALPHA;
                break;
            default:
                url = CLASS_GENERALIZE_NEWUPDATE_URL_ENV_RELEASE;
                break;
        }
        return url;
    }
}
