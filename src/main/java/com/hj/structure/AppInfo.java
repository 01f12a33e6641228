/*
 * Plain data holder for one recommended app: icon URL, name, description, version and two URLs,
 * filled through setters and read by RecommendAdapter to build list rows.
 */
package com.hj.structure;

public class AppInfo {

	/**
	 * RecommendAdapter turns ".gif" into "_120.gif" here on high-density screens.
	 */
	private String appIcon;

	private String appName;

	private String desc;

	private String ver;

	private String downUrl;

	/**
	 * May hold two URIs split by the first '|', the second tried only if opening the first throws.
	 */
	private String linkUrl;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getVer() {
		return ver;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
