/*
 * Starts the account login flow as an H5 page instead of a native screen; the class is never
 * instantiated and holds only static entry points. Each start variant first sets or clears a
 * temporary AccountOption in AccountManager and then calls loadAccountWebBrowser. That method
 * reads only the full-screen flag, has DoraemonSDK prepare the "hjPassport" hybrid package, picks
 * an online or local URL from its config, and opens JSWebViewActivity with a new LoginJSEvent. The
 * lifecycle callback clears the shared SocialBindService state when the page is destroyed. It also
 * forwards activity results to the Weibo SSO handler and the QQ SDK.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.html5.SocialBindService;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.SocialLoginManager;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.WebBrowserLifeCycleCallback;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.common.util.LogUtils;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.social.sdk.SocialSDK;

/**
 * 账号登陆入口，通过H5页面承载登录功能
 * <p>
 * 可选参数：
 * <p>
 * ⚫ {@link AccountOption.AccountOptionBuilder#setTrial(boolean)} - 是否开启游客登陆，true开启、false不开启
 * <p>
 * ⚫ {@link AccountOption.AccountOptionBuilder#setRegisterSkipInterest(boolean)} - 在注册的时候是否需要跳过兴趣标签选择界面，true跳过、false不跳过
 * <p>
 * ⚫ {@link AccountOption.AccountOptionBuilder#setShowCloseButton(boolean)} -
 * 是否显示关闭按钮，true表示显示、false表示不显示
 * <p>
 * ⚫ {@link AccountOption.AccountOptionBuilder#setSavePassword(boolean)} - 是否需要将用户登陆之后的密码保存在本地，true表示保存、false表示不保存
 *
 */
@Deprecated
public class LoginActivity {

    /**
     * 启动当前页面
     */
    public static void start(Context context) {
        // Clears any option left by an earlier call, so the full-screen flag falls back to the
        // stored preference.
        AccountManager.instance().clearTemporaryOption();
        loadAccountWebBrowser(context);
    }

    /**
     * 跳转到用户登录界面
     *
     * @param context
     */
    protected static void loadAccountWebBrowser(Context context) {
        // Passes an empty page name; when the config has no entry for it, the main page is opened.
        loadAccountWebBrowser(context, "");
    }

    /**
     * 跳转到用户登录界面
     *
     * @param context
     * @param specialPageName H5首屏
     */
    protected static void loadAccountWebBrowser(Context context, String specialPageName) {

        // Only the full-screen flag of the temporary option is used here. Without an option, the
        // "is_support_full_screen" preference decides, defaulting to false. The flag is final
        // because the async callback captures it.
        AccountOption option = AccountManager.instance().getTemporaryAccountOption();
        boolean defaultIsFullScreen = PreferenceHelper.getBoolean("is_support_full_screen", false);
        final boolean isSupportScreen = option == null ? defaultIsFullScreen : option.isSupportFullScreen();

        HJKitResource resource = new HJKitResource("hjPassport", HJKitResourceType.HYBRID);
        DoraemonSDK.getInstance().loadResource(context, resource, new DoraemonSDK.LoadResourceCallback() {
            @Override
            public void onPreparedFinished(BaseAssembledResourceModel baseAssembledResourceModel) {
                WebBrowserLifeCycleCallback callback = createWebBrowserLifeCycleCallback();
                WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder()
                        .setWebBrowserTitle("")
                        .setWebBrowserLifeCycleCallback(callback)
                        .setIsPassBack(false)
                        .setIsShareDefaultMenu(false)
                        .setIsShowActionBar(false)
                        .setIsSupportFullScreen(isSupportScreen)
                        .setIsSkipAccountLogin(true)
                        .build();

                String url = "";
                // The cast relies on a HYBRID resource always giving a hybrid model; any other
                // model would throw ClassCastException.
                HJKitHybridAssembledResourceModel hybridModel = (HJKitHybridAssembledResourceModel) baseAssembledResourceModel;
                HJKitHybridPackageConfig config = hybridModel.getHJKitHybridPackageConfig();
                if (config != null) {
                    // A null config or a missing entry leaves url empty or null; TextUtils.isEmpty
                    // counts both as empty below, which selects the main page.
                    url = config.getEntries().get(specialPageName);
                }

                // The online URL is used only when the package must be online and has no local
                // main page; every other case opens the local copy.
                if (hybridModel.isMustOnline() && TextUtils.isEmpty(hybridModel.getMainPagePath())) {
                    //⚫ mustOnline=true & main_page=“”，关闭web容器loading，并重定向（redirect）到线上网页
                    WebBrowserManager.getInstance().closeWindow();
                    if (TextUtils.isEmpty(url)) {
                        url = hybridModel.getMainOnlineUrl();
                    } else {
                        // Plain concatenation with no separator added, e.g. base "/pkg/" and entry
                        // "login.html" give "/pkg/login.html".
                        url = hybridModel.getBaseOnlineUrl() + url;
                    }

                    // 启动web View 界面
                    JSWebViewActivity.start(context, url, new LoginJSEvent(), options);
                } else {
                    if (TextUtils.isEmpty(url)) {
                        url = hybridModel.getMainPagePath();
                    } else {
                        // Same concatenation, against the local package path.
                        url = hybridModel.getBaseLocalPath() + url;
                    }

                    // 启动web view 界面
                    JSWebViewActivity.start(context, url, new LoginJSEvent(), options);
                }
                LogUtils.i("load web path:" + url);
            }
        });
    }

