/*
 * Shows a full-screen splash ad and closes it after a countdown or a skip tap. The constructor
 * reads style attributes for default colors and a fallback image. init then shows any cached,
 * still-effective first ad item through Picasso, logs an impression, requests fresh ad data and
 * starts a three-second timer. The listener held in SplashOptions gets onDismiss when the skip
 * button is tapped or when an unpaused countdown finishes. pauseTimer and restartTimer let the
 * host stop the countdown and resume it from the last tick.
 */
package com.quavivik.ads.module.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ads.HJAdsManager;
import com.quavivik.ads.R;
import com.quavivik.ads.api.HJAdsApi;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * 开屏广告的SplashView
 */
public class SplashView extends RelativeLayout implements View.OnClickListener {

    /**
     * Total countdown before onFinish, in milliseconds; with the 1000 ms interval below, onTick
     * reports the remaining time about once a second.
     */
    private static final long TIMER_COUNT = 3000;
    private static final long TIMER_INTERVAL_COUNT = 1000;


    private RelativeLayout mSplashLayout;
    private ImageView mIvSplash;
    private TextView mTvTimer;
    private Button mBtnSkip;


    private Activity mActivity;

    /**
     * 默认的SplashView背景图的资源ID
     */
    private int mDefaultSplashViewResId = -1;
    /**
     * 默认的SplashView背景图的背景颜色
     */
    private int mDefaultSplashColor = 0;

    /**
     * SplashView 的广告标识
     */
    private String mAdsID;

    /**
     * SplashView 的广告参数
     */
    private SplashOptions mSplashOptions = new SplashOptions();

    /**
     * 广告实体类
     */
    private HJAdsEntity mHJAdsEntity;
    /**
     * 广告item实体类
     */
    private HJAdsItem mHJAdsItem;

    /**
     * 图片获取后的回调
     */
    private Target mTarget;

    /**
     * 倒计时器
     */
    private CountDownTimer mCountDownTimer;

    /**
     * 计时剩余时间
     */
    private long remainingTime = 0;

    /**
     * 计时器是否处于暂停状态
     */
    private boolean isTimerPaused;


    /**
     * Set from style attributes; -1 means the attribute was not given, and initView then leaves
     * the layout's own color in place.
     */
    private int mDefaultTvTimerTextColor = -1;
    private int mDefaultTvTimerBgColor = -1;
    private int mDefaultBtnSkipBgColor = -1;
    private int mDefaultBtnSkipTextColor = -1;


