/*
 * Shows the signed-in account as a short list of rows: the user name always, plus a password row
 * only when the "is_quavivik_account_login" preference is true. initData builds the rows once in
 * onCreate, using the list view found in onInitView. Tapping the second row opens
 * ModifyPasswordActivity. MyAdapter inflates each row with a Holder that caches the title and
 * subtitle views.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.framework.adapter.BindableAdapter;
import com.quavivik.framework.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class QuaviVikAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows in display order: the user name first, then the optional password row, so position 1 is
     * always the password row.
     */
    private List<ItemInfo> mList;

    ListView mListView;

    private BaseAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.hu_jiang_account);
        setActionEnable(false);

        initData();
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_hu_jiang_account;
    }

    @Override
    protected void onInitView() {
        mListView = (ListView) findViewById(R.id.quavivik_account_list);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();

    }

    /**
     * Runs after super.onCreate and uses mListView, so onInitView must already have found the
     * list.
     */
    private void initData() {
        mList = new ArrayList<ItemInfo>();

        ItemInfo userNameItem = new ItemInfo();
        userNameItem.title = getString(R.string.user_name);
        userNameItem.subtitle = AccountManager.instance().getUserInfo().getUserName();
        mList.add(userNameItem);

        // The password row is added only when this preference is set, so the list has one or two
        // rows.
        boolean isQuaviVikAccountLogin = PreferenceHelper.getBoolean("is_quavivik_account_login", false);
        if (isQuaviVikAccountLogin) {
            ItemInfo passwordItem = new ItemInfo();
            passwordItem.title = getString(R.string.login_pwd);
            passwordItem.subtitle = getString(R.string.already_setted);
            mList.add(passwordItem);
        }

        mAdapter = new MyAdapter(this, mList);

        mListView.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 exists only when the password row was added, so a one-row list never opens
        // the password screen.
        if (position == 1) {
            startActivity(new Intent(this, ModifyPasswordActivity.class));
        }
    }


    /**
     * 启动当前Activity
     *
     * @param context
     * @param isBindThirdPartAccount 绑定用户是否是通过第三方账号绑定，true通过第三方账号绑定
     *                               false为正常注册账号
     */
    public static void start(Context context, boolean isBindThirdPartAccount) {
        Intent intent = new Intent(context, QuaviVikAccountActivity.class);

        intent.putExtra("is_bind_third_part_account", isBindThirdPartAccount);

        context.startActivity(intent);
    }

    /**
     * Title and subtitle text for one row, set once in initData.
     */
    private class ItemInfo {
        private String title;
        private String subtitle;
    }

    private class MyAdapter extends BindableAdapter<ItemInfo> {
        public MyAdapter(Context context, List<ItemInfo> list) {
            super(context, list);
        }

        /**
         * Each new row view stores a Holder in its tag, so binding a reused view skips
         * findViewById.
         */
        @Override
        protected View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
            View view = LayoutInflater.from(QuaviVikAccountActivity.this).inflate(R.layout.my_account_list_text_item, null);
            view.setTag(new Holder(view));

            return view;
        }

        @Override
        protected void onBindItemView(View viewItem, ItemInfo data, int position, ViewGroup parent) {
            Holder holder = (Holder) viewItem.getTag();
            holder.mTitle.setText(data.title);
            holder.mSubtitle.setText(data.subtitle);
        }

        private class Holder {
            private TextView mTitle;
            private TextView mSubtitle;

            /**
             * Looks up both text views once per inflated row.
             */
            public Holder(View parent) {
                mTitle = (TextView) parent.findViewById(R.id.my_account_list_item_title);
                mSubtitle = (TextView) parent.findViewById(R.id.my_account_list_item_des);
            }
        }
    }
}
