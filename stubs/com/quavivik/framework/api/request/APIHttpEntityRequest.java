// Stand-in: a request of the framework that posts a given body.
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

public class APIHttpEntityRequest extends BaseAPIRequest {

	public APIHttpEntityRequest(String baseUrl, String path, HttpEntity entity, String contentType) {
		super("POST", baseUrl, path, entity, contentType);
	}
}
