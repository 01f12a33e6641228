/*
 * Confirms the recovery email before a reset link is sent. onCreate binds the views, reads the
 * username and email extras from the launching intent, and shows the username with a masked email.
 * The send button signs a send_resetpassword_email request over the full address, and a code 0
 * reply opens the send-success screen with that address.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过邮箱找回，发送Email确认界面
 */
public class LoginFindPasswordByMailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAccountTextView, mEmaiTextView;

    private Button mSendMailButton;

    private ImageButton mBackButton;

    /**
     * Default to empty so the labels have text when no extras arrive; the email is kept unmasked
     * here because the request needs the full address.
     */
    private String mAccountString = "", mEmailString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_find_password_mail_confirm);
        findViews();
        setListeners();
        // getIntentData must run before setData, which masks mEmailString, and findViews must run
        // before both, since setData writes to the text views.
        getIntentData();
        setData();
    }

    private void findViews() {

        mAccountTextView = (TextView) findViewById(R.id.findPwdUsername);
        mEmaiTextView = (TextView) findViewById(R.id.findPwdEmail);
        mSendMailButton = (Button) findViewById(R.id.btnFindPwdSendMail);
        mBackButton = (ImageButton) findViewById(R.id.ivBack);
    }

    private void setListeners() {

        mSendMailButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    /**
     * 获得从LoginFindPasswordActivity 传过来的用户名和邮箱地址
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing bundle leaves both fields at their empty defaults.
        if (bundle != null) {
            mAccountString = bundle.getString("username");
            mEmailString = bundle.getString("email");
        }
    }

    /**
     * 用*替代部分邮箱地址
     */
    private void setData() {
        // 找到@的位置
        String emailHeadString = mEmailString.substring(0, mEmailString.indexOf("@"));
        // The email must contain an @: otherwise indexOf returns -1 and the substring above
        // throws. This tail keeps the @ and the domain.
        String emailBackString = mEmailString.substring(mEmailString.indexOf("@"), mEmailString.length());

        // 如果@前的字符串长度超过2，则保留头尾各一个字符，中间换成*
        if (emailHeadString.length() > 2) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < (emailHeadString.length() - 2); i++) {
                stringBuilder.append("*");
            }

            emailHeadString = emailHeadString.substring(0, 1) + stringBuilder.toString()
                    + emailHeadString.substring(emailHeadString.length() - 1, emailHeadString.length());
        }

        // 最终结果
        String emailPwdString = emailHeadString + emailBackString;

        mAccountTextView.setText("用户名:" + mAccountString);
        mEmaiTextView.setText("邮箱:" + emailPwdString);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFindPwdSendMail) {
            String act = "send_resetpassword_email";
            // The full, unmasked email is what gets signed and sent.
            String[] data = {"email=" + mEmailString};
            String sign = LoginUtils.genrateSign(getApplicationContext(), act, data);
            // Unlike the previous screen, the URL comes from LoginUtils.getUrlFromSign and no
            // RequestParams are passed.
            String url = LoginUtils.getUrlFromSign(getApplicationContext(), act, sign, data);
            Log.i("url", url);
            HttpUtil.get(url, new AsyncHttpResponseHandler() {

                // Shown in onStart and dismissed in onFinish unless the activity is already
                // finishing.
                LoadDialog dialog = new LoadDialog();

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (!LoginFindPasswordByMailActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    dialog.show(getSupportFragmentManager(), "loadingDialog");
                }

                @Override
                public void onFailure(Throwable throwable, String content) {
                    super.onFailure(throwable, content);
                    Log.i("onFailure", throwable + content);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    Log.i("success", content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        if (TextUtils.equals(code, "0")) {
                            // The value is unused, but getString throws when data is missing,
                            // which skips the navigation and only logs the error.
                            jsonObject.getString("data");

                            Intent intent = new Intent(LoginFindPasswordByMailActivity.this,
                                    LoginFindPasswordSendEmailSuccessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("email", mEmailString);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // Any code other than the string 0 shows the server message.
                            LoginUtils.showToasts(LoginFindPasswordByMailActivity.this,R.id.contentView,message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }

        // Back is checked separately, so it finishes the screen whatever the send button did.
        if (v.getId() == R.id.ivBack) {
            finish();
        }

    }

}
