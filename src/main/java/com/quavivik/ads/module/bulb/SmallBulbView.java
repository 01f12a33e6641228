/*
 * Shows a bulb icon with an optional red point, filled from the first item of the first ads entity
 * fetched for an ads ID. The constructor reads pixel sizes from XML attributes and inflates the
 * layout. init then requests the data asynchronously, loads the image, and decides the red point
 * by comparing the item's action URL with the last clicked one stored in preferences. It can also
 * schedule a bounce animation through activityHandler, and it wires the click. setSmallBulbOptions
 * should be called before init, because init reads the options when it runs.
 */
package com.quavivik.ads.module.bulb;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ads.HJAdsManager;
import com.quavivik.ads.R;
import com.quavivik.ads.api.HJAdsApi;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.preference.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 小灯泡显示类
 */
public class SmallBulbView extends RelativeLayout {

    private static final String TAG = "SmallBulbView";

    /**
     * 保存用户已经查看过的链接
     * Only the most recently clicked action URL is stored, so a new URL brings the red point back.
     */
    public static final String PREF_KEY_VISITIED_BULB_URL = "com.quavivik.ads.view.bulb.actionurl";

    /** 小灯泡红点*/
    private ImageView mRedPoint;
    /** 小灯泡图片*/
    private ImageView mBulbIcon;
    /** 小灯泡布局*/
    private RelativeLayout mSmallBulbLayout;

    /**
     * Sizes and margins are in pixels; they stay 0 when the view is built without attributes,
     * which makes the icon and the red point zero-sized.
     */
    private int bulbHeight;
    private int bulbWidth;
    private int redpointHeight;
    private int redpointWidth;
    private int redPointMarginLeft;
    private int redPointMarginTop;
    private int redPointMarginRight;
    private int redPointMarginBottom;

    /**
     * Defaults until setSmallBulbOptions replaces it; the click listener reads this field when a
     * click happens, so a later replacement still takes effect there.
     */
    private SmallBulbOptions mSmallBulbOptions = new SmallBulbOptions();

    private Context context;

    public void setSmallBulbOptions(SmallBulbOptions smallBulbOptions) {
        this.mSmallBulbOptions = smallBulbOptions;
    }

    public interface SmallBulbViewListener {
    	public void onClick();
    }

