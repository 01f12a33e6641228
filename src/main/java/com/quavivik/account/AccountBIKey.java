/*
 * Defines string constants only and has no behaviour. The first group holds lower-case snake_case
 * names grouped by prefix (account_, login_, initial_, find_password_, mobile_bind_, signup_). The
 * group after that holds short keys and the values that go with them, such as status with success
 * or fail. Each field is a static final String set from a literal, which makes it a compile-time
 * constant that Java copies into every class that reads it. Changing a value therefore takes
 * effect only after those classes are recompiled.
 */
package com.quavivik.account;

/**
 * 统计key
 *
 */
public class AccountBIKey {
    /**
     * As in most of the first group, the value is the field name in lower case.
     */
    public static final String ACCOUNT_IMG = "account_img";
    // 查看密码
    public static final String ACCOUNT_VISIABLE = "account_visiable";
    // 找回密码
    public static final String ACCOUNT_PASSWORD = "account_password";
    // 提交修改密码
    public static final String ACCOUNT_PASSWORD_MODIFY = "account_password_modify";
    // 提交退出登录
    public static final String ACCOUNT_LOGOUT = "account_logout";
    //退出帐户确认退出
    public static final String ACCOUNT_LOGOUT_CONFIRM = "account_logout_confirm";
    //退出帐户取消退出
    public static final String ACCOUNT_LOGOUT_CANCEL = "account_logout_cancel";
    //独立的登录界面
    //打开进入首次登录页面
    public static final String MAIN_LOGIN = "main_login";
    //用户点击登录按钮
    public static final String LOGIN_LOGIN = "login_login";
    //用户未登录时点击忘记密码
    public static final String LOGIN_FIND_PASSWORD = "login_find_password";
    //点击返回按钮
    public static final String LOGIN_RETURN = "login_return";
    //用户使用微信点击登录按钮
    public static final String LOGIN_WECHAT = "login_wechat";
    //用户使用qq点击登录按钮
    public static final String LOGIN_QQ = "login_qq";
    //用户使用微博点击登录按钮
    public static final String LOGIN_WEIBO = "login_weibo";
    //用户点击注册按钮
    public static final String LOGIN_SIGNUP = "login_signup";
    //手机注册不同身份的引导
    public static final String LOGIN_IDLIST = "login_idlist";
    //手机注册身份引导页点击叉号关闭页面
    public static final String LOGIN_IDLIST_CLOSE = "login_idlist_close";
    /**
     * Each *_RESULT name here shares its prefix with an action name, for example LOGIN_LOGIN and
     * LOGIN_LOGIN_RESULT, or LOGIN_QQ and LOGIN_QQ_RESULT.
     */
    public static final String LOGIN_CONFIRM = "login_confirm";
    public static final String LOGIN_CONFIRM_RESULT = "login_confirm_result";
    public static final String LOGIN_QQ_RESULT = "login_qq_result";
    public static final String LOGIN_WEIBO_RESULT = "login_weibo_result";
    public static final String LOGIN_WECHAT_RESULT = "login_wechat_result";
    public static final String LOGIN_LOGIN_RESULT = "login_login_result";
    //独立的引导注册界面
    //打开首次引导试用页面
    public static final String INITIAL_TRIAL = "initial_trial";
    //点击快速登录按钮
    public static final String INITIAL_LOGIN = "initial_login";
    /**
     * Pairs by name with INITIAL_LOGIN, declared just above.
     */
    public static final String INITIAL_LOGIN_RESULT = "initial_login_result";
    //微信新用户登陆页面
    public static final String INITIAL_WECHAT_IS_FIRST_LOGIN = "initial_wechat_is_first_login";
    //QQ新用户登录页面
    public static final String INITIAL_QQ_IS_FIRST_LOGIN = "initial_qq_is_first_login";
    //微博新用户登录页面
    public static final String INITIAL_WEIBO_IS_FIRST_LOGIN = "initial_weibo_is_first_login";
    //使用微信登录界面
    public static final String INITIAL_WECHAT_LOGIN = "initial_wechat_login";
    //使用QQ登录界面
    public static final String INITIAL_QQ_LOGIN = "initial_qq_login";
    //使用微博登录界面
    public static final String INITIAL_WEIBO_LOGIN = "initial_weibo_login";
    //使用账号直接登录界面
    public static final String INITIAL_LOGIN_QUAVIVIK = "initial_login_quavivik";
    //使用手机注册情况下修改密码
    public static final String FIND_PASSWORD_PINTOMOBILE = "find_password_pintomobile";
    //使用邮箱注册情况下修改密码
    public static final String FIND_PASSWORD_PINTOEMAIL = "find_password_pintoemail";
    /**
     * These pair by name with FIND_PASSWORD_PINTOMOBILE above and
     * FIND_PASSWORD_PINTOMOBILE_CONFIRM below.
     */
    public static final String FIND_PASSWORD_PINTOMOBILE_RESULT = "find_password_pintomobile_result";
    public static final String FIND_PASSWORD_PINTOMOBILE_CONFIRM_RESULT = "find_password_pintomobile_confirm_result";
    //发送邮箱验证码后点击下一步按钮
    public static final String FIND_PASSWORD_NEXTSTEP = "find_password_nextstep";
    //直接发送验证码
    public static final String FIND_PASSWORD_PINTOEMAIL_RESULT = "find_password_pintoemail_result";
    //发送邮箱验证码后点击稍后验证
    public static final String FIND_PASSWORD_PINTOEMAIL_LATER = "find_password_pintoemail_later";
    //修改密码后点击立即登录
    public static final String FIND_PASSWORD_PINTOEMAIL_LOGIN = "find_password_pintoemail_login";
    //手机验证过程中输入验证码
    public static final String FIND_PASSWORD_PINTOMOBILE_CONFIRM = "find_password_pintomobile_confirm";
    //设置新密码
    public static final String FIND_PASSWORD_SETTING_INPUT = "find_password_setting_input";
    //手机绑定场景
    public static final String MOBILE_BIND_VERTIFY = "mobile_bind_vertify";
    //获取验证码统计
    public static final String MOBILE_BIND_SIGN_CODE = "mobile_bind_sign_code";
    //手机绑定页返回
    public static final String BI_PHONEBIND_RETURN = "mobile_bind_return";
    //手机绑定页展示
    public static final String BI_PHONEBIND_SHOW = "mobile_bind_show";
    //手机注册
    //进入页面中发送手机验证码
    public static final String SIGNUP_MOBILE_PIN = "signup_mobile_pin";
    //点击下一步完成注册
    public static final String SIGNUP_MOBILE_PIN_RESULT = "signup_mobile_pin_result";
    //手机注册接收验证码
    public static final String SIGNUP_MOBILE_CONFIRM = "signup_mobile_confirm";
    //点击完成注册按钮
    public static final String SIGNUP_MOBILE_CONFIRM_RESULT = "signup_mobile_confirm_result";
    //输入密码
    public static final String SIGNUP_MOBILE_PASSWORD = "signup_mobile_password";
    //切换到邮箱注册
    public static final String SIGNUP_MOBILE_TOMAIL = "signup_mobile_tomail";
    //邮箱注册
    //发送注册验证码
    public static final String SIGNUP_EMAIL_CONFIRM = "signup_email_confirm";
    //发送验证码邮件后续验证
    public static final String SIGNUP_EMAIL_CONFIRM_RESULT = "signup_email_confirm_result";
    //设置注册密码
    public static final String SIGNUP_EMAIL_PASSWORD = "signup_email_password";
    //注册完成立即登录
    public static final String SIGNUP_EMAIL_LOGIN = "signup_email_login";
    //邮箱无邮箱情况先切换到手机注册
    public static final String SIGNUP_EMAIL_TOMOBILE = "signup_email_tomobile";
    //用户点击注册按钮
    public static final String SIGNUP_LOGIN = "signup_login";

