// Stand-in: the maker's REST request library's GET: HttpURLConnection on a worker thread, the JSON
// reply parsed with Gson into the class asked for, the callback run on the main thread.
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetRequest {
	private String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public GetRequest(Context context) {
	}

	public GetRequest url(String url) {
		this.url = url;
		return this;
	}

	public GetRequest addParams(String key, String value) {
		params.put(key, value);
		return this;
	}

	/** A header with no value is left out. */
	public GetRequest addHeader(String key, String value) {
		if (value != null)
			headers.put(key, value);
		return this;
	}

	public <T> void execute(final Class<T> type, final RestVolleyCallback<T> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				int status = 0;
				Map<String, String> replyHeaders = new HashMap<String, String>();
				String body = null;
				T data = null;
				String error = null;
				try {
					Uri.Builder uri = Uri.parse(url).buildUpon();
					for (Map.Entry<String, String> param : params.entrySet())
						uri.appendQueryParameter(param.getKey(), param.getValue());
					HttpURLConnection conn = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
					for (Map.Entry<String, String> header : headers.entrySet())
						conn.setRequestProperty(header.getKey(), header.getValue());
					status = conn.getResponseCode();
					for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet())
						if (header.getKey() != null)
							replyHeaders.put(header.getKey(), header.getValue().get(0));
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;)
						bytes.write(buffer, 0, n);
					body = bytes.toString("UTF-8");
					conn.disconnect();
					data = new Gson().fromJson(body, type);
					if (status >= 300)
						error = "HTTP " + status;
				} catch (Exception e) {
					error = e.toString();
				}
				final int code = status;
				final T result = data;
				final String raw = body;
				final String message = error;
				final Map<String, String> got = replyHeaders;
				main.post(new Runnable() {
					public void run() {
						if (message == null)
							callback.onSuccess(code, result, got, false, 0, raw);
						else
							callback.onFail(code, result, got, false, 0, message);
					}
				});
			}
		}.start();
	}
}
