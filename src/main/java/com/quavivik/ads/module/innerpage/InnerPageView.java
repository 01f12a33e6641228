/*
 * Shows the interstitial as a dialog instead of an activity. init stores the ads ID and context,
 * builds the view, and shows the dialog at once if the cached entity's first item is effective and
 * the shown-today flag is unset. It then requests fresh ads data and builds an image request for
 * the first item of each effective entity. The dialog only reads the daily flag and never sets it,
 * and it sends no analytics events.
 */
package com.quavivik.ads.module.innerpage;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quavivik.ads.HJAdsManager;
import com.quavivik.ads.R;
import com.quavivik.ads.api.HJAdsApi;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.DateUtil;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.preference.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InnerPageView extends Dialog {
    /**福利篇关闭按钮*/
    private ImageView mIvClose;
    /**查看我的福利大图*/
    private ImageView mIvContent;

    private HJAdsItem mHJAdsItem;

    private Context mContext;

    private String mAdsID;

    /**
     * Self reference used inside the anonymous listeners, where this would mean the listener.
     */
    private InnerPageView mInnerPageView = this;

    public  void init(String adsID,final Context context) {
        // Set before initView, which reads both fields.
        mAdsID = adsID;
        mContext = context;
        initView();

        BaseAPICallback<BaseAdsEntity> baseAPICallback = new BaseAPICallback<BaseAdsEntity>() {
            @Override
            public void onRequestSuccess(BaseAdsEntity baseAdsEntity, int code) {

                List<HJAdsEntity> hjAdsEntities = baseAdsEntity.getHJAdsEntitys();

                for (HJAdsEntity hjAdsEntity : hjAdsEntities) {
                    final List<HJAdsItem> hjAdsItems = hjAdsEntity.getHJAdsItems();
                    if (hjAdsItems != null && hjAdsItems.size() > 0 && HJAdsManager.getInstance().isAdsEffective(hjAdsItems.get(0))) {
                        Picasso.with(mContext)
                                .load(hjAdsEntity.getHJAdsItems().get(0).getImageUrl());
                    }
                }
            }

            @Override
            public void onRequestFail(BaseAdsEntity baseAdsEntity, int code) {
                // 请求失败不做处理
            }
        };

        HJAdsApi.getAdsData(adsID, baseAPICallback);

    }

    public InnerPageView(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    private void initView() {
        // Inflated without a parent, so layout params from the XML root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.innerpage_view, null);
        this.setContentView(view);

        mIvContent = (ImageView) view.findViewById(R.id.ad_big_bg);


        mIvClose = (ImageView) view.findViewById(R.id.ad_cancel);
        mIvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes no options; mHJAdsItem is only set when the cached item passed the checks
                // below.
                HJAdsManager.getInstance().doAction(mContext,mHJAdsItem, null);
            }
        });

        HJAdsEntity hjAdsEntity = HJAdsManager.getInstance().getLocalAdsData(mAdsID);

        if (hjAdsEntity != null) {
            // 本地有图片的时候，判断本地的图片是否有效并且是否在当天显示过一次，显示过一次的不再显示
            List<HJAdsItem> hjAdsItems = hjAdsEntity.getHJAdsItems();
            // Unlike InnerPageActivity, there is no app-installed check here.
            if(hjAdsItems != null && hjAdsItems.size() > 0 && HJAdsManager.getInstance().isAdsEffective(hjAdsItems.get(0))
                    && !PreferenceHelper.getBoolean(mAdsID + DateUtil.getDateString(""), false)) {
                mHJAdsItem = hjAdsItems.get(0);
                Picasso.with(mContext)
                        .load(mHJAdsItem.getImageUrl())
                        .placeholder(R.drawable.inner_page_test2)
                        .error(R.drawable.inner_page_test2)
                        .into(mIvContent);

                // The window animation is set before show so it applies to the entrance.
                Window window = mInnerPageView.getWindow();
                window.setWindowAnimations(R.style.InnerPageAnim);

                mInnerPageView.show();
                // The close listener is only attached when the dialog is shown.
                mIvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mInnerPageView.dismiss();
                    }
                });
            }
        }
    }
}
