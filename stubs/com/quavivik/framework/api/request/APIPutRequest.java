// Stand-in: a PUT request of the framework.
package com.quavivik.framework.api.request;

public class APIPutRequest extends BaseAPIRequest {

	public APIPutRequest(String baseUrl, String path) {
		super("PUT", baseUrl, path, null, null);
	}
}
