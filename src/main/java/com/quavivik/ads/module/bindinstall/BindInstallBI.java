package com.quavivik.ads.module.bindinstall;

import java.util.HashMap;

/**
 * 统计事件
 * 
 */
public class BindInstallBI {

    /**
     * 统计事件：绑定类广告下载点击
     */
    public static final String BI_BIND_DOWNLOAD = "Bi_bind_download";

    /**
     * 统计事件：绑定类广告点击
     */
    public static final String BI_BIND_CLICK = "Bi_bind_click";

    /**
     * 获得选中下载操作的BI数据
     * 
     * @param adsId 广告ID
     * @param adsType 广告类型
     * @param url 下载链接
     * @param appName 应用名
     * @param appChoose 是否选中
     * @param actionType 操作类型
     * @return 返回统计数据
     */
    public static HashMap<String, String> getChooseDownloadBIData(String adsId, String adsType,
            String url, String appName, boolean appChoose, int actionType) {
        HashMap<String, String> biValue = new HashMap<String, String>();
        biValue.put("ad_id", adsId);
        biValue.put("ad_type", adsType);
        biValue.put("app_name", appName);
        // The choice is sent as "1" or "0", matching the "app_net" value sent with the click
        // event.
        biValue.put("app_choose", appChoose ? "1" : "0");
        biValue.put("app_actionurl", url);
        // The int action type is sent as its decimal string.
        biValue.put("app_actiontype", String.valueOf(actionType));
        return biValue;
    }

    /**
     * 获得点击自己的操作的BI数据
     * 
     * @param adsId 广告ID
     * @param isWifi 是否是WIFI
     * @return 返回统计数据
     */
    public static HashMap<String, String> getClickBIData(String adsId, String isWifi) {
        HashMap<String, String> biValue = new HashMap<String, String>();
        biValue.put("ad_id", adsId);
        // Expected to be "1" on WIFI and "0" otherwise, as passed in by the adapter.
        biValue.put("app_net", isWifi);
        return biValue;
    }

}
