/*
 * Wraps the account service's HTTP endpoints as static methods that each build one request and
 * hand it off with a result type and a callback. Most methods take their base address from getURL,
 * which reads the current environment, then append a fixed path and add query parameters and,
 * where needed, an access token through setToken. The request is wrapped in an
 * AccountRequestWrapper, and the wrapped request goes to a fresh AccountAPIExecutor together with
 * the model class the reply should map to and the caller's callback. Password arguments pass
 * through AccountUtils.encryptPassword before sending, except in loginWithMD5Password. Three calls
 * send a JSON body instead of parameters, and updateAvatar runs its own multipart upload on a
 * TaskScheduler task.
 */
package com.quavivik.account.api;

import android.text.TextUtils;

import com.quavivik.account.AccountRunTime;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.api.model.BindQuavivikResult;
import com.quavivik.account.api.model.ChangePasswordResult;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.ClubAuthCookieResult;
import com.quavivik.account.api.model.Gender;
import com.quavivik.account.api.model.ModifyExtraUserInfoResult;
import com.quavivik.account.api.model.MultiUserInfoResult;
import com.quavivik.account.api.model.RefreshTokenResult;
import com.quavivik.account.api.model.ResetPasswordResult;
import com.quavivik.account.api.model.ThirdPartListResult;
import com.quavivik.account.api.model.ThirdPartLoginResult;
import com.quavivik.account.api.model.ThirdPartUserInfoListResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.VisibleUserInfoResult;
import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.api.request.APIDeleteRequest;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.APIHttpEntityRequest;
import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.framework.api.request.APIPutRequest;
import com.quavivik.framework.env.HJEnvironment;

import java.io.File;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account章程服务接口，对帐户相关的服务进行封装
 * 
 */
public class AccountAPI 
{
    /**
     * Parameter names sent to the account service; each method attaches only the subset its
     * endpoint needs, and most methods attach the access token through setToken under
     * PARAM_ACCESS_TOKEN rather than through addQueryParam.
     */
    private static final String PARAM_USER_NAME = "user_name";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_MOBILE = "mobile";
    private static final String PARAM_BIRTHDAY = "birthday";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_SIGNATURE = "signature";
    private static final String PARAM_USER_ID = "user_id";
    private static final String PARAM_ACCOUNT = "account";
    private static final String PARAM_OLD_PASSWORD = "old_password";
    private static final String PARAM_NEW_PASSWORD = "new_password";
    private static final String PARAM_VALID_TOKEN = "valid_token";
    private static final String PARAM_NICKNAME = "nick_name";
    private static final String PARAM_OPEN_ID = "open_id";
    private static final String PARAM_REFRESH_TOKEN = "refresh_token";
    private static final String PARAM_EXPIRE_IN = "expire_in";
    private static final String PARAM_AUTH_TYPE = "auth_type";
    private static final String PARAM_LOGIN_TYPE = "login_type";
    private static final String PARAM_THIRD_PARTY = "third_party";
    private static final String PARAM_THIRD_PARTY_ACCESS_TOKEN = "third_party_access_token";
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    private static final String PARAM_SEND_TYPE = "send_type";
    private static final String PARAM_SMS_CODE = "sms_code";
    private static final String PARAM_IS_REGISTER = "is_register";
    private static final String PARAM_SOURCE = "source";
    
    /**
     * Key under which requestUserInfoByAuthCookie puts the cookie in its JSON body; it is public,
     * so other classes can read the same key.
     */
    public static final String PARAM_CLUB_AUTH_COOKIE = "club_auth_cookie";
    
    /**
     * Endpoint for deleteAccessToken, which sends it as a DELETE request along with the account
     * and password.
     */
    private static final String PATH_TOKEN_ACCESS = "/access_token";
    private static final String PATH_CHANGE_PASSWORD = "/account/changepassword";
    
    /**
     * Target of requestUserInfoByAuthCookie; unlike most paths here it ends with a slash, and it
     * is public.
     */
    public static final String PATH_ACCESS_TOKEN_CONVERT = "/access_token/convert/";
    /**
     * Shared by three calls that differ in request type: requestVisibleUserInfo sends a GET with
     * the token, the extra-info modifyUserInfo overload sends a PUT with the fields, and
     * requestMultiUserInfos sends a JSON id list through APIHttpEntityRequest.
     */
    private static final String PATH_BASE_USER_INFO = "/user/basic_info";
    /**
     * Absolute upload address that is not joined to getURL, so it stays the same in every
     * environment; updateAvatar fills the %s with the user id through String.format, so user id 42
     * gives a query ending in userid=42.
     */
    private static final String MODIFY_AVATAR_URL = "https://upload.account.example/api/upload_avatar_for_api.aspx?userid=%s";

