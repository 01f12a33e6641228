package com.hj.nce.wxapi;

import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

/**
 * 微信回调
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
