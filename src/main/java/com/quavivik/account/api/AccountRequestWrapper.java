package com.quavivik.account.api;

import com.quavivik.account.html5.HtmlRequestWrapper;
import com.quavivik.framework.api.request.BaseAPIRequest;

/**
 * Account API requests carry the same default headers as the HTML5 ones.
 */
public class AccountRequestWrapper extends HtmlRequestWrapper {

	/**
	 * This adds nothing to HtmlRequestWrapper and gives account requests their own type.
	 */
	public AccountRequestWrapper(BaseAPIRequest apiRequest) {
		super(apiRequest);
	}
}
