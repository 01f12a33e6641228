/*
 * Confirms a username change in a dialog-sized activity. onCreate reads isSkip, username and
 * userid from the extras. The confirm button either validates the name and posts a signed
 * modify_username request or, when skipping, closes the activity chain; the other button closes
 * only this dialog. On a "0" code the new name is saved locally, the chain is finished and success
 * toasts are shown; other codes show the server message.
 */
package com.quavivik.loginmodule;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.Constants;
import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述 : 注册-编辑用户名Dialog
 * 
 */
public class RegisterEditUsernameDialogActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private Button mUpdateConfirm;
	private Button mGoToUpdate;
	private String mUsername = "";
	private String mUserid = "";
	/**
	 * Defaults to true, so an intent without extras treats confirm as a skip and ends the chain;
	 * an extras bundle without the key reads as false.
	 */
	private boolean mIsSkip = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, as the framework requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_regisger_username_edit_confirm);
		findViews();
		setListeners();
		setWindowSize();
		getIntentData();
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mIsSkip = bundle.getBoolean("isSkip");
			if (!mIsSkip) {
				mUsername = bundle.getString("username");
				mUserid = bundle.getString("userid");
			}
		}
	}

	private void findViews() {
		mUpdateConfirm = (Button) findViewById(R.id.btnRegisterEditUsernameDialogConfirm);
		mGoToUpdate = (Button) findViewById(R.id.btnRegisterEditUsernameDialogGoOnUpdate);
	}

	private void setListeners() {
		mUpdateConfirm.setOnClickListener(this);
		mGoToUpdate.setOnClickListener(this);
	}

	private void setWindowSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels; // 获取屏幕分辨率宽度
		int height = dm.heightPixels;
		WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		// Sizes the window from the screen, with the casts truncating fractions: a 1080 by 1920
		// display gives 1026 by 768 pixels.
		p.width = (int) (width * 0.95);
		p.height = (int) (height * 0.4);

		getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRegisterEditUsernameDialogConfirm) {
			if (!mIsSkip) {
				// Accepts 2 to 12 characters, each an underscore, an ASCII digit or letter, or a
				// character in the 一 to 龥 range. "ab" passes, while "a" or a name with a space
				// fails and shows the rule toast.
				if (!mUsername
						.matches("^[_0-9a-zA-Z一-龥]{2,12}$")) {
					LoginUtils.showToasts(RegisterEditUsernameDialogActivity.this,
							R.id.contentView, "用户名请符合2-12位英文、数字或汉字");
				} else {
					updateUsername();
				}
			} else {
				cascadeFinish();
			}
		}
		if (v.getId() == R.id.btnRegisterEditUsernameDialogGoOnUpdate) {
			finish();
		}
	}

	private void updateUsername() {
		String act = "modify_username";
		String[] data = new String[] { "userid" + "=" + mUserid,
				"username" + "=" + mUsername };
		// The sign covers only userid and username; act and appid travel in both the query string
		// and the params.
		String sign = LoginUtils.genrateSign(getApplicationContext(), act, data);
		RequestParams params = new RequestParams();
		params.put("userid", mUserid);
		params.put("username", mUsername);
		params.put("sign", sign);
		params.put("act", act);
		params.put("appid", AppPara.getLoginKey(this));
		String url = Constants.registerOrLoginUrl + "?act=" + act + "&sign="
				+ sign + "&appid=" + AppPara.getLoginKey(this);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			LoadDialog dialog = new LoadDialog();
			@Override
			public void onFinish() {
				super.onFinish();
				if (!isFinishing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show(getSupportFragmentManager(), "loadingDialog");	
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoginUtils.showToasts(RegisterEditUsernameDialogActivity.this, R.id.contentView, "修改失败,请重试!");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if(TextUtils.equals(code, "0")){
						// The name is saved only on code "0"; a body missing code or message
						// throws, is printed, and leaves the dialog open without a toast.
						LoginUtils.saveUsernamePreferences(getApplicationContext(), mUsername);
						LoginUtils.showToasts(RegisterEditUsernameDialogActivity.this, R.id.contentView, "修改成功！");
						cascadeFinish();
						// Uses the finishing activity as context and a long duration, shown after
						// the chain has been told to finish.
						Toast.makeText(RegisterEditUsernameDialogActivity.this, "恭喜你，注册成功！", Toast.LENGTH_LONG).show();
					}else{
						LoginUtils.showToasts(RegisterEditUsernameDialogActivity.this, R.id.contentView, message);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}
}
