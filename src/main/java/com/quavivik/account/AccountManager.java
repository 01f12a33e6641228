/*
 * Holds the signed-in user as a process-wide singleton. The user is loaded from preferences on
 * first access and saved back as JSON after each successful login, logout or profile merge. Login
 * paths record the login type and bind the user id to BI. They then notify registered
 * AccountObserver instances and push the id and token to RunTimeManager; logout undoes this with
 * the UserInfo.NULL sentinel. Guest login, profile sync and token refresh feed their network
 * results back through these same paths, so observers and the stored copy stay in step. The rest
 * saves login-page data: a username history, previous credentials with the password encrypted, and
 * feature flags.
 */
package com.quavivik.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.RefreshTokenResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.VisibleUserInfoResult;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.view.CommonDialog;
import com.quavivik.common.util.JSONUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.api.TokenExceptionProcess;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.bi.BIIntruder;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.social.sdk.SocialPlatform;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Obtain it only through instance(). The constructor is private and reads the saved user once,
 * when the first instance is built.
 */
public class AccountManager {

	private static final String TAG = "AccountManager";
	/**
	 * Cap used by addLoginHistory. Adding a sixth distinct name drops the oldest.
	 */
	private static final int MAX_HISTORY_COUNT = 5;
	private static AccountManager sInstance = null;
	/**
	 * Never null in this class: each assignment is either a non-null user or the UserInfo.NULL
	 * sentinel. The getters below therefore delegate without null checks, even while logged out.
	 */
	private UserInfo mUserInfo = UserInfo.NULL;
	/**
	 * Notified in registration order by login, logout and commitModify.
	 */
	private List<AccountObserver> mAccountObservers = new ArrayList<>();
	/**
	 * A single slot rather than a list, so registering again replaces the earlier observer.
	 */
	private ExitAppObserver mExitAppObserver;

	/**
	 * 账号登录：1
	 */
	public static final String LOGIN_TYPE_QUAVIVIK = "1";
	/**
	 * QQ登陆：2
	 */
	public static final String LOGIN_TYPE_QQ = "2";
	/**
	 * 微信登陆：3
	 */
	public static final String LOGIN_TYPE_WEIXIN = "3";
	/**
	 * 新浪微博登陆：4
	 */
	public static final String LOGIN_TYPE_SINA = "4";
	/**
	 * 游客登录或未知登陆方式：空
	 */
	public static final String LOGIN_TYPE_DEFAULT = "";
	
	/**
	 * Kept in memory only and never saved, so it is null until setTemporaryOption is called and
	 * after clearTemporaryOption.
	 */
	private AccountOption mTemporaryAccountOption = null;
	
	public interface OnLoginPageFinishListener {
		//登录页结束时的回调
		void onFinish();
	}

	/**
	 * A single slot with plain get and set; nothing in this class calls it.
	 */
	private OnLoginPageFinishListener mOnLoginPageFinishListener;
	
	/**
	 * A stored user is accepted only when it parses and has a positive id. A missing, unparsable
	 * or id-less value falls back to the sentinel, so isLogin starts out false.
	 */
	private AccountManager() {
		String userinfoJson = PreferenceHelper.getString("userinfo",
				Prefs.PREF_DEFAULT_USERINFO);
		UserInfo userInfo =  JSONUtils.fromJsonString(userinfoJson, UserInfo.class);
		if(userInfo != null && userInfo.getUserId() > 0){
			mUserInfo = userInfo;
		} else {
			mUserInfo = UserInfo.NULL;
		}
	}

