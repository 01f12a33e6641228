/*
 * A layout that holds the list of ad checkbox rows and a rounded "continue" button. Its colours,
 * corner radius, check images and ad id come from XML attributes or from setters. Once an ad id is
 * known, initCheckBox creates a BindInstallApdater and registers an observer that rebuilds every
 * row inside a plain LinearLayout each time the adapter notifies. A click on the button runs the
 * adapter's logic() and then the host's OnContinueClickListener.
 */
package com.quavivik.ads.module.bindinstall;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ads.R;

/**
 * 绑定广告类的的视图<br>
 * 通过该视图进行一些XMl元素设置，包括文字颜色，背景颜色等。
 * 
 */
public class BindInstallView extends RelativeLayout implements View.OnClickListener {

    /**
     * 绑定安装模块完成后，点击继续的回调接口
     * 
     */
    public interface OnContinueClickListener {
        /**
         * 执行点击完成后的回调事件
         */
        public void onContinueCallback();
    }

    /**
     * 继续按钮
     */
    private TextView mActTextView;

    /**
     * 提供数据给{@link BindInstallView#mBindSelectLinearLayout}的适配器
     */
    private BindInstallApdater mApdater;

    /**
     * 继续的回调事件实例
     */
    private OnContinueClickListener mOnContinueClickListener;

    /**
     * 形状
     */
    private ShapeDrawable mShapeDrawable;

    /**
     * 绑定应用列表的线性布局
     */
    private LinearLayout mBindSelectLinearLayout;

    /**
     * 继续按钮的背景色，默认#44B336
     */
    private int mNextBtnBgColor = Color.parseColor("#44B336");

    /**
     * 继续按钮的文字颜色，默认#ffffff
     */
    private int mNextBtnTextColor = Color.parseColor("#ffffff"); 

    /**
     * 继续按钮的背景切边角，默认10
     */
    private int mNextBtnCorners = 10;

    /**
     * 绑定应用列表的项的文字颜色，默认#999999
     */
    private int mCheckBoxTextColor = Color.parseColor("#999999");

    /**
     * 绑定应用列表项的normal资源
     */
    private int mCheckBoxNormalReference = R.drawable.icon_unselect;

    /**
     * 绑定应用列表项的active资源
     */
    private int mCheckBoxSelectReference = R.drawable.icon_select;

    /**
     * 本地广告ID
     * 
     * @see HJAdsEntity#getAdsId()
     */
    private String mAdsId;

    /**
     * 构造器一
     * 
     * @param context 上下文
     */
    public BindInstallView(Context context) {
        // Keeps the field defaults. mAdsId is null here, so no adapter exists until setAdsId is
        // called.
        super(context);
        init();
    }

