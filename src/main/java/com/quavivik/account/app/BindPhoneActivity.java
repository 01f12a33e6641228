/*
 * Lets a logged-in user bind a phone number to their account through an SMS verification code.
 * When the user asks for a code, onGetCheckSign validates the typed number, sends the code request
 * and drives the field's countdown. An SMSCatcher runs from onCreate until onDestroy and copies
 * any caught message into the code field. On submit, bindPhone reads and checks both fields
 * through checkInput, then calls bindMobile with the current user token. On success it stores the
 * new number in the cached user info, sets RESULT_OK and finishes. mTipText, read from the intent,
 * controls whether the tip view is shown and sets the "source" value on every BI event.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.framework.SMSCatcher;

/**
 * 账号绑定手机Activity
 *
 * 可选参数：
 * 使用{@link #startActivityForResult(Activity, String, int)}启动时，可给出 bind_phone_tip_text 参数
 *
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,
        CheckSignEdittext.CheckSignListener {


    /**
     * Written both when a code is requested and when binding is submitted; the bind request sends
     * the value read at submit time, which can differ from the number the code went to if the
     * field was edited in between.
     */
    private String mPhoneNum;

    /**
     * Filled by checkInput just before the bind request and sent with it.
     */
    private String mSmsCode;

    private ClearEditText mPhoneNumEditText;

    private CheckSignEdittext mCheckSignEdittext;

    private Button mBindButton;

    /**
     * While running, caught message content is written straight into the code field.
     */
    private SMSCatcher mSMSCatcher;

    /**
     * An empty or null tip hides the tip view, and every BI event then reports source "account";
     * any other value reports "more".
     */
    private String mTipText = "";

    /**
     * 启动当前页面
     *
     * @param activity
     *            Activity
     */
    public static void start(Activity activity) {
        // No extras are added, so handleIntentData leaves mTipText as "" and the tip stays hidden.
        Intent intent = new Intent(activity, BindPhoneActivity.class);

        activity.startActivity(intent);
    }

    /**
     * 启动当前页面
     *
     * @param activity
     * @param tipText 绑定手机号时提示文案，如果为空，则不显示该提示
     * @param requestCode
     *            请求码
     */
    public static void startActivityForResult(Activity activity, String tipText, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);

        // A null tipText still creates extras, so handleIntentData stores null; TextUtils.isEmpty
        // treats that the same as "".
        intent.putExtra("bind_phone_tip_text", tipText);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 解析入参
        handleIntentData(getIntent());

        // The intent is parsed before this call, so mTipText is already set if the base setup
        // reaches initView.
        super.onCreate(savedInstanceState);

        setTitle(R.string.bind_phone_num);
        setActionEnable(false);

        // The listener writes the whole caught content into the code field, which requires
        // initView to have set mCheckSignEdittext.
        mSMSCatcher = new SMSCatcher(this, new SMSCatcher.OnSMSCatchListener() {

            @Override
            public void onSMSCatchFinished(String content) {
                mCheckSignEdittext.getEditText().setText(content);
            }
        });
        mSMSCatcher.start();
    }

    /**
     * 解析入参
     *
     * @param intent 入参
     */
    private void handleIntentData(Intent intent) {
        // Extras are only read when they exist; if the key is missing, getStringExtra still yields
        // null.
        if (intent != null && intent.getExtras() != null) {
            mTipText = intent.getStringExtra("bind_phone_tip_text");
        }
    }

    /**
     * The show event is reported on every resume, so coming back to this screen from another one
     * counts again.
     */
    @Override
    protected void onResume() {
        // BI上报
        AccountBIHelper.getInstance().buildEvent(this, "mobile_bind_show")
                .addExtData("source", TextUtils.isEmpty(mTipText) ?
                        "account" : "more")
                .commit();

        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only mTipText is refreshed here, and the BI events read the new value from then on.
        super.onNewIntent(intent);

        // 解析入参
        handleIntentData(intent);
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.bind_phone_activity;
    }

    @Override
    protected void onInitView() {
        initView();
    }

    @Override
    protected void onApplyTheme() {
        // Uses the views found in initView, so initView must run first.
        super.onApplyTheme();
        mPhoneNumEditText.setTextColor(AccountTheme.mainNormalColor);
        mPhoneNumEditText.setHintTextColor(AccountTheme.mainThinColor);
        mCheckSignEdittext.getEditText().setTextColor(AccountTheme.mainNormalColor);
        mCheckSignEdittext.getEditText().setHintTextColor(AccountTheme.mainThinColor);
        mBindButton.setBackgroundResource(AccountTheme.buttonBgId);
    }

    private void initView() {
        mPhoneNumEditText = (ClearEditText) findViewById(R.id.bind_phone_num);
        mCheckSignEdittext = (CheckSignEdittext) findViewById(R.id.bind_phone_check_sign);
        mBindButton = (Button) findViewById(R.id.bind_phone_bt);
        mBindButton.setOnClickListener(this);
        mCheckSignEdittext.setListener(this);

        TextView bindPhoneTipTextView = (TextView) findViewById(R.id.bind_phone_tip_text_view);

        bindPhoneTipTextView.setText(mTipText);

        // The visibility follows the same mTipText check as the BI source, so a null or empty tip
        // takes no space.
        bindPhoneTipTextView.setVisibility(TextUtils.isEmpty(mTipText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_phone_bt) {
            bindPhone();
        }
    }

    /**
     * Called by CheckSignEdittext when the user asks for a code. An empty or invalid number shows
     * a toast and sends nothing, so no countdown starts. Otherwise the request goes out with 1004
     * as its first argument; the countdown starts when the request begins and is cancelled if it
     * fails, so the user can ask again at once.
     */
    @Override
    public void onGetCheckSign() {
        mPhoneNum = mPhoneNumEditText.getText().toString();
        if (TextUtils.isEmpty(mPhoneNum) || !AccountUtils.isValidPhoneNumber(mPhoneNum)) {
            Toast.makeText(BindPhoneActivity.this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return;
        }

        AccountAPI.sendSMSAuthCode(1004, mPhoneNum,
                new AccountApiCallBack<BaseAccountModel>(this) {
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        //  客户端倒计时
                        mCheckSignEdittext.startCountdown();
                    }

                    @Override
                    public void onRequestSuccess(BaseAccountModel data, int httpStatus) {
                        Toast.makeText(BindPhoneActivity.this, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();
                        // BI上报
                        AccountBIHelper.getInstance().buildEvent(
                                BindPhoneActivity.this, "mobile_bind_sign_code")
                                .addExtData("result",
                                        "success")
                                .addExtData("source",
                                        TextUtils.isEmpty(mTipText) ? "account" :
                                                "more")
                                .commit();
                    }

                    @Override
                    public void onRequestFail(BaseAccountModel data, int httpStatus) {
                        // 验证码发送失败，移除客户端倒计时
                        mCheckSignEdittext.endCountdown();
                        // BI上报
                        AccountBIHelper.getInstance().buildEvent(
                                BindPhoneActivity.this, "mobile_bind_sign_code")
                                .addExtData("result",
                                        "fail")
                                .addExtData("source",
                                        TextUtils.isEmpty(mTipText) ? "account" :
                                                "more")
                                .addExtData("return_code", String.valueOf(data.getCode()))
                                .commit();
                    }
                });

    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // checkInput refreshes mPhoneNum and mSmsCode from the fields, so the request uses
        // whatever is on screen at the click.
        if (checkInput()) {
            AccountAPI.bindMobile(AccountManager.instance().getUserToken(), mPhoneNum, mSmsCode,
                    new AccountApiCallBack<BaseAccountModel>(this) {
						
						@Override
						public void onRequestSuccess(BaseAccountModel data,
								int httpStatus) {
							Toast.makeText(BindPhoneActivity.this, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();
                            // The cached user info gets the new number, and commitModify persists
                            // it through AccountManager.
                            AccountManager.instance().getUserInfo().setMobile(mPhoneNum);
                            AccountManager.instance().commitModify();
                            // BI上报
                            AccountBIHelper.getInstance().buildEvent(
                                BindPhoneActivity.this, "mobile_bind_vertify")
                                .addExtData("result", "success")
                                .addExtData("source", TextUtils.isEmpty(mTipText) ?
                                        "account" : "more")
                                .commit();
                            // A caller that used startActivityForResult sees RESULT_OK only after
                            // the bind succeeded.
                            setResult(Activity.RESULT_OK);
                            finish();
						}

						// On failure the screen stays open, and only a BI event carrying the
						// server's return code is sent.
						@Override
						public void onRequestFail(
								BaseAccountModel baseAccountRequestData,
								int httpStatus) {
							 // BI上报
                            AccountBIHelper.getInstance().buildEvent(
                                BindPhoneActivity.this, "mobile_bind_vertify")
                                .addExtData("result", "fail")
                                .addExtData("source", TextUtils.isEmpty(mTipText) ?
                                        "account" : "more")
                                .addExtData("return_code", String.valueOf(baseAccountRequestData.getCode()))
                                .commit();
						}
					});
        }
    }

    /**
     * 检查输入的信息
     *
     * @return boolean true为输入正确、false为输入有误
     */
    private boolean checkInput() {
        // Both fields are read before any check. The phone number is checked first, so with both
        // fields empty only the phone toast appears. The code is only checked for being non-empty,
        // with no length or format test.
        mPhoneNum = mPhoneNumEditText.getText().toString();
        mSmsCode = mCheckSignEdittext.getText().toString();

        if (TextUtils.isEmpty(mPhoneNum) || !AccountUtils.isValidPhoneNumber(mPhoneNum)) {
            Toast.makeText(BindPhoneActivity.this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(mSmsCode)) {
            Toast.makeText(BindPhoneActivity.this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // super runs first, and the return event is reported after it.
        super.onBackPressed();

        AccountBIHelper.getInstance().buildEvent(this, "mobile_bind_return")
                .addExtData("source",
                        TextUtils.isEmpty(mTipText) ? "account" :
                                "more")
                .commit();
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();

        // Stops the catcher started in onCreate.
        mSMSCatcher.close();
    }
}
