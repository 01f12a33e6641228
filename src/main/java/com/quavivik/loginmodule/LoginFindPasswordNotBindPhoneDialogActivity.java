/*
 * Dialog-styled screen for an account with no bound phone: it can look up the account's email from
 * the username passed in and forward both to LoginFindPasswordByMailActivity. onCreate removes the
 * title bar before setting the layout, then sizes the window to a share of the screen. The lookup
 * is a signed get_email request built through LoginUtils and sent with HttpUtil, with a LoadDialog
 * shown while it runs.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有绑定手机号时，提示是否使用邮箱找回密码对话框
 * 
 */
public class LoginFindPasswordNotBindPhoneDialogActivity extends BaseActivity implements View.OnClickListener {

    private Button mUnbindUseMailButton;
    private Button mBindNowButton;

    private String mUsernameString = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_find_password_unbind_phone);
        findViews();
        getIntentData();
        setListeners();
        setWindowSize();
	}

    private void findViews() {
        mUnbindUseMailButton = (Button) findViewById(R.id.btnUnbindUseMail);
        mBindNowButton = (Button) findViewById(R.id.btnBindNow);
    }

    private void setListeners() {
        mUnbindUseMailButton.setOnClickListener(this);
        mBindNowButton.setOnClickListener(this);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUsernameString = bundle.getString("username");
        }
    }

    /**
     * Example: on a 1080 x 1920 display the window becomes 1026 x 768 pixels, and the int casts
     * truncate any fraction.
     */
    private void setWindowSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.95);
        params.height = (int) (screenHeight * 0.4);
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {

        // The network check comes before the button is identified, so with no connection any
        // tapped button only shows the unavailable toast.
        if (!LoginUtils.checkNet(getApplicationContext())) {
            // 提示网络问题
            LoginUtils.showToasts(this, R.id.contentView, getResources().getString(R.string.networkIsUnavailable));
        } else if (v.getId() == R.id.btnUnbindUseMail) { // 通过用户名查找邮箱

            String act = "get_email";
            // The username from the extras is sent as the userid parameter.
            String[] data = new String[] { "userid=" + mUsernameString };
            String sign = LoginUtils.genrateSign(getApplicationContext(), act, data);
            String url = LoginUtils.getUrlFromSign(getApplicationContext(), act, sign, data);
            Log.i("url", url);

            HttpUtil.get(url, new AsyncHttpResponseHandler() {

                LoadDialog dialog = new LoadDialog();

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (!LoginFindPasswordNotBindPhoneDialogActivity.this.isFinishing())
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
                    // A failed request is only logged, and nothing is shown to the user.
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

                        // Code "0" means the data field holds the email; this dialog then
                        // finishes, so back navigation from the mail screen skips it. Any other
                        // code shows the server message instead.
                        if (TextUtils.equals(code, "0")) {
                            String email = jsonObject.getString("data");

                            Intent intent = new Intent(LoginFindPasswordNotBindPhoneDialogActivity.this, LoginFindPasswordByMailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("username", mUsernameString);
                            bundle.putString("email", email);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            finish();

                        } else {
                            LoginUtils.showToasts(getApplicationContext(), message, 500);
                        }
                    } catch (JSONException e) {
                        // JSON errors are only logged.
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    
}
