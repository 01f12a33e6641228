/*
 * Lets a signed-in user choose a new user name, with the field prefilled from the name passed to
 * start(). The OK button is enabled only while the field differs from that original name. Tapping
 * OK checks that the trimmed name is not empty, that the network is up and that
 * AccountUtils.isValidUserName accepts it, then asks the server through checkUserNameValid. If the
 * server approves, a confirmation dialog opens. Only its confirm button sends modifyUserInfo,
 * which on success writes the name into AccountManager's UserInfo and closes the screen.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.CommonDialog;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;

/**
 * Description: 修改用户名Activity
 */
public class ModifyHJUserNameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	/**
	 * Extra key written by start() and read by onNewIntent(), so both sides must use this same
	 * constant.
	 */
	private static final String EXTRA_USER_NAME = "extra_user_name";

	private Button mModifyOKButton;

	private ClearEditText mUsernameClearEditText;

	/**
	 * Name received at launch, or null if the extra was absent; the TextWatcher compares the field
	 * against it to decide whether OK is enabled.
	 */
	private String mOriginalUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.modify_username_title);
		setActionEnable(false);
		// Sends the launching intent through onNewIntent so a first launch and a relaunch fill the
		// field the same way; mUsernameClearEditText must already have been assigned by onInitView
		// when this runs.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A null intent keeps the previous mOriginalUserName rather than clearing it.
		if (intent != null)
			mOriginalUserName = intent.getStringExtra(EXTRA_USER_NAME);
		// Setting the text fires the TextWatcher; because the text now equals mOriginalUserName,
		// onTextChanged leaves the OK button disabled.
		mUsernameClearEditText.setText(mOriginalUserName);
	}

	public static void start(Context context, String userName) {
		context.startActivity(new Intent(context, ModifyHJUserNameActivity.class).putExtra(EXTRA_USER_NAME, userName));
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.activity_modify_username;
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		mUsernameClearEditText.setTextColor(AccountTheme.mainNormalColor);
		mUsernameClearEditText.setHintTextColor(AccountTheme.mainThinColor);

		mModifyOKButton.setBackgroundResource(AccountTheme.buttonBgId);
	}

	@Override
	protected void onInitView() {
		mUsernameClearEditText = (ClearEditText) findViewById(R.id.user_name_edit);
		mModifyOKButton = (Button) findViewById(R.id.button_ok);

		mModifyOKButton.setOnClickListener(this);
		mUsernameClearEditText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_ok) {
			// Trimmed, so "  tom " is checked as "tom" and whitespace-only input counts as empty.
			final String userName = mUsernameClearEditText.getEditableText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				ToastUtils.show(this, getResources().getString(R.string.username_empty));
				mUsernameClearEditText.requestFocus();
			} else if (NetworkUtils.isNetWorkAvailable(this)) {
				// When the local check fails, this block sends no request and shows nothing
				// itself.
				if (AccountUtils.isValidUserName(ModifyHJUserNameActivity.this, userName)) {
					AccountAPI.checkUserNameValid(userName, new AccountApiCallBack<CheckResult>(this) {
						@Override
						public void onRequestSuccess(CheckResult checkResult, int responseCode) {
							// This request only checks availability; nothing changes until the
							// user confirms in the dialog.
							if (checkResult.isValid()) {
								showModifyTipDialog();
							} else {
								ToastUtils.show(ModifyHJUserNameActivity.this, getResources().getString(R.string.can_not_modify_username));
							}
						}

						@Override
						public void onRequestFail(CheckResult checkResult, int responseCode) {
							// The generic invalid-name toast appears only when the server message
							// is empty; when there is a message, this callback shows nothing
							// itself.
							if (TextUtils.isEmpty(checkResult.getMessage()))
								ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_invalid_username));
						}
					});
				}
			} else {
				ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
			}
		}
	}

	private void showModifyTipDialog() {
		final CommonDialog commonDialog = new CommonDialog(this);
		// Uses the untrimmed text, so surrounding spaces show in the title even though the name
		// sent to the server is trimmed.
		commonDialog.setTitle(getString(R.string.your_user_name) + mUsernameClearEditText.getEditableText().toString());
		commonDialog.setMessage(getString(R.string.can_not_modify_after_ok));
		commonDialog.setLeftButtonTitle(getString(R.string.think_again));
		commonDialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
				// The dialog is dismissed first, and the update is sent only from this confirm
				// path.
				modifyUsername();
			}
		});
		commonDialog.show();
	}

	private void modifyUsername() {
		final String userName = mUsernameClearEditText.getEditableText().toString().trim();
		if (NetworkUtils.isNetWorkAvailable(this)) {
			// Email and access token come from the stored UserInfo, so a signed-in user with
			// non-null UserInfo is required here.
			final UserInfo userInfo = AccountManager.instance().getUserInfo();
			AccountAPI.modifyUserInfo(userName, userInfo.getEmail(), userInfo.getAccessToken(), new AccountApiCallBack<UpdateUserInfoResult>(this) {
				@Override
				public void onRequestSuccess(UpdateUserInfoResult updateUserInfoResult, int responseCode) {
					// A successful request can still report that the name was not changed, so this
					// flag decides the outcome.
					if (updateUserInfoResult.isUpdateUserNameSuccess()) {
						// The local copy changes only after the server confirms, and is then saved
						// through updateUserInfo.
						userInfo.setUserName(userName);
						AccountManager.instance().updateUserInfo(userInfo);
						ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_success));
						finish();
					} else {
						ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_fail));
					}
				}

				@Override
				public void onRequestFail(UpdateUserInfoResult updateUserInfoResult, int responseCode) {
					ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_fail));
				}
			});
		} else {
			ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
		}

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
		// This sees the text from before the edit, and onTextChanged runs right after and sets the
		// state again. For example, with original "tom" and typed "tomx", this call disables the
		// button for "tom", then onTextChanged enables it for "tomx".
		mModifyOKButton.setEnabled(!TextUtils.isEmpty(charSequence) && !TextUtils.equals(charSequence.toString(), mOriginalUserName));
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Only checks inequality, so clearing the field ("" versus "tom") enables OK; the empty
		// case is then caught by the toast in onClick.
		mModifyOKButton.setEnabled(!TextUtils.equals(charSequence.toString(), mOriginalUserName));
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
