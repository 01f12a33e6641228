// Stand-in: a GET request of the framework.
package com.quavivik.framework.api.request;

public class APIGetRequest extends BaseAPIRequest {

	public APIGetRequest(String baseUrl, String path) {
		super("GET", baseUrl, path, null, null);
	}
}
