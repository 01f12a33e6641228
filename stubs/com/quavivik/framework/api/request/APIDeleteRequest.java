package com.quavivik.framework.api.request;

// Stand-in: a DELETE request of the framework.
public class APIDeleteRequest extends BaseAPIRequest {

	public APIDeleteRequest(String baseUrl, String path) {
		super("DELETE", baseUrl, path, null, null);
	}
}