	/**
	 * Creates the singleton lazily. The second null check inside the class lock stops two threads
	 * that both passed the first check from each building an instance.
	 */
	public static AccountManager instance() {
		if (sInstance == null) {
			synchronized (AccountManager.class) {
				if (sInstance == null) {
					sInstance = new AccountManager();
				}
			}
		}
		return sInstance;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public String getUserName() {
		return mUserInfo.getUserName();
	}

	public String getUserToken() {
		return mUserInfo.getAccessToken();
	}
	
	/**
	 * Changes only the in-memory token; nothing is saved or broadcast until a later path reaches
	 * commit.
	 */
	public void setUserToken(String userToken){
		mUserInfo.setAccessToken(userToken);
	}

	public long getUserId() {
		return mUserInfo.getUserId();
	}

	public String getRefreshToken() {
		return mUserInfo.getRefreshToken();
	}

	/**
	 * Like setUserToken, this is not saved until commit or commitModify runs.
	 */
	public void setRefreshToken(String token){
		mUserInfo.setRefreshToken(token);
	}

	/**
	 * Merges into the current user only when both ids match; a different id is ignored entirely.
	 * Strings are copied only when non-empty and different, and expireIn only when positive, so a
	 * partial result cannot blank stored values. Example: an incoming avatar of "" and name "b"
	 * keeps the old avatar and sets the name to "b". commitModify runs whenever the ids match,
	 * even if nothing changed.
	 */
	public void updateUserInfo(UserInfo userInfo) {
		if(mUserInfo.getUserId() == userInfo.getUserId()){
			if(!TextUtils.isEmpty(userInfo.getAvatar()) && !userInfo.getAvatar().equals(mUserInfo.getAvatar())){
				mUserInfo.setAvatar(userInfo.getAvatar());
			}
			if(!TextUtils.isEmpty(userInfo.getUserName()) && !userInfo.getUserName().equals(mUserInfo.getUserName())){
				mUserInfo.setUserName(userInfo.getUserName());
			}
			if(!TextUtils.isEmpty(userInfo.getEmail()) && !userInfo.getEmail().equals(mUserInfo.getEmail())){
				mUserInfo.setEmail(userInfo.getEmail());
			}
			if(!TextUtils.isEmpty(userInfo.getMobile()) && !userInfo.getMobile().equals(mUserInfo.getMobile())){
				mUserInfo.setMobile(userInfo.getMobile());
			}
			if(!TextUtils.isEmpty(userInfo.getAccessToken()) && !userInfo.getAccessToken().equals(mUserInfo.getAccessToken())){
				mUserInfo.setAccessToken(userInfo.getAccessToken());
			}
			if(!TextUtils.isEmpty(userInfo.getRefreshToken()) && !userInfo.getRefreshToken().equals(mUserInfo.getRefreshToken())){
				mUserInfo.setRefreshToken(userInfo.getRefreshToken());
			}
			if(!TextUtils.isEmpty(userInfo.getNickName()) && !userInfo.getNickName().equals(mUserInfo.getNickName())){
				mUserInfo.setNickName(userInfo.getNickName());
			}
			if(!TextUtils.isEmpty(userInfo.getSignature()) && !userInfo.getSignature().equals(mUserInfo.getSignature())){
				mUserInfo.setSignature(userInfo.getSignature());
			}
			if(userInfo.getExpireIn() > 0 && userInfo.getExpireIn() != mUserInfo.getExpireIn()){
				mUserInfo.setExpireIn(userInfo.getExpireIn());
			}
			commitModify();
		}
	}

	/**
	 * A null userInfo logs and returns before last_login_type is written, leaving the previous
	 * type and the current user unchanged.
	 */
	private void login(Context context, UserInfo userInfo, String loginType) {
		if (userInfo == null) {
			LogUtils.d(TAG, "login userInfo param is invalid.");
			return;
		}
		PreferenceHelper.putString("last_login_type", loginType);
		login(userInfo);
	}

	/**
	 * mUserInfo is replaced before observers run, so their callbacks and this class's getters
	 * already see the new user. Only then is it saved and its id and token handed to
	 * RunTimeManager.
	 */
	private void login(UserInfo userInfo) {
		if(userInfo != null){
			mUserInfo = userInfo;
			BIIntruder.instance().bindUserId(AccountRunTime.instance().getContext(), NumberUtils.toString(mUserInfo.getUserId()));
			for (AccountObserver accountObserver : this.mAccountObservers) {
				accountObserver.onLogin(mUserInfo);
			}
			commit();
			RunTimeManager.instance().setUserId(mUserInfo.getUserId());
			RunTimeManager.instance().setToken(mUserInfo.getAccessToken());
		}
	}

	/**
	 * The quavivik-account flag is written before login runs, so it is set even when userInfo is
	 * null and login returns early.
	 */
	public void loginQuavivik(Context context, UserInfo userInfo) {
		PreferenceHelper.putBoolean("is_quavivik_account_login", true);
		login(context, userInfo, LOGIN_TYPE_QUAVIVIK);
		// Unlike the third-party path, the BI login type is bound after login, and it is bound
		// even when login returned early on a null user.
		BIIntruder.instance().bindLoginType(LOGIN_TYPE_QUAVIVIK);
	}

	/**
	 * 试用登录
	 * 
	 * @param context 上下文
	 * @param userInfo 用户信息
	 */
	public void loginTrial(Context context, UserInfo userInfo) {
		PreferenceHelper.putBoolean("is_quavivik_account_login", false);
		login(context, userInfo, LOGIN_TYPE_DEFAULT);
		BIIntruder.instance().bindLoginType(LOGIN_TYPE_DEFAULT);
	}

	/**
	 * Maps the platform code to a login-type string. Platforms other than QQ, Sina and WeChat keep
	 * LOGIN_TYPE_DEFAULT and make no bindLoginType call.
	 */
	public void loginThirdParty(Context context, UserInfo userInfo, int loginType) {
		PreferenceHelper.putBoolean("is_quavivik_account_login", false);
		SocialPlatform platform = SocialPlatform.valueOf(loginType);
		String loginTypeStr = LOGIN_TYPE_DEFAULT;
		switch (platform) {
		case PLATFORM_QQ:
			loginTypeStr = LOGIN_TYPE_QQ;
			BIIntruder.instance().bindLoginType(LOGIN_TYPE_QQ);
			break;
		case PLATFORM_SINA:
			loginTypeStr = LOGIN_TYPE_SINA;
			BIIntruder.instance().bindLoginType(LOGIN_TYPE_SINA);
			break;
		case PLATFORM_WEIXIN:
			loginTypeStr = LOGIN_TYPE_WEIXIN;
			BIIntruder.instance().bindLoginType(LOGIN_TYPE_WEIXIN);
			break;
		default:
			break;
		}
		login(context, userInfo, loginTypeStr);
	}

	/**
	 * The context is unused; this does the same as the private overload.
	 */
	public void logout(Context context) {
		logout();
	}

	/**
	 * The sentinel is set before observers run, so onLogout handlers see logged-out getters. The
	 * sentinel is then saved over the stored user, the account-type flag is removed, and
	 * RunTimeManager is reset to id 0 and a null token.
	 */
	private void logout() {
		mUserInfo = UserInfo.NULL;

		for (AccountObserver accountObserver : this.mAccountObservers) {
			accountObserver.onLogout();
		}
		BIIntruder.instance().bindUserId(AccountRunTime.instance().getContext(), null);
		BIIntruder.instance().bindLoginType(LOGIN_TYPE_DEFAULT);
		commit();
		PreferenceHelper.remove("is_quavivik_account_login");

		RunTimeManager.instance().setUserId(0);
		RunTimeManager.instance().setToken(null);
	}

	@SuppressWarnings("unchecked")
	public void loginGuestAccount(final Context context, final BaseAPICallback<UserInfoResult> callBack) {
		AccountAPI.requestGuestAccount(new BaseAPICallback<UserInfoResult>() {
			@Override
			public void onRequestSuccess(UserInfoResult result, int statusCode) {
				// The trial login runs whether or not a callback is supplied.
				AccountManager.instance().loginTrial(context, result.getUserInfo());
				if (callBack != null) {
					callBack.onRequestSuccess(result, statusCode);
				}
			}

			@Override
			public void onRequestFail(UserInfoResult result, int statusCode) {
				if (callBack != null) {
					callBack.onRequestFail(result, statusCode);
				}
			}
		});
	}

	/**
	 * The sentinel counts as logged out by identity, and so does any user whose id is zero or
	 * below.
	 */
	public boolean isLogin() {
		return mUserInfo != null && mUserInfo != UserInfo.NULL && mUserInfo.getUserId() > 0;
	}

	/**
	 * False whenever logged out, even if userId equals the sentinel's id.
	 */
	public boolean isMySelf(final long userId) {
		return isLogin() && mUserInfo.getUserId() == userId;
	}
	
	/**
	 * Returns the current state at once; the dialog only appears when logged out and does not
	 * change the result. Tapping login opens LoginActivity and dismisses the dialog, and the BI
	 * event is committed before the dialog is shown.
	 */
	public boolean checkLogin(final Context context) {
		boolean isLogin = isLogin();
		if (!isLogin) {
			final CommonDialog dialog = new CommonDialog(context);
			dialog.setMessage(context.getString(R.string.dialog_login_message));
			dialog.setRightButton(R.string.login, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoginActivity.start(context);
					dialog.dismiss();
				}
			});
			AccountBIHelper.getInstance().buildEvent(context, "main_login").commit();
			dialog.show();
		}

