// Stand-in: the screen WeChat answers a sign-in request to; it hands the reply's code (extra "code")
// to the waiting callback.
package com.quavivik.social.sdk.wx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class BaseWXEntryActivity extends Activity {

	private static OnWXSendAuthCallback sCallback;

	public interface OnWXSendAuthCallback {
		void onWXResp(Context context, SendAuth.Resp resp);

		void onWXReq(Context context, SendAuth.Req req);
	}

	public static void setOnWXSendAuthCallback(OnWXSendAuthCallback callback) {
		sCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sCallback != null) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.code = getIntent().getStringExtra("code");
			sCallback.onWXResp(this, resp);
		}
		finish();
	}
}
