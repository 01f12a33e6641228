// Stand-in: the WeChat SDK entry, with WeChat installed and signed in as the device's WeChat user.
// A sign-in request is answered as WeChat would: WeChat's server (api.weixin.qq.com) gives a
// one-time code for this app and user, and WeChat starts the app's .wxapi.WXEntryActivity with it
// (extra "code"; none when the server refused).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class IWXAPI {
	private static final String sWeixinUser = UUID.randomUUID().toString().replace("-", "");
	private final Context mContext;
	private final String mAppId;

	public IWXAPI(Context context, String appId) {
		mContext = context;
		mAppId = appId;
	}

	public boolean sendReq(final SendAuth.Req req) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Intent reply = new Intent().setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("https://api.weixin.qq.com/connect/oauth2/authorize?appid="
							+ URLEncoder.encode(mAppId, "UTF-8") + "&scope=" + URLEncoder.encode(String.valueOf(req.scope), "UTF-8")
							+ "&user=" + sWeixinUser).openConnection();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					for (int b; (b = in.read()) != -1;) {
						body.write(b);
					}
					in.close();
					reply.putExtra("code", new JSONObject(body.toString("UTF-8")).optString("code", null));
				} catch (Exception e) {
					// WeChat answers with no code
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						mContext.startActivity(reply);
					}
				});
			}
		}).start();
		return true;
	}
}
