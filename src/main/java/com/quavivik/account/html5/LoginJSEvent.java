/*
 * Connects a login web page to the native account layer. The page calls the @JavascriptInterface
 * methods with a JSON argument and a callback name. Each method answers by building a status,
 * message and extra-data JSON with JSONUtil and passing it to callJSMethod under that name.
 * account_getEnvironment reports the login options, and social login returns platform tokens
 * through SocialBindService. account_loginSuccess swaps the page's auth cookie for user info, lets
 * an optional SDK listener approve it on the main thread, then replies and records the login in
 * AccountManager. mCookie carries the cookie from the start of a social bind to its success
 * callback.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountRunTime;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.ThirdPartInfo;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.html5.model.LoginSuccessResult;
import com.quavivik.account.html5.model.SocialInfo;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.utils.AppUtils;
import com.quavivik.account.utils.CCTalkLoginType;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.api.HJUploadResourceMap;

import java.util.HashMap;
import java.util.Map;

/**
 * js event for login html5 page
 */

public class LoginJSEvent extends WebBrowserJSEvent {
    /**
     * Key of the remembered password in the previous user info map. account_getEnvironment fills
     * it with an empty string unless saving passwords is enabled.
     */
    public static final String PASSWORD = "password";

    /**
     * Key for the third-party app ID in the social login reply built by callJSOfLoginInfo.
     */
    public static final String APP_ID = "app_id";
    /**
     * NAME and ICON_LOCAL_ID are the keys of the content app info map that account_getEnvironment
     * sends.
     */
    public static final String NAME = "name";
    public static final String ICON_LOCAL_ID = "icon_local_id";

    // javascript login callback
    public static final String OPEN_ID = "open_id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String EXPIRE_IN = "expire_in";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String PLATFORM = "platform";

    // javascript account info
    public static final String DISABLED_PLATFORM = "disabled_platform";
    /**
     * Same key text as ACCESS_TOKEN. That one goes in the social login reply, while this one goes
     * in the account_info reply.
     */
    public static final String ACCOUNT_INFO_ACCESS_TOKEN = "access_token";
    public static final String ACCOUNT_INFO_USER_ID = "user_id";
    /**
     * Carries the guest flag of the current user in account_info.
     */
    public static final String ACCOUNT_INFO_IS_TRIAL = "is_trial";
    public static final String SOURCE = "source";
    /**
     * Carries the environment-specific URL head chosen by getHttpPassUrlHead.
     */
    public static final String API_SLD = "api_sld";
    /**
     * IS_SKIP_INTEREST is the stored preference key, while SKIP_INTEREST is the JSON key the page
     * receives.
     */
    public static final String IS_SKIP_INTEREST = "is_skip_interest";
    public static final String SKIP_INTEREST = "skip_interest";
    public static final String USERNAME = "username";
    public static final String UID = "uid";
    public static final String SUPPORT_TRIAL = "support_trial";
    public static final String SUPPORT_SAVEPWD = "support_savepwd";
    /**
     * The page gets true here when the close button should be hidden.
     */
    public static final String HIDE_CLOSE_BTN = "hide_closebtn";
    public static final String PREVIOUS_USER_INFO = "previous_user_info";
    public static final String CONTENT_APP_INFO = "content_app_info";
    public static final String MAIL_REGISTER_DISABLED = "mail_register_disabled";

    /**
     * account_getEnvironment reads these IS_* names as stored preference keys when no temporary
     * option is set. Each read passes its own default: true for trial and mail register disabled,
     * false for save password and close button.
     */
    public static final String IS_MAIL_REGISTER_DISABLED = "is_mail_register_disabled";
    public static final String IS_SUPPORT_SAVE_PASSWORD = "is_support_save_password";
    public static final String IS_SUPPORT_FULL_SCREEN = "is_support_full_screen";
    public static final String IS_SUPPORT_CLOSE_BUTTON = "is_support_close_button";
    public static final String IS_SUPPORT_TRIAL = "is_support_trial";

