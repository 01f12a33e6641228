/*
 * Registers an account by email. A tap on the register button checks username, password and email
 * in a fixed order and shows only the first failing message as a toast. When every check passes
 * and the network is up, it hashes the password, signs the fields and posts them. A response with
 * code "0" saves the returned user and opens RegisterEditUsernameActivity; any other code shows
 * the server's message. The fragment also toggles password visibility and asks the static listener
 * to switch to phone registration.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.loginmodule.interfaces.OnChangeFragmentListener;
import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.Constants;
import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.loginmodule.utils.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册
 */
public class RegisterByMailFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Taken from getActivity in onCreate and used in the HTTP callbacks; the cast throws if the
     * host does not extend BaseActivity.
     */
    private BaseActivity mActivity;
    private EditText mUsernameEditText;
    private EditText mPasswordEditText;
    private EditText mEmailEditText;
    private Button mShowOrHidePwdButton;
    private Button mRegisterButton;
    private TextView mPhoneRegisterTextView;
    private ImageButton mBackButton;
    /**
     * These three are filled, trimmed, on each register tap and read later by registerByMail.
     */
    private String mUsername = "";
    private String mPassword = "";
    private String mEmail = "";
    /**
     * True means the next toggle tap shows the password in plain text.
     */
    private boolean isShowSecret = true;
    /**
     * Static and shared by every instance; RegisterActivity sets it, and it is checked for null
     * before use.
     */
    public static OnChangeFragmentListener mOnChangeFragmentListener;

    /**
     * set {@link com.quavivik.loginmodule.interfaces.OnChangeFragmentListener} instance
     *
     * @param onChangeFragmentListener
     */
    public static void setmOnChangeFragmentListener(
            OnChangeFragmentListener onChangeFragmentListener) {
        mOnChangeFragmentListener = onChangeFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_register_by_mail, container,
                false);
        // findViews must run first, because initViews and setListeners dereference the view fields
        // it assigns.
        findViews(view);
        initViews();
        setListeners();
        return view;
    }

    /***
     * find views
     *
     * @param view
     */
    private void findViews(View view) {
        mUsernameEditText = (EditText) view.findViewById(R.id.registerEditUsername);
        mPasswordEditText = (EditText) view.findViewById(R.id.registerEditPassword);

        mEmailEditText = (EditText) view.findViewById(R.id.regiserEditEmail);
        mShowOrHidePwdButton = (Button) view.findViewById(R.id.registerShowOrHidePwdButton);
        mRegisterButton = (Button) view.findViewById(R.id.button_register);
        mPhoneRegisterTextView = (TextView) view
                .findViewById(R.id.textViewChangeRegisterToPhone);
        mBackButton = (ImageButton) view.findViewById(R.id.ivBack);
    }

    /**
     * init views
     */
    private void initViews() {
        mPhoneRegisterTextView.setText(Html.fromHtml("<u>选择手机注册</u>"));
    }

    /**
     * set listeners
     */
    private void setListeners() {
        mShowOrHidePwdButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mPhoneRegisterTextView.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.registerShowOrHidePwdButton) {
            changePasswordShowStatus();
            // Flipped only after changePasswordShowStatus has read the old value. Example: it
            // starts true, so the first tap shows plain text with the button reading "ABC" and
            // sets it false; the second tap masks the text again.
            isShowSecret = !isShowSecret;
        }

        if (v.getId() == R.id.button_register) {
            // Trimming means spaces at either end are neither validated nor sent: " abc123 "
            // becomes "abc123", length 6.
            mUsername = mUsernameEditText.getText().toString().trim();
            mPassword = mPasswordEditText.getText().toString().trim();
            mEmail = mEmailEditText.getText().toString().trim();

            // An else-if chain, so only the first failing check's message appears and later fields
            // are not examined.
            if (TextUtils.isEmpty(mUsername)) {
                LoginUtils.showToasts(getActivity(),
                        R.id.contentView,
                        "用户名不能为空");
            } else if (!mUsername
                    .matches("^[_0-9a-zA-Z一-龥]{2,12}$")) {
                // The pattern accepts 2 to 12 characters from underscore, digits, ASCII letters
                // and the range 一 to 龥; "a" fails on length, "张三" passes.
                LoginUtils.showToasts(getActivity(),
                        R.id.contentView,
                        "用户名请符合2-12位英文、数字或汉字");
            } else if (TextUtils.isEmpty(mPassword)) {
                LoginUtils.showToasts(getActivity(),
                        R.id.contentView, "密码不能为空");
            } else if (mPassword.length() < 6 || mPassword.length() > 20) {
                // Bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
                LoginUtils.showToasts(getActivity(),
                        R.id.contentView,
                        "密码位数应该在6到20位之间");
            } else if (LoginUtils.checkWeakPwd(mPassword)) {
                // A true result from checkWeakPwd rejects the password.
                LoginUtils.showToasts(getActivity(),
                        R.id.contentView, "密码太简单啦！");
            } else if (TextUtils.isEmpty(mEmail)) {
                LoginUtils.showToasts(getActivity(),
                        R.id.contentView, "邮箱不能为空");
            } else if (!LoginUtils.isValidEmail(mEmail)) {
                LoginUtils.showToasts(getActivity(),
                        R.id.contentView,
                        "不是有效的邮箱地址");
            } else {
                // Connectivity is checked only after every field is valid.
                if (!LoginUtils.checkNet(getActivity())) {
                    LoginUtils.showToasts(getActivity(),
                            R.id.contentView,
                            getResources().getString(R.string.networkIsUnavailable));
                } else {
                    registerByMail();
                }
            }
        }

        // If no listener was ever set, the tap does nothing.
        if (v.getId() == R.id.textViewChangeRegisterToPhone && mOnChangeFragmentListener != null) {
            mOnChangeFragmentListener
                    .onFragmentChanged(RegisterActivity.FRAGMENT_PHONE);
        }

        if (v.getId() == R.id.ivBack) {
            // This finishes the host activity, closing the whole registration screen rather than
            // just this fragment.
            mActivity.finish();
        }
    }

    /***
     * show or hide the password
     */
    private void changePasswordShowStatus() {
        if (isShowSecret) {
            // show password
            mShowOrHidePwdButton.setText("ABC");
            mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            // hide password
            mShowOrHidePwdButton.setText("***");
            mPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    /***
     * use email to register
     */
    private void registerByMail() {
        String act = "register";
        // Only the lowercased result of LoginUtils.Md5 leaves the device; the raw password is not
        // sent.
        String passWordToMd5 = LoginUtils.Md5(mPassword, 0).toLowerCase(
                Locale.getDefault());

        String ip = LoginUtils.getIp(mActivity);
        // Key=value strings that, together with act, feed genrateSign; sign, act and appid are not
        // part of this input.
        String[] data = new String[]{
                "username=" + mUsername,
                "email=" + mEmail,
                "password=" + passWordToMd5,
                "ip=" + ip,
                "source=" + AppPara.getAppSource(getActivity()),
                "package=" + AppPara.getPackageName(getActivity())
        };
        String sign = LoginUtils.genrateSign(mActivity, act, data);

        // The body repeats the signed values and adds sign, act and appid.
        RequestParams params = new RequestParams();
        params.put("username", mUsername);
        params.put("email", mEmail);
        params.put("password", passWordToMd5);
        params.put("ip", ip);
        params.put("source", AppPara.getAppSource(mActivity));
        params.put("sign", sign);
        params.put("act", act);
        params.put("appid", AppPara.getLoginKey(mActivity));
        params.put("package", AppPara.getPackageName(mActivity));

        // act, sign and appid are also sent in the query string, so they appear in both URL and
        // body.
        String url = Constants.registerOrLoginUrl + "?act=" + act + "&sign="
                + sign + "&appid=" + AppPara.getLoginKey(mActivity);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            // One dialog per request: onStart shows it and onFinish dismisses it.
            LoadDialog dialog = new LoadDialog();

            @Override
            public void onFinish() {
                super.onFinish();
                // The dismiss is skipped when the host is already finishing, for example after the
                // back button during a request.
                if (!mActivity.isFinishing())
                    dialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                dialog.show(mActivity.getSupportFragmentManager(),
                        "loadingDialog");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // One fixed message for any transport failure; error and content are not shown.
                Toast.makeText(mActivity, "注册失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // The response must carry string fields code and message; if either is
                    // missing, getString throws and the catch below takes over.
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // The code is compared as the string "0"; any other value, including an empty
                    // one, shows the server message.
                    if (TextUtils.equals(code, "0")) {
                        JSONObject data = jsonObject
                                .getJSONObject("data");
                        JSONObject user = data
                                .getJSONObject("user");
                        String userid = user.getString("userid");
                        String username = user.getString("username");
                        String token = data.getString("token");
                        // sso_token is optional and defaults to an empty string when absent.
                        String ssoToken = "";
                        if (data.has("sso_token"))
                            ssoToken = data.getString("sso_token");
                        // Saved before the next screen starts, so it can rely on the stored user.
                        LoginUtils.saveUserPreferences(mActivity, username,
                                userid, "", token, ssoToken);

                        // 跳转到用户名设置引导页面
                        Intent intent = new Intent(mActivity,
                                RegisterEditUsernameActivity.class);
                        // The next screen receives username and userid under these keys.
                        Bundle bundle = new Bundle();
                        bundle.putString("username", username);
                        bundle.putString("userid", userid);
                        intent.putExtras(bundle);
                        mActivity.startCascadeActivity(intent);

                    } else {
                        LoginUtils.showToasts(mActivity,
                                R.id.contentView,
                                message);
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed, and the user sees no message for it.
                    e.printStackTrace();
                }
            }
        });

    }
}
