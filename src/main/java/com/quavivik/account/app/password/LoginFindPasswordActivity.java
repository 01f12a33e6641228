/*
 * First step of password recovery. It takes an account name, which can be prefilled from the
 * "account" extra, and asks AccountAPI.resetPassword which recovery contacts exist for it. If the
 * response has a mobile number or an email, those are passed with the user name and a validation
 * token to LoginFindPasswordDetailActivity. If both are missing, a single-button dialog is shown
 * and no navigation happens.
 */
package com.quavivik.account.app.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.model.ResetPasswordResult;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.CommonDialog;
import com.quavivik.common.util.ToastUtils;

/**
 * Description: 用于登录的找回密码项目
 */
public class LoginFindPasswordActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText mEtAccount;

	private View mNextBt;

	/**
	 * Holds the prefilled account and is overwritten on each Next tap; getInformationAboutAccount
	 * sends this field, not its parameter.
	 */
	private String mAccount;

	/**
	 * Built on first use and reused for later shows.
	 */
	private CommonDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.find_password);
		setActionEnable(false);
		mAccount = getIntent().getStringExtra("account");
		if (!TextUtils.isEmpty(mAccount)) {
			mEtAccount.setText(mAccount);
			// Puts the cursor at the end, so for "alice" the selection is 5.
			mEtAccount.setSelection(mAccount.length());
		}
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.login_find_password;
	}

	@Override
	protected void onInitView() {
		initView();
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		mEtAccount.setTextColor(AccountTheme.mainNormalColor);
		mEtAccount.setHintTextColor(AccountTheme.mainThinColor);

		mNextBt.setBackgroundResource(AccountTheme.buttonBgId);
	}

	private void initView() {
		mEtAccount = (ClearEditText) findViewById(R.id.edittextAccount);
		mNextBt = findViewById(R.id.button_next);
		mNextBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_next) {
			// Logged on every Next tap, including taps with an empty field.
			AccountBIHelper.getInstance().buildEvent(LoginFindPasswordActivity.this,
					"find_password_nextstep").commit();
			mAccount = mEtAccount.getText().toString();
			// Not trimmed, so "  " counts as non-empty and is sent to the server.
			if (TextUtils.isEmpty(mAccount)) {
				ToastUtils.show(LoginFindPasswordActivity.this, getResources().getString(R.string.account_empty));
			} else {
				getInformationAboutAccount(mAccount);
			}
		}
	}

	private void goToFindPwdActivity(ResetPasswordResult userInfo) {
		Intent intent = new Intent(this, LoginFindPasswordDetailActivity.class);
		Bundle bundle = new Bundle();
		// LoginFindPasswordByPhoneActivity reads the same "valid_token" and "phone_number" keys.
		bundle.putString("email", userInfo.getEmail());
		bundle.putString("phone_number", userInfo.getMobile());
		bundle.putString("user_name", userInfo.getUserName());
		bundle.putString("valid_token", userInfo.getValidToken());
		intent.putExtras(bundle);
		startCascadeActivity(intent);
	}

	private void getInformationAboutAccount(String account) {
		AccountAPI.resetPassword(mAccount, AccountManager.instance().getUserToken(), new AccountApiCallBack<ResetPasswordResult>(LoginFindPasswordActivity.this) {

			@Override
			public void onRequestSuccess(ResetPasswordResult userInfo, int responseCode) {
				// Both contacts must be empty to block recovery; either one is enough to continue.
				if (TextUtils.isEmpty(userInfo.getMobile()) && TextUtils.isEmpty(userInfo.getEmail())) {
					showCantFindDialog();
				} else {
					goToFindPwdActivity(userInfo);
				}
			}

			// Left empty, so this screen shows no feedback of its own when the request fails.
			@Override
			public void onRequestFail(ResetPasswordResult resetPasswordResult, int responseCode) {

			}
		});
	}

	private void showCantFindDialog() {
		if (mDialog == null) {
			mDialog = new CommonDialog(this);
			mDialog.setSencondDescriptionMessage(getString(R.string.no_email_and_phone_cant_find_pwd));
			// Only one button is left, and it just closes the dialog.
			mDialog.setLeftButtonGone();
			mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
		}
		mDialog.show();
	}
}
