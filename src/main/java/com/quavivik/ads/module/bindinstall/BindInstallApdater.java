/*
 * Shows a checkbox row for each cached ad item that passes a filter, and acts on the rows the user
 * left checked. The constructor loads the ad entity for the given id and then fills mUIFilter once
 * with the indices of the items to show. Adapter positions map through that list back to the
 * entity's items. Check state is kept per position in mChooseMaps, and every row starts checked.
 * Tapping a row flips its state and notifies observers, so the host rebuilds its rows. logic()
 * acts on the checked items, sends stats events and sets the preference flag that
 * BindInstallManager.init reads.
 */
package com.quavivik.ads.module.bindinstall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ads.HJAdsManager;
import com.quavivik.ads.R;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.account.utils.AppUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.bi.BIIntruder;
import com.quavivik.framework.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绑定类广告的CheckBox适配器<br>
 * 这里加入了网络类型和判断应用是否有效的过滤。
 * 
 */
public class BindInstallApdater extends BaseAdapter {

    private Context mContext;

    private Options mOptions;

    /**
     * Keyed by adapter position, not by entity index. A missing key counts as checked (see
     * isChoose).
     */
    private HashMap<Integer, Boolean> mChooseMaps = new HashMap<Integer, Boolean>();

    private HJAdsEntity mHJAdsEntity;

    /**
     * Indices into getHJAdsItems() of the rows to show, in list order. It stays empty when there
     * is no data or when the network-type check in dataFilter fails, so getCount() returns 0.
     */
    private ArrayList<Integer> mUIFilter = new ArrayList<Integer>();

    /**
     * 构造器<br>
     * 根据{@link BindInstallApdater#dataFilter()}过滤应当显示的项
     * 
     * @param context 上下文
     * @param id ID
     * @param options 配置
     */
    public BindInstallApdater(Context context, String id, Options options) {
        this.mContext = context;
        this.mOptions = options;
        mHJAdsEntity = HJAdsManager.getInstance().getLocalAdsData(id);
        // The filter runs only here, so notifyDataSetChanged() redraws rows but never re-filters
        // the items.
        dataFilter();
    }

    /**
     * 数据过滤
     */
    private void dataFilter() {
        // 网络类型10为WIFI
        if (hasItem() && (NetworkUtils.type(getContext()) == 10)) {
            // For example, with items [A, B, C] where B is already installed, mUIFilter becomes
            // [0, 2], getCount() is 2 and position 1 maps to C.
            for (int i = 0; i < mHJAdsEntity.getHJAdsItems().size(); i++) {
                HJAdsItem item = mHJAdsEntity.getHJAdsItems().get(i);
                if (HJAdsManager.getInstance().isAdsEffective(item)
                        && (!AppUtils.checkAppExists(getContext(), item.getAppIdentifier()))) {
                    mUIFilter.add(i);
                }
            }
        }
    }

    /**
     * 判断是否有广告数据
     * 
     * @return 如果有返回true，没有返回false
     */
    private boolean hasItem() {
        return (mHJAdsEntity != null && mHJAdsEntity.getHJAdsItems() != null && mHJAdsEntity
                .getHJAdsItems().size() != 0) ? true : false;
    }

    /**
     * 获得要显示的数量
     */
    @Override
    public int getCount() {
        return mUIFilter.size();
    }

    /**
     * 获得某个项目
     */
    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the filtered count instead of throwing. A negative
        // position still throws from the list.
        return mUIFilter.size() <= position ? null : mHJAdsEntity.getHJAdsItems().get(
                mUIFilter.get(position));
    }

    /**
     * 获取项目ID
     */
    @Override
    public long getItemId(int position) {
        // The id is the item's index in the entity's full list, not the position: in the [0, 2]
        // example, position 1 has id 2.
        return mUIFilter.get(position);
    }

    /**
     * 获得某一项的视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater flater = LayoutInflater.from(getContext());
        // convertView is ignored and a new row is inflated on every call, with no parent.
        View view = flater.inflate(R.layout.bindinstall_layout_checkbox_item, null);
        ImageView checkIv = (ImageView) view.findViewById(R.id.bind_select);
        TextView checkTv = (TextView) view.findViewById(R.id.bind_text);
        HJAdsItem adsItem = (HJAdsItem) getItem(position);
        // A row the user never touched is drawn with the checked image.
        boolean isChoose = isChoose(position);
        if (isChoose) {
            checkIv.setImageResource(mOptions.ivChooseColor);
        } else {
            checkIv.setImageResource(mOptions.ivNorColor);
        }
        checkTv.setText(adsItem.getTitle());
        checkTv.setTextColor(mOptions.tvColor);
        // The position is stored as the tag so the shared click logic can tell which row was
        // tapped.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                boolean ischoose = isChoose(tag);
                // Because the default is checked, the first tap on a row stores false.
                mChooseMaps.put(tag, !ischoose);

                // This fires the observers. BindInstallView's observer removes and re-inflates
                // every row, which redraws the new check image.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * 判断是否已选
     * 
     * @param position 某一个索引位置
     * @return 如果已选返回true,没选返回false
     */
    private boolean isChoose(int position) {
        // The default is true, so every row is opted in until the user unchecks it.
        boolean isChoose = true;
        if (mChooseMaps.containsKey(position)) {
            isChoose = mChooseMaps.get(position);
        }
        return isChoose;
    }

    /**
     * 获得上下文
     * 
     * @return Context
     */
    private Context getContext() {
        return mContext;
    }

    /**
     * 点击事件<br>
     * 1．打开跳转应用 2．统计跳转事件 3．记录本次事件
     * 
     * @see BindInstallBI
     * @see PreferenceHelper#putBoolean(String, boolean)
     * @see BindInstallManager#getHasShowSpFlag(Context)
     */
    public void logic() {
        // A download stats event goes out for every shown row, with its checked state. doAction
        // runs only for checked rows.
        int count = getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                HJAdsItem item = (HJAdsItem) getItem(i);
                boolean isChoose = isChoose(i);
                if (isChoose) {
                    HJAdsManager.getInstance().doAction(getContext(), item, null);
                }
                String adsId = String.valueOf(mHJAdsEntity.getAdsId());
                String adsType = String.valueOf(mHJAdsEntity.getAdsType());
                HashMap<String, String> map = BindInstallBI.getChooseDownloadBIData(adsId, adsType,
                        item.getActionUrl(), item.getTitle(), isChoose, item.getActionType());
                BIIntruder.instance().onEvent(getContext(), BindInstallBI.BI_BIND_DOWNLOAD, map);

            }
        }

        // The click event is sent whenever the entity loaded, even when no rows were shown. Its
        // network flag uses the same type check as dataFilter.
        if (mHJAdsEntity != null) {
            HashMap<String, String> map = BindInstallBI.getClickBIData(
                    String.valueOf(mHJAdsEntity.getAdsId()),
                    (NetworkUtils.type(getContext()) == 10) ? "1"
                            : "0");
            BIIntruder.instance().onEvent(getContext(), BindInstallBI.BI_BIND_CLICK, map);
        }

        // Set on every call. BindInstallManager.init then skips fetching ads for this package and
        // version.
        PreferenceHelper.putBoolean(BindInstallManager.getHasShowSpFlag(getContext()), true);
    }

    /**
     * 配置类
     * 
     */
    public static class Options {

        /**
         * 文字颜色
         */
        public int tvColor;

        /**
         * 项目选中图片
         */
        public int ivChooseColor;

        /**
         * 项目未选中图片
         */
        public int ivNorColor;
    }
}