    @NonNull
    private static WebBrowserLifeCycleCallback createWebBrowserLifeCycleCallback() {
        return new WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback() {

            @Override
            public void onWebDestroy(Context context, HJWebView webview) {
                // Clears the SocialBindService state when the login page is destroyed.
                SocialBindService.getInstance().clear();
            }

            @Override
            public void onWebActivityResult(Context context, HJWebView webview, int requestCode, int resultCode, Intent data) {
                // The two checks below are independent. The Weibo SSO handler receives every
                // result while it exists, and QQ data is handled only for one fixed request/result
                // code pair, so a single result can reach both.
                SocialLoginManager socialLoginManager = SocialBindService.getInstance().getSocialLoginManager();
                //微博登陆回调
                if (socialLoginManager != null && socialLoginManager.getSsoHandler() != null) {
                    socialLoginManager.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
                }

                // QQ登陆回调
                if (requestCode == 10100 && resultCode == 10101) {

                    if (socialLoginManager != null) {
                        // The QQ listener reports to the same social-login listener that the
                        // manager holds.
                        SocialSDK.getTencent(context).handleLoginData(data, new QQLoginListener(context, socialLoginManager.getOnSocialLoginListener()));
                    }
                }
            }

        };
    }

    /**
     * @param isTrial 是否开启游客登录
     * @param isGuestLoginMustbe 是否强制登录
     * @deprecated use {@link #start(Context, AccountOption)}
     */
    @Deprecated
    public static void start(Context context, boolean isTrial, boolean isGuestLoginMustbe) {
        // Both flags are ignored; this behaves exactly like start(Context) and clears any
        // temporary option.
        start(context);
    }

    /**
     * @param isThirdPartyLoginEnable 是否使用三方登录
     * @deprecated use {@link #start(Context, AccountOption)}
     */
    @Deprecated
    public static void start(Context context, boolean isThirdPartyLoginEnable) {
        // The flag is ignored; same as start(Context).
        start(context);
    }

    /**
     * @param isThirdPartyLoginEnable
     * @param isTrial
     * @param isGuestLoginMustbe
     * @param backCancelable
     * @deprecated use {@link #start(Context, AccountOption)}
     */
    @Deprecated
    public static void start(Context context, boolean isThirdPartyLoginEnable, boolean isTrial, boolean isGuestLoginMustbe, boolean backCancelable) {
        // All flags are ignored; same as start(Context).
        start(context);
    }

    /**
     * H5使用
     */
    @Deprecated
    public static void startH5(Context context, boolean isRegisterSkipInterest, boolean isTrial, boolean isShowCloseButton, boolean isSavePassword) {
        // Builds a temporary option from the four flags. The full-screen flag isn't set here, so
        // it keeps the builder's default.
        AccountOption option = new AccountOption.AccountOptionBuilder()
                .setTrial(isTrial)
                .setShowCloseButton(isShowCloseButton)
                .setSavePassword(isSavePassword)
                .setRegisterSkipInterest(isRegisterSkipInterest)
                .build();
        AccountManager.instance().setTemporaryOption(option);
        loadAccountWebBrowser(context);
    }

    /**
     * 以指定的临时配置启动当前页面
     */
    public static void start(Context context, AccountOption options) {
        // Stores the option for loadAccountWebBrowser, which reads its full-screen flag.
        AccountManager.instance().setTemporaryOption(options);
        loadAccountWebBrowser(context);
    }
}
