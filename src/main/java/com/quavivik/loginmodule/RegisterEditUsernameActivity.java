/*
 * Lets a newly registered user keep or change the username. It fills the field with the stored
 * name and places the cursor at its end. Skip and Back just close the screen. Confirm passes the
 * edited name and the stored user id to the confirmation dialog activity with isSkip false.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quavivik.loginmodule.utils.LoginUtils;

/**
 * 
 * 类描述 : 注册-编辑用户名
 * 
 */
public class RegisterEditUsernameActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mSkipButton;
	private Button mConfirmUpdate;
	private EditText mRegisterEditUsernameEditText;
	private String mUsername;
	private String mUserid;
	private ImageButton mBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_register_edit_username);
		findViews();
		setListeners();
		// Name and id come from LoginUtils, not from the extras the phone registration put in the
		// intent.
		mUsername = LoginUtils.getUsername(this);
		mUserid = LoginUtils.getUserId(this);
		mRegisterEditUsernameEditText.setText(mUsername);
		// Puts the cursor after the last character so that typing appends to the prefilled name.
		mRegisterEditUsernameEditText.setSelection(mUsername.length());
	}

	private void findViews() {
		mSkipButton = (Button) findViewById(R.id.btnRegisterEditUsernameSkip);
		mConfirmUpdate = (Button) findViewById(R.id.btnRegisterEditUsernameConfirmUpdate);
		mBackButton = (ImageButton) findViewById(R.id.ivBack);
		mRegisterEditUsernameEditText = (EditText) findViewById(R.id.registerEditUsername);
	}

	private void setListeners() {
		mSkipButton.setOnClickListener(this);
		mConfirmUpdate.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRegisterEditUsernameSkip) {
			finish();
		}
		if (v.getId() == R.id.btnRegisterEditUsernameConfirmUpdate) {
			// The text is passed as typed; the dialog activity validates it before any request is
			// sent.
			Intent intentUpdate = new Intent(RegisterEditUsernameActivity.this, RegisterEditUsernameDialogActivity.class);
			Bundle bundleUpdate = new Bundle();
			bundleUpdate.putBoolean("isSkip", false);
			bundleUpdate.putString("username", mRegisterEditUsernameEditText
					.getText().toString());
			bundleUpdate.putString("userid", mUserid);
			intentUpdate.putExtras(bundleUpdate);
			startCascadeActivity(intentUpdate);
		}
		if(v.getId() == R.id.ivBack){
			finish();
		}
	}
}
