package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;
import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号未关联时，登录已有账号与之绑定；绑定成功返回结果码1
 */
public class BindActivity extends BaseActivity implements View.OnClickListener {

	private EditText mUsernameEditText, mPasswordEditText;
	private String mPlat, mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_bind);
		mUsernameEditText = (EditText) findViewById(R.id.etLoginUsername);
		mPasswordEditText = (EditText) findViewById(R.id.etPwd);
		findViewById(R.id.btnBind).setOnClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
		// On a malformed "json" extra the exception is only logged and mUid stays null.
		mPlat = getIntent().getStringExtra("plat");
		try {
			JSONObject json = new JSONObject(getIntent().getStringExtra("json"));
			// QQ answers carry the account id under "openid"; other platforms carry it under
			// "uid".
			mUid = json.optString("qq".equals(mPlat) ? "openid" : "uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
			return;
		}
		// The username is trimmed but the password is not, so spaces in the password count.
		String username = mUsernameEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			LoginUtils.showToasts(this, R.id.contentView, "用户名或密码不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("plat", mPlat);
		params.put("uid", mUid);
		params.put("package", AppPara.getPackageName(this));
		params.put("username", username);
		// The server gets the lowercase hex MD5 of the password, because Md5 returns uppercase.
		params.put("password", LoginUtils.Md5(password, 0).toLowerCase(Locale.getDefault()));
		HttpUtil.post("https://app.example/outapp/handle/mobile.ashx", params, new AsyncHttpResponseHandler() {
			LoadDialog dialog = new LoadDialog();

			@Override
			public void onStart() {
				dialog.show(getSupportFragmentManager(), "loadingDialog");
			}

			@Override
			public void onFinish() {
				// After a successful bind, finish() has already run, so the dialog is left to go
				// with the activity.
				if (!isFinishing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LoginUtils.showToasts(BindActivity.this, R.id.contentView, "绑定失败，请重试");
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject root = new JSONObject(content);
					// A ret of 0 means the account is bound; any other value shows the server's
					// msg.
					if (root.getInt("ret") == 0) {
						JSONObject data = root.getJSONObject("data");
						// A missing uname or uid ends in the catch below, so nothing is saved and
						// no result is set. The password is stored empty.
						LoginUtils.saveUserPreferences(getApplicationContext(), data.getString("uname"),
								String.valueOf(data.getInt("uid")), "", data.optString("token"), data.optString("sso_token"));
						LoginActivity.sendLoginBroadcast(getApplicationContext());
						// Result code 1 plus the platform tells the caller which account was
						// bound.
						setResult(1, new Intent().putExtra("plat", mPlat));
						finish();
					} else {
						LoginUtils.showToasts(BindActivity.this, R.id.contentView, root.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
