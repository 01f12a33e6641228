package com.quavivik.loginmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

/**
 * 登录模块工具：签名与请求地址、MD5、输入检查、提示、保存的用户
 */
public class LoginUtils {
	private static final String PREFERENCES_NAME = "loginmodule_user";

	/**
	 * Always shows a short toast; viewId plays no part.
	 */
	public static void showToasts(Context context, int viewId, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToasts(Context context, String message, int duration) {
		// Durations above 2000 ms give a long toast; anything else gives a short one.
		Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static boolean checkNet(Context context) {
		NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Returns false when there is no active network or it is not connected.
		return ni != null && ni.isConnected();
	}

	/**
	 * 签名：act、按参数名排序的 key=value（以&连接）与签名密钥拼接后取MD5
	 */
	public static String genrateSign(Context context, String act, String[] data) {
		// The array is cloned so the caller's order survives; getUrlFromSign uses that original
		// order.
		String[] sorted = data.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder(act);
		for (String kv : sorted) {
			sb.append('&').append(kv);
		}
		// Example: act "login" with {"username=u","password=p"} hashes
		// "login&password=p&username=u" followed by SIGN_KEY.
		return Md5(sb.append(AppPara.SIGN_KEY).toString(), 0).toLowerCase();
	}

	/**
	 * Values are URL-encoded here, but the sign is computed over the raw values. Keys and act are
	 * not encoded.
	 */
	public static String getUrlFromSign(Context context, String act, String sign, String[] data) {
		StringBuilder sb = new StringBuilder(Constants.registerOrLoginUrl);
		sb.append("?act=").append(act).append("&sign=").append(sign).append("&appid=")
				.append(AppPara.getLoginKey(context));
		try {
			for (String kv : data) {
				// An entry without '=' gives eq = -1, so the whole entry is encoded as a value
				// with an empty key.
				int eq = kv.indexOf('=');
				sb.append('&').append(kv.substring(0, eq + 1)).append(URLEncoder.encode(kv.substring(eq + 1), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this path is not expected.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * 大写十六进制的MD5，bit为16时取中间16位
	 */
	public static String Md5(String str, int bit) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes at two digits; for example, -1 becomes
				// "FF". Sixteen bytes give 32 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			// bit 16 returns characters 8 to 23; any other value returns all 32.
			return bit == 16 ? sb.substring(8, 24) : sb.toString();
		} catch (Exception e) {
			// A null str fails here too, wrapped as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 弱密码：同一字符重复，或连续递增/递减的数字、字母
	 */
	public static boolean checkWeakPwd(String pwd) {
		// Strings of length 0 or 1 count as weak. The check uses adjacent char codes, so "aaa",
		// "1234", "dcba" and even "9:;" are weak, while "1357" is not.
		boolean same = true, up = true, down = true;
		for (int i = 1; i < pwd.length(); i++) {
			int d = pwd.charAt(i) - pwd.charAt(i - 1);
			same &= d == 0;
			up &= d == 1;
			down &= d == -1;
		}
		return same || up || down;
	}

	public static boolean isValidEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	public static void saveUserPreferences(Context context, String username, String userid, String password,
			String token, String ssoToken) {
		// All five keys are overwritten together.
		prefs(context).edit().putString("username", username).putString("userid", userid)
				.putString("password", password).putString("token", token).putString("sso_token", ssoToken).commit();
	}

	public static void saveUsernamePreferences(Context context, String username) {
		// Only the username changes; the other saved keys are kept.
		prefs(context).edit().putString("username", username).commit();
	}

	public static String getUsername(Context context) {
		// Returns an empty string when nothing has been saved.
		return prefs(context).getString("username", "");
	}

	public static String getUserId(Context context) {
		return prefs(context).getString("userid", "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
