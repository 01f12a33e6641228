package com.quavivik.account.social;

/**
 * What a social platform's sign-in gives.
 */
public class SocialLoginInfo {
	public String openID;
	public String accessToken;
	public String refreshToken;
	/**
	 * This holds the expiry as text, as the platform gave it.
	 */
	public String expiresIn;
	public int platformValue;

	@Override
	public String toString() {
		// The tokens are left out of this text.
		return "SocialLoginInfo{platform=" + platformValue + ", openID=" + openID + ", expiresIn=" + expiresIn + "}";
	}
}