    /**
     * 构造器二
     * 
     * @param context 上下文
     * @param attrs 属性
     */
    public BindInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before init() so that the button and rows are built with them.
        // Missing attributes keep the field defaults.
        TypedArray t = getContext().obtainStyledAttributes(attrs,
                R.styleable.BindInstallAttrs);
        mNextBtnBgColor = t.getColor(
                R.styleable.BindInstallAttrs_btnSolidColor,
                mNextBtnBgColor);
        mNextBtnTextColor = t.getColor(
                R.styleable.BindInstallAttrs_btnTextColor,
                mNextBtnTextColor);
        mNextBtnCorners = t.getInteger(
                R.styleable.BindInstallAttrs_btnCorners,
                mNextBtnCorners);
        mCheckBoxTextColor = t.getColor(
                R.styleable.BindInstallAttrs_checkTextColor,
                mCheckBoxTextColor);
        mCheckBoxNormalReference = t.getResourceId(
                R.styleable.BindInstallAttrs_checkNormal,
                R.drawable.icon_unselect);
        mCheckBoxSelectReference = t.getResourceId(
                R.styleable.BindInstallAttrs_checkSelect,
                R.drawable.icon_select);
        // When the XML gives an ads id, init() builds the adapter at once. Otherwise the list
        // stays empty until setAdsId.
        mAdsId = t.getString(
                R.styleable.BindInstallAttrs_bindDataServerId);
        t.recycle();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflated without a parent and then added as the only child, so this view wraps the
        // inflated layout.
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.bindinstall_view_layout, null);
        addView(v);
        setGravity(Gravity.CENTER);
        mBindSelectLinearLayout = (LinearLayout) v.findViewById(R.id.bind_select_layout);
        mActTextView = (TextView) v.findViewById(R.id.bind_act_jump);
        mActTextView.setOnClickListener(this);
        setButtonTextColor(mNextBtnTextColor);
        // Built from the current corner and background fields, so the XML values take effect here.
        mShapeDrawable = createShapeDrawable();
        mActTextView.setBackgroundDrawable(mShapeDrawable);
        initCheckBox();
    }

    /**
     * 获取配置
     * 
     * @return Options
     */
    private BindInstallApdater.Options getAdapterOptions() {
        BindInstallApdater.Options options = new BindInstallApdater.Options();
        options.tvColor = mCheckBoxTextColor;
        options.ivChooseColor = mCheckBoxSelectReference;
        options.ivNorColor = mCheckBoxNormalReference;
        return options;
    }

    /**
     * 初始化应用选择按钮<br>
     * 实际为初始化BindInstallApdater
     */
    private void initCheckBox() {
        if (!TextUtils.isEmpty(mAdsId)) {
            mApdater = new BindInstallApdater(getContext(), mAdsId, getAdapterOptions());

            // Each change clears the container and asks getView for every position. Since getView
            // always inflates, every row is recreated even when a single checkbox is tapped.
            mApdater.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();

                    mBindSelectLinearLayout.removeAllViews();
                    int count = mApdater.getCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            View v = mApdater.getView(i, null, mBindSelectLinearLayout);
                            if (v != null) {
                                mBindSelectLinearLayout.addView(v);
                            }
                        }
                    }
                }
            });
            // The first notify fills the container. Without it no rows appear until something else
            // notifies.
            mApdater.notifyDataSetChanged();
        }
    }

    /**
     * 让适配器获得最新数据
     */
    public void notifyChanged() {
        if (mApdater != null) {
            mApdater.notifyDataSetChanged();
        }
    }

    /**
     * 设置广告Id
     * 
     * @param adsId 广告id，不同的ID对应与后台不同的广告
     */
    public void setAdsId(String adsId) {
        // Only a non-empty id that differs from the current one builds a new adapter. A new
        // adapter starts with an empty choice map, so all rows return to checked.
        if (!TextUtils.isEmpty(adsId) && !(adsId.equals(mAdsId == null ? "" : mAdsId))) {
            mAdsId = adsId;
            initCheckBox();
        }
    }

    /**
     * 获取当前广告Id
     * 
     * @return 广告id
     */
    public String getAdsId() {
        return mAdsId;
    }

    /**
     * 设置按钮文字颜色
     * 
     * @param color 颜色，类型是Color
     */
    public void setButtonTextColor(int color) {
        mNextBtnTextColor = color;
        if (mActTextView != null) {
            mActTextView.setTextColor(mNextBtnTextColor);
        }
    }

    /**
     * 设置按钮背景
     * 
     * @param color 颜色，类型是Color
     */
    public void setButtonBackground(int color) {
        mNextBtnBgColor = color;
        if (mShapeDrawable != null) {
            // Changes the colour of the existing drawable in place. The corners are not rebuilt.
            mShapeDrawable.getPaint().setColor(mNextBtnBgColor);
        }
    }

    /**
     * 设置按钮边角
     * 
     * @param corners 角度
     */
    public void setButtonCorners(int corners) {
        mNextBtnCorners = corners;
        // The radii are fixed when the RoundRectShape is created, so a new drawable is needed.
        // This assumes init() has already set mActTextView.
        mShapeDrawable = createShapeDrawable();
        mActTextView.setBackgroundDrawable(mShapeDrawable);
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        // logic() runs before the host callback, so the stats events and the shown flag are
        // recorded before the host moves on.
        if (v.getId() == R.id.bind_act_jump) {
            if (mApdater != null) {
                mApdater.logic();
            }

            if (mOnContinueClickListener != null) {
                mOnContinueClickListener.onContinueCallback();
            }
        }
    }

    /**
     * 创建形状
     */
    private ShapeDrawable createShapeDrawable() {
        // Eight values give an x and y radius for each of the four corners. With the default of
        // 10, all four corners use a 10-pixel radius.
        float[] outerR = new float[] {
                mNextBtnCorners,
                mNextBtnCorners,
                mNextBtnCorners,
                mNextBtnCorners,
                mNextBtnCorners,
                mNextBtnCorners,
                mNextBtnCorners,
                mNextBtnCorners
        };
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        shapeDrawable.getPaint().setColor(mNextBtnBgColor);
        return shapeDrawable;
    }

    /**
     * 让外界设定一个自己处理继续回调
     * 
     * @param listener OnContinueClickListener
     */
    public void setOnContinueClickListener(OnContinueClickListener listener) {
        mOnContinueClickListener = listener;
    }
}
