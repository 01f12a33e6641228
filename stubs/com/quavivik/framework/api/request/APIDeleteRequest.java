// Stand-in: a DELETE request of the framework.
package com.quavivik.framework.api.request;

public class APIDeleteRequest extends BaseAPIRequest {

	public APIDeleteRequest(String baseUrl, String path) {
		super("DELETE", baseUrl, path, null, null);
	}
}
