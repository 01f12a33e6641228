/*
 * Presents the two password-recovery routes, a phone row and an email row, each filled in from the
 * launching intent when it carries a non-empty phone number or email. Tapping the phone row opens
 * LoginFindPasswordByPhoneActivity with request code 100, and the requested_sms_code flag it
 * returns is kept and sent back on the next launch. Tapping the email row asks the server to send
 * a reset mail using the valid token and the current user token, and a success opens a dialog that
 * either just closes or logs out and calls cascadeFinish. Each tap and request outcome is also
 * recorded as an analytics event.
 */
package com.quavivik.account.app.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.account.view.CommonDialog;

public class LoginFindPasswordDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mLLPhoneNumber;
	private RelativeLayout mLLEmail;
	private String mEmail;
	private String mPhoneNumber;
	private String mUserName;
	private String mValidToken;
	private TextView mTvPhoneNumber;
	private TextView mTvEmail;
	private View mDivider;
	
	private CommonDialog mDialog;
	
	/**
	 * Becomes true once the phone screen returns requested_sms_code as true, and is passed to
	 * every later launch of that screen so the value carries across visits.
	 */
	private boolean mHasRequestSmsCode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.find_password);
		setActionEnable(false);

		// Reads the same extras as initView plus valid_token, which only readIntent sets; the
		// shared keys come from the same intent, so both methods store equal values whichever runs
		// last.
		readIntent();
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.login_find_password_detail;
	}

	@Override
	protected void onInitView() {
		initView();
	}
	
	/**
	 * Uses mTvPhoneNumber and mTvEmail, so initView must already have bound them before the theme
	 * is applied.
	 */
	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();
		
		TextView tips = (TextView) findViewById(R.id.registerPasswordEditText);
		tips.setTextColor(AccountTheme.mainThinColor);
		
		TextView findPhoneTitle = (TextView) findViewById(R.id.et_findpwd_phonenumber_title);
		findPhoneTitle.setTextColor(AccountTheme.mainThinColor);
		
		TextView findEmailTitle = (TextView) findViewById(R.id.et_findpwd_email_title);
		findEmailTitle.setTextColor(AccountTheme.mainThinColor);
		
		ImageView phoneArrow = (ImageView) findViewById(R.id.phone_rightarrow);
		phoneArrow.setImageResource(AccountTheme.rightArrowDrawableId);
		
		ImageView emailArrow = (ImageView) findViewById(R.id.email_rightarrow);
		emailArrow.setImageResource(AccountTheme.rightArrowDrawableId);
		
		mTvPhoneNumber.setTextColor(AccountTheme.mainHighlightColor);
		mTvEmail.setTextColor(AccountTheme.mainHighlightColor);
	}
	
	private void readIntent() {
		mEmail = getIntent().getStringExtra("email");
		mPhoneNumber = getIntent().getStringExtra("phone_number");
		mUserName = getIntent().getStringExtra("user_name");
		mValidToken = getIntent().getStringExtra("valid_token");
	}

	private void initView() {
		mLLPhoneNumber = (RelativeLayout) findViewById(R.id.ll_findpwd_phonenumber);
		mLLEmail = (RelativeLayout) findViewById(R.id.ll_findpwd_email);
		mTvPhoneNumber = (TextView) findViewById(R.id.et_findpwd_phonenumber);
		mTvEmail = (TextView) findViewById(R.id.et_findpwd_email);
		mDivider = findViewById(R.id.et_findpwd_divider);

		mLLEmail.setOnClickListener(this);
		mLLPhoneNumber.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPhoneNumber = bundle.getString("phone_number");
			// An empty or missing number leaves the row's visibility as the layout sets it;
			// otherwise the number is passed through convertToSecretPhoneNum before it is
			// displayed.
			if(!TextUtils.isEmpty(mPhoneNumber)){
				mLLPhoneNumber.setVisibility(View.VISIBLE);
				mTvPhoneNumber.setText(AccountUtils.convertToSecretPhoneNum(mPhoneNumber));
			}
			
			mEmail = bundle.getString("email");
			if(!TextUtils.isEmpty(mEmail)){
				mLLEmail.setVisibility(View.VISIBLE);
				mTvEmail.setText(AccountUtils.convertToSecretEmail(mEmail));
			}
			
			// The divider between the rows is shown only when both rows are shown.
			if(!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPhoneNumber)){
				mDivider.setVisibility(View.VISIBLE);
			}
			
			mUserName = bundle.getString("user_name");
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_findpwd_phonenumber) {
			//开始手机找回密码，跳转到输入验证码页面
			AccountBIHelper.getInstance()
				.buildEvent(LoginFindPasswordDetailActivity.this, "find_password_pintomobile")
				.commit();
			
			Intent intent = new Intent(LoginFindPasswordDetailActivity.this, LoginFindPasswordByPhoneActivity.class);
			// Token and number are forwarded unchanged, and request code 100 is what
			// onActivityResult matches on.
			Bundle bundle = new Bundle();
			bundle.putString("valid_token", mValidToken);			
			bundle.putString("phone_number", mPhoneNumber);
			bundle.putBoolean("requested_sms_code", mHasRequestSmsCode);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
		} else if (v.getId() == R.id.ll_findpwd_email) {
			AccountBIHelper.getInstance()
				.buildEvent(LoginFindPasswordDetailActivity.this, "find_password_pintoemail")
				.commit();
			
			sendEmailResetPwd();
		}
	}
	
	/**
	 * Any result code is accepted once data is present; when the phone screen returns no intent,
	 * the previous flag value is kept.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode ==100 && data != null){
			mHasRequestSmsCode = data.getBooleanExtra("requested_sms_code", false);
		}
	}
	

	/**
	 * Sends the reset-email request; only a success opens the dialog, while a failure is recorded
	 * as an analytics event carrying the server's return code.
	 */
	private void sendEmailResetPwd() {
		AccountAPI.sendResetPasswordEmail(mValidToken, 
				AccountManager.instance().getUserToken(), 
				new AccountApiCallBack<BaseAccountModel>(LoginFindPasswordDetailActivity.this){
			
					@Override
					public void onRequestSuccess(BaseAccountModel data, int httpStatus) {
						openDialog();	
						
						AccountBIHelper.getInstance()
							.buildEvent(LoginFindPasswordDetailActivity.this, "find_password_pintoemail_result")
							.addExtData("result", "success")
							.commit();
					}

					@Override
					public void onRequestFail(BaseAccountModel baseAccountRequestData, int httpStatus) {
						AccountBIHelper.getInstance()
							.buildEvent(LoginFindPasswordDetailActivity.this, "find_password_pintoemail_result")
							.addExtData("return_code", String.valueOf(baseAccountRequestData.getCode()))
							.addExtData("result", "fail")
							.commit();
					}
	
		});
	}
	
	private void openDialog() {
		// The dialog and its two button listeners are built on the first success only and the same
		// dialog is shown again on later successes.
		if (mDialog == null) {
			mDialog = new CommonDialog(this);
			mDialog.setTitle(R.string.dynamic_code_sendto_mail);
			// The left button only dismisses the dialog, leaving this screen open.
			mDialog.setLeftButton(R.string.see_more, new View.OnClickListener() {
									public void onClick(View v) {
										mDialog.dismiss();	
										
										AccountBIHelper.getInstance()
											.buildEvent(LoginFindPasswordDetailActivity.this, "find_password_pintoemail_later")
											.commit();
										
									};
							});
	
			mDialog.setRightButton(R.string.goto_login, new View.OnClickListener() {
				
									public void onClick(View v) {
										AccountBIHelper.getInstance()
											.buildEvent(LoginFindPasswordDetailActivity.this, "find_password_pintoemail_login")
											.commit();
										
										// Logout is given this activity as its context, so it runs
										// before cascadeFinish is called.
										AccountManager.instance().logout(LoginFindPasswordDetailActivity.this);
										cascadeFinish();
									}
							});
		}

		mDialog.show();
	}
}
