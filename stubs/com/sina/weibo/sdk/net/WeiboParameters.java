// Stand-in: Weibo SDK request parameters; the app key goes as "source".
package com.sina.weibo.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public WeiboParameters(String appKey) {
		put("source", appKey);
	}

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	/** The parameters as a form body, key=value joined by &amp;. */
	public String encode() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}
}
