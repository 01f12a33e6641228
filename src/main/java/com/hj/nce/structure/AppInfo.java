/*
 * Plain data holder for one recommended app: name, icon URL, description, version, download URL
 * and link URL. It is filled by setters and read by RecommendAdapter, which uses the icon, name,
 * description and link to build each list row.
 */
package com.hj.nce.structure;

public class AppInfo {

	private String appName;
	private String appIcon;
	private String desc;
	private String ver;
	private String downUrl;
	/**
	 * Read by the adapter's click handler, which splits it on the first "|".
	 */
	private String linkUrl;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

}