    public SmallBulbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if(attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.SmallBulbAttrs);
            // getDimensionPixelSize returns the fallback as given, so 88 means 88 raw pixels, not
            // 88 dp.
            bulbHeight = t.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_height, 88);
            bulbWidth = t.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_width, 88);
            redpointHeight = t.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_height, 10);
            redpointWidth = t.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_width, 10);
            redPointMarginLeft = t.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_left, 0);
            redPointMarginTop = t.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_top , 20);
            redPointMarginRight = t.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_right , 20);
            redPointMarginBottom = t.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_bottom , 0);
            // The TypedArray must be recycled once read; the values are already copied into the
            // int fields.
            t.recycle();
        }

        setupViews();
    }

    private void setupViews() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout as children and returns this view, so
        // view.findViewById and findViewById search the same tree.
        View view = li.inflate(R.layout.view_small_bulbs, this);
        mSmallBulbLayout = (RelativeLayout) view.findViewById(R.id.small_bulb_layout);
        mBulbIcon = (ImageView) findViewById(R.id.activity_gift);
        mRedPoint = (ImageView)findViewById(R.id.read_point);

        mBulbIcon.getLayoutParams().height = bulbHeight;
        mBulbIcon.getLayoutParams().width = bulbWidth;

        // The cast assumes the red point's parent in the layout is a RelativeLayout; setMargins
        // only works on MarginLayoutParams.
        RelativeLayout.LayoutParams rp = (LayoutParams) mRedPoint.getLayoutParams();
        rp.height = redpointHeight;
        rp.width = redpointWidth;
        rp.setMargins(redPointMarginLeft, redPointMarginTop, redPointMarginRight, redPointMarginBottom);

        mRedPoint.requestLayout();
        mBulbIcon.requestLayout();
        // The red point starts hidden and is only shown later if fetched data calls for it.
        updateRedPointStatus(false);
    }

    /**
     * 红点只在开启小红点功能且 isVisible 为 true 时显示
     */
    public void updateRedPointStatus(boolean isVisible) {
        // Example: enableRedPoint false with isVisible true gives GONE; both true gives VISIBLE.
        mRedPoint.setVisibility(mSmallBulbOptions.enableRedPoint && isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化数据
     */
    public void init(String adsID, final Activity activity) {
        // A custom red point bitmap is applied before the request, so it is in place by the time
        // the point can become visible.
        if (mSmallBulbOptions.redPointImage != null) {
            mRedPoint.setImageBitmap(mSmallBulbOptions.redPointImage);
        }

        // The callback runs after the response arrives; until then the bulb has no click listener
        // and the red point stays hidden.
        HJAdsApi.getAdsData(adsID, new BaseAPICallback<BaseAdsEntity>() {
            @Override
            public void onRequestSuccess(BaseAdsEntity baseAdsEntity, int code) {
                List<HJAdsEntity> hjAdsEntityList = baseAdsEntity.getHJAdsEntitys();
                if(hjAdsEntityList != null && hjAdsEntityList.size() > 0) {
                    // Only the first entity and its first item are used; later entries are
                    // ignored.
                    HJAdsEntity hjAdsEntity = hjAdsEntityList.get(0);

                    final List<HJAdsItem> hjAdsItems = hjAdsEntity.getHJAdsItems();
                    if(hjAdsItems != null && hjAdsItems.size() > 0) {
                        final HJAdsItem hjAdsItem = hjAdsItems.get(0);
                        // The red point is only updated on the network-image path with a non-empty
                        // image URL; on every other path it keeps its hidden state.
                        if (mSmallBulbOptions.useNetworkImage) {
                            if (!TextUtils.isEmpty(hjAdsItem.getImageUrl())) {
                                if (mSmallBulbOptions.defaultBulbImage != null) {
                                    Picasso.with(activity)
                                            .load(hjAdsItem.getImageUrl())
                                            .placeholder(new BitmapDrawable(mSmallBulbOptions.defaultBulbImage))
                                            .into(mBulbIcon);
                                } else {
                                    Picasso.with(activity)
                                            .load(hjAdsItem.getImageUrl())
                                            .into(mBulbIcon);
                                }
                                // Shows the point only if this action URL differs from the one
                                // saved on the last click.
                                updateRedPointStatus(isRedPointShown(hjAdsItem.getActionUrl()));
                            }
                        } else if (mSmallBulbOptions.defaultBulbImage != null) {
                            mBulbIcon.setImageBitmap(mSmallBulbOptions.defaultBulbImage);
                        }

                        // 支持灯泡出现动画
                        if (mSmallBulbOptions.hasAnimWhenBulbAppear) {
                            // The animation starts 500 ms after the data arrives, on the thread
                            // activityHandler is bound to.
                            activityHandler.sendEmptyMessageDelayed(0, 500);
                        }

                        mSmallBulbLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtils.d(TAG, "u have clicked small bulb");
                                HJAdsManager.getInstance().doAction(activity, hjAdsItem,mSmallBulbOptions);
                                SmallBulbBI.biOnClickBulbs(context, hjAdsItem.getActionUrl());
                                // Hiding the point and then saving the URL means the next
                                // isRedPointShown check for this same URL returns false.
                                updateRedPointStatus(false);
                                PreferenceHelper.putString(PREF_KEY_VISITIED_BULB_URL, hjAdsItem.getActionUrl());
                				if(mSmallBulbOptions.smallBulbViewListener != null) {
                					mSmallBulbOptions.smallBulbViewListener.onClick();
                				}
                            }
                        });

                    }


                }
            }

            @Override
            public void onRequestFail(BaseAdsEntity baseAdsEntity, int code) {
            }
        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this view.
     */
    Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (mBulbIcon != null) {
                    // Skips the animation when the hosting activity is already closing.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            return;
                        }
                    }

                    // translationY keyframes over 900 ms: starts 40 px above, drops to 0, bounces
                    // to -25, back to 0, then a smaller -10/-5 bounce, ending at 0.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBulbIcon, "translationY", -40f, 0, -25f,
                            -25f, 0, 0, -10f, -5f, 0).setDuration(900);
                    objectAnimator.start();
                }
            } catch (Exception e) {
            }
        };

    };

    /**
     * 是否要显示小红点
     * @param actionUrl
     * @return
     */
    private boolean isRedPointShown(String actionUrl) {
        // Example: saved "" and actionUrl "a" gives true; saved "a" and actionUrl "a" gives false;
        // an empty actionUrl always gives false.
        return  !TextUtils.isEmpty(actionUrl) && !TextUtils.equals(PreferenceHelper.getString(PREF_KEY_VISITIED_BULB_URL, ""), actionUrl);
    }
}
