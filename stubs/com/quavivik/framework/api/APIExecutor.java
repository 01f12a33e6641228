// Stand-in: the framework's API executor. Sends the request on the subclass's client, reads the JSON
// reply into the model class and reports success when the HTTP call succeeded with a success code.
package com.quavivik.framework.api;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quavivik.framework.api.model.BaseAPIModel;
import com.quavivik.framework.api.request.BaseAPIRequest;

import org.apache.http.Header;

public abstract class APIExecutor {

	protected abstract AsyncHttpClient onCreateHttpClient();

	public <T> void execute(BaseAPIRequest request, final Class<T> clazz, final BaseAPICallback<T> callback) {
		if (callback != null) {
			callback.onRequestStart();
		}
		request.send(onCreateHttpClient(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				deliver(true, statusCode, body, clazz, callback);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				deliver(false, statusCode, body, clazz, callback);
			}
		});
	}

	private static <T> void deliver(boolean ok, int statusCode, byte[] body, Class<T> clazz, BaseAPICallback<T> callback) {
		T result = null;
		try {
			result = new Gson().fromJson(body == null ? "" : new String(body, "UTF-8"), clazz);
		} catch (Exception e) {
			ok = false;
		}
		if (result == null) {
			ok = false;
			try {
				result = clazz.newInstance();
				if (result instanceof BaseAPIModel) {
					((BaseAPIModel) result).setCode(-1);
				}
			} catch (Exception e) {
				// no empty model for this class: the callback gets null
			}
		}
		if (callback == null) {
			return;
		}
		ok = ok && (!(result instanceof BaseAPIModel) || ((BaseAPIModel) result).isSuccessCode(((BaseAPIModel) result).getCode()));
		ok = ok && !callback.isTokenInValid(result, statusCode);
		callback.onRequestEnd(result, statusCode, ok);
		if (ok) {
			callback.onRequestSuccess(result, statusCode);
		} else {
			callback.onRequestFail(result, statusCode);
		}
	}
}
