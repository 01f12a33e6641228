// Stand-in: Weibo SDK listener of an open API request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	/** The server's answer, as sent. */
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
