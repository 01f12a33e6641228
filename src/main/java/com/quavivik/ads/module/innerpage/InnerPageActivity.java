/*
 * Runs an interstitial ad as a full activity. The static init decides whether to launch it: with
 * cached data for the ads ID, it launches at most once per day per ID, and only if the first item
 * is effective and its app is not installed. Without cached data, it handles a fresh request for
 * the ID. Either way, init requests the ads data from the network. The launched activity reads the
 * cached entity again, shows its first item's image, handles click and close, and reports show,
 * click and cancel events through InnerPageBI.
 */
package com.quavivik.ads.module.innerpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;

import com.quavivik.ads.HJAdsManager;
import com.quavivik.ads.R;
import com.quavivik.ads.api.HJAdsApi;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.account.utils.AppUtils;
import com.quavivik.common.util.DateUtil;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.preference.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InnerPageActivity extends Activity {

    public static final String ADS_ID = "adsID";
    /**
     * Static, so it is shared across launches; init sets it and the content click passes it to
     * doAction.
     */
    private static InnerPageOptions mInnerPageOptions;
    /**
     * Only forwards to the default handling.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /** 关闭按钮*/
    private ImageView mIvClose;
    /** 展示内容*/
    private ImageView mIvContent;

    private String mAdsID;
    private HJAdsItem mHJAdsItem;
    private HJAdsEntity mHJAdsEntity;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.innerpage_view);
        mContext = this;
        mAdsID = getIntent().getStringExtra(ADS_ID);
        // finish only schedules closing; the rest of onCreate still runs.
        if(TextUtils.isEmpty(mAdsID)) {
            this.finish();
        }
        mIvContent = (ImageView) findViewById(R.id.ad_big_bg);
        mIvClose = (ImageView) findViewById(R.id.ad_cancel);

        setupViews();
    }

    private void setupViews() {
        // The entity is read from the cache again rather than passed in the intent; only the ads
        // ID travels through the extras.
        mHJAdsEntity = HJAdsManager.getInstance().getLocalAdsData(mAdsID);
        if(mHJAdsEntity == null) {
            this.finish();
        }
        else {
            List<HJAdsItem> hjAdsItems = mHJAdsEntity.getHJAdsItems();
            if(hjAdsItems != null && hjAdsItems.size() != 0) {
                mHJAdsItem = hjAdsItems.get(0);
                Picasso.with(mContext)
                        .load(mHJAdsItem.getImageUrl())
                        .into(mIvContent);
                mIvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing happens before the cancel event is sent; the event uses fields
                        // that are still set.
                        finish();
                        if (mHJAdsEntity != null && mHJAdsItem != null) {
                            InnerPageBI.biOnInnerPageCancel(mContext, mHJAdsEntity, mHJAdsItem);
                        }
                    }
                });
                mIvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HJAdsManager.getInstance().doAction(mContext, mHJAdsItem, mInnerPageOptions);
                        if (mHJAdsEntity != null && mHJAdsItem != null) {
                            InnerPageBI.biOnInnerPageClick(mContext, mHJAdsEntity, mHJAdsItem);
                        }
                    }
                });
                // The show event is sent as soon as the image request is queued, not when the
                // image finishes loading.
                if (mHJAdsEntity != null && mHJAdsItem != null) {
                    InnerPageBI.biOnInnerPageShow(mContext, mHJAdsEntity, mHJAdsItem);
                }
            }
            else {
                this.finish();
            }
        }
    }

    public static void init(final Context context, final String adsID, final InnerPageOptions innerPageOptions) {
        mInnerPageOptions = innerPageOptions;
        HJAdsEntity hjAdsEntity = HJAdsManager.getInstance().getLocalAdsData(adsID);
        BaseAPICallback<BaseAdsEntity> baseAPICallback = null;
        if (hjAdsEntity != null) {
            // 本地有图片的时候，判断本地的图片是否有效并且是否在当天显示过一次，显示过一次的不再显示
            List<HJAdsItem> hjAdsItems = hjAdsEntity.getHJAdsItems();
            // All four must hold: items exist, the first is effective, the flag under key adsID
            // plus the date string is unset, and the item's app is not installed.
            if(hjAdsItems != null && hjAdsItems.size() > 0 && HJAdsManager.getInstance().isAdsEffective(hjAdsItems.get(0))
                    && !PreferenceHelper.getBoolean(adsID + DateUtil.getDateString(""), false)
                    && !AppUtils.checkAppExists(context, hjAdsItems.get(0).getAppIdentifier())) {
                // Setting the flag before launching means a second init for the same ID on the
                // same date finds it set and skips.
                PreferenceHelper.putBoolean(adsID + DateUtil.getDateString(""), true);
                Intent intent = new Intent();
                intent.setClass(context, InnerPageActivity.class);
                intent.putExtra(ADS_ID, adsID);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.ad_fade_in, android.R.anim.fade_out);
            }
        }
        else {
            // Used only when nothing is cached; it builds an image request for the first item of
            // each effective entity.
            baseAPICallback = new BaseAPICallback<BaseAdsEntity>() {
                @Override
                public void onRequestSuccess(BaseAdsEntity baseAdsEntity, int code) {

                    List<HJAdsEntity> hjAdsEntities = baseAdsEntity.getHJAdsEntitys();

                    for (HJAdsEntity hjAdsEntity : hjAdsEntities) {
                        final List<HJAdsItem> hjAdsItems = hjAdsEntity.getHJAdsItems();
                        if (hjAdsItems != null && hjAdsItems.size() > 0 && HJAdsManager.getInstance().isAdsEffective(hjAdsItems.get(0))) {
                            Picasso.with(context)
                                    .load(hjAdsEntity.getHJAdsItems().get(0).getImageUrl());
                        }
                    }
                }

                @Override
                public void onRequestFail(BaseAdsEntity baseAdsEntity, int code) {
                }
            };
        }
        // Runs in both branches; when cached data was found, the callback passed is null.
        HJAdsApi.getAdsData(adsID, baseAPICallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down touch outside the window is consumed, so it does nothing here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // Example: slop 32 and decor width 1080 give x 1113 out of bounds and x 1100 in bounds.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