    private static final String PATH_MODIFY_NICKNAME = "/account/nickname";
    /**
     * Read with a GET in refreshToken, where the refresh token goes as a plain query parameter
     * rather than through setToken.
     */
    private static final String PATH_REFRESH_TOKEN = "/refresh_token";

    
    /**
     * Used by requestGuestAccount, whose only parameter is the app source.
     */
    private static final String PATH_ANONYMOUS = "/Anonymous";
    
    /**
     * Read with a GET by requestClubAuthCookie; like PATH_ACCESS_TOKEN_CONVERT it ends in a slash.
     */
    private static final String PATH_ACCESS_TOKEN_TRANSFER = "/access_token/transfer/";

    
    /**
     * 微信 OAuth 获取 access token 的链接
     */
    public static final String THIRD_PARTY_WEBCHAT_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
        
    /**
     * Base addresses, each already carrying the v1.1 version segment, so the PATH constants are
     * appended to them directly; getURL returns one of these three.
     */
    private static final String ACCOUNT_URL_ALPHA = "http://alpha.account.example/v1.1";
    private static final String ACCOUNT_URL_RELEASE = "https://account.example/v1.1";
    private static final String ACCOUNT_URL_BETA = "http://beta.account.example/v1.1";
    
    /**
     * Paths appended to the result of getURL. Several are reused with different request types:
     * PATH_BIND takes a PUT and a POST, PATH_BIND_MOBILE a POST and a DELETE, and PATH_THIRD_PART
     * a DELETE and a GET, while PATH_BOUND_THIRD_PART holds the same value as PATH_THIRD_PART.
     */
    private static final String PATH_MOBILE_VALID = "/account/mobile/validation";
    private static final String PATH_THIRD_LOGIN = "/thirdparty/login";
    private static final String PATH_LOGIN = "/account/login";
    private static final String PATH_REGISTER = "/account";
    private static final String PATH_USER_NAME_VALID = "/account/username/validation";
    private static final String PATH_EMAIL_VALID = "/account/email/validation";
    /**
     * Differs from PATH_REGISTER only by its trailing slash; the first modifyUserInfo overload
     * sends a PUT here, while register posts to the form without the slash.
     */
    private static final String PATH_MODIFY_USERINFO = "/account/";
    private static final String PATH_THIRD_PART = "/thirdparty";
    private static final String PATH_BIND = "/thirdparty/bind";
    private static final String PATH_BIND_MOBILE = "/mobile";
    private static final String PATH_SMS = "/sms";
    /**
     * Same value as PATH_THIRD_PART; requestBoundThirdParts reads it with a GET into
     * ThirdPartListResult, while getThirdParties reads the same path into
     * ThirdPartUserInfoListResult.
     */
    private static final String PATH_BOUND_THIRD_PART = "/thirdparty";
    private static final String PATH_RESET_PSW_SMS = "/sms/resetpassword";
    private static final String PATH_CAN_MODIFY_USER_NAME = "/account/canmodifyusername";
    /**
     * Paths of the reset-password flow: resetPassword posts the account, sendResetPasswordEmail
     * posts a valid_token, and modifyPasswordWithMobile posts the valid_token, the SMS code and
     * the new password.
     */
    private static final String PATH_RESET_PASSWORD = "/account/resetpassword";
    private static final String PATH_SEND_RESET_PASSWORD_EMAIL = "/account/resetpassword/email";
    private static final String PATH_MODIFY_PWD_WITH_MOBILE = "/account/resetpassword/mobile";
    
    /**
     * Picks the base address from the environment held by AccountRunTime, read afresh on every
     * call, so a change of environment applies to the next request built: ENV_ALPHA gives the
     * alpha address, ENV_BETA the beta one, and every other value gives the release address.
     */
    private static String getURL()
    {
        HJEnvironment env = AccountRunTime.instance().getEnvironment();
        switch (env) 
        {
            case ENV_ALPHA:
            {
                return ACCOUNT_URL_ALPHA;
            }

            case ENV_BETA:
            {
                return ACCOUNT_URL_BETA;
            }
            
            // Any environment other than alpha and beta, release included, ends up on the release
            // address.
            default:
            {
                return ACCOUNT_URL_RELEASE;
            }
        }
    }