		return isLogin;
	}

	/**
	 * updateUserInfo relies on this to broadcast and save in-place changes. The plain token
	 * setters above do not call it.
	 */
	public void commitModify() {
		for (AccountObserver accountObserver : this.mAccountObservers) {
			accountObserver.onModifyAccount(mUserInfo);
		}
		commit();
	}

	/**
	 * Saves the whole current user under the key the constructor reads, so a restart restores it.
	 */
	private void commit() {
		PreferenceHelper.putString("userinfo",
				JSONUtils.toJsonString(mUserInfo));
	}

	/**
	 * Does nothing when no ExitAppObserver is registered.
	 */
	public void needExitApp() {
		if (this.mExitAppObserver != null) {
			this.mExitAppObserver.onNeedExitApp();
		}
	}

	/**
	 * Null is ignored, and an observer already present by equals is not added a second time.
	 */
	public void registerAccountObserver(AccountObserver accountObserver) {
		if (accountObserver != null) {
			if (!this.mAccountObservers.contains(accountObserver)) {
				this.mAccountObservers.add(accountObserver);
			}
		}

	}

	/**
	 * Removing an observer that is not registered leaves the list unchanged.
	 */
	public void unRegisterAccountObserver(AccountObserver accountObserver) {
		this.mAccountObservers.remove(accountObserver);
	}
	
	public void clearAllObservers(){
		this.mAccountObservers.clear();
	}
	
	public void registerExitAppObserver(ExitAppObserver exitAppObserver) {
		this.mExitAppObserver = exitAppObserver;
	}

	/**
	 * add account name to login user history
	 * 
	 * @param userName
	 */
	public void addLoginHistory(String userName) {
		// Starts a fresh list when no history is stored.
		List<String> userNameList = getLoginHistory();
		if (userNameList == null) {
			userNameList = new ArrayList<String>();
		}

		// Re-adding a known name moves it to the end, so the list runs from oldest to newest.
		// Example: [a,b,c] plus b gives [a,c,b].
		if (userNameList.contains(userName)) {
			userNameList.remove(userName);
		}

		// Example: the five names [a,b,c,d,e] plus f grow to six, then index 0 goes, leaving
		// [b,c,d,e,f].
		userNameList.add(userName);

		// keep at most MAX_HISTORY_COUNT entries, dropping the oldest
		if (userNameList.size() > MAX_HISTORY_COUNT) {
			userNameList.remove(0);
		}

		PreferenceHelper.putString("user_name_list",
				JSONUtils.toJsonString(userNameList));
	}

	/**
	 * get login user name list in history
	 */
	public List<String> getLoginHistory() {
		// Returns null rather than an empty list when nothing is stored, so callers must check.
		// The TypeToken keeps the String element type for Gson.
		String userNameListStr = PreferenceHelper.getString("user_name_list", "");
		if (TextUtils.isEmpty(userNameListStr)) {
			return null;
		} else {
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			return JSONUtils.fromJsonString(userNameListStr, type);
		}
	}

	/**
	 * 加密保存用户之前登录时的密码
	 * 
	 * @param pwd
	 */
	public void putPreviousPassword(String pwd) {
		// If encryption throws, the error is only printed and any password stored earlier stays in
		// place.
		try {
			PreferenceHelper.putString("previous_user_password",
					SecurityUtils.AES.encrypt(pwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户之前登录时的密码
	 */
	public String getPreviousPassword() {
		// Returns an empty string when nothing is stored or when decryption throws.
		String ret = "";
		try {
			String encryptedStr = PreferenceHelper.getString(
					"previous_user_password", "");
			if (!TextUtils.isEmpty(encryptedStr)) {
				ret = SecurityUtils.AES.decrypt(encryptedStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 保存用户之前登录时的用户名
	 * 
	 * @param userName
	 */
	public void putPreviousUsername(String userName) {
		PreferenceHelper.putString("previous_user_name", userName);
	}

	/**
	 * 获取用户之前登录时的用户名
	 */
	public String getPreviousUsername() {
		return PreferenceHelper.getString("previous_user_name", "");
	}
	
	/**
	 * 保存用户之前登陆时设置的用户ID
	 * @param userId
	 */
	public void putPreviousUserID(String userId){
		PreferenceHelper.putString("previous_user_id", userId);
	}
	
	/**
	 * 获取用户之前登陆时设置的用户ID
	 */
	public String getPreviousUserID(){
		return PreferenceHelper.getString("previous_user_id", "");
	}

	/**
	 * 同步用户信息： token + UserInfo中的余下信息
	 */
	@SuppressWarnings("unchecked")
	public void syncUserInfo(final OnSyncFinishedListener syncFinishedListener){
		// When logged out no request is made and the listener is never called; it is also not
		// called when the request fails.
		if(isLogin()){
			AccountAPI.requestVisibleUserInfo(getUserToken(), new BaseAPICallback<VisibleUserInfoResult>(){

				@Override
				public void onRequestSuccess(VisibleUserInfoResult result, int statusCode) {
					// The merge takes effect only when the returned id matches the current user's
					// id.
					updateUserInfo(result.getUserInfo());
					if(syncFinishedListener != null){
						syncFinishedListener.onSyncFinished(mUserInfo);
					}
				}

				@Override
				public void onRequestFail(VisibleUserInfoResult result, int statusCode) {
					
				}
				
				@Override
				protected boolean isTokenInValid(VisibleUserInfoResult result, int statusCode) {
					// Only result code 50000 is reported as an invalid token.
					if(result.getCode() == 50000){
						return true;
					}
					return false;
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	public void refreshToken() {
		// Uses the current user's refresh token, which is the sentinel's value when logged out.
		refreshToken(this.mUserInfo.getRefreshToken());
	}

	public void refreshToken(String refreshToken) {
		refreshToken(refreshToken, null);
	}

	/**
	 * 刷新user token
	 * @param refreshToken
	 * @param callback
	 */
	@SuppressWarnings("unchecked")
	public void refreshToken(String refreshToken, final RefreshTokenCallback callback) {
		AccountAPI.refreshToken(refreshToken, new BaseAPICallback<RefreshTokenResult>() {
			@Override
			public void onRequestSuccess(RefreshTokenResult result, int statusCode) {
				String accessToken = result.getAccessToken();
				String refreshToken = result.getRefreshToken();
				long expireIn = result.getExpireIn();
				
				// The three values are written straight into mUserInfo, so updateUserInfo then
				// compares the object with itself. The ids match and no field differs, so its only
				// effect is commitModify, which notifies observers and saves.
				mUserInfo.setAccessToken(accessToken);
				mUserInfo.setRefreshToken(refreshToken);
				mUserInfo.setExpireIn(expireIn);
				updateUserInfo(mUserInfo);
				
				// TokenExceptionProcess is told before the caller's callback.
				TokenExceptionProcess.instance().onRefreshTokenSuccess(accessToken, refreshToken, expireIn);

				if (callback != null) {
					callback.onRefreshSuccess();
				}
			}

			@Override
			public void onRequestFail(RefreshTokenResult result, int statusCode) {
				// On failure the stored tokens are left as they were.
				TokenExceptionProcess.instance().onRefreshTokenFail();

				if (callback != null) {
					callback.onRefreshFailure();
				}
			}
		});
	}

	/**
	 * 开启试用模式
	 */
	public void openTrial() {
		PreferenceHelper.putBoolean("is_support_trial", true);
	}

	/**
	 * 关闭试用模式
	 */
	public void closeTrial() {
		PreferenceHelper.putBoolean("is_support_trial", false);
	}

	/**
	 * 开启注册时的选择兴趣的跳转页面
	 */
	public void openInterest() {
		// The key stores "skip", the opposite of opening, so openInterest writes false and
		// closeInterest writes true.
		PreferenceHelper.putBoolean("is_skip_interest", false);
	}

	/**
	 * 关闭注册时的选择兴趣的跳转页面
	 */
	public void closeInterest() {
		PreferenceHelper.putBoolean("is_skip_interest", true);
	}

	/**
	 * 隐藏关闭按钮
	 */
	public void hideCloseButton() {
		PreferenceHelper.putBoolean("is_support_close_button", true);
	}

	/**
	 * 显示关闭按钮
	 */
	public void showCloseButton() {
		PreferenceHelper.putBoolean("is_support_close_button", false);
	}

	/**
	 * 支持保存密码
	 */
	public void supportSavePassword() {
		PreferenceHelper.putBoolean("is_support_save_password", true);
	}

	/**
	 * 不支持保存密码
	 */
	public void notSupportSavePassword() {
		PreferenceHelper.putBoolean("is_support_save_password", false);
	}
	
	public void openRegisterMail(){
		// The key stores the disabled state, so opening mail registration writes false.
		PreferenceHelper.putBoolean("is_mail_register_disabled", false);
	}
	
	public void closeRegisterMail(){
		PreferenceHelper.putBoolean("is_mail_register_disabled", true);
	}
	
	public OnLoginPageFinishListener getOnLoginPageFinishListener(){
		return mOnLoginPageFinishListener;
	}
	
	public void setOnLoginPageFinishListener(OnLoginPageFinishListener onLoginPageFinishListener){
		this.mOnLoginPageFinishListener = onLoginPageFinishListener;
	}

	/**
	 * Writes empty strings instead of removing the keys. getPreviousPassword then skips
	 * decryption, and all three getters return an empty string.
	 */
	public void clearPreviousUserInfoHistory() {
		PreferenceHelper.putString("previous_user_name", "");
		PreferenceHelper.putString("previous_user_id", "");
		PreferenceHelper.putString("previous_user_password", "");
	}
	
	public void setTemporaryOption(AccountOption option) {
		this.mTemporaryAccountOption = option;
	}
	
	public AccountOption getTemporaryAccountOption() {
		return mTemporaryAccountOption;
	}
	
	public void clearTemporaryOption() {
		this.mTemporaryAccountOption = null;
	}
	
	public interface OnSyncFinishedListener {
		void onSyncFinished(UserInfo userInfo);
	}

	public interface ExitAppObserver {
		void onNeedExitApp();
	}

	/**
	 * onLogin and onModifyAccount receive the live mUserInfo object itself, so any change a
	 * handler makes alters the current user.
	 */
	public interface AccountObserver {
		void onLogin(UserInfo userInfo);

		void onLogout();

		void onModifyAccount(UserInfo userInfo);
	}

	/**
	 * Used only by the three-argument refreshToken; passing a null callback means neither method
	 * runs.
	 */
	public interface RefreshTokenCallback {
		public void onRefreshSuccess();

		public void onRefreshFailure();
	}
}