    //用户点击注册按钮--邮箱激活
    public static final String SIGN_UP_EMAIL_ACTIVATION = "signup_email_activation";
    //用户点击注册按钮--稍后激活
    public static final String SIGN_UP_EMAIL_ACTIVATION_LATER = "signup_email_activation_later";

    /**
     * These use the same account_ prefix as the constants at the top of the class.
     */
    public static final String ACCOUNT_THIRDPARTY_BIND = "account_thirdparty_bind";
    public static final String ACCOUNT_MOBILE_BIND = "account_mobile_bind";


    /**
     * The value constants after SOURCE drop the SOURCE_ prefix, so the field SOURCE_MAIL_SIGNUP
     * holds "mail_signup".
     */
    public static final String SOURCE = "source";
    public static final String SOURCE_MAIL_SIGNUP = "mail_signup";
    public static final String SOURCE_MOBILE_SIGNUP = "mobile_signup";

    /**
     * SUCCESS and FAIL, declared right after STATUS, are its two values.
     */
    public static final String STATUS = "status";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    /**
     * This opposite pair is declared side by side.
     */
    public static final String INVISIBLE = "invisible";
    public static final String VISIBLE = "visible";

    /**
     * The three constants after LOGINTYPE are its values. WECHAT holds the literal "wexin", so
     * anything that matches on it must use that exact string and not "wechat".
     */
    public static final String LOGINTYPE = "logintype";
    public static final String WECHAT = "wexin";
    public static final String WEIBO = "weibo";
    public static final String QQ = "qq";

    /**
     * Unlike STATUS or LOGINTYPE, this key has no value constants declared in this class.
     */
    public static final String TYPE = "type";

    public static final String RETURN_CODE = "return_code";

    /**
     * These values are short words that do not resemble the field names, so searching for the
     * field names in data finds nothing.
     */
    public static final String SOURCE_BIND_PHONE_HAS_TIP = "more";
    public static final String SOURCE_BIND_PHONE_NO_TIP = "account";
    /**
     * The value keeps the same spelling as the field name, "thirdpaty".
     */
    public static final String IS_THIRDPATY_FIRST_LOGIN = "is_thirdpaty_first_login";

    public static final String USER_AGREEMENT = "user_agreement";

    /**
     * RESULT, like TYPE, has no value constants declared in this class.
     */
    public static final String RESULT = "result";
}
