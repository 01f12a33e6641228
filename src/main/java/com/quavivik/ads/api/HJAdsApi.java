package com.quavivik.ads.api;

import com.quavivik.ads.HJAdsManager;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.app.RunTimeManager;

/**
 * 广告数据接口：按环境取广告服务器，取到的广告模块留作本地数据（{@link HJAdsManager#getLocalAdsData(String)}）
 */
public class HJAdsApi {
	private static final String ADS_URL_ALPHA = "http://alpha.ads.example/v1";
	private static final String ADS_URL_BETA = "http://beta.ads.example/v1";
	private static final String ADS_URL_RELEASE = "https://ads.example/v1";
	private static final String PATH_ADS = "/ads";
	private static final String PARAM_AD_ID = "ad_id";

	/**
	 * The server is chosen again on every request by the current run environment. Any environment
	 * other than alpha or beta goes to the release server.
	 */
	private static String getURL() {
		switch (RunTimeManager.instance().getEnvironment()) {
		case ENV_ALPHA:
			return ADS_URL_ALPHA;
		case ENV_BETA:
			return ADS_URL_BETA;
		default:
			return ADS_URL_RELEASE;
		}
	}

	/**
	 * Asks the server for the ad id's module and keeps it (or drops the kept one when the answer
	 * has none); then hands the answer on to the callback, which may be null.
	 */
	public static void getAdsData(final String adsId, final BaseAPICallback<BaseAdsEntity> callback) {
		new HJAdsAPIExecutor().execute(new APIGetRequest(getURL(), PATH_ADS).addQueryParam(PARAM_AD_ID, adsId),
				BaseAdsEntity.class, new BaseAPICallback<BaseAdsEntity>() {
					@Override
					public void onRequestSuccess(BaseAdsEntity baseAdsEntity, int code) {
						HJAdsEntity found = null;
						// A null list is treated like a list with no match.
						if (baseAdsEntity.getHJAdsEntitys() != null) {
							for (HJAdsEntity hjAdsEntity : baseAdsEntity.getHJAdsEntitys()) {
								// The module's id is compared as text with the id asked for. When
								// several modules match, the last one wins.
								if (String.valueOf(hjAdsEntity.getAdsId()).equals(adsId)) {
									found = hjAdsEntity;
								}
							}
						}
						// This runs even when nothing matched, so a module the server no longer
						// gives is dropped rather than kept.
						HJAdsManager.getInstance().setLocalAdsData(adsId, found);
						if (callback != null) {
							callback.onRequestSuccess(baseAdsEntity, code);
						}
					}

					@Override
					public void onRequestFail(BaseAdsEntity baseAdsEntity, int code) {
						// A failed request leaves the kept module as it was.
						if (callback != null) {
							callback.onRequestFail(baseAdsEntity, code);
						}
					}
				});
	}
}
