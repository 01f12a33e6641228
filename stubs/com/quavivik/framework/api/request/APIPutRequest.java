package com.quavivik.framework.api.request;

// Stand-in: a PUT request of the framework.
public class APIPutRequest extends BaseAPIRequest {

	public APIPutRequest(String baseUrl, String path) {
		super("PUT", baseUrl, path, null, null);
	}
}
