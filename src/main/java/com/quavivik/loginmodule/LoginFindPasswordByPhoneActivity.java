/*
 * Lets a user whose account has a bound phone reset the password: it shows the account and a
 * masked phone number passed in by the caller, requests an SMS verification code, then sends that
 * code with an MD5 hash of the new password to the server. Both requests build a signed URL from
 * an action name and key=value pairs through LoginUtils, run it via HttpUtil and show a LoadDialog
 * while it is in flight. Requesting a code starts a countdown on mDynamicTimeHandler that keeps
 * the code button disabled, and a failed request cuts the countdown to one more tick. A successful
 * reset calls cascadeFinish and opens LoginActivity.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机修改密码界面
 * 
 */
public class LoginFindPasswordByPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAccountTextView;
    private TextView mPhonenumberTextView;
    private EditText mDynamicCodeEditText, mPasswordEditText, mPasswordAgainEditText;
    private Button mDynamicCodeButton, mIsShowPasswordButton, mConfirmButton;
    private ImageButton mBackButton;

    /**
     * Account and phone default to empty strings so setData can run when no extras were passed;
     * getIntentData overwrites them with whatever the bundle holds for "username" and
     * "phonenumber".
     */
    private String mAccountString = "", mPhonenumberString = "", mDynamicCodeString, mPasswordString, mPasswordAgainString;

    private static final int DYNAMIC_CODE_HANDLER_MESSAGE = 10003;
    /**
     * True means the password field is currently masked; onClick passes the current value to
     * changePasswordShowStatus and only flips it afterwards.
     */
    private boolean isShowSecret = true;

    /**
     * One more than the seconds shown, because each tick decrements before displaying; it is reset
     * to 91 when the countdown ends and set to 1 to make the next tick end it.
     */
    private int mCountDownTime = 91;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_find_password_by_phone);

        // Views must be found before listeners and text are applied, and getIntentData must run
        // before setData, which reads the phone number.
        findViews();
        setListeners();
        getIntentData();
        setData();
    }

    private void findViews() {
        mAccountTextView = (TextView) findViewById(R.id.textViewRegisterUsername);
        mPhonenumberTextView = (TextView) findViewById(R.id.textviewRegisterPhonenumber);
        mDynamicCodeEditText = (EditText) findViewById(R.id.edittextDynamicCode);
        mPasswordEditText = (EditText) findViewById(R.id.registerEditPassword);
        mPasswordAgainEditText = (EditText) findViewById(R.id.edittextPasswordAgain);
        mDynamicCodeButton = (Button) findViewById(R.id.btnRegisterDynamicCode);
        mIsShowPasswordButton = (Button) findViewById(R.id.registerIsShowPassword);
        mConfirmButton = (Button) findViewById(R.id.btnRegisterConfirm);
        mBackButton = (ImageButton) findViewById(R.id.ivBack);
    }

    private void setListeners() {
        mDynamicCodeButton.setOnClickListener(this);
        mIsShowPasswordButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAccountString = bundle.getString("username");
            mPhonenumberString = bundle.getString("phonenumber");
        }
    }

    private void setData() {
        // 手机号中间四位以*号遮挡
        String phonenumberPwdString = "";
        // Masks only an 11-character number, keeping the first three and last four characters,
        // e.g. 13812345678 becomes 138****5678; for any other length the label is shown with
        // nothing after it.
        if (mPhonenumberString.length() == 11) {
            phonenumberPwdString = mPhonenumberString.substring(0, 3) + "****" + mPhonenumberString.substring(7, 11);
        }

        mAccountTextView.setText("用户名:" + mAccountString);
        mPhonenumberTextView.setText("手机号:" + phonenumberPwdString);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnRegisterDynamicCode) {
            // Without a network a toast is shown, and neither the request nor the countdown
            // starts.
            if (!LoginUtils.checkNet(getApplicationContext())) {
                LoginUtils.showToasts(this, R.id.contentView, getResources().getString(R.string.networkIsUnavailable));
            } else {
                sendDynamicCode();
            }
        }

        if (v.getId() == R.id.registerIsShowPassword) {

            // 是否显示密码
            changePasswordShowStatus();
            // Flipped after the call so that the next tap applies the opposite state; only the
            // first password field changes, and the repeat field keeps its masking.
            isShowSecret = !isShowSecret;
        }

        if (v.getId() == R.id.btnRegisterConfirm) {

            mDynamicCodeString = mDynamicCodeEditText.getText().toString();
            mPasswordString = mPasswordEditText.getText().toString();
            mPasswordAgainString = mPasswordAgainEditText.getText().toString();

            // The checks run in this order and the first failure wins: any empty field, then the
            // two entries differing, then a length outside 6 to 20, then LoginUtils's
            // weak-password check.
            if (TextUtils.isEmpty(mDynamicCodeString) || TextUtils.isEmpty(mPasswordString) || TextUtils.isEmpty(mPasswordAgainString)) {
                LoginUtils.showToasts(this, R.id.contentView, "动态码或密码不能为空");
            } else if (!TextUtils.equals(mPasswordString, mPasswordAgainString)) {
                LoginUtils.showToasts(this, R.id.contentView, "两次输入的密码不相同，请重新输入！");
            } else if (mPasswordString.length() < 6 || mPasswordString.length() > 20) {
                LoginUtils.showToasts(this, R.id.contentView, "密码位数应该在6到20位");
            } else {
                if (LoginUtils.checkWeakPwd(mPasswordString)) {
                    LoginUtils.showToasts(this, R.id.contentView, "密码太简单啦！");
                } else {
                    // Only the lowercase MD5 hex of the password is sent, together with the phone
                    // number and the SMS code, as the three signed parameters.
                    String passWordToMd5 = LoginUtils.Md5(mPasswordString, 0).toLowerCase(Locale.getDefault());
                    String act = "reset_password_by_mobile";
                    String[] data = new String[] { "mobile=" + mPhonenumberString, "validcode=" + mDynamicCodeString, "password=" + passWordToMd5 };
                    // The signature and the URL are built from the same act and data array, so any
                    // parameter added to one has to go into both calls.
                    String sign = LoginUtils.genrateSign(getApplicationContext(), act, data);
                    String url = LoginUtils.getUrlFromSign(getApplicationContext(), act, sign, data);

                    HttpUtil.get(url, new AsyncHttpResponseHandler() {

                        // One dialog per request, shown in onStart and dismissed in onFinish.
                        LoadDialog dialog = new LoadDialog();

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Dismissal is skipped once the activity is finishing.
                            if (!LoginFindPasswordByPhoneActivity.this.isFinishing())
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
                            LoginUtils.showToasts(LoginFindPasswordByPhoneActivity.this, R.id.contentView, "修改失败，请重试!");
                            // The error text from the HTTP layer appears in a system toast in
                            // addition to the fixed failure message.
                            Toast.makeText(LoginFindPasswordByPhoneActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                // Code "0" means the reset succeeded; any other code shows the
                                // server's message both as a system toast and through showToasts,
                                // and leaves the form open for another try.
                                if (TextUtils.equals(code, "0")) {
                                    Toast.makeText(LoginFindPasswordByPhoneActivity.this, "修改成功，请重新登录", Toast.LENGTH_LONG).show();
                                    // BaseActivity's cascadeFinish runs before the login screen is
                                    // started.
                                    cascadeFinish();
                                    startActivity(new Intent(LoginFindPasswordByPhoneActivity.this, LoginActivity.class));
                                } else {
                                    Toast.makeText(LoginFindPasswordByPhoneActivity.this, message, Toast.LENGTH_LONG).show();
                                    LoginUtils.showToasts(LoginFindPasswordByPhoneActivity.this, R.id.contentView, message);
                                }

                            } catch (JSONException e) {
                                // A malformed body, or one missing the code or message key, only
                                // logs the stack trace and shows the user nothing.
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        }

        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    /**
     * Drives the resend countdown on the main thread: each DYNAMIC_CODE_HANDLER_MESSAGE decrements
     * mCountDownTime, shows the remaining seconds on a disabled white button and schedules the
     * next tick one second later, until the count reaches 0 and the blue, enabled button is
     * restored.
     */
    private Handler mDynamicTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case DYNAMIC_CODE_HANDLER_MESSAGE:

                mCountDownTime--;

                // 设置获取动态码控件
                mDynamicCodeButton.setBackgroundResource(R.drawable.btn_white_bg_normal);
                mDynamicCodeButton.setTextColor(Color.BLACK);
                mDynamicCodeButton.setEnabled(false);
                mDynamicCodeButton.setText(mCountDownTime + "秒后重新获取");

                // A new message is obtained for every tick and is only sent while time remains.
                Message message = mDynamicTimeHandler.obtainMessage(DYNAMIC_CODE_HANDLER_MESSAGE);

                // Example: starting from 91, the ticks show 90, 89, … 1, and the tick that reaches
                // 0 re-enables the button about 90 seconds after the first.
                if (mCountDownTime > 0) {
                    mDynamicTimeHandler.sendMessageDelayed(message, 1000);
                } else {
                    mCountDownTime = 91;

                    mDynamicCodeButton.setBackgroundResource(R.drawable.btn_blue_bg);
                    mDynamicCodeButton.setTextColor(Color.WHITE);
                    mDynamicCodeButton.setEnabled(true);
                    mDynamicCodeButton.setText("获取动态码");
                }
                break;

            default:
                break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 发送动态码
     */
    private void sendDynamicCode() {
        // Asks the server to text a verification code to the phone number received from the
        // caller.
        String act = "send_mobilevalidcode_for_resetpassword";
        String[] data = new String[] { "mobile=" + mPhonenumberString };
        String sign = LoginUtils.genrateSign(getApplicationContext(), act, data);
        String url = LoginUtils.getUrlFromSign(getApplicationContext(), act, sign, data);

        // 发送动态码网络请求
        HttpUtil.get(url, new AsyncHttpResponseHandler() {

            LoadDialog dialog = new LoadDialog();

            @Override
            public void onStart() {
                super.onStart();

                // 开始倒计时
                Message message = mDynamicTimeHandler.obtainMessage(DYNAMIC_CODE_HANDLER_MESSAGE);
                mDynamicTimeHandler.sendMessage(message);

                dialog.show(getSupportFragmentManager(), "loadingDialog");

            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!LoginFindPasswordByPhoneActivity.this.isFinishing())
                    dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
                LoginUtils.showToasts(LoginFindPasswordByPhoneActivity.this, R.id.contentView, "发送失败，请重试一次吧！");
                // Setting 1 makes the next tick decrement to 0 and re-enable the button; for
                // example, with 85 seconds left the button is usable again within about a second.
                mCountDownTime = 1;
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");

                    if (TextUtils.equals(code, "0")) {
                        LoginUtils.showToasts(LoginFindPasswordByPhoneActivity.this, R.id.contentView, "发送成功，请注意查收哦！");
                    } else {
                        String message = jsonObject.getString("message");
                        LoginUtils.showToasts(LoginFindPasswordByPhoneActivity.this, R.id.contentView, message);
                        // A non-zero code ends the countdown in the same way as a network failure,
                        // so the user can ask for another code.
                        mCountDownTime = 1;
                    }

                } catch (JSONException e) {
                    // JSON errors are only logged, and the countdown keeps running.
                    e.printStackTrace();
                }
            }
        });

    }

    /** 改变密码显示状态 */
    private void changePasswordShowStatus() {

        // When isShowSecret is true the field switches to plain text and the button reads ABC;
        // when it is false the field is masked again and the button reads ****.
        if (isShowSecret) {
            mIsShowPasswordButton.setText("   ABC   ");
            mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIsShowPasswordButton.setText("   ****   ");
            mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

}
