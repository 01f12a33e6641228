/*
 * Controls whether ad data is fetched, using a once-only preference flag. init fetches the ads for
 * an id only while the flag is false. BindInstallApdater.logic() sets the flag to true, so later
 * inits skip the fetch. The flag key includes the app's version name and code, so each new version
 * starts with the flag unset.
 */
package com.quavivik.ads.module.bindinstall;

import android.content.Context;

import com.quavivik.ads.api.HJAdsApi;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.preference.PreferenceHelper;

/**
 * 绑定类广告管理器<br>
 * 运用该管理器来执行一些绑定类广告操作
 * 
 */
public class BindInstallManager {

    /**
     * 首次显示标记
     */
    public static final String SP_BINDINSTALL_ALREADY_SHOW = "bindinstall_show";

    /**
     * 初始化<br>
     * 根据标记来决定是否要执行广告拉取
     * 
     * @param context 上下文
     * @param id ID
     */
    public static void init(Context context, String id) {
        // Defaults to false, so a fresh install or a new version fetches.
        boolean isShow = PreferenceHelper.getBoolean(getHasShowSpFlag(context),
                false);
        if (isShow == false) {
            HJAdsApi.getAdsData(id, null);
        }
    }

    /**
     * 创建首次显标记<br>
     * 采用包名 + 版本名 + 版本号。<br>
     * 
     * @param context 上下文
     * @return 首次显示标记
     */
    public static String getHasShowSpFlag(Context context) {
        String name = BindInstallManager.class.getPackage().getName();
        String versionName = DeviceUtils.getVersionName(context);
        String versionCode = String.valueOf(DeviceUtils.getVersionCode(context));
        // For example, version name 2.1 and code 21 give
        // "com.quavivik.ads.module.bindinstall_2.1_21_bindinstall_show".
        return name + "_" + versionName + "_" + versionCode + "_" + SP_BINDINSTALL_ALREADY_SHOW;
    }


}
