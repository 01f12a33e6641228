/*
 * First step of password recovery: the user enters an account, and one of two buttons asks the
 * server whether that account has a bound phone or an email. Both requests sign the act name and a
 * userid pair with LoginUtils.genrateSign, append act, sign and appid to
 * Constants.registerOrLoginUrl, and send userid again as a request parameter. A LoadDialog stays
 * up while a request runs. The JSON reply (code, message, data) decides which next screen opens,
 * and that screen receives the account as the username extra.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.Constants;
import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一个界面
 */
public class LoginFindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button mConfirmFromMailButton, mConfirmFromPhoneButton;

    private EditText mAccountEditText;

    private ImageButton mBackButton;

    /**
     * Captured on each click and read again by the success callbacks when the reply arrives, so it
     * holds the value from the most recent click.
     */
    private String mAccountsString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_find_password);
        findViews();
        setListeners();
    }

    private void findViews() {

        mConfirmFromMailButton = (Button) findViewById(R.id.btnFindPwdFromMail);
        mConfirmFromPhoneButton = (Button) findViewById(R.id.btnFindPwdFromPhone);
        mAccountEditText = (EditText) findViewById(R.id.edittextAccount);
        mBackButton = (ImageButton) findViewById(R.id.ivBack);
    }

    /**
     * This activity is the listener for all three views, and onClick tells them apart by view id.
     */
    private void setListeners() {

        mConfirmFromMailButton.setOnClickListener(this);
        mConfirmFromPhoneButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including back. The network is checked before the input, so an
        // offline user sees the network message even when the field is empty.
        mAccountsString = mAccountEditText.getText().toString();
        // 监测网络连接状态
        if (!LoginUtils.checkNet(getApplicationContext())) {
            LoginUtils.showToasts(this,R.id.contentView,getResources().getString(R.string.networkIsUnavailable));
        } else if (TextUtils.isEmpty(mAccountsString)) {
            LoginUtils.showToasts(this,R.id.contentView,"输入不能为空！");
        } else {
    
            if (v.getId() == R.id.btnFindPwdFromMail) {
                getMail();
            }
            if (v.getId() == R.id.btnFindPwdFromPhone) {
                getPhonenumber();
            }

        }

        // Back sits outside the checks above, so it finishes whatever the network or input state
        // is, after any message those checks show.
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    /**
     * 获得手机号
     */
    private void getPhonenumber() {
        String act = "check_bind_mobile";
        String[] data = {
            "userid=" + mAccountsString
        };
        // The signature is computed from act and the userid pair; the same account value goes into
        // the params below.
        String sign = LoginUtils.genrateSign(getApplicationContext(), act, data);

        final String url = Constants.registerOrLoginUrl + "?act=" + act + "&sign=" + sign + "&appid="
                + AppPara.getLoginKey(getApplicationContext());
        Log.i("url", url);
        RequestParams params = new RequestParams();
        params.put("userid", mAccountsString);
        Log.i("url", url);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            // One dialog per request: shown in onStart, and dismissed in onFinish only while the
            // activity is not finishing.
            LoadDialog dialog = new LoadDialog();

            @Override
            public void onFinish() {
                super.onFinish();
                if (!LoginFindPasswordActivity.this.isFinishing()) {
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
                // Failures are only logged, so a network error leaves the user on this screen
                // without a message.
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
                    // code is compared as text, so only the exact string 0 counts as success; any
                    // other code shows the server message.
                    if (TextUtils.equals(code, "0")) {
                        String mobile = jsonObject.getJSONObject("data").getString("mobile");
                        // 该用户没有绑定手机，进入无手机界面
                        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(mobile)) {
                            Intent intent = new Intent(LoginFindPasswordActivity.this,
                                    LoginFindPasswordNotBindPhoneDialogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("username", mAccountsString);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {// 该用户有手机，进入获得验证码界面
                            Intent intent = new Intent(LoginFindPasswordActivity.this, LoginFindPasswordByPhoneActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("username", mAccountsString);
                            bundle.putString("phonenumber", mobile);
                            intent.putExtras(bundle);
                            // Opened as a cascade, unlike the no-phone screen, which is started
                            // with plain startActivity.
                            startCascadeActivity(intent);
                        }
                    } else {
                        LoginUtils.showToasts(LoginFindPasswordActivity.this,R.id.contentView,message);
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key is only logged; the user stays here with
                    // no message.
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * 获得邮箱
     */
    private void getMail() {
        String act = "get_email";
        // Same signing scheme as getPhonenumber, with act get_email.
        String[] data = {"userid=" + mAccountsString};
        String sign = LoginUtils.genrateSign(getApplicationContext(), act, data);

        final String url = Constants.registerOrLoginUrl + "?act=" + act + "&sign=" + sign + "&appid="
                + AppPara.getLoginKey(getApplicationContext());
        Log.i("url", url);
        RequestParams params = new RequestParams();
        params.put("userid", mAccountsString);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            LoadDialog dialog = new LoadDialog();

            @Override
            public void onFinish() {
                super.onFinish();
                if (!LoginFindPasswordActivity.this.isFinishing()) {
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
                        // Here data is read as a plain string that holds the email, not as an
                        // object with fields.
                        String email = jsonObject.getString("data");
                        // The mail screen needs both extras: it masks the email for display and
                        // sends the reset request to the full address.
                        Intent intent = new Intent(LoginFindPasswordActivity.this, LoginFindPasswordByMailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("username", mAccountsString);
                        bundle.putString("email", email);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        LoginUtils.showToasts(LoginFindPasswordActivity.this,R.id.contentView,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
