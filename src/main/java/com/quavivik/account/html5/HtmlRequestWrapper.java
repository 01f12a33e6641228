/*
 * Adds the device id, under both hj_deviceId and Device-Id, and the runtime user agent as headers
 * to the given request when constructed, then returns that same request object from
 * getWrappedRequest.
 */
package com.quavivik.account.html5;

import com.quavivik.account.AccountRunTime;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.RunTimeManager;

/**
 * 封装了默认的参数
 */
public class HtmlRequestWrapper {

	private static final String PARAM_APP_SIGN = "hj_appsign";
	private static final String PARAM_APP_KEY = "hj_appkey";
	private static final String PARAM_DEVICE_ID = "hj_deviceId";
	private static final String PARAM_SIGN_METHOD = "hj_signmethod";

	private BaseAPIRequest mAPIRequest;

	public HtmlRequestWrapper(BaseAPIRequest apiRequest) {
		this.mAPIRequest = apiRequest;

		// AccountRunTime must already hold a context before any wrapper is built.
		mAPIRequest.addHeader(PARAM_DEVICE_ID, DeviceUtils.getDeviceID(AccountRunTime.instance().getContext()));
		mAPIRequest.addHeader("User-Agent", RunTimeManager.instance().getUserAgent());
		mAPIRequest.addHeader("Device-Id", DeviceUtils.getDeviceID(AccountRunTime.instance().getContext()));
	}

	public BaseAPIRequest getWrappedRequest() {
		return mAPIRequest;
	}

}
