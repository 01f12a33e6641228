package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;
import com.quavivik.loginmodule.utils.Constants;
import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.social.sdk.SocialSDK;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面基类：用户名密码登录，QQ、新浪微博登录
 */
public abstract class BaseLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null when the layout has no view with this id.
	 */
	protected EditText etLoginUsername;
	protected EditText etPwd;
	protected Tencent mTencent;
	protected SsoHandler mSsoHandler;

	public abstract void initView();

	public abstract int setContentLayoutId();

	public abstract void onViewClick(View v);

	public abstract void qqLoginOnComplete(JSONObject response);

	public abstract void sinaLoginOnComplete(Bundle values);

	public abstract void TenWeiBoOnComplete(Intent data);

	public abstract void onLoginActivityResult(int requestCode, int resultCode, Intent data);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made before the layout so that the click handlers can use it.
		mTencent = SocialSDK.getTencent(this);
		// 0 means the subclass sets its own layout. initContent then never runs, and the fields
		// and click listeners stay unset.
		if (setContentLayoutId() != 0) {
			initContent(setContentLayoutId());
		}
	}

	/**
	 * 加载布局，找到输入框，为按钮设置点击事件
	 */
	protected void initContent(int layoutId) {
		setContentView(layoutId);
		etLoginUsername = (EditText) findViewById(R.id.etLoginUsername);
		etPwd = (EditText) findViewById(R.id.etPwd);
		int[] ids = { R.id.button_login, R.id.button_register, R.id.ivBack, R.id.tvForgetPWD, R.id.btnLoginQQ,
				R.id.btnLoginSina };
		// Buttons missing from a layout are skipped, so a subclass may leave any of them out.
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
		// Runs last, after the fields are found and the listeners set.
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLoginQQ) {
			mTencent.login(this, SocialSDK.getQQScope(this), new IUiListener() {
				@Override
				public void onComplete(Object response) {
					// The cast throws ClassCastException if the response is anything other than a
					// JSONObject.
					qqLoginOnComplete((JSONObject) response);
				}

				@Override
				public void onError(UiError error) {
					LoginUtils.showToasts(BaseLoginActivity.this, R.id.contentView, error.errorMessage);
				}

				@Override
				public void onCancel() {
				}
			});
		} else if (v.getId() == R.id.btnLoginSina) {
			// Kept in the field so subclasses can still reach the handler after authorize()
			// returns.
			mSsoHandler = new SsoHandler(this, Weibo.getInstance(SocialSDK.getWeiboKey(this), SocialSDK.getWeiboUrl(this)));
			mSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					sinaLoginOnComplete(values);
				}

				@Override
				public void onWeiboException(WeiboException e) {
					LoginUtils.showToasts(BaseLoginActivity.this, R.id.contentView, e.getMessage());
				}

				@Override
				public void onCancel() {
				}
			});
		} else {
			onViewClick(v);
		}
	}

	/**
	 * 用户名密码登录，成功后保存用户、发出登录广播并关闭界面
	 */
	protected void login(String username, String password) {
		String act = "login";
		// The server gets the lower-case MD5 hex of the password, and the same value goes into the
		// sign.
		String passWordToMd5 = LoginUtils.Md5(password, 0).toLowerCase(Locale.getDefault());
		// The same name=value pairs as the posted params below; they and the act are what the sign
		// covers.
		String[] data = new String[] { "username=" + username, "password=" + passWordToMd5 };
		String sign = LoginUtils.genrateSign(this, act, data);
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", passWordToMd5);
		// act, sign and appid go in the query string; username and password go in the POST body.
		String url = Constants.registerOrLoginUrl + "?act=" + act + "&sign=" + sign + "&appid="
				+ AppPara.getLoginKey(this);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			// One dialog per request, shown in onStart and closed in onFinish.
			LoadDialog dialog = new LoadDialog();

			@Override
			public void onStart() {
				dialog.show(getSupportFragmentManager(), "loadingDialog");
			}

			@Override
			public void onFinish() {
				// Skipped once the activity is finishing; the dialog then goes away with it.
				if (!isFinishing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LoginUtils.showToasts(BaseLoginActivity.this, R.id.contentView, "登录失败，请重试");
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// code is compared as text, so a numeric 0 and the string "0" both count as
					// success.
					if (TextUtils.equals(jsonObject.getString("code"), "0")) {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject user = data.getJSONObject("user");
						// sso_token is optional, since optString gives "" when it is absent. A
						// missing username, userid or token throws, and then nothing is saved.
						LoginUtils.saveUserPreferences(getApplicationContext(), user.getString("username"),
								user.getString("userid"), "", data.getString("token"), data.optString("sso_token"));
						// Sent after saving, so listeners read the new user.
						LoginActivity.sendLoginBroadcast(getApplicationContext());
						Toast.makeText(BaseLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						// A plain finish, not cascadeFinish, so the screens that opened this one
						// stay open.
						finish();
					} else {
						LoginUtils.showToasts(BaseLoginActivity.this, R.id.contentView, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON is only printed; the user sees no
					// message and the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}
}
