// Stand-in: Weibo SDK request runner: sends a request on a worker thread, answers the listener on the main thread.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {

	public void requestAsync(final String url, final WeiboParameters params, final String method,
			final RequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				String response = null;
				String error = null;
				try {
					boolean post = "POST".equals(method);
					HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + params.encode()).openConnection();
					connection.setRequestMethod(method);
					if (post) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(params.encode().getBytes("UTF-8"));
						out.close();
					}
					int code = connection.getResponseCode();
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;)
						body.write(buffer, 0, n);
					if (code < 400)
						response = body.toString("UTF-8");
					else
						error = body.toString("UTF-8");
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final String answer = response;
				final String failure = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (failure == null)
							listener.onComplete(answer);
						else
							listener.onWeiboException(new WeiboException(failure));
					}
				});
			}
		}).start();
	}
}
