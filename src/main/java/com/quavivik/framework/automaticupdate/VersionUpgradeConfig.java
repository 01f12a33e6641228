/*
 * Holds the static settings for the version-update check. loadConfig reads the current environment
 * from RunTimeManager, rewrites CHECK_VERSION_URL through one of three private loaders, and then
 * sets LING_ENVIRONMENT to a matching label that getLinkEnvironment returns. Both fields start out
 * with the release values, so any read before loadConfig runs sees the release URL and label. A
 * private helper also reads a fixed-name file from external storage into a single string.
 */
package com.quavivik.framework.automaticupdate;

import android.os.Environment;

import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class VersionUpgradeConfig{
	
	public static String VERSION_UPGRADE_BROADCAST = "com.hjclass.version.broadcast";
	/**
	 * Starts equal to the release URL and is overwritten each time loadConfig runs.
	 */
	public static String CHECK_VERSION_URL = "http://api.mobile.example/mobileapp/appUpmobile.ashx";
	public static String LING_ENVIRONMENT = "生产";
	private static final String STR_PRODUCTION = "ac45d51b75287995387522805d69eabb";
	private static final String STR_VERIFICATION = "cd8992b644e6c18367861a4d913fd116";
	private static final String STR_DEVELOPMENT = "3ff3c3e26a68112c11c3e80f2a26896e";

	private static final String FILE_NAME = "upgrade_version_config";
	
	/**
	 * 根据环境加载检测版本更新的配置
	 */
	public static void loadConfig() {
		HJEnvironment env = RunTimeManager.instance().getEnvironment();		
		// The environment must be non-null, because switching on a null enum throws
		// NullPointerException. ENV_RELEASE and any other value fall to the default branch, so an
		// unrecognised environment gets the release URL and label.
		switch (env) {
		case ENV_ALPHA:
			loadDevelopmentConfig();
			LING_ENVIRONMENT = "测试";
			break;
		case ENV_BETA:
			loadVerificationConfig();
			LING_ENVIRONMENT = "验证";
			break;
		case ENV_RELEASE:
		default:
			loadProductionConfig();
			LING_ENVIRONMENT = "生产";
			break;
		}
	}

	public static String getLinkEnvironment() {
		return LING_ENVIRONMENT;
	}
	
	/**
	 * 加载生产环境配置
	 */
	private static void loadProductionConfig() {
		CHECK_VERSION_URL = "http://api.mobile.example/mobileapp/appUpmobile.ashx";
	}

	/**
	 * 加载验证环境配置
	 */
	private static void loadVerificationConfig() {
		CHECK_VERSION_URL = "http://yz.api.mobile.example/mobileapp/appUpmobile.ashx";
	}
	
	/**
	 * 加载开发环境配置
	 */
	private static void loadDevelopmentConfig() {
		CHECK_VERSION_URL = "http://beta.api.mobile.example/mobileapp/appUpmobile.ashx";
	}
	
	/**
	 * 得到文件内容
	 */
	private static String loadingFile() {
		try {
			// If storage is not mounted the method returns null, and any exception (such as a
			// missing file or a read error) also returns null, so a null result can mean either
			// case.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sDCardDir = Environment.getExternalStorageDirectory();
				String path = sDCardDir.getCanonicalPath() + File.separatorChar
						+ FILE_NAME;
				FileInputStream inStream = new FileInputStream(path);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inStream));
				StringBuilder sb = new StringBuilder("");
				String result;
				// readLine strips line terminators and the loop adds no separator, so lines "a"
				// and "b" become "ab".
				while ((result = reader.readLine()) != null) {
					sb.append(result);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
