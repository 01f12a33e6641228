/*
 * Inflates standalone placeholder views, an empty programs-center page and a loading page, with no
 * parent, leaving callers to attach them.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivik.coolbar.R;

/**
 * 用于产生新的空白页
 * 
 */
public class ViewFactory {

	/** 构建节目中心空白页 */
	public static View getProgramsCenterEmptyView(Context ctx) {
		return LayoutInflater.from(ctx).inflate(R.layout.emptyview_programs_center, null);
	}

	/** 构建加载中页面 */
	public static View getLoadingView(Context ctx) {
		return LayoutInflater.from(ctx).inflate(R.layout.loading_view, null);
	}

}