    /**
     * Without attributes every default stays at its sentinel, so initView applies no custom colors
     * or image and only sets a transparent (0) image background.
     */
    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SplashAttrs);
            mDefaultSplashViewResId = typedArray.getResourceId(R.styleable.SplashAttrs_splashDefault, -1);
            mDefaultSplashColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBgColor, Color.TRANSPARENT);
            // The -1 defaults act as "not set" markers for initView. Any color that resolves to -1
            // (opaque white) is also treated as unset and skipped.
            // The timer's text takes the skip button's text color, not the background it sits on.
            mDefaultTvTimerTextColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBtnTextColor, -1);
            mDefaultTvTimerBgColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBgColor, -1);
            mDefaultBtnSkipBgColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBtnSolidColor, -1);
            mDefaultBtnSkipTextColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBtnTextColor, -1);
            typedArray.recycle();
        }
        initView();
    }


    // 初始化view
    private void initView() {
        // Inflates the splash layout into this view; the four child views looked up below are used
        // by every later method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.splash_view, null);
        addView(view);

        mSplashLayout = (RelativeLayout) view.findViewById(R.id.splash_layout);
        mIvSplash = (ImageView) view.findViewById(R.id.splash_imageview);
        mTvTimer = (TextView) view.findViewById(R.id.splash_timerview);
        mBtnSkip = (Button) view.findViewById(R.id.splash_jump);
        mBtnSkip.setOnClickListener(this);


        // Stays hidden until onBitmapLoaded shows it, so the skip button appears only once an ad
        // image is on screen.
        mBtnSkip.setVisibility(INVISIBLE);

        if (mDefaultBtnSkipTextColor != -1) {
            mBtnSkip.setTextColor(mDefaultBtnSkipTextColor);
        }

        if (mDefaultBtnSkipBgColor != -1) {
            mBtnSkip.setBackgroundColor(mDefaultBtnSkipBgColor);
        }

        if (mDefaultTvTimerTextColor != -1) {
            mTvTimer.setTextColor(mDefaultTvTimerTextColor);
        }

        if (mDefaultTvTimerBgColor != -1) {
            mTvTimer.setBackgroundColor(mDefaultTvTimerBgColor);
        }


        // The fallback image is centered and only ever scaled down; the same resource is reused as
        // Picasso's placeholder and error image.
        if (mDefaultSplashViewResId != -1) {
            mIvSplash.setImageResource(mDefaultSplashViewResId);
            mIvSplash.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        mIvSplash.setBackgroundColor(mDefaultSplashColor);
    }


    /**
     * View对象初始化
     *
     * @param activity {@link Activity}对象
     * @param adsID    广告标识
     */
    public void init(Activity activity, String adsID) {
        // Both values must be set before initAdsView, which uses mAdsID for the cache lookup and
        // for the network request.
        mAdsID = adsID;
        mActivity = activity;
        initAdsView();
    }

    // 加载广告数据
    private void initAdsView() {
        // Only the first cached item is considered, and only if HJAdsManager judges it effective;
        // otherwise no ad image is loaded and no impression is logged.
        mHJAdsEntity = HJAdsManager.getInstance().getLocalAdsData(mAdsID);
        if (mHJAdsEntity != null) {
            List<HJAdsItem> hjAdsItemList = mHJAdsEntity.getHJAdsItems();
            if (hjAdsItemList != null && hjAdsItemList.size() > 0 && HJAdsManager.getInstance().isAdsEffective(hjAdsItemList.get(0))) {
                mHJAdsItem = hjAdsItemList.get(0);
                // Kept in a field because Picasso holds Targets weakly, so a local Target could be
                // collected before the image arrives.
                mTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // The fill color must be a string Color.parseColor accepts, such as
                        // "#FF0000"; it becomes the layout background.
                        if (!TextUtils.isEmpty(mHJAdsItem.getFillColor())) {
                            mSplashLayout.setBackgroundColor(Color.parseColor(mHJAdsItem.getFillColor()));
                        }
                        // The ad area becomes clickable only once its image is shown, so taps
                        // before that do nothing.
                        mSplashLayout.setOnClickListener(SplashView.this);
                        mIvSplash.setImageBitmap(bitmap);
                        mBtnSkip.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                // When a fallback resource exists, Picasso shows it while loading and on failure;
                // otherwise the image view keeps what initView set.
                if (mDefaultSplashViewResId == -1) {
                    Picasso.with(getContext()).load(mHJAdsItem.getImageUrl()).into(mTarget);
                } else {
                    Picasso.with(getContext()).load(mHJAdsItem.getImageUrl())
                            .placeholder(mDefaultSplashViewResId)
                            .error(mDefaultSplashViewResId)
                            .into(mTarget);
                }

                // The impression is logged as soon as the load is requested, before the bitmap
                // arrives and even if it fails.
                SplashBI.biOnSplashShow(getContext(), mHJAdsEntity, mHJAdsItem);
            }
        }

        // 请求广告数据
        HJAdsApi.getAdsData(mAdsID, new BaseAPICallback<BaseAdsEntity>() {
            // The fresh response does not change the ad on screen; its entities are only walked
            // for the image URL of each one's first item.
            @Override
            public void onRequestSuccess(BaseAdsEntity entity, int code) {
                List<HJAdsEntity> hjAdsEntityList = entity.getHJAdsEntitys();
                for (HJAdsEntity hjAdsEntity : hjAdsEntityList) {
                    List<HJAdsItem> adsItems = hjAdsEntity.getHJAdsItems();
                    if (adsItems != null && adsItems.size() > 0) {
                        Picasso.with(getContext())
                                .load(hjAdsEntity.getHJAdsItems().get(0).getImageUrl());
                    }
                }

            }

            @Override
            public void onRequestFail(BaseAdsEntity entity, int code) {
                // ignore
            }
        });

        // Starts whether or not a cached ad was found, so the splash closes after three seconds
        // even when there is no ad.
        startTimer(TIMER_COUNT, TIMER_INTERVAL_COUNT);

    }

    @Override
    public void onClick(View v) {

        // Skip path: the listener is told first, then the skip event is logged if an ad was shown,
        // and last the timer is cancelled so onFinish cannot dismiss a second time.
        if (v.getId() == R.id.splash_jump) {

            if (mSplashOptions.mSplashViewListener != null) {
                mSplashOptions.mSplashViewListener.onDismiss();
            }

            if (mHJAdsEntity != null && mHJAdsItem != null) {
                SplashBI.biOnSplashJumpClick(getContext(), mHJAdsEntity, mHJAdsItem);
            }

            cancelTimer();
        }
        if (v.getId() == R.id.splash_layout) {
            // Ad taps act only for action types other than 4; a tap on a type-4 ad is ignored and
            // the countdown continues.
            if (mHJAdsItem.getActionType() != 4) {
                boolean isSucceed = HJAdsManager.getInstance().doAction(getContext(), mHJAdsItem, null);
                // The click event is logged whether or not doAction succeeded; isSucceed only
                // decides how the timer is handled below.
                if (mHJAdsEntity != null && mHJAdsItem != null) {
                    SplashBI.biOnSplashClick(getContext(), mHJAdsEntity, mHJAdsItem);
                }

                if (isSucceed) {
                    // For an app link, the timer keeps running after a successful action, so the
                    // splash still dismisses on its own. Other types cancel it, and the host must
                    // dismiss.
                    if (mHJAdsItem.getActionType() != HJAdsManager.ACTION_TYPE_APP) {
                        cancelTimer();
                    }
                }

            }
        }
    }

    /**
     * Null is replaced by empty options so the listener checks never dereference null. The options
     * are read only at dismiss time, so they may be set after init as long as this happens before
     * the countdown ends.
     */
    public void setSplashOptions(SplashOptions options) {
        this.mSplashOptions = options;
        if (mSplashOptions == null) {
            mSplashOptions = new SplashOptions();
        }
    }

    public Button getBtnSkip() {
        return mBtnSkip;
    }

    public RelativeLayout getSplashLayout() {
        return mSplashLayout;
    }

    public ImageView getIvSplash() {
        return mIvSplash;
    }


    /**
     * Each call creates a new timer and replaces mCountDownTimer, so cancelTimer stops only the
     * timer started most recently.
     */
    private void startTimer(long count, long interval) {
        mCountDownTimer = new CountDownTimer(count, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.d("onTick", millisUntilFinished + "");
                // Updated only on ticks, so a resume starts from the last tick, not from the exact
                // moment of the pause; for example, pausing 1.4 s into a 3000 ms run restores
                // about 2000 ms.
                remainingTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (!isTimerPaused) {
                    if (mSplashOptions.mSplashViewListener != null) {
                        mSplashOptions.mSplashViewListener.onDismiss();
                    }
                }

            }
        };
        mCountDownTimer.start();
    }


    /**
     * 重新启动计时器
     */
    public void restartTimer() {
        isTimerPaused = false;
        // Runs a fresh timer for only the stored remainder; the countdown is not reset to three
        // seconds.
        startTimer(remainingTime, TIMER_INTERVAL_COUNT);
    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        // Does nothing if no timer was started, and leaves isTimerPaused unchanged, unlike
        // pauseTimer.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    /**
     * 暂停计时器
     */
    public void pauseTimer() {
        // Sets the flag read by isTimerPaused and by the onFinish guard, then stops the countdown;
        // remainingTime keeps the last tick's value for restartTimer.
        isTimerPaused = true;
        cancelTimer();
    }

    /**
     * 返回计时器是否处于暂停状态
     *
     * @return true 表示暂停，false表示未暂停
     */
    public boolean isTimerPaused() {
        return isTimerPaused;
    }

    /**
     * Host callback reached through SplashOptions; it is called on a skip tap or when an unpaused
     * countdown finishes.
     */
    public interface SplashViewListener {
        void onDismiss();
    }
}
