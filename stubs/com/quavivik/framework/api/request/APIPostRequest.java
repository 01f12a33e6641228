// Stand-in: a POST request of the framework, with form parameters or a given body.
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

public class APIPostRequest extends BaseAPIRequest {

	public APIPostRequest(String baseUrl, String path) {
		super("POST", baseUrl, path, null, null);
	}

	public APIPostRequest(String baseUrl, String path, HttpEntity entity, String contentType) {
		super("POST", baseUrl, path, entity, contentType);
	}
}
