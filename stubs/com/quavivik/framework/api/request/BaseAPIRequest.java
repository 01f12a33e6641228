// Stand-in: the framework's request. Parameters go in the query of GET and DELETE and in a form body
// of POST and PUT unless a body is given; a token goes in a header of its name.
package com.quavivik.framework.api.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAPIRequest {

	private final String mMethod;
	private final String mUrl;
	private final HttpEntity mEntity;
	private final String mContentType;
	private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();
	private final List<Header> mHeaders = new ArrayList<Header>();

	protected BaseAPIRequest(String method, String baseUrl, String path, HttpEntity entity, String contentType) {
		mMethod = method;
		mUrl = baseUrl + path;
		mEntity = entity;
		mContentType = contentType;
	}

	public BaseAPIRequest addQueryParam(String name, String value) {
		if (value != null) {
			mParams.add(new BasicNameValuePair(name, value));
		}
		return this;
	}

	public BaseAPIRequest addQueryParam(String name, int value) {
		return addQueryParam(name, String.valueOf(value));
	}

	public BaseAPIRequest setToken(String name, String value) {
		return addHeader(name, value);
	}

	public BaseAPIRequest addHeader(String name, String value) {
		if (value != null) {
			mHeaders.add(new BasicHeader(name, value));
		}
		return this;
	}

	public void send(AsyncHttpClient client, AsyncHttpResponseHandler handler) {
		Header[] headers = mHeaders.toArray(new Header[0]);
		String query = URLEncodedUtils.format(mParams, "UTF-8");
		if ("GET".equals(mMethod) || "DELETE".equals(mMethod)) {
			String url = query.length() == 0 ? mUrl : mUrl + (mUrl.contains("?") ? "&" : "?") + query;
			if ("GET".equals(mMethod)) {
				client.get(null, url, headers, null, handler);
			} else {
				client.delete(null, url, headers, handler);
			}
			return;
		}
		HttpEntity entity = mEntity;
		String contentType = mContentType;
		if (entity == null) {
			try {
				entity = new UrlEncodedFormEntity(mParams, "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			contentType = "application/x-www-form-urlencoded";
		}
		if ("PUT".equals(mMethod)) {
			client.put(null, mUrl, headers, entity, contentType, handler);
		} else {
			client.post(null, mUrl, headers, entity, contentType, handler);
		}
	}
}
