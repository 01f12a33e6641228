/*
 * Second step of phone-based password recovery: it shows the username passed in, takes a phone
 * number typed by the user and asks the server to text a reset code to that number. On response
 * code "0" it starts LoginFindPasswordSendEmailSuccessActivity with the username and phone number.
 * Otherwise the server message is shown and the user stays on this screen.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机找回密码
 * 
 */
public class LoginFindPasswordPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAccountTextView;
    private EditText mPhonenumberEditText;
    private Button mContinueButton;
    /**
     * mAccountString defaults to empty so setData works without extras; mPhonenumberString is only
     * set when Continue is tapped.
     */
    private String mAccountString = "", mPhonenumberString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_find_password_phone_confirm);

        findViews();
        getIntentData();
        setListeners();
        setData();
    }

    private void findViews() {
        mAccountTextView = (TextView) findViewById(R.id.textviewFindPwdAccount);
        mPhonenumberEditText = (EditText) findViewById(R.id.edittextRegisterPhoneNumber);
        mContinueButton = (Button) findViewById(R.id.btnRegisterContinue);
    }

    private void setListeners() {
        mContinueButton.setOnClickListener(this);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAccountString = bundle.getString("username");
        }
    }

    private void setData() {
        mAccountTextView.setText(mAccountString);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnRegisterContinue) {

            // The number is read at tap time, so any edits made after a failed attempt are used on
            // the retry.
            mPhonenumberString = mPhonenumberEditText.getText().toString();
            
            //TODO 验证是否手机合法，手机号验证码检查
            
            String act = "send_mobilevalidcode_for_resetpassword";
            String[] data = new String[] { "mobile=" + mPhonenumberString };
            // This is the same request as the code resend on the reset screen: the action and the
            // mobile parameter are signed and then placed in the URL.
            String sign = LoginUtils.genrateSign(getApplicationContext(), act, data);
            String url = LoginUtils.getUrlFromSign(getApplicationContext(), act, sign, data);
            Log.i("url", url);

            HttpUtil.get(url, new AsyncHttpResponseHandler() {

                LoadDialog dialog = new LoadDialog();

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (!LoginFindPasswordPhoneActivity.this.isFinishing())
                        dialog.dismiss();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    dialog.show(getSupportFragmentManager(), "loadingDialog");
                }

                @Override
                public void onFailure(Throwable throwable, String errorMessage) {
                    super.onFailure(throwable, errorMessage);
                    // Failures are only logged.
                    Log.i("onFailure", throwable + errorMessage);
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Log.i("success", response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");

                        if (TextUtils.equals(code, "0")) {

                            // The value is discarded, but a response without a data key throws
                            // JSONException here, and the navigation below is then skipped.
                            jsonObject.getString("data");

                            Intent intent = new Intent(LoginFindPasswordPhoneActivity.this, LoginFindPasswordSendEmailSuccessActivity.class);
                            Bundle bundle = new Bundle();
                            // The next screen receives the username and the exact number used for
                            // this request.
                            bundle.putString("username", mAccountString);
                            bundle.putString("phonenumber", mPhonenumberString);
                            intent.putExtras(bundle);

                            // This screen is not finished, so pressing back returns to it.
                            startActivity(intent);
                        } else {
                            LoginUtils.showToasts(LoginFindPasswordPhoneActivity.this, R.id.contentView, message);
                        }
                    } catch (JSONException e) {
                        // JSON errors are only logged, and the user sees no message.
                        e.printStackTrace();
                    }

                }
            });

        }

    }

}
