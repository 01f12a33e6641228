package com.quavivik.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.framework.preference.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 广告管理：保存每个广告ID最后一次取到的广告数据，判断广告是否在有效期内，执行广告的点击动作
 */
public class HJAdsManager {
	/** 动作类型：在 JSWebViewActivity 中打开 action_url 网页 */
	public static final int ACTION_TYPE_WEB = 1;
	/** 动作类型：应用链接，action_url 交给系统打开 */
	public static final int ACTION_TYPE_APP = 2;

	/** start_time、end_time 的格式 */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Each ad id gets its own preference key: this prefix followed by the id, so the modules of
	 * different ids never overwrite each other.
	 */
	private static final String PREF_KEY_ADS_DATA = "com.quavivik.ads.data.";

	/**
	 * Created eagerly with the class, so every caller shares the same manager.
	 */
	private static final HJAdsManager sInstance = new HJAdsManager();

	public static HJAdsManager getInstance() {
		return sInstance;
	}

	/** The module the server last gave for this ad id, kept across runs; null if it gave none. */
	public HJAdsEntity getLocalAdsData(String adsID) {
		// A key that was never written, or was removed, reads as null, which gives null rather
		// than an empty entity.
		String json = PreferenceHelper.getString(PREF_KEY_ADS_DATA + adsID, null);
		return json == null ? null : new Gson().fromJson(json, HJAdsEntity.class);
	}

	/** Keeps the module for this ad id; null drops what was kept. */
	public void setLocalAdsData(String adsID, HJAdsEntity hjAdsEntity) {
		if (hjAdsEntity == null) {
			PreferenceHelper.remove(PREF_KEY_ADS_DATA + adsID);
		} else {
			PreferenceHelper.putString(PREF_KEY_ADS_DATA + adsID, new Gson().toJson(hjAdsEntity));
		}
	}

	/** Whether now lies between the item's start and end time; an empty bound is open, a bad one fails. */
	public boolean isAdsEffective(HJAdsItem hjAdsItem) {
		Date now = new Date();
		// A new formatter on each call, because SimpleDateFormat keeps state while parsing.
		// Locale.US makes parsing the same whatever the device's language.
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		try {
			// Both bounds are inclusive: a start time equal to now counts as started, and an end
			// time equal to now as not yet ended.
			return (TextUtils.isEmpty(hjAdsItem.getStartTime()) || !format.parse(hjAdsItem.getStartTime()).after(now))
					&& (TextUtils.isEmpty(hjAdsItem.getEndTime()) || !format.parse(hjAdsItem.getEndTime()).before(now));
		} catch (ParseException e) {
			// One unparsable bound makes the item not effective, even when the other bound is
			// empty.
			return false;
		}
	}

	/**
	 * Runs the item's action: a web page opens in JSWebViewActivity with the options' JS event and
	 * flags (defaults for null options), an app link goes to the system. False when nothing ran.
	 */
	public boolean doAction(Context context, HJAdsItem hjAdsItem, HJAdsOptions options) {
		// With no item or no action URL there is nothing to run.
		if (hjAdsItem == null || TextUtils.isEmpty(hjAdsItem.getActionUrl())) {
			return false;
		}
		if (hjAdsItem.getActionType() == ACTION_TYPE_WEB) {
			// Null options give the defaults: no share menu, action bar shown, back goes back in
			// the page, and the browser's own JS event.
			HJAdsOptions o = options != null ? options : new HJAdsOptions();
			JSWebViewActivity.start(context, hjAdsItem.getActionUrl(), o.jsEvent,
					new WebBrowserOptions.WebBrowserOptionsBuilder().setWebBrowserTitle(hjAdsItem.getTitle())
							.setIsShareDefaultMenu(o.supportShare).setIsShowActionBar(o.isActionBarShown)
							.setIsPassBack(o.isPassBack).build());
			return true;
		}
		if (hjAdsItem.getActionType() == ACTION_TYPE_APP) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hjAdsItem.getActionUrl()));
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				// No installed app handles the link.
				return false;
			}
		}
		// Any other action type runs nothing.
		return false;
	}
}