    /**
     * URL heads for alpha, beta and release, picked by getHttpPassUrlHead and sent to the page as
     * api_sld.
     */
    public static final String HTTP_PASS_URL_HEAD_ALPHA = "http://qapass";
    public static final String HTTP_PASS_URL_HEAD_BETA = "http://yz.pass";
    public static final String HTTP_PASS_URL_HEAD_RELEASE = "http://pass";

    /**
     * Cookie domains per environment, picked by getDomain for reading and writing cookies.
     */
    public static final String DOMAIN_ALPHA = "qapass.web.example";
    public static final String DOMAIN_BETA = "yz.pass.web.example";
    public static final String DOMAIN_RELEASE = "pass.web.example";

    /**
     * Cookie read for the current domain when a social bind starts and written back on bind
     * success. It is not reset when the cookie manager has no cookies, so it then keeps the value
     * from an earlier call.
     */
    private String mCookie;

    /**
     * Get environment info of SDK.<br/>
     * account_getEnvironment(String nullString, String callbackString)
     *
     * @param nullString     nullString
     * @param callbackString callbackString
     */
    @Override
    @JavascriptInterface
    public void account_getEnvironment(String nullString, final String callbackString) {
        // With no context, no reply is sent and the page's callback is never called.
        if (mContext != null) {
            AccountOption tempAccountOption = AccountManager.instance().getTemporaryAccountOption();
            AccountOption defaultAccountOption = HJAccountSDK.getInstance().getAccountOption();

            //WeiXin
            boolean hideWeChatEnabled;
            // Each flag below follows the same rule: a temporary option, when set, decides alone.
            // Otherwise the WeChat flag comes from the default option and the others from stored
            // preferences.
            if (tempAccountOption != null) {
                hideWeChatEnabled = tempAccountOption.isHideWeChat();
            } else {
                hideWeChatEnabled = defaultAccountOption.isHideWeChat();
            }
            String disabledPlatform = getDisabledPlatformString(hideWeChatEnabled);

            //CreateTrialAccount
            boolean isSupportTrial;
            if (tempAccountOption != null) {
                isSupportTrial = tempAccountOption.isTrial();
            } else {
                // No stored value means trial login is offered.
                isSupportTrial = PreferenceHelper.getBoolean(IS_SUPPORT_TRIAL, true);
            }

            //savepwd
            boolean isSupportSavePassword;
            if (tempAccountOption != null) {
                isSupportSavePassword = tempAccountOption.isSavePassword();
            } else {
                isSupportSavePassword = PreferenceHelper.getBoolean(IS_SUPPORT_SAVE_PASSWORD, false);
            }

            //SkipInterest
            boolean isSkipInterest;
            if (tempAccountOption != null) {
                isSkipInterest = tempAccountOption.isRegisterSkipInterest();
            } else {
                isSkipInterest = PreferenceHelper.getBoolean(IS_SKIP_INTEREST, false);
            }

            //CloseButton: true hides it, as the stored preference says (AccountManager.hideCloseButton)
            boolean isSupportCloseButton;
            if (tempAccountOption != null) {
                // The option says whether to show the button, and the page expects whether to hide
                // it. For example, isShowCloseButton true gives hide_closebtn false.
                isSupportCloseButton = !tempAccountOption.isShowCloseButton();
            } else {
                isSupportCloseButton = PreferenceHelper.getBoolean(IS_SUPPORT_CLOSE_BUTTON, false);
            }

            //MailRegisterDisabled
            boolean isMailRegisterDisabled;
            if (tempAccountOption != null) {
                isMailRegisterDisabled = tempAccountOption.isMailRegisterDisabled();
            } else {
                // No stored value means mail registration is reported as disabled.
                isMailRegisterDisabled = PreferenceHelper.getBoolean(IS_MAIL_REGISTER_DISABLED, true);
            }

            //PreviousUserInfo
            Map<Object, Object> previousUserInfo = new HashMap<Object, Object>();
            // Previous user ID and name are always sent so the page can prefill the form.
            previousUserInfo.put(UID, AccountManager.instance().getPreviousUserID());
            previousUserInfo.put(USERNAME, AccountManager.instance().getPreviousUsername());
            // The stored password is only exposed when saving passwords is enabled, otherwise an
            // empty string goes out.
            previousUserInfo.put(PASSWORD, isSupportSavePassword ? AccountManager.instance().getPreviousPassword() : "");

            //ContentAppInfo
            String appName = null;
            String appLogoId = null;

            Map<Object, Object> contentAppInfo = new HashMap<Object, Object>();

            // Without a default option the content app info map stays empty. With a temporary
            // option, its own name and logo are used as they are, without falling back to the
            // default values.
            if (defaultAccountOption != null) {
                String defaultAppName = defaultAccountOption.getContentAppName();
                String defaultAppLogoId = defaultAccountOption.getContentAppLogoNameFromAsset();

                if (tempAccountOption != null) {
                    appName = tempAccountOption.getContentAppName();
                    appLogoId = tempAccountOption.getContentAppLogoNameFromAsset();
                } else {
                    appName = defaultAppName;
                    appLogoId = defaultAppLogoId;
                }

                String iconLocalID = "file:///android_asset/" + appLogoId;
                String key = "hjlocalresource://imageid" + SecurityUtils.MD5.get32MD5String(iconLocalID);
                HJUploadResourceMap.putData(key, iconLocalID);
                contentAppInfo.put(ICON_LOCAL_ID, key);
                contentAppInfo.put(NAME, appName);
            }

            // Status 0 with every option as extra data, in one JSON object.
            String jsonData = JSONUtil.getInstance().addStatus(0).addMessage(mContext.getString(R.string.request_success))
                    .addExtraData(DISABLED_PLATFORM, disabledPlatform)
                    .addExtraData(SOURCE, AccountRunTime.instance().getAppSource())
                    .addExtraData(API_SLD, getHttpPassUrlHead())
                    .addExtraData(SKIP_INTEREST, isSkipInterest)
                    .addExtraData(SUPPORT_TRIAL, isSupportTrial)
                    .addExtraData(HIDE_CLOSE_BTN,isSupportCloseButton)
                    .addExtraData(SUPPORT_SAVEPWD,isSupportSavePassword)
                    .addExtraData(PREVIOUS_USER_INFO, previousUserInfo)
                    .addExtraData(MAIL_REGISTER_DISABLED, isMailRegisterDisabled)
                    .addExtraData(CONTENT_APP_INFO, contentAppInfo)
                    .build();
            callJSMethod(mJSCallback, callbackString, jsonData);
        }

    }


