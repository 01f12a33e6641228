/*
 * Final step of password recovery by phone. Using the "valid_token" and "phone_number" extras, it
 * requests an SMS code, then submits the code and a new password through
 * AccountAPI.modifyPasswordWithMobile. The "requested_sms_code" extra says on entry whether a code
 * was already asked for; it is sent back as the result on back press, so the caller can avoid
 * sending a second SMS. An SMSCatcher started in onCreate fills the code field from an incoming
 * message and is closed in onDestroy. A successful reset logs the user out and ends the screen
 * chain with cascadeFinish.
 */
package com.quavivik.account.app.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.SMSCatcher;

/**
 * Description:使用手机号直接找回密码
 */
public class LoginFindPasswordByPhoneActivity extends BaseActivity implements View.OnClickListener,
		CheckSignEdittext.CheckSignListener {
	private TextView mPhoneNumberTV;

	private CheckSignEdittext mCheckSignEdittext;
	private NewPasswordEditText mCetNewPwd;

	private View mConfirmBt;

	private String mSmsCode;
	private String mPassword;

	/**
	 * Token from the previous step, sent with both the SMS request and the reset request.
	 */
	private String mValidToken;
	private String mPhoneNumber;

	/** 是否已经请求过短信验证码 */
	private boolean mHasRequestSmsCode;

	private SMSCatcher mSMSCatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.setting_pwd);
		setActionEnable(false);

		mValidToken = getIntent().getStringExtra("valid_token");
		mPhoneNumber = getIntent().getStringExtra("phone_number");
		// Defaults to false, so an intent without this extra triggers an immediate SMS request.
		mHasRequestSmsCode = getIntent().getBooleanExtra("requested_sms_code", false);

		mPhoneNumberTV.setText(mPhoneNumber);

		if (!mHasRequestSmsCode) {
			getSmsCode();
		} else {
			// 已请求过验证码, 不再重复请求
			mCheckSignEdittext.startCountdown();
			// Instead of calling getSmsCode, the countdown is started and ended right away, so no
			// request is sent on this visit.
			mCheckSignEdittext.endCountdown();
		}

		mSMSCatcher = new SMSCatcher(LoginFindPasswordByPhoneActivity.this, new SMSCatcher.OnSMSCatchListener() {
			@Override
			public void onSMSCatchFinished(String content) {
				// Overwrites whatever the user had typed into the code field.
				mCheckSignEdittext.getEditText().setText(content);
			}
		});

		mSMSCatcher.start();
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.login_find_password_by_setting_pwd;
	}

	@Override
	protected void onInitView() {
		initView();
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		mPhoneNumberTV.setTextColor(AccountTheme.mainHighlightColor);

		mCheckSignEdittext.getEditText().setTextColor(AccountTheme.mainNormalColor);
		mCheckSignEdittext.getEditText().setHintTextColor(AccountTheme.mainThinColor);
		mCetNewPwd.getEditText().setTextColor(AccountTheme.mainNormalColor);
		mCetNewPwd.getEditText().setHintTextColor(AccountTheme.mainThinColor);

		mCetNewPwd.setPasswordVisibleControlResId(AccountTheme.iconPasswordShow, AccountTheme.iconPasswordHide);

		mConfirmBt.setBackgroundResource(AccountTheme.buttonBgId);
	}

	private void initView() {
		mPhoneNumberTV = (TextView) findViewById(R.id.phone_identity_phonenumber);
		mCheckSignEdittext = (CheckSignEdittext) findViewById(R.id.setting_check_sign_edittext);
		mCetNewPwd = (NewPasswordEditText) findViewById(R.id.setting_new_password_edittext);
		mConfirmBt = findViewById(R.id.button_confirm);

		mConfirmBt.setOnClickListener(this);
		mCheckSignEdittext.setListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_confirm) {
			AccountBIHelper.getInstance().buildEvent(LoginFindPasswordByPhoneActivity.this,
					"find_password_pintomobile_confirm").commit();
			setNewPassword();
		}
	}

	@Override
	public void onGetCheckSign() {
		// Each request from the code field's button sends a new SMS request with the same token.
		getSmsCode();
	}

	/**
	 * 返回时带回是否已经请求过验证码
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// 正在倒计时说明已经请求过验证码
		intent.putExtra("requested_sms_code", mCheckSignEdittext.isCountingDown());
		// The result is RESULT_OK whether or not a code was requested; the extra carries that
		// difference.
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setNewPassword() {
		mSmsCode = mCheckSignEdittext.getText().toString();
		mPassword = mCetNewPwd.getText().toString();
		// The code is only checked for emptiness; its format is left to the server.
		if (TextUtils.isEmpty(mSmsCode)) {
			Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
			mCheckSignEdittext.requestFocus();
		} else {
			// This screen allows 6 to 20 characters: "abcde" is rejected, while "abcdef" passes on
			// to the weak-password check.
			if (TextUtils.isEmpty(mPassword) || mPassword.length() < 6 || mPassword.length() > 20) {
				Toast.makeText(this, R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
				mCetNewPwd.requestFocus();
			} else {
				if (AccountUtils.checkWeakPwd(mPassword)) {
					Toast.makeText(this, R.string.weak_pwd, Toast.LENGTH_SHORT).show();
					mCetNewPwd.requestFocus();

				} else {
					postNewPassword();
				}
			}
		}
	}

	private void getSmsCode() {
		AccountAPI.requestResetPasswordSMSCode(mValidToken, new AccountApiCallBack<BaseAccountModel>(this) {
			@Override
			public void onRequestSuccess(BaseAccountModel modelData, int responseCode) {
				// The countdown starts only after the server accepts the request; a failed request
				// does not start it.
				mCheckSignEdittext.startCountdown();
				ToastUtils.show(LoginFindPasswordByPhoneActivity.this,
						getResources().getString(R.string.sendsuccess_pleasecheck));
				AccountBIHelper.getInstance().buildEvent(LoginFindPasswordByPhoneActivity.this,
						"find_password_pintomobile_result").addExtData(
						"result", "success").commit();
			}

			@Override
			public void onRequestFail(BaseAccountModel baseAccountRequestData, int responseCode) {
				// Failure is logged with the server's code, with no toast from this callback.
				AccountBIHelper.getInstance().buildEvent(LoginFindPasswordByPhoneActivity.this,
						"find_password_pintomobile_result").addExtData(
						"return_code", String.valueOf(baseAccountRequestData.getCode())).addExtData("result",
						"fail").commit();
			}
		});

	}

	private void postNewPassword() {
		AccountAPI.modifyPasswordWithMobile(mValidToken, AccountManager.instance().getUserToken(), mSmsCode,
				mPassword, new AccountApiCallBack<BaseAccountModel>(this) {
					@Override
					public void onRequestSuccess(BaseAccountModel baseAccountModel, int responseCode) {
						Toast.makeText(LoginFindPasswordByPhoneActivity.this, R.string.reset_password_success,
								Toast.LENGTH_SHORT).show();
						AccountBIHelper.getInstance().buildEvent(LoginFindPasswordByPhoneActivity.this,
								"find_password_pintomobile_confirm_result")
								.addExtData("result", "success").commit();
								// The local session is ended before cascadeFinish closes the
								// recovery screens.
								AccountManager.instance().logout(LoginFindPasswordByPhoneActivity.this);
								cascadeFinish();
					}

					@Override
					public void onRequestFail(BaseAccountModel baseAccountRequestData, int responseCode) {
						// Failure is only logged with the server's code; this callback shows
						// nothing to the user.
						AccountBIHelper.getInstance().buildEvent(LoginFindPasswordByPhoneActivity.this,
								"find_password_pintomobile_confirm_result")
								.addExtData("return_code", String.valueOf(baseAccountRequestData.getCode())).commit();
					}
				});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the catcher created in onCreate, which must have run for mSMSCatcher to be
		// non-null.
		mSMSCatcher.close();
	}
}
