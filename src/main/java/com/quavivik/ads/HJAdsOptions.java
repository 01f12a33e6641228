package com.quavivik.ads;

import com.quavivik.js.JSEvent;

/**
 * 广告参数基类：点击打开网页时，网页页面的设置
 */
public class HJAdsOptions {
	/** 网页是否支持分享菜单 */
	public boolean supportShare;
	/** 网页是否显示标题栏 */
	public boolean isActionBarShown = true;
	/** 返回键是否先在网页中后退 */
	public boolean isPassBack = true;
	/** 网页的 JS 事件，为空时用浏览器默认的 */
	public JSEvent jsEvent;
}