    /**
     * Returns a comma-separated list of the social platforms the page should disable, checked
     * through AppUtils.checkAppExists on two package names. The "wechat" entry counts as disabled
     * when its app is missing or hidden by the option, and "weibo" when its app is missing. For
     * example, both apps installed with hiding on gives "wechat". Neither installed gives
     * "wechat,weibo", and both available with hiding off gives "".
     */
    @NonNull
    private String getDisabledPlatformString(boolean isHideWeChatEnable) {
        String weChatPackageName = "com.tencent.mm";
        String weiboPackageName = "com.sina.weibo";
        boolean isWeChatExist = AppUtils.checkAppExists(mContext, weChatPackageName);
        boolean isWeiboExist = AppUtils.checkAppExists(mContext, weiboPackageName);
        // Hiding by option overrides an installed app.
        boolean weChatEnable = isWeChatExist && !isHideWeChatEnable;

        String disabledPlatformString = "";
        if (!weChatEnable && !isWeiboExist) {
            disabledPlatformString = "wechat,weibo";
        } else if (!isWeiboExist) {
            disabledPlatformString = "weibo";
        } else if (!weChatEnable) {
            disabledPlatformString = "wechat";
        }
        return disabledPlatformString;
    }

    /**
     * 游客登录 <br/>
     * account_trialLogin(String nullString, String callbackString)
     *
     * @param nullString     nullString
     * @param callbackString callbackString
     */
    @JavascriptInterface
    public void account_trialLogin(String nullString, final String callbackString) {
        // With no context the page gets no reply.
        if (mContext != null) {
            // JavascriptInterface calls arrive off the main thread, so the guest login is started
            // from a Runnable posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i();
                    AccountManager.instance().loginGuestAccount(mContext, new BaseAPICallback<UserInfoResult>() {
                        @Override
                        public void onRequestSuccess(UserInfoResult result, int requestCode) {
                            String jsonData = JSONUtil.getInstance().addStatus(0)
                                    .addMessage(mContext.getString(R.string.request_success))
                                    .build();
                            callJSMethod(mJSCallback, callbackString, jsonData);
                        }

                        @Override
                        public void onRequestFail(UserInfoResult result, int requestCode) {
                            // The failure reply also carries an empty disabled_platform value,
                            // which the success reply does not.
                            String jsonData = JSONUtil.getInstance().addStatus(-1)
                                    .addMessage(mContext.getString(R.string.request_fail))
                                    .addExtraData(DISABLED_PLATFORM, "")
                                    .build();
                            callJSMethod(mJSCallback, callbackString, jsonData);
                        }
                    });
                }
            });
        }
    }

    /**
     * 第三方登录 <br/>
     * account_getSocialInfo(String socialInfoString, final String callbackString)
     *
     * @param socialInfoString socialInfoString
     * @param callbackString   callbackString
     */
    @JavascriptInterface
    public void account_getSocialInfo(String socialInfoString, final String callbackString) {
        // With no context nothing is bound and the page gets no reply.
        if (mContext != null) {
            final SocialBindService socialBindService = SocialBindService.getInstance();

            // Captures the current domain's cookie before binding, so onSocialBindSuccess can set
            // it again on that same domain.
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager.hasCookies()) {
                mCookie = cookieManager.getCookie(getDomain());
            }

            // The service needs the context registered before any bind call.
            socialBindService.registerContext(mContext);
            LogUtils.i(socialInfoString);
            // The page's JSON is parsed with Gson, and only its platform name is used to choose
            // the bind.
            SocialInfo socialInfo = new Gson().fromJson(socialInfoString, SocialInfo.class);
            String platform = socialInfo.getPlatform();
            // Every outcome replies to the page first and then clears the service, so it is reset
            // for the next bind.
            SocialBindCallback callback = new SocialBindCallback() {
                @Override
                public void onSocialBindSuccess(SocialLoginInfo socialLoginInfo) {
                    saveCookies(mCookie);
                    callJSOfLoginInfo(socialLoginInfo, callbackString);
                    socialBindService.clear();
                }

                @Override
                public void onSocialBindCancel() {
                    String jsonData = JSONUtil.getInstance().addStatus(-1)
                            .addMessage(mContext.getString(R.string.operation_already_cancel))
                            .build();
                    callJSMethod(mJSCallback, callbackString, jsonData);
                    socialBindService.clear();
                }

                @Override
                public void onSocialBindFail(String msg) {
                    String jsonData = JSONUtil.getInstance().addStatus(-1)
                            .addMessage(mContext.getString(R.string.operation_fail))
                            .build();
                    callJSMethod(mJSCallback, callbackString, jsonData);
                    socialBindService.clear();
                }
            };

            // Platform names are matched exactly. Any other value only shows a toast and sends no
            // reply to the page.
            if (TextUtils.equals(platform, "qq")) {
                socialBindService.bindQQ(callback);
            } else if (TextUtils.equals(platform, "wechat")) {
                socialBindService.bindWeChat(callback);
            } else if (TextUtils.equals(platform, "weibo")) {
                socialBindService.bindWeibo(callback);
            } else {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.no_platform, platform));
            }
        }
    }

    /**
     * Sends the bind tokens back to the page. ThirdPartInfo turns the numeric platform value into
     * its name and looks up the app ID for that platform. The message is the literal "success"
     * rather than a string resource.
     */
    private void callJSOfLoginInfo(SocialLoginInfo socialLoginInfo, String callbackString) {
        String jsonData = JSONUtil.getInstance().addStatus(0).addMessage("success")
                .addExtraData(PLATFORM, ThirdPartInfo.getPlatformName(socialLoginInfo.platformValue))
                .addExtraData(OPEN_ID, socialLoginInfo.openID)
                .addExtraData(ACCESS_TOKEN, socialLoginInfo.accessToken)
                .addExtraData(REFRESH_TOKEN, socialLoginInfo.refreshToken)
                .addExtraData(EXPIRE_IN, socialLoginInfo.expiresIn)
                .addExtraData(APP_ID, ThirdPartInfo.getAppID(mContext, socialLoginInfo.platformValue))
                .addExtraData(SOURCE, AccountRunTime.instance().getAppSource())
                .build();
        callJSMethod(mJSCallback, callbackString, jsonData);
    }

    /**
     * 网页登录完成 <br/>
     * account_loginSuccess(String loginInfoString, final String callbackString)
     *
     * @param loginInfoString loginInfoString
     * @param callbackString  callbackString
     */
    @JavascriptInterface
    public void account_loginSuccess(String loginInfoString, final String callbackString) {
        // With no context no request is made and no reply is sent.
        if (mContext != null) {
            // Parses the page's login result, whose cookie is exchanged for the full user info
            // through AccountAPI.
            final LoginSuccessResult loginSuccessResult = new Gson().fromJson(loginInfoString, LoginSuccessResult.class);
            AccountAPI.requestUserInfoByAuthCookie(loginSuccessResult.getCookie(), new BaseAPICallback<UserInfoResult>() {
                @Override
                public void onRequestSuccess(UserInfoResult userInfoResult, int requestCode) {
                    // An empty platform means an account login rather than a third-party one. Only
                    // then, and only for non-guest users, are the ID and name stored as the
                    // previous user.
                    if (TextUtils.isEmpty(loginSuccessResult.getPlatform())) {//非第三方登录
                        if (!userInfoResult.getUserInfo().isGuest()) {
                            AccountManager.instance().putPreviousUserID(String.valueOf(userInfoResult.getUserInfo().getUserId()));
                            AccountManager.instance().putPreviousUsername(userInfoResult.getUserInfo().getUserName());
                            // An empty password skips the store, so a password saved earlier is
                            // kept.
                            if (!TextUtils.isEmpty(loginSuccessResult.getPassword())) {
                                AccountManager.instance().putPreviousPassword(loginSuccessResult.getPassword());
                            }
                        }
                    }
                    // Runs for both account and third-party logins. The platform passed on decides
                    // the login type.
                    onNormalLoginSuccess(userInfoResult, loginSuccessResult.getPlatform(), callbackString, loginSuccessResult);
                }

                @Override
                public void onRequestFail(UserInfoResult userInfoResult, int requestCode) {
                    // A failed user info request goes through the same failure path as a rejection
                    // by the listener.
                    callLoginFail(callbackString);
                    LogUtils.e("requestUserInfoByAuthCookie fail:" + requestCode);
                }
            });
        }
    }

    /**
     * Posted to the main looper because the SDK listener and AccountManager are called from here.
     * An empty platform gives CCTalkLoginType.ACCOUNT, and any other value, such as "qq", gives
     * THIRD_PARTY.
     */
    private void onNormalLoginSuccess(final UserInfoResult userInfoResult, final String platform, final String callbackString, final LoginSuccessResult loginSuccessResult) {

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                final UserInfo userInfo = userInfoResult.getUserInfo();
                LogUtils.i(userInfo.toString());

                // With a listener, the page only gets its reply once the listener calls back with
                // onSuccess or onFailure. Without one, success is reported at once.
                if (HJAccountSDK.getInstance().getOnLoginCompleteListener() != null) {
                    int loginType;
                    if (TextUtils.isEmpty(platform)) {
                        loginType = CCTalkLoginType.ACCOUNT.value();
                    } else {
                        loginType = CCTalkLoginType.THIRD_PARTY.value();
                    }

                    HJAccountSDK.getInstance().getOnLoginCompleteListener().onSuccess(userInfo, loginType, new HJAccountSDK.HandleLoginResultCallback() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            callLoginSuccess(userInfo, callbackString, loginSuccessResult);
                        }

                        @Override
                        public void onFailure(String msg) {
                            callLoginFail(callbackString);
                        }
                    });
                } else {
                    callLoginSuccess(userInfo, callbackString, loginSuccessResult);
                }
            }
        });
    }

    /**
     * With a listener, the failure reply is sent only when the listener calls onFailure. Its
     * onSuccess does nothing, so that path sends the page no reply. Without a listener the failure
     * reply goes out at once.
     */
    private void callLoginFail(String callbackString) {
        if (HJAccountSDK.getInstance().getOnLoginCompleteListener() != null) {
            HJAccountSDK.getInstance().getOnLoginCompleteListener().onFailure(new HJAccountSDK.HandleLoginResultCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {

                }

                @Override
                public void onFailure(String msg) {
                    String jsonData = JSONUtil.getInstance().addStatus(-1)
                            .addMessage(mContext.getString(R.string.get_user_info_sucess))
                            .build();
                    callJSMethod(mJSCallback, callbackString, jsonData);
                }
            });
        } else {
            String jsonData = JSONUtil.getInstance().addStatus(-1)
                    .addMessage(mContext.getString(R.string.get_user_info_sucess))
                    .build();
            callJSMethod(mJSCallback, callbackString, jsonData);
        }
    }

    /**
     * Replies to the page first, then records the login. An empty platform logs in as an account
     * user, and otherwise ThirdPartInfo converts the platform name to its value for
     * loginThirdParty.
     */
    private void callLoginSuccess(UserInfo userInfo, String callbackString, LoginSuccessResult loginSuccessResult) {
        String jsonData = JSONUtil.getInstance().addStatus(0).addMessage(mContext.getString(R.string.login_success))
                .addExtraData(USERNAME, userInfo.getUserName())
                .build();
        callJSMethod(mJSCallback, callbackString, jsonData);

        String platform = loginSuccessResult.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            AccountManager.instance().loginQuavivik(mContext, userInfo);
        } else {
            AccountManager.instance().loginThirdParty(mContext, userInfo, ThirdPartInfo.getValue(platform));
        }
    }

    /**
     * 获取用户信息、access token <br/>
     * account_info(String nullString, String callbackString)
     *
     * @param nullString     nullString
     * @param callbackString callbackString
     */
    @JavascriptInterface
    public void account_info(String nullString, final String callbackString) {
        // An empty token and a user ID of 0 are both sent as empty strings, so the page sees ""
        // rather than 0 when no one is logged in.
        String accessToken = AccountManager.instance().getUserInfo().getAccessToken();
        long userId = AccountManager.instance().getUserId();

        String jsonData = JSONUtil.getInstance().addStatus(0).addMessage("success")
                .addExtraData(ACCOUNT_INFO_ACCESS_TOKEN, TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addExtraData(ACCOUNT_INFO_USER_ID, userId == 0 ? "" : userId)
                .addExtraData(ACCOUNT_INFO_IS_TRIAL, AccountManager.instance().getUserInfo().isGuest())
                .build();
        callJSMethod(mJSCallback, callbackString, jsonData);
    }

    /**
     * Both shorter overloads pass null for the missing arguments and end in the two-argument
     * version.
     */
    @JavascriptInterface
    public void account_clearHistory() {
        account_clearHistory(null);
    }

    @JavascriptInterface
    public void account_clearHistory(String callbackString) {
        account_clearHistory(null, callbackString);
    }

    /**
     * 清除本地最近登录用户历史信息 <br/>
     * account_clearHistory(String unknown, String callbackString)
     *
     * @param unknown        unknown
     * @param callbackString callbackString
     */
    @JavascriptInterface
    public void account_clearHistory(String unknown, String callbackString) {
        // Clears the remembered previous user info and sends no reply to the page.
        AccountManager.instance().clearPreviousUserInfoHistory();
    }


    /**
     * closed login window action.<br/>
     * NOTE:(navigator_closeWindow(String json, String callbackString))
     *
     * @param json           not used
     * @param callbackString not used
     */
    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String json, String callbackString) {

        // With a finish listener, the window stays open until that listener calls
        // closeLoginWindow. That path also notifies AccountManager's page-finish listener before
        // closing. Without one, the window closes at once and the page-finish listener is not
        // called.
        if (HJAccountSDK.getInstance().getOnLoginActivityFinishListener() != null) {
            HJAccountSDK.getInstance().getOnLoginActivityFinishListener().beforeCloseWindow(new HJAccountSDK.CloseWindowCallback() {
                @Override
                public void closeLoginWindow() {
                    if (AccountManager.instance().getOnLoginPageFinishListener() != null) {
                        AccountManager.instance().getOnLoginPageFinishListener().onFinish();
                    }
                    directlyCloseWindow();
                }
            });
        } else {
            directlyCloseWindow();
        }
    }

    /**
     * Finishing works only when the context is an Activity. Otherwise only an error is logged.
     */
    public void directlyCloseWindow() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            LogUtils.e("Context be null or not activity instance.");
        }
    }


    /**
     * Alpha and beta have their own head, and every other environment falls through to release.
     */
    private static String getHttpPassUrlHead() {
        HJEnvironment environment = AccountRunTime.instance().getEnvironment();
        String pathUrl = "";
        switch (environment) {
            case ENV_ALPHA:
                pathUrl = HTTP_PASS_URL_HEAD_ALPHA;
                break;
            case ENV_BETA:
                pathUrl = HTTP_PASS_URL_HEAD_BETA;
                break;
            default:
                pathUrl = HTTP_PASS_URL_HEAD_RELEASE;
        }
        return pathUrl;
    }

    /**
     * Same environment mapping as getHttpPassUrlHead. Any environment other than alpha or beta
     * uses the release domain.
     */
    private static String getDomain() {
        HJEnvironment environment = AccountRunTime.instance().getEnvironment();
        String domain = DOMAIN_RELEASE;
        switch (environment) {
            case ENV_ALPHA:
                domain = DOMAIN_ALPHA;
                break;
            case ENV_BETA:
                domain = DOMAIN_BETA;
                break;
            default:
                domain = DOMAIN_RELEASE;
        }
        return domain;
    }

    private static volatile LoginJSEvent sInstance;

    /**
     * Reports one of three outcomes of a SocialBindService bind. The implementation in
     * account_getSocialInfo clears the service after each one.
     */
    public interface SocialBindCallback {
        void onSocialBindSuccess(SocialLoginInfo socialLoginInfo);

        void onSocialBindCancel();

        void onSocialBindFail(String msg);
    }

    /**
     * Does nothing for an empty cookie or no context. CookieSyncManager.createInstance must run
     * before its getInstance call, and sync flushes the cookie set for the current domain.
     */
    private void saveCookies(String cookie) {
        if (!TextUtils.isEmpty(cookie) && mContext != null) {
            CookieSyncManager.createInstance(mContext);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(getDomain(), cookie);
            CookieSyncManager.getInstance().sync();
        }
    }
}
