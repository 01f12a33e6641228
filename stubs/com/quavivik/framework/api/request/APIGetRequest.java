package com.quavivik.framework.api.request;

// Stand-in: a GET request of the framework.
public class APIGetRequest extends BaseAPIRequest {

	public APIGetRequest(String baseUrl, String path) {
		super("GET", baseUrl, path, null, null);
	}
}
