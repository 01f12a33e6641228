/*
 * Confirms that a verification mail was sent and offers two actions: open a webmail site derived
 * from the address's domain, or go back. The address comes from the "email" extra.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 找回密码界面邮箱发送成功界面
 * 
 */
public class LoginFindPasswordSendEmailSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSuccessTipTextView;
    private Button mOpenEmailButton;
    private ImageButton mBackButton;
    
    private String mEmailString;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_find_password_mail_success);
		findViews();
        setListeners();
        getIntentData();
        setData();
	}

    private void findViews() {
        mSuccessTipTextView = (TextView) findViewById(R.id.sendEmailSuccessTip);
        mOpenEmailButton = (Button) findViewById(R.id.btnGoToOpenEmail);
        mBackButton = (ImageButton) findViewById(R.id.ivBack);
    }

    
    private void setListeners() {
        mOpenEmailButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }
    
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEmailString = bundle.getString("email");
        }
    }
    
    private void setData() {
        // The text is fixed, and the address itself is not displayed.
        mSuccessTipTextView.setText("√验证邮件已发送至邮箱！");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnGoToOpenEmail) {
            String emailBackString = mEmailString.substring(mEmailString.indexOf("@") + 1,mEmailString.length());

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://mail." + emailBackString);
            intent.setData(content_url);
            startActivity(intent);
        }
        
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }
}
