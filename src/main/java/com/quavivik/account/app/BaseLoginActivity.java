/*
 * Base for login screens: it binds the shared login layout, prefills the username from saved login
 * history shown newest first, and offers password login plus QQ, Weibo and WeChat sign-in.
 * Password login goes through AccountAPI and, on success, stores the user with AccountManager,
 * adds the name to history, sets RESULT_OK and finishes. Social sign-in goes through a
 * SocialLoginManager with this activity as bind-result listener; activity results reach the Weibo
 * SSO handler and the QQ SDK before the base class. Social clicks and login results log
 * AccountBIHelper events, plus initial_* events while Prefs.isFirstUseAppSession is true.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.IBindResultListener;
import com.quavivik.account.Prefs;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.SocialLoginManager;
import com.quavivik.account.view.AccountLogList;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.LoginLoadingDialog;
import com.quavivik.account.view.PasswordEditText;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础统一登录页面
 */
public abstract class BaseLoginActivity extends BaseActivity implements View.OnClickListener
        , PasswordEditText.PasswordEditListener, AdapterView.OnItemClickListener, IBindResultListener {

    protected TextView mLastLoginHint;
    protected View mKeepTrial;
    public ClearEditText mLoginUsername;
    public ImageView mUserNameDrop;
    public PasswordEditText etPwd;
    public Button btnLogin;
    public View loginQQ;
    public View loginSina;
    public View loginWeixin;

    private SocialLoginManager mSocialLoginManager;
    private AccountLogList mAccountLogList;
    /**
     * History in display order, newest first; onItemClick indexes it by popup position, so it must
     * stay in step with the data given to mAccountLogList.
     */
    private List<String> mLoginLogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate has already run onInitView and onApplyTheme; the
        // social click handlers set up there read it only when clicked, by which time it exists.
        mSocialLoginManager = new SocialLoginManager(this);
    }

    @Override
    protected void onInitView() {
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        btnLogin = (Button) findViewById(R.id.button_login);
        mKeepTrial = findViewById(R.id.keep_trial);
        mLoginUsername = (ClearEditText) findViewById(R.id.user_name_edit);
        mUserNameDrop = (ImageView) findViewById(R.id.user_name_dropdown_bt);
        etPwd = (PasswordEditText) findViewById(R.id.password_edit);
        mLastLoginHint = (TextView) findViewById(R.id.last_login_type);
        // The popup must exist before initUsernameDropList fills it and before addButtonListener
        // attaches its item listener.
        mAccountLogList = new AccountLogList(this);

        initUsernameDropList();

        loginQQ = findViewById(R.id.login_qq_entry);
        loginSina = findViewById(R.id.login_sina_entry);
        loginWeixin = findViewById(R.id.login_weixin_entry);

        addButtonListener();
    }

    /**
     * Runs from BaseActivity.onCreate after onInitView, so the fields are set; these views and the
     * three platform titles are used without null checks, so the layout must contain them all.
     */
    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
        btnLogin.setBackgroundResource(AccountTheme.buttonBgId);
        // INVISIBLE keeps the trial entry's space in the layout, unlike GONE used for the social
        // entries below.
        mKeepTrial.setVisibility(AccountTheme.isTrialContinuable ? View.VISIBLE : View.INVISIBLE);
        mLoginUsername.setTextColor(AccountTheme.mainNormalColor);
        mLoginUsername.setHintTextColor(AccountTheme.mainThinColor);
        mUserNameDrop.setImageResource(AccountTheme.dropdownDrawableId);
        etPwd.getEditText().setTextColor(AccountTheme.mainNormalColor);
        etPwd.getEditText().setHintTextColor(AccountTheme.mainThinColor);
        etPwd.getForgetView().setTextColor(AccountTheme.mainHighlightColor);
        etPwd.setPasswordControlDrawable(AccountTheme.iconPasswordShow, AccountTheme.iconPasswordHide);

        TextView weixinTitle = (TextView) findViewById(R.id.weixin_title);
        TextView sinaTitle = (TextView) findViewById(R.id.sina_title);
        TextView qqTitle = (TextView) findViewById(R.id.qq_title);
        weixinTitle.setTextColor(AccountTheme.mainThinColor);
        sinaTitle.setTextColor(AccountTheme.mainThinColor);
        qqTitle.setTextColor(AccountTheme.mainThinColor);

        // A platform disabled by the theme is removed from the layout, but its click listener is
        // still attached.
        loginQQ.setVisibility(AccountTheme.isQQVisible ? View.VISIBLE : View.GONE);
        loginWeixin.setVisibility(AccountTheme.isWeixinVisible ? View.VISIBLE : View.GONE);
        loginSina.setVisibility(AccountTheme.isWeiboVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 为按钮加监听
     */
    protected void addButtonListener() {
        // The activity handles dropdown clicks, popup picks and password-field events itself;
        // btnLogin and mKeepTrial share the same onClick, which in this class acts only on the
        // dropdown button.
        etPwd.setListener(this);
        btnLogin.setOnClickListener(this);
        mKeepTrial.setOnClickListener(this);
        mUserNameDrop.setOnClickListener(this);
        mAccountLogList.setOnItemClickListener(this);

        addQQLoginListener();
        addSinaLoginListener();
        addWeixinLoginListener();
    }

    /**
     * 初始化用户名dropdown list
     */
    private void initUsernameDropList() {
        // The stored order is reversed for display, e.g. stored [a, b, c] becomes [c, b, a] and c
        // is prefilled; with null or empty history the dropdown button is hidden and the field
        // left untouched.
        mLoginLogs = AccountManager.instance().getLoginHistory();
        if (mLoginLogs != null && mLoginLogs.size() > 0) {
            mLoginLogs = reverseLoginLogs(mLoginLogs);
            mUserNameDrop.setVisibility(View.VISIBLE);
            mAccountLogList.setData(mLoginLogs);
            mLoginUsername.setText(mLoginLogs.get(0));// 设置登录过的第一个名字为默认的用户名
        } else {
            mUserNameDrop.setVisibility(View.GONE);
        }
    }

    /**
     * 对登录记录进行反序
     *
     * @param loginLogs
     * @return
     */
    private List<String> reverseLoginLogs(List<String> loginLogs) {
        // A new list is built, so the list from AccountManager is not reordered in place.
        List<String> result = new ArrayList<String>();
        for (int i = loginLogs.size() - 1; i >= 0; i--) {
            result.add(loginLogs.get(i));
        }
        return result;
    }

    /**
     * 添加QQ登录监听
     */
    private void addQQLoginListener() {
        // isEmpty only tests for null; a missing entry gets no listener.
        if (!isEmpty(loginQQ)) {
            loginQQ.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // logintype values used here: 2 for QQ, 4 for Sina, 3 for WeChat; password
                    // login results use 1.
                    AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "login_login").addExtData("logintype", "2").commit();
                    // These clicks never call setIsFirstUseAppSessionFinished; only the password
                    // login callbacks below do, so repeated social taps keep sending
                    // initial_login.
                    if(Prefs.isFirstUseAppSession())
                        AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "initial_login").addExtData("logintype", "2").commit();

                    bind(BaseLoginActivity.this, SocialPlatform.PLATFORM_QQ.getValue(),
                            BaseLoginActivity.this);
                }
            });
        }
    }

    /**
     * 添加Sina登录监听
     */
    private void addSinaLoginListener() {
        if (!isEmpty(loginSina)) {
            loginSina.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "login_login").addExtData("logintype", "4").commit();
                    if(Prefs.isFirstUseAppSession())
                        AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "initial_login").addExtData("logintype", "4").commit();

                    bind(BaseLoginActivity.this, SocialPlatform.PLATFORM_SINA.getValue(),
                            BaseLoginActivity.this);
                }
            });
        }
    }

    /**
     * 添加微信登录监听
     */
    private void addWeixinLoginListener() {
        if (!isEmpty(loginWeixin)) {
            loginWeixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "login_login").addExtData("logintype", "3").commit();
                    if(Prefs.isFirstUseAppSession())
                        AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "initial_login").addExtData("logintype", "3").commit();

                    bind(BaseLoginActivity.this, SocialPlatform.PLATFORM_WEIXIN.getValue(),
                            BaseLoginActivity.this);
                }
            });
        }
    }

    /**
     * 判断登陆按钮是否为空
     *
     * @param view
     * @return
     */
    private boolean isEmpty(View view) {
        return view == null;
    }

    /**
     * 第三方账号绑定
     * @param context
     * @param thirdParty  第三方平台【例：新浪微博】
     * @param bindResultListener  绑定回调接口
     */
    public void bind(Context context, int thirdParty, IBindResultListener bindResultListener) {
        // The loading dialog opens before the platform login starts; this method dismisses it only
        // when WeChat cannot bind, otherwise onPause or other code must.
        LoginLoadingDialog.instance().show(context);
        boolean canBind = mSocialLoginManager.login(context, SocialPlatform.valueOf(thirdParty));
        mSocialLoginManager.setIBindResultListener(bindResultListener);
        // A false return is acted on only for WeChat, with a toast; for QQ or Sina the dialog
        // stays up.
        if (!canBind && thirdParty == SocialPlatform.PLATFORM_WEIXIN.getValue()) {// 如果不能绑定（微信未安装）
            ToastUtils.show(context, R.string.no_webchat);
            LoginLoadingDialog.instance().dismiss();
        }
    }

    /**
     * 登陆
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void login(final String userName, final String password) {
        // The third argument is passed empty. Both callbacks log login_login_result, add
        // initial_login_result with logintype 1 while the first session flag is set, and then call
        // setIsFirstUseAppSessionFinished, so after one password attempt, success or failure, no
        // further initial events come from here.
        AccountAPI.login(userName, password, "",
            new AccountApiCallBack<UserInfoResult>(this) {

                @Override
                public void onRequestSuccess(UserInfoResult result, int requestType) {
                    UserInfo userInfo = result.getUserInfo();
                    // The session is stored before the name enters history and the result is set,
                    // so a caller sees RESULT_OK only after loginQuavivik has returned.
                    AccountManager.instance().loginQuavivik(BaseLoginActivity.this, userInfo);
                    AccountManager.instance().addLoginHistory(userName);
                    ToastUtils.show(BaseLoginActivity.this, getResources().getString(R.string.login_success));
                    // RESULT_OK, not the cascade code 100, so a BaseActivity parent does not close
                    // itself on this result.
                    setResult(RESULT_OK);

                    AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "login_login_result")
                            .addExtData("result",
                                    "success").commit();

                    if(Prefs.isFirstUseAppSession())
                        AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "initial_login_result")
                                .addExtData("result",
                                        "success").addExtData("logintype", "1").commit();

                    Prefs.setIsFirstUseAppSessionFinished();

                    finish();
                }

                @Override
                public void onRequestFail(UserInfoResult result, int requestType) {
                    // On failure the activity stays open and the typed fields keep their values;
                    // only the code from result is logged.
                    AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "login_login_result")
                            .addExtData("result",
                                    "fail")
                            .addExtData("return_code", String.valueOf(result.getCode())).commit();

                    if(Prefs.isFirstUseAppSession())
                        AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "initial_login_result")
                                .addExtData("result",
                                        "fail").addExtData("logintype", "1")
                                    .addExtData("return_code", String.valueOf(result.getCode())).commit();

                    Prefs.setIsFirstUseAppSessionFinished();
                }
            });
    }

    @Override
    public void onClick(View v) {
        // Toggles the history popup under the username field, 3 pixels below it; other ids
        // reaching this handler, such as the login button, are ignored here.
        if (v.getId() == R.id.user_name_dropdown_bt) {
            AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "login_idlist").commit();
            if (mAccountLogList.isShowing()) {
                mAccountLogList.dismiss();
            } else {
                mAccountLogList.showAsDropDown(mLoginUsername, 0, 3);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mLoginLogs, the same newest-first list given to the popup.
        mLoginUsername.setText(mLoginLogs.get(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Weibo SSO results are forwarded whenever a handler exists, whatever the request code.
        SsoHandler ssoHandler = mSocialLoginManager.getSsoHandler();
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // QQ登录结果
        if (requestCode == 10100 && resultCode == 10101) {
            // Only this request and result pair is handed to the Tencent SDK, wrapped in a
            // QQLoginListener that reports to the manager's social login listener.
            SocialSDK.getTencent(this).handleLoginData(data, new QQLoginListener(this,
                    mSocialLoginManager.getOnSocialLoginListener()));
        }
        // super runs last, so a result code of 100 still closes this screen after the social
        // handlers have seen the data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the dialog shown by bind from staying up once this screen is paused.
        LoginLoadingDialog.instance().dismiss();
    }

    @Override
    public void onBackPressed() {
        // Also runs for the action-bar back button, which BaseActivity routes here; the event is
        // logged after super has started finishing the activity.
        super.onBackPressed();
        AccountBIHelper.getInstance().buildEvent(BaseLoginActivity.this, "login_return").commit();
    }
}
