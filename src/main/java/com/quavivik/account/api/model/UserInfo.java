package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the account server gives it. NULL stands for nobody signed in.
 */
public class UserInfo implements Serializable {

	/**
	 * NULL is one shared object with setters, so writing to it changes it everywhere. A
	 * deserialised copy is a different object and is not == NULL.
	 */
	public static final UserInfo NULL = new UserInfo();

	/**
	 * The id is 0 for NULL and when the server leaves it out.
	 */
	@SerializedName("user_id")
	private long mUserId;
	/**
	 * String fields start as "" so fields missing from the JSON read as empty rather than null.
	 */
	@SerializedName("user_name")
	private String mUserName = "";
	@SerializedName("access_token")
	private String mAccessToken = "";
	@SerializedName("refresh_token")
	private String mRefreshToken = "";
	@SerializedName("expire_in")
	private long mExpireIn;
	@SerializedName("avatar")
	private String mAvatar = "";
	@SerializedName("email")
	private String mEmail = "";
	@SerializedName("mobile")
	private String mMobile = "";
	@SerializedName("nick_name")
	private String mNickName = "";
	@SerializedName("signature")
	private String mSignature = "";
	/**
	 * This is false unless the server sends true.
	 */
	@SerializedName("is_guest")
	private boolean mIsGuest;
	@SerializedName("avatar_time_stamp")
	private String mAvatarTimeStamp = "";

	public long getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		mRefreshToken = refreshToken;
	}

	public long getExpireIn() {
		return mExpireIn;
	}

	public void setExpireIn(long expireIn) {
		mExpireIn = expireIn;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}

	/** When the avatar was last changed, so that a new picture is told from a cached one. */
	public void setAvatarTimeStamp(String avatarTimeStamp) {
		mAvatarTimeStamp = avatarTimeStamp;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		mMobile = mobile;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getSignature() {
		return mSignature;
	}

	public void setSignature(String signature) {
		mSignature = signature;
	}

	public boolean isGuest() {
		return mIsGuest;
	}

	@Override
	public String toString() {
		// The tokens are left out of this text.
		return "UserInfo{id=" + mUserId + ", name=" + mUserName + ", guest=" + mIsGuest + "}";
	}
}