    /**
     * 用户登录接口
     * 
     * @param account
     *            登录账号，可以是用户名、手机号，或是邮箱
     * @param password
     *            登录密码
     * @param smsCode
     *            手机验证码(可选)
     * @param callback
     *            网络请求回调
     */
    public static void login(String account, String password, String smsCode, BaseAPICallback<UserInfoResult> callback)
    {
        // The password arrives as typed and is transformed by AccountUtils.encryptPassword here;
        // loginWithMD5Password is the variant that takes an already transformed value.
        String encodedPassword = AccountUtils.encryptPassword(password);

        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // login_type is derived from smsCode: a null or empty code gives 1000, and a code such as
        // 123456 gives 1001; the sms_code parameter is added in both cases, even when it is empty.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_LOGIN).addQueryParam(PARAM_ACCOUNT, account)
                .addQueryParam(PARAM_PASSWORD, encodedPassword).addQueryParam(PARAM_SMS_CODE, smsCode)
                .addQueryParam(PARAM_LOGIN_TYPE, TextUtils.isEmpty(smsCode) ? 1000 : 1001));
        // The wrapped request, not the raw one, is what gets executed; the reply is mapped to
        // UserInfoResult and delivered to callback.
        formExecutor.execute(requestWrapper.getWrappedRequest(), UserInfoResult.class, callback);
    }

    /**
     * 登录接口，此密码为md5计算后直接传输 用于连续登录接口
     * 
     * @param account
     *            登录账号，可以是用户名、手机号，或是邮箱
     * @param md5Password
     *            登录密码
     * @param callback
     *            网络请求回调
     */
    public static void loginWithMD5Password(String account, String md5Password, BaseAPICallback<UserInfoResult> callback)
    {
        // Same endpoint as login, but the password is sent as given, no sms_code is added, and
        // login_type is fixed at 1000, the value login uses when no SMS code is supplied.
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_LOGIN).addQueryParam(PARAM_ACCOUNT, account)
                .addQueryParam(PARAM_PASSWORD, md5Password).addQueryParam(PARAM_LOGIN_TYPE, 1000));
        formExecutor.execute(requestWrapper.getWrappedRequest(), UserInfoResult.class, callback);
    }

    /**
     * 通过帐户信息，注册帐户
     * 
     * @param userName
     *            用户名
     * @param password
     *            登录密码
     * @param email
     *            用户邮箱(选填)
     * @param mobile
     *            手机号
     * @param smsVerifyCode
     *            短信验证码
     * @param callback
     *            网络请求回调
     */
    public static void register(String userName, String password, String email, String mobile, String smsVerifyCode, BaseAPICallback<UserInfoResult> callback)
    {
        // Only the password is transformed; user name, email, mobile and SMS code are sent exactly
        // as passed.
        String encodedPassword = AccountUtils.encryptPassword(password);
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // Also tags the request with the app source from AccountRunTime, as loginFromThirdPart and
        // requestGuestAccount do.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_REGISTER)
                .addQueryParam(PARAM_USER_NAME, userName)
                .addQueryParam(PARAM_PASSWORD, encodedPassword)
                .addQueryParam(PARAM_EMAIL, email)
                .addQueryParam(PARAM_MOBILE, mobile)
                .addQueryParam(PARAM_SMS_CODE, smsVerifyCode)
                .addQueryParam(PARAM_SOURCE, AccountRunTime.instance().getAppSource()));
        formExecutor.execute(requestWrapper.getWrappedRequest(), UserInfoResult.class, callback);
    }

    /**
     * 根据AccessToken修改用户信息
     *
     * @param userName
     * @param email
     * @param accessToken
     * @param callback
     *            网络请求回调
     */
    public static void modifyUserInfo(String userName, String email, String accessToken, BaseAPICallback<UpdateUserInfoResult> callback)
    {
        // A PUT on the slash-terminated account path; user name and email travel as query
        // parameters next to the token, and the reply maps to UpdateUserInfoResult.
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPutRequest(getURL(), PATH_MODIFY_USERINFO)
                .addQueryParam(PARAM_USER_NAME, userName)
                .addQueryParam(PARAM_EMAIL, email)
                .setToken(PARAM_ACCESS_TOKEN, accessToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), UpdateUserInfoResult.class, callback);
    }

    /**
     * 用户名验证
     * 
     * @param userName
     * @param callback
     *            网络请求回调
     */
    public static void checkUserNameValid(String userName, BaseAPICallback<CheckResult> callback)
    {
        // Needs no token, unlike the email and mobile checks; only the user name is sent.
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_USER_NAME_VALID)
                .addQueryParam(PARAM_USER_NAME, userName));
        formExecutor.execute(requestWrapper.getWrappedRequest(), CheckResult.class, callback);
    }

    /**
     * 邮箱帐号验证
     * 
     * @param email
     * @param accessToken
     * @param callback
     *            网络请求回调
     */
    public static void checkEmailValid(String email, String accessToken, BaseAPICallback<CheckResult> callback)
    {
        // Same shape as checkMobileValid: a POST carrying the token and the value to check,
        // answered with a CheckResult.
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_EMAIL_VALID)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_EMAIL, email));
        formExecutor.execute(requestWrapper.getWrappedRequest(), CheckResult.class, callback);
    }

    /**
     * 手机验证
     * 
     * @param mobile
     * @param accessToken
     * @param callback
     *            网络请求回调
     */
    public static void checkMobileValid(String mobile, String accessToken, BaseAPICallback<CheckResult> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_MOBILE_VALID)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_MOBILE, mobile));
        formExecutor.execute(requestWrapper.getWrappedRequest(), CheckResult.class, callback);
    }

    /**
     * 第三方平台登录
     * 
     * @param openId
     * @param accessToken
     * @param refreshToken
     * @param expireIn
     * @param authType
     * @param thirdParty
     * @param userName
     * @param isRegisterWithThirdPart
     * @param callback
     *            网络请求回调
     */
    public static void loginFromThirdPart(String openId, String accessToken, String refreshToken, int expireIn, int authType, int thirdParty, String userName,
            int isRegisterWithThirdPart, BaseAPICallback<ThirdPartLoginResult> callback)
    {

        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // The access token is set through setToken like the account tokens elsewhere, while
        // openId, refreshToken, the three int fields, the user name, the app source and the
        // register flag all go as query parameters, unchanged.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_THIRD_LOGIN)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_OPEN_ID, openId)
                .addQueryParam(PARAM_REFRESH_TOKEN, refreshToken)
                .addQueryParam(PARAM_EXPIRE_IN, expireIn)
                .addQueryParam(PARAM_AUTH_TYPE, authType)
                .addQueryParam(PARAM_THIRD_PARTY, thirdParty)
                .addQueryParam(PARAM_USER_NAME, userName)
                .addQueryParam(PARAM_SOURCE, AccountRunTime.instance().getAppSource())
                .addQueryParam(PARAM_IS_REGISTER, isRegisterWithThirdPart));
        formExecutor.execute(requestWrapper.getWrappedRequest(), ThirdPartLoginResult.class, callback);
    }

    /**
     * 取消绑定第三方平台
     * @param thirdPlatform 第三方平台
     * @param accessToken 用户的access token
     * @param callback
     *            网络请求回调
     */
    public static void unbind(int thirdPlatform, String accessToken, BaseAPICallback<BaseAccountModel> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // DELETE on the third-party path; the platform to unlink is sent as the third_party int,
        // and the reply maps only to the base account model.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIDeleteRequest(getURL(), PATH_THIRD_PART).addQueryParam(PARAM_THIRD_PARTY, thirdPlatform)
                .setToken(PARAM_ACCESS_TOKEN, accessToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }

    /**
     * 获取所有第三方平台的绑定信息
     * 
     * @param accessToken
     *            用户的access token
     * @param callback
     *            网络请求回调
     */
    public static void getThirdParties(String accessToken, BaseAPICallback<ThirdPartUserInfoListResult> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // GET on the same path that unbind deletes from, with the token as its only input.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIGetRequest(getURL(), PATH_THIRD_PART).setToken(PARAM_ACCESS_TOKEN, accessToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), ThirdPartUserInfoListResult.class, callback);
    }

    /**
     * 为当前登录的第三方账号绑定另一个第三方系统账号
     * 
     * @param thirdPlatform
     * @param openId
     * @param thirdAccessToken
     * @param accessToken
     *            用户的access token
     * @param callback
     *            网络请求回调
     */
    public static void bindThirdPart(int thirdPlatform, String openId, String thirdAccessToken, String accessToken, BaseAPICallback<BaseAccountModel> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // A PUT to the bind path; the current account's token goes through setToken, while the
        // other platform's token is sent separately as third_party_access_token.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPutRequest(getURL(), PATH_BIND)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_THIRD_PARTY, thirdPlatform)
                .addQueryParam(PARAM_OPEN_ID, openId)
                .addQueryParam(PARAM_THIRD_PARTY_ACCESS_TOKEN, thirdAccessToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }

    /**
     * 为当前登录的第三方账号绑定当前用户名与密码
     */
    public static void bindQuavivik(int thirdPlatform, String openId, String userName, String password, String accessToken, BaseAPICallback<BindQuavivikResult> callback)
    {
        
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // Same bind path as bindThirdPart but a POST, carrying a user name and a password that is
        // transformed inline before sending.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_BIND)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_THIRD_PARTY, thirdPlatform)
                .addQueryParam(PARAM_OPEN_ID, openId)
                .addQueryParam(PARAM_USER_NAME, userName)
                .addQueryParam(PARAM_PASSWORD, AccountUtils.encryptPassword(password)));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BindQuavivikResult.class, callback);
    }

    
    /**
     * @param accessToken
     * @param mobile
     * @param smsCode
     * @param callback
     */
    public static void bindMobile(String accessToken, String mobile, String smsCode, BaseAPICallback<BaseAccountModel> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // POST on the mobile path binds the number; unbindMobile sends a DELETE to the same path
        // with only the SMS code and token.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_BIND_MOBILE)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_MOBILE, mobile)
                .addQueryParam(PARAM_SMS_CODE, smsCode));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }
    
    /**
     * @param accessToken
     * @param smsCode
     * @param callback
     */
    public static void unbindMobile(String accessToken, String smsCode, BaseAPICallback<BaseAccountModel> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIDeleteRequest(getURL(), PATH_BIND_MOBILE)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_SMS_CODE, smsCode));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }
    
    /**
     * 使用sms验证发送码，分发具体功能
     *
     * @param authType 验证码类型
     * @param phoneNum 短信接收号码
     * @param callback 请求回调
     */
    public static void sendSMSAuthCode(int authType, String phoneNum, BaseAPICallback<BaseAccountModel> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // authType is sent as send_type unchanged, along with the receiving number; no token is
        // attached.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_SMS)
                .addQueryParam(PARAM_SEND_TYPE, authType)
                .addQueryParam(PARAM_MOBILE, phoneNum));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }
    
    /**
     * 重置密码使用短信认证
     * 
     * @param token 验证码
     * @param callback 请求回调
     */
    public static void requestResetPasswordSMSCode(String token, BaseAPICallback<BaseAccountModel> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // Only the valid_token is sent; no phone number or access token is part of this request.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_RESET_PSW_SMS)
                .addQueryParam(PARAM_VALID_TOKEN, token));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }
    
    /**
     * 检查用户名是否可以被修改
     * @param accessToken 验证的token
     * @param callback 请求回调
     */
    public static void checkModifyUserNameEnable(String accessToken, BaseAPICallback<CheckResult> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // Sends nothing but the token; the answer comes back as a CheckResult.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_CAN_MODIFY_USER_NAME)
                .setToken(PARAM_ACCESS_TOKEN, accessToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), CheckResult.class, callback);
    }
    
    /**
     * 重置密碼
     * @param account 用户登录帐号
     * @param accessToken 用户登录凭证
     * @param callback 请求回调
     */
    public static void resetPassword(String account, String accessToken, BaseAPICallback<ResetPasswordResult> callback)
    {

        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // Sends the account together with the token and maps the reply to ResetPasswordResult.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_RESET_PASSWORD)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_ACCOUNT, account));
        formExecutor.execute(requestWrapper.getWrappedRequest(), ResetPasswordResult.class, callback);
    }
    
    
    /**
     * 此方法是用于重置密码时发送邮件使用
     * 
     * @param validToken 重置密码的验证码
     * @param accessToken 用户登录凭证
     * @param callback 请求回调
     */
    public static void sendResetPasswordEmail(String validToken, String accessToken, BaseAPICallback<BaseAccountModel> callback)
    {

        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // The valid_token here is the reset code, sent with the token to the email step of the
        // reset flow.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_SEND_RESET_PASSWORD_EMAIL)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_VALID_TOKEN, validToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }
    
    /**
     * 向服务器请求club auth cookie
     * @param accessToken 用户登录凭证
     * @param callback 请求回调
     */
    public static void requestClubAuthCookie(String accessToken, BaseAPICallback<ClubAuthCookieResult> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // GET on the transfer path with only the token; the cookie comes back in
        // ClubAuthCookieResult, and requestUserInfoByAuthCookie posts such a cookie to the convert
        // path to get user info back.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIGetRequest(getURL(), PATH_ACCESS_TOKEN_TRANSFER)
                .setToken(PARAM_ACCESS_TOKEN, accessToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), ClubAuthCookieResult.class, callback);
    }
    
    /**
     * 手机重置密码
     * 
     * @param userToken 用户登录凭证
     * @param validToken 获取短信验证码时返回的Token值
     * @param smsCode 短信验证码
     * @param password 重置的密码
     * @param callback 网络请求回调
     */
    public static void modifyPasswordWithMobile(String validToken, String userToken, String smsCode, String password, BaseAPICallback<BaseAccountModel> callback)
    {
        // Argument order matters: validToken comes first and userToken second, and it is userToken
        // that is set as the access token.
        String encodedPassword = AccountUtils.encryptPassword(password);
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_MODIFY_PWD_WITH_MOBILE)
                .setToken(PARAM_ACCESS_TOKEN, userToken)
                .addQueryParam(PARAM_VALID_TOKEN, validToken)
                .addQueryParam(PARAM_SMS_CODE, smsCode)
                .addQueryParam(PARAM_PASSWORD, encodedPassword));
        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }

    /**
     * 修改密码
     * 
     * @param token 用户token
     * @param oldPassword
     * @param newPassword
     * @param callback
     */
    public static void changePassword(String token, String oldPassword, String newPassword, BaseAPICallback<ChangePasswordResult> callback)
    {
        // Unlike most calls, the two passwords and the token travel in a JSON body; each password
        // is transformed before it goes into the map.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put(PARAM_OLD_PASSWORD, AccountUtils.encryptPassword(oldPassword));
        params.put(PARAM_ACCESS_TOKEN, token);
        params.put(PARAM_NEW_PASSWORD, AccountUtils.encryptPassword(newPassword));
        
        // A JSONObject built from the map has one key per entry, for example old_password,
        // access_token and new_password; HashMap iteration means the key order in the text is not
        // fixed.
        JSONObject jsonObject = new JSONObject(params);
        String json = jsonObject.toString();
        ByteArrayEntity baEntity = null;
        try
        {
            // getBytes uses the platform default charset, which on Android is UTF-8.
            baEntity = new ByteArrayEntity(json.getBytes());
            baEntity.setContentEncoding(new BasicHeader("Content-Type","application/json"));
            LogUtils.i(" change password");
        }
        catch (Exception e)
        {
            // If building the entity fails, baEntity stays null and the request below is still
            // built and executed with it.
            e.printStackTrace();
        }
        
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // The four-argument APIPostRequest takes the body and its content type; the token is set
        // on the request as well as sitting inside the body.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL()
                , PATH_CHANGE_PASSWORD
                , baEntity
                , "application/json")
                .setToken(PARAM_ACCESS_TOKEN, token));
        
        formExecutor.execute(requestWrapper.getWrappedRequest(), ChangePasswordResult.class, callback);
    }
    
    
    /**
     * Lists bound third-party accounts with a GET whose only input is the token.
     */
    public static void requestBoundThirdParts(String accessToken, BaseAPICallback<ThirdPartListResult> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIGetRequest(getURL(), PATH_BOUND_THIRD_PART)
                .setToken(PARAM_ACCESS_TOKEN, accessToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), ThirdPartListResult.class, callback);
    }

    /**
     * 获取用户基本信息
     *
     * @param accessToken
     * @param callback
     */
    public static void requestVisibleUserInfo(String accessToken, BaseAPICallback<VisibleUserInfoResult> callback)
    {
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIGetRequest(getURL(), PATH_BASE_USER_INFO)
                .setToken(PARAM_ACCESS_TOKEN, accessToken));
        formExecutor.execute(requestWrapper.getWrappedRequest(), VisibleUserInfoResult.class, callback);
    }

    /**
     * 获取多个用户的信息
     *
     * @param userIds     用户id
     * @param callback    回调
     */
    public static void requestMultiUserInfos(long[] userIds, BaseAPICallback<MultiUserInfoResult> callback)
    {
        // A null or empty id array never reaches the network: the callback, if given, gets
        // onRequestFail with a new MultiUserInfoResult and 200 as the code, and the method
        // returns.
        if (userIds == null || userIds.length == 0)
        {
            if (callback != null)
            {
                callback.onRequestFail(new MultiUserInfoResult(), 200);
            }
            return;
        }
        // Builds a body holding the ids under user_id as a JSON array; for ids 7 and 9 the text is
        // {"user_id":[7,9]}.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (long id : userIds) {
                jsonArray.put(id);
            }
            jsonObject.put("user_id", jsonArray);

        } catch (JSONException e) {
            // If the put fails, the object stays empty and {} is what gets sent.
            e.printStackTrace();
        }
        ByteArrayEntity baEntity = null;
        try
        {
            baEntity = new ByteArrayEntity(jsonObject.toString().getBytes());
            baEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // Uses APIHttpEntityRequest instead of a POST class and sets no token, so only the id list
        // is sent to the basic-info path.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIHttpEntityRequest(getURL(), PATH_BASE_USER_INFO, baEntity, "application/json"));
        formExecutor.execute(requestWrapper.getWrappedRequest(), MultiUserInfoResult.class, callback);
    }

    /**
     * 根据AccessToken修改其他用户信息
     *
     * @param accessToken
     * @param nickname
     * @param birthday
     * @param gender
     * @param signature
     * @param callback
     */
    public static void modifyUserInfo(String accessToken, String nickname, String birthday, Gender gender
            , String signature, BaseAPICallback<ModifyExtraUserInfoResult> callback)
    {
        // gender must not be null, since its value is read while the request is built; a null
        // gender throws NullPointerException before anything is sent.
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // PUT on the basic-info path; nickname, birthday, gender value and signature go as query
        // parameters with the token.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPutRequest(getURL(), PATH_BASE_USER_INFO)
                .addQueryParam(PARAM_NICKNAME, nickname)
                .addQueryParam(PARAM_BIRTHDAY, birthday)
                .addQueryParam(PARAM_GENDER, gender.getValue())
                .addQueryParam(PARAM_SIGNATURE, signature)
        .setToken(PARAM_ACCESS_TOKEN, accessToken));

        formExecutor.execute(requestWrapper.getWrappedRequest(), ModifyExtraUserInfoResult.class, callback);
    }

    /**
     * Trades a club auth cookie for user info: posts a JSON body holding the cookie under
     * club_auth_cookie to the convert path, with no token, and maps the reply to UserInfoResult.
     */
    public static void requestUserInfoByAuthCookie(String authCookie, final BaseAPICallback<UserInfoResult> callback)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(PARAM_CLUB_AUTH_COOKIE, authCookie);


        JSONObject jsonObject = new JSONObject(params);
        String json = jsonObject.toString();
        ByteArrayEntity baEntity = null;
        try
        {
            baEntity = new ByteArrayEntity(json.getBytes());
            baEntity.setContentEncoding(new BasicHeader("Content-Type","application/json"));
            LogUtils.i(" user info by auth cookie");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        // Same body setup as changePassword, so if the entity could not be built a null body is
        // passed on.
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_ACCESS_TOKEN_CONVERT, baEntity, "application/json"));
        formExecutor.execute(requestWrapper.getWrappedRequest(), UserInfoResult.class, callback);
    }

    /**
     * 删除用户登录凭据
     *
     * @param account
     * @param password
     * @param accessToken
     * @param callback
     */
    public static void deleteAccessToken(String account, String password, String accessToken, BaseAPICallback<BaseAccountModel> callback)
    {
        // Deleting the token needs the account and the transformed password as well as the token
        // itself, all sent on one DELETE.
        String encodedPassword = AccountUtils.encryptPassword(password);
        AccountAPIExecutor formExecutor = new AccountAPIExecutor();
        AccountRequestWrapper requestWrapper = new AccountRequestWrapper(new APIDeleteRequest(getURL(), PATH_TOKEN_ACCESS)
                .setToken(PARAM_ACCESS_TOKEN, accessToken)
                .addQueryParam(PARAM_ACCOUNT, account)
                .addQueryParam(PARAM_PASSWORD, encodedPassword));

        formExecutor.execute(requestWrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }


    /**
     * 获取匿名账号
     * @param callback 回调函数
     */
    public static void requestGuestAccount(BaseAPICallback<UserInfoResult> callback)
    {
        AccountAPIExecutor executor = new AccountAPIExecutor();
        // Only the app source is sent; the reply is mapped to the same UserInfoResult a normal
        // login gives.
        AccountRequestWrapper wrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_ANONYMOUS).addQueryParam(PARAM_SOURCE, AccountRunTime.instance().getAppSource()));
        executor.execute(wrapper.getWrappedRequest(), UserInfoResult.class, callback);
    }

    /**
     * 修改用户昵称
     * @param nickName 昵称
     * @param accessToken 验证凭证
     * @param callback 回调函数
     */
    public static void modifyNickName(String nickName, String accessToken, BaseAPICallback<BaseAccountModel> callback)
    {
        AccountAPIExecutor executor = new AccountAPIExecutor();
        // POST to the nickname path; the extra-info modifyUserInfo overload also sends nick_name,
        // but by PUT to the basic-info path.
        AccountRequestWrapper wrapper = new AccountRequestWrapper(new APIPostRequest(getURL(), PATH_MODIFY_NICKNAME)
                .addQueryParam(PARAM_NICKNAME, nickName)
                .setToken(PARAM_ACCESS_TOKEN, accessToken));
        executor.execute(wrapper.getWrappedRequest(), BaseAccountModel.class, callback);
    }

    /**
     * 刷新登录凭证
     * @param refreshToken 刷新验证凭证
     * @param callback 回调函数
    */
    public static void refreshToken(String refreshToken, BaseAPICallback<RefreshTokenResult> callback)
    {
        AccountAPIExecutor executor = new AccountAPIExecutor();
        // GET with the refresh token as a query parameter and no access token; the reply maps to
        // RefreshTokenResult.
        AccountRequestWrapper wrapper = new AccountRequestWrapper(new APIGetRequest(getURL(), PATH_REFRESH_TOKEN).addQueryParam(PARAM_REFRESH_TOKEN, refreshToken));
        executor.execute(wrapper.getWrappedRequest(), RefreshTokenResult.class, callback);
    }

    /**
     * 头像更新操作
     *
     * @param userId   用户id
     * @param filePath 文件路径
     * @param callback 回调
     */
    public static void updateAvatar(final String userId, final String filePath, final BaseAPICallback<String> callback)
    {
        // Bypasses the account executor: the upload runs in onDoInBackground on a TaskScheduler
        // task, and onPostExecuteForeground turns its result into exactly one callback call. The
        // task's input is null and is not read.
        TaskScheduler.execute(new TaskScheduler.Task<Object, UpdateAvatarResponse>(null)
        {
            @Override
            protected UpdateAvatarResponse onDoInBackground(Object param)
            {
                // Stays null when no response comes back or any step throws, which the foreground
                // step reports as a failure with an empty body and code 0.
                UpdateAvatarResponse response = null;
                try
                {
                    // Connect and read timeouts are both 10000 milliseconds, that is 10 seconds.
                    BasicHttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, 10000);
                    HttpConnectionParams.setSoTimeout(params, 10000);
                    String url = String.format(MODIFY_AVATAR_URL, userId);
                    // https as the platform's own SSLSocketFactory (the older socket-factory form) serves it
                    SchemeRegistry schemes = new SchemeRegistry();
                    // Only https on port 443 is registered, so this client reaches only the https
                    // upload address; the connection manager and the client share the params that
                    // carry the timeouts.
                    schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                    // A new connection manager and client are built for each upload.
                    HttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
                    HttpPost httpPost = new HttpPost(url);

                    MultipartEntity entity = new MultipartEntity();
                    // The file goes as a single part named avatar, labelled image/jpeg whatever
                    // its actual format; an unreadable path makes the upload throw, which leaves
                    // the response null.
                    entity.addPart("avatar", new FileBody(new File(filePath), "image/jpeg"));
                    httpPost.setEntity(entity);

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    if (httpResponse != null)
                    {
                        // The body is read as text whatever the status code, and both are kept so
                        // the foreground step can pass them on.
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        response = new UpdateAvatarResponse(result, httpResponse.getStatusLine().getStatusCode());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return response;
            }

            @Override
            protected void onPostExecuteForeground(UpdateAvatarResponse response)
            {
                // A null response, from an exception or no reply, is reported as failure with an
                // empty body and status 0.
                if (response == null)
                {
                    callback.onRequestFail("", 0);
                }
                else
                {
                    // Success requires the body to equal ok ignoring case, so OK or Ok pass while
                    // an empty body or any other text fails; the status code alone decides
                    // nothing.
                    if (!TextUtils.isEmpty(response.result) && response.result.toLowerCase().equals("ok"))
                    {
                        callback.onRequestSuccess(response.result, response.statusCode);
                    }
                    else
                    {
                        callback.onRequestFail(response.result, response.statusCode);
                    }
                }
            }
        });

    }

    /**
     * Carries the raw response text and HTTP status from the background step to the foreground
     * step.
     */
    private static class UpdateAvatarResponse
    {
        public String result;
        public int statusCode;

        public UpdateAvatarResponse(String result, int statusCode)
        {
            this.result = result;
            this.statusCode = statusCode;
        }
    }
}
