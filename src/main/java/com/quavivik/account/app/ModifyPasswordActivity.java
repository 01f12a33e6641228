/*
 * Changes the signed-in user's password. Confirm reads the old and new passwords and requires each
 * to be 8 to 20 characters long. It also requires AccountUtils.checkWeakPwd to not flag the new
 * one, then sends both with the current user token to AccountAPI.changePassword. On success the
 * access token in the response replaces the stored one and the screen closes. Both success and
 * failure are logged as the "account_password_modify" analytics event. The forget link on the
 * old-password field opens LoginFindPasswordActivity with the current user name prefilled.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.model.ChangePasswordResult;
import com.quavivik.account.app.password.LoginFindPasswordActivity;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener,
		PasswordEditText.PasswordEditListener {
	private PasswordEditText mPasswordEditText;
	private NewPasswordEditText mNewPasswordEditText;

	/**
	 * Set in onClick just before validation; postModifyPassword reads these fields, so it is only
	 * valid after onClick has filled them.
	 */
	private String mPassword;
	private String mNewPassword;

	private Button mConfirmBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.modify_password);
		setActionEnable(false);
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.activity_modify_password;
	}

	@Override
	protected void onInitView() {
		initView();
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		mPasswordEditText.getEditText().setTextColor(AccountTheme.mainNormalColor);
		mPasswordEditText.getEditText().setHintTextColor(AccountTheme.mainThinColor);
		mPasswordEditText.getForgetView().setTextColor(AccountTheme.mainHighlightColor);
		mPasswordEditText.setPasswordControlDrawable(AccountTheme.iconPasswordShow, AccountTheme.iconPasswordHide);

		mNewPasswordEditText.getEditText().setTextColor(AccountTheme.mainNormalColor);
		mNewPasswordEditText.getEditText().setHintTextColor(AccountTheme.mainThinColor);

		mNewPasswordEditText.setPasswordVisibleControlResId(AccountTheme.iconPasswordShow, AccountTheme.iconPasswordHide);

		mConfirmBt.setBackgroundResource(AccountTheme.buttonBgId);
	}

	private void initView() {
		mPasswordEditText = (PasswordEditText) findViewById(R.id.modify_password_password);
		mPasswordEditText.setHint(getString(R.string.old_password));
		mNewPasswordEditText = (NewPasswordEditText) findViewById(R.id.modify_password_new_password);
		mConfirmBt = (Button) findViewById(R.id.button_confirm);

		// Registers for the old-password field's forget-password and text-change callbacks.
		mPasswordEditText.setListener(this);
		mConfirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_confirm) {
			mPassword = mPasswordEditText.getText().toString();
			mNewPassword = mNewPasswordEditText.getText().toString();

			// The old password is checked by length only: 7 characters is rejected, 8 through 20
			// pass, and TextUtils.isEmpty also covers null.
			if (TextUtils.isEmpty(mPassword) || (mPassword.length() < 8 || mPassword.length() > 20)) {
				Toast.makeText(this, R.string.please_input_valid_old_password, Toast.LENGTH_SHORT).show();
				mPasswordEditText.requestFocus();
			} else {
				// The new password uses the same 8 to 20 range, so a 21-character entry gets the
				// length toast.
				if (TextUtils.isEmpty(mNewPassword) || (mNewPassword.length() < 8 || mNewPassword.length() > 20)) {
					Toast.makeText(this, R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
					mNewPasswordEditText.requestFocus();
				} else {
					// The weak-password check runs only after the length check passes; a weak
					// entry keeps focus on the new-password field.
					if (AccountUtils.checkWeakPwd(mNewPassword)) {
						Toast.makeText(this, R.string.weak_pwd, Toast.LENGTH_SHORT).show();
						mNewPasswordEditText.requestFocus();
					} else {
						postModifyPassword();
					}
				}
			}
		}
	}

	/**
	 * Required by PasswordEditListener; typing in the old-password field triggers nothing here.
	 */
	@Override
	public void onTextChanged(CharSequence charSequence) {

	}

	private void postModifyPassword() {
		AccountAPI.changePassword(AccountManager.instance().getUserToken(), mPassword, mNewPassword, new AccountApiCallBack<ChangePasswordResult>(ModifyPasswordActivity.this) {

			@Override
			public void onRequestSuccess(ChangePasswordResult model, int responseCode) {
				// Later calls that read getUserToken use the token returned here.
				AccountManager.instance().setUserToken(model.getAccessToken());
				Toast.makeText(ModifyPasswordActivity.this, R.string.modify_password_success, Toast.LENGTH_SHORT).show();
				AccountBIHelper.getInstance().buildEvent(ModifyPasswordActivity.this, "account_password_modify").addExtData("result", "success").commit();
				finish();
			}

			@Override
			public void onRequestFail(ChangePasswordResult model, int responseCode) {
				// Failure is only logged with the server's code, with no toast from this callback;
				// this reads model.getCode(), so model is expected to be non-null.
				AccountBIHelper.getInstance().buildEvent(ModifyPasswordActivity.this, "account_password_modify").addExtData("result", "fail").addExtData("return_code", String.valueOf(model.getCode())).commit();
			}
		});
	}

	@Override
	public void onForgetPassword() {
		final Intent intent = new Intent(ModifyPasswordActivity.this, LoginFindPasswordActivity.class);
		// The "account" key is the one LoginFindPasswordActivity reads to prefill its field.
		intent.putExtra("account", AccountManager.instance().getUserName());
		startCascadeActivity(intent);
	}
}
