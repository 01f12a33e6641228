/*
 * Shows the signed-in user's account settings as one list and runs the edits, phone binding and
 * social account bind and unbind flows started from it. initData fills mAccountInfos with row
 * models, and MyAccountsAdapter draws each row with one of four layouts picked by the row id.
 * onItemClick routes taps to other screens, to BindPhoneActivity, or to SocialLoginManager, which
 * reports back through the IBindResultListener methods. Three bind flags, filled by an async
 * server fetch, are copied into the rows by updateBindInfo. AccountManager observer callbacks
 * refresh or close the screen when the account changes, and intent extras read in onNewIntent
 * choose which optional rows appear.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.IBindResultListener;
import com.quavivik.account.R;
import com.quavivik.account.SelectAvatarActivity;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.ThirdPartUserInfo;
import com.quavivik.account.api.model.ThirdPartUserInfoListResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.SocialLoginManager;
import com.quavivik.account.view.CommonDialog;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: "我的账号"页
 * 
 */
public class MyAccountActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, IBindResultListener, AccountManager.AccountObserver
{
    private final static String TAG = "MyAccountActivity";

    /**
     * Intent extra keys for the optional rows. When an extra is absent, onNewIntent reads it as
     * true, so start(Context) shows every optional row.
     */
    private final static String EXTRA_IS_AVATAR_VISIBLE = "extra_is_avatar_visible";
    private final static String EXTRA_IS_USER_NAME_VISIBLE = "extra_is_user_name_visible";
    private final static String EXTRA_IS_PASSWORD_VISIBLE = "extra_is_password_visible";
    private final static String EXTRA_IS_LOGOUT_VISIBLE = "extra_is_logout_visible";

    /**
     * Row ids. Each one picks the row's view type in getItemViewType, its tap action in
     * onItemClick and its lookup in getItemById. Every separator row uses ID_DEFAULT, so that id
     * can occur more than once, while the other ids occur at most once per list.
     */
    private final static int ID_DEFAULT = 0;
    private final static int ID_AVATAR = 1;
    private final static int ID_USER_NAME = 2;
    private final static int ID_PASSWORD = 3;
    private final static int ID_BIND_PHONE = 4;
    private final static int ID_BIND_WX = 5;
    private final static int ID_BIND_SINA = 6;
    private final static int ID_BIND_QQ = 7;
    private final static int ID_LOGOUT = 8;

    /**
     * Rows the adapter shows. initData clears and rebuilds the list, and the refresh methods
     * change items in place. Each change must be followed by notifyDataSetChanged before the
     * ListView shows it.
     */
    private List<MyAccountItem> mAccountInfos = new ArrayList<MyAccountActivity.MyAccountItem>();

    private MyAccountsAdapter mAdapter;
    private SocialLoginManager mSocialLoginManager;
    private ListView mListView;
    /**
     * mDialog is built once in initView and reused for each unbind confirmation. mLogoutDialog is
     * built again on every logout tap.
     */
    private CommonDialog mDialog;
    private CommonDialog mLogoutDialog;
    /**
     * Bind state for QQ, Weibo and WeChat. requestThirdPartyBindInfo and onBindSuccess set these
     * flags to true, and onUnbindSuccess sets them to false. initData and updateBindInfo turn them
     * into row text and highlight.
     */
    private boolean isBindQQ;
    private boolean isBindWeiBo;
    private boolean isBindWeixin;
    /**
     * Becomes true only after a bind info fetch succeeds. While it is false, a tap on a social row
     * fetches again instead of binding or unbinding, so no action is based on flags that were
     * never loaded.
     */
    private boolean mIsBindInfoRefreshed;
    private boolean mIsAvatarVisible = true;
    private boolean mIsUserNameVisible = true;
    private boolean mIsPasswordVisible = true;
    private boolean mIsLogoutVisible = true;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // Order matters here. SocialLoginManager must exist before any tap can reach bind or
        // unbind. The observer registered here is removed in onDestroy. checkModifyNameEnable runs
        // last so that its callback can find the user name row that initData has already built.
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account);
        setActionEnable(false);
        mSocialLoginManager = new SocialLoginManager(this);
        // Calls onNewIntent directly so that the first launch and any later intent parse the
        // extras and rebuild the rows the same way.
        onNewIntent(getIntent());
        AccountManager.instance().registerAccountObserver(this);
        // The avatar row loads its image through the global ImageLoader, so the loader is given a
        // default configuration here if nothing has set it up yet.
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(config);
        }
        checkModifyNameEnable();
    }

    @Override
    protected void onNewIntent (Intent intent)
    {
        super.onNewIntent(intent);
        // Each flag falls back to true. For example, start(ctx, true, false, true, false) hides
        // only the user name row and the logout row.
        mIsAvatarVisible = intent.getBooleanExtra(EXTRA_IS_AVATAR_VISIBLE, true);
        mIsUserNameVisible = intent.getBooleanExtra(EXTRA_IS_USER_NAME_VISIBLE, true);
        mIsPasswordVisible = intent.getBooleanExtra(EXTRA_IS_PASSWORD_VISIBLE, true);
        mIsLogoutVisible = intent.getBooleanExtra(EXTRA_IS_LOGOUT_VISIBLE, true);
        // initData rebuilds the whole row list but does not notify the adapter itself.
        initData();
    }

    public static void start (Context context)
    {
        context.startActivity(new Intent(context, MyAccountActivity.class));
    }

    /**
     * Opens the screen with an explicit visibility choice for each optional row. Each value is
     * read back in onNewIntent.
     */
    public static void start (Context context, boolean isAvatarVisible,
            boolean isUserNameVisible, boolean isPasswordVisible, boolean isLogoutVisible)
    {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra(EXTRA_IS_AVATAR_VISIBLE, isAvatarVisible);
        intent.putExtra(EXTRA_IS_USER_NAME_VISIBLE, isUserNameVisible);
        intent.putExtra(EXTRA_IS_PASSWORD_VISIBLE, isPasswordVisible);
        intent.putExtra(EXTRA_IS_LOGOUT_VISIBLE, isLogoutVisible);
        context.startActivity(intent);
    }

    @Override
    protected int onLoadContentViewResId ()
    {
        return R.layout.my_account_activity;
    }

    @Override
    protected void onInitView ()
    {
        initView();
    }

    /**
     * Creates the reusable unbind dialog and the adapter, then attaches the adapter and this
     * activity's click handler to the list.
     */
    private void initView ()
    {
        mDialog = new CommonDialog(this);
        mAdapter = new MyAccountsAdapter();
        mListView = (ListView)findViewById(R.id.my_account_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onApplyTheme ()
    {
        super.onApplyTheme();
    }

    /**
     * Model for one list row. title and des are the two texts on the row, and isEnable marks a row
     * whose tap starts an action; text rows show their arrow only when it is true. icon holds the
     * avatar address for the avatar row, and the other rows pass null.
     */
    private class MyAccountItem
    {
        private int id;
        private String title;
        private String des;
        private String icon;
        private boolean isEnable;

        public MyAccountItem(int id, String title, String des, String icon, boolean isEnable)
        {
            this.id = id;
            this.title = title;
            this.des = des;
            this.isEnable = isEnable;
            this.icon = icon;
        }

        public int getId()
        {
            return id;
        }

        public String getTitle()
        {
            return title;
        }

        public String getDes()
        {
            return des;
        }

        public boolean isEnable()
        {
            return isEnable;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setDes(String des)
        {
            this.des = des;
        }

        public String getIcon()
        {
            return icon;
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public void setIsEnable(boolean enable)
        {
            this.isEnable = enable;
        }
    }

    private class MyAccountsAdapter extends BaseAdapter
    {
        private static final int ITEM_TYPE_TEXT = 0;
        private static final int ITEM_TYPE_AVATAR = 1;
        private static final int ITEM_TYPE_DUMP = 2;
        private static final int ITEM_TYPE_LOGOUT = 3;
        /**
         * Must match the number of distinct values that getItemViewType returns. ListView recycles
         * views separately for each type and requires every type to be below this count.
         */
        private static final int ITEM_TYPE_COUNT = 4;

        @Override
        public int getCount ()
        {
            return mAccountInfos.size();
        }

        @Override
        public MyAccountItem getItem (int position)
        {
            return mAccountInfos.get(position);
        }

        @Override
        public long getItemId (int position)
        {
            // Returns the row id, not the position. Separator rows all return ID_DEFAULT, so these
            // ids are not unique.
            return mAccountInfos.get(position).id;
        }

        @Override
        public int getViewTypeCount ()
        {
            return ITEM_TYPE_COUNT;
        }

        @Override
        public int getItemViewType (int position)
        {
            // Maps a row id to a layout. For example, ID_BIND_QQ (7) maps to ITEM_TYPE_TEXT (0)
            // and ID_LOGOUT maps to ITEM_TYPE_LOGOUT. ID_AVATAR and any id not listed fall through
            // to the avatar layout.
            int viewType = -1;
            MyAccountItem item = getItem(position);
            switch (item.id)
            {
                case ID_USER_NAME:
                case ID_PASSWORD:
                case ID_BIND_PHONE:
                case ID_BIND_WX:
                case ID_BIND_SINA:
                case ID_BIND_QQ:
                    viewType = ITEM_TYPE_TEXT;
                    break;
                case ID_LOGOUT:
                    viewType = ITEM_TYPE_LOGOUT;
                    break;
                case ID_DEFAULT:
                    viewType = ITEM_TYPE_DUMP;
                    break;
                case ID_AVATAR:
                default:
                    viewType = ITEM_TYPE_AVATAR;
                    break;
            }
            return viewType;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent)
        {
            View view = convertView;

            // Inflates only when the list has no recycled view to offer. Because views are
            // recycled by type, a recycled view already carries the holder that matches this row,
            // stored in its tag.
            if (view == null)
            {
                int type = getItemViewType(position);

                if (type == ITEM_TYPE_AVATAR)
                {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(
                            R.layout.my_account_list_avatar_item, null, false);
                    AvatarHolder avatarHolder = new AvatarHolder();
                    avatarHolder.avatar = (ImageView)view
                            .findViewById(R.id.my_account_list_item_avatar);
                    avatarHolder.title = (TextView)view
                            .findViewById(R.id.my_account_list_item_title);
                    view.setTag(avatarHolder);
                }
                else if (type == ITEM_TYPE_TEXT)
                {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(
                            R.layout.my_account_list_text_item, null, false);
                    TextHolder textHolder = new TextHolder();
                    textHolder.title = (TextView)view
                            .findViewById(R.id.my_account_list_item_title);
                    textHolder.des = (TextView)view.findViewById(R.id.my_account_list_item_des);
                    textHolder.icon = (ImageView)view.findViewById(R.id.my_account_list_item_arrow);
                    view.setTag(textHolder);
                }
                else if (type == ITEM_TYPE_LOGOUT)
                {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(
                            R.layout.myaccount_list_logout_item, null, false);
                    LogoutHolder logoutHolder = new LogoutHolder();
                    logoutHolder.logoutButton = (Button)view.findViewById(R.id.logout_bt);
                    view.setTag(logoutHolder);
                }
                else
                {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(
                            R.layout.my_account_list_dump_item, null, false);
                    view.setTag(new DumpHolder());
                }
            }

            // Binding is chosen by the holder class in the tag, not by the row id. This keeps the
            // drawing code consistent with the layout that was inflated.
            MyAccountItem item = getItem(position);
            Object object = view.getTag();
            if (object instanceof AvatarHolder)
            {
                AvatarHolder avatarHolder = (AvatarHolder)object;
                avatarHolder.title.setTextColor(AccountTheme.mainNormalColor);
                avatarHolder.title.setText(item.title);
                // Loads the current user's avatar asynchronously through the global ImageLoader
                // into the recycled ImageView.
                ImageLoader.getInstance().displayImage(
                        AccountManager.instance().getUserInfo().getAvatar(), avatarHolder.avatar);
            }
            else if (object instanceof TextHolder)
            {
                TextHolder textHolder = (TextHolder)object;
                textHolder.title.setTextColor(AccountTheme.mainNormalColor);
                textHolder.title.setText(item.title);
                // Bound rows (a bound social account, or a phone row with a number) get the
                // highlight colour. Unbound rows and plain rows get the thin colour.
                if (item instanceof BindableAccountItem)
                {
                    textHolder.des.setTextColor(((BindableAccountItem)item).isBound() ? AccountTheme.mainHighlightColor
                            : AccountTheme.mainThinColor);
                }
                else
                {
                    textHolder.des.setTextColor(AccountTheme.mainThinColor);
                }
                textHolder.des.setText(item.des);
                // The arrow appears only on rows that can act. For example, the phone row of a
                // user who already has a number is built disabled, so it shows no arrow.
                textHolder.icon.setVisibility(item.isEnable() ? View.VISIBLE : View.GONE);
            }
            else if (object instanceof LogoutHolder)
            {
                LogoutHolder logoutHolder = (LogoutHolder)object;
                logoutHolder.logoutButton.setBackgroundResource(AccountTheme.warningButtonBgId);
                // The listener is set again on every bind because a recycled logout view may be
                // reused.
                logoutHolder.logoutButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick (View v)
                    {
                        logoutEvent();
                    }
                });
            }
            else if (object instanceof DumpHolder)
            {
                // dump
            }

            return view;
        }
    }

    /**
     * 可绑定的账号Item
     * 
     */
    private class BindableAccountItem extends MyAccountItem
    {
        /**
         * Decides whether getView highlights the row description. For the phone row, initData sets
         * it to true exactly when the user has a mobile number.
         */
        private boolean isBound;

        public BindableAccountItem(int id, String title, String des, String icon, boolean isEnable,
                boolean isBound)
        {
            super(id, title, des, icon, isEnable);
            this.isBound = isBound;
        }

        public void setIsBound(boolean isBound)
        {
            this.isBound = isBound;
        }

        public boolean isBound()
        {
            return isBound;
        }
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        // Routes the tap by row id. Separator rows and the logout row fall through with no action,
        // since logout is handled by its own button.
        MyAccountItem item = mAdapter.getItem(position);
        if (item.getId() == ID_AVATAR)
        {
            SelectAvatarActivity.start(this);
        }
        else if (item.getId() == ID_USER_NAME)
        {
            // initData creates this row disabled. Only a successful checkModifyNameEnable reply
            // can enable it, so until then a tap just shows a toast.
            if (item.isEnable())
            {
                ModifyHJUserNameActivity.start(this, AccountManager.instance().getUserName());
            }
            else
            {
                ToastUtils.show(this,getString(R.string.msg_username_unmodifable));
            }
        }
        else if (item.getId() == ID_PASSWORD)
        {
            // The password row is enabled only when initData found the stored login flag set.
            if (item.isEnable())
            {
                startCascadeActivity(new Intent(this, ModifyPasswordActivity.class));
                AccountBIHelper.getInstance().buildEvent(this, "account_password").commit();
            }
            else
            {
                ToastUtils.show(this, getString(R.string.msg_cannot_modify_password));
            }
        }
        else if (item.getId() == ID_BIND_PHONE)
        {
            handleMobileClick();
        }
        else if (item.getId() == ID_BIND_WX)
        {
            // The social rows only act once the bind state is known. Otherwise the tap shows a
            // toast and starts a new fetch, and the user must tap again after it arrives.
            if (!mIsBindInfoRefreshed)
            {
                ToastUtils.show(this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
            }
            else
            {
                handleWeixinClick();
            }
        }
        else if (item.getId() == ID_BIND_SINA)
        {
            if (!mIsBindInfoRefreshed)
            {
                ToastUtils.show(this,R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
            }
            else
            {
                handleWeiBoClick();
            }
        }
        else if (item.getId() == ID_BIND_QQ)
        {
            if (!mIsBindInfoRefreshed)
            {
                ToastUtils.show(this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
            }
            else
            {
                handleQQClick();
            }
        }
    }

    @Override
    protected void onDestroy ()
    {
        // Matches the registration in onCreate so that AccountManager stops calling this activity
        // after it is destroyed. It also resets the WeChat auth callback to null.
        super.onDestroy();
        AccountManager.instance().unRegisterAccountObserver(this);
        BaseWXEntryActivity.setOnWXSendAuthCallback(null);
    }

    /**
     * Chooses the platform image for the unbind dialog. Any id that is not a social row gives 0.
     */
    private int getThirdPartyIconResId (int itemId)
    {
        int iconId = 0;

        switch (itemId)
        {
            case ID_BIND_QQ:
                iconId = R.drawable.pic_qq;
                break;
            case ID_BIND_WX:
                iconId = R.drawable.pic_wechat;
                break;
            case ID_BIND_SINA:
                iconId = R.drawable.pic_weibo;
                break;
            default:
                break;
        }

        return iconId;
    }

    /**
     * Marks separator views. The separator layout has no child views to bind.
     */
    class DumpHolder
    {
        /* nothing */
    }

    class AvatarHolder
    {
        TextView title;
        ImageView avatar;
    }

    class TextHolder
    {
        TextView title;
        TextView des;
        ImageView icon;
    }

    class LogoutHolder
    {
        Button logoutButton;
    }

    /**
     * Logs the tap, then asks for confirmation. Cancel only logs and closes the dialog. Confirm
     * logs, signs out through AccountManager, returns RESULT_OK to the caller and closes this
     * screen.
     */
    private void logoutEvent ()
    {
        AccountBIHelper.getInstance().buildEvent(this, "account_logout").commit();
        mLogoutDialog = new CommonDialog(this);
        mLogoutDialog.setTitle(R.string.logout_current_account);
        mLogoutDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick (View view)
            {
                mLogoutDialog.dismiss();
                AccountBIHelper.getInstance().buildEvent(MyAccountActivity.this, "account_logout_cancel").commit();
            }
        });
        mLogoutDialog.setRightButton(R.string.confirm_logout, new View.OnClickListener() {

            @Override
            public void onClick (View v)
            {
                mLogoutDialog.dismiss();
                AccountBIHelper.getInstance().buildEvent(MyAccountActivity.this, "account_logout_confirm").commit();
                AccountManager.instance().logout(MyAccountActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });
        mLogoutDialog.show();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code that handleMobileClick uses for BindPhoneActivity. On success,
        // the phone row shows the masked form of the mobile number now stored in the user info.
        if (requestCode == 101 && resultCode == RESULT_OK)
        {
            MyAccountItem item = getItemById(ID_BIND_PHONE);
            if (item != null)
            {
                item.setDes(AccountUtils.convertToSecretPhoneNum(AccountManager.instance()
                        .getUserInfo().getMobile()));
                mAdapter.notifyDataSetChanged();
            }
        }

        // Every result is passed to the Weibo SSO handler whenever one exists, because Weibo
        // single sign-on returns its result through onActivityResult.
        SsoHandler ssoHandler = mSocialLoginManager.getSsoHandler();
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Results with this code pair are passed to the QQ SDK, wrapped in a QQLoginListener
        // around the login manager's own social login listener.
        if (requestCode == 10100 && resultCode == 10101)
        {
            SocialSDK.getTencent(this).handleLoginData(data, new QQLoginListener(this,mSocialLoginManager.getOnSocialLoginListener()));
        }
    }

    /**
     * Asks the server, using the current token, whether the user name may be changed. On success
     * it sets the row's enable flag and calls refreshUserInfo, which also notifies the adapter. On
     * failure it does nothing, so the row keeps the state initData gave it.
     */
    private void checkModifyNameEnable ()
    {
        String token = AccountManager.instance().getUserToken();
        AccountAPI.checkModifyUserNameEnable(token, new BaseAPICallback<CheckResult>() {

            @Override
            public void onRequestSuccess (CheckResult checkResult, int statusCode)
            {
                MyAccountItem item = getItemById(ID_USER_NAME);
                if (item != null)
                {
                    item.setIsEnable(checkResult.isValid());
                }
                refreshUserInfo();
            }
            @Override
            public void onRequestFail (CheckResult checkResult, int statusCode)
            {
            }
        });
    }

    /**
     * Linear search over the current rows that returns the first match, or null when the row is
     * absent, for example when an extra hid it. Callers must check for null.
     */
    private MyAccountItem getItemById (int id)
    {
        for (MyAccountItem item : mAccountInfos)
        {
            if (item.id == id)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Starts the async bind info fetch first, then rebuilds the rows from whatever the bind flags
     * hold right now. When the fetch succeeds, updateBindInfo corrects the social rows in place.
     */
    private void initData ()
    {
        // init bind status
        requestThirdPartyBindInfo();
        AccountOption temporaryAccountOption;
        AccountOption defaultAccountOption;
        boolean isHideWeChat;
        mAccountInfos.clear();
        // ID_DEFAULT 只是一个空分割线
        mAccountInfos.add(new MyAccountItem(ID_DEFAULT, null, null, null, false));
        if (mIsAvatarVisible)
        {
            mAccountInfos.add(new MyAccountItem(ID_AVATAR,
                    getString(R.string.my_account_label_avatar), "", AccountManager.instance()
                            .getUserInfo().getAvatar(), true));
        }
        if (mIsUserNameVisible)
        {
            mAccountInfos.add(new MyAccountItem(ID_USER_NAME,
                    getString(R.string.my_account_label_username), AccountManager.instance()
                            .getUserName(), null, false));
        }
        if (mIsPasswordVisible)
        {
            // The password row is editable only when this flag says the login was with a QuaviVik
            // account. Otherwise its description is empty and a tap shows a toast.
            boolean isQuaviVikAccountLogin = PreferenceHelper.getBoolean(
                    "is_quavivik_account_login", false);
            mAccountInfos.add(new MyAccountItem(ID_PASSWORD,
                    getString(R.string.my_account_label_password),
                    isQuaviVikAccountLogin ? getString(R.string.already_setted) : "", null,
                    isQuaviVikAccountLogin));
        }
        // The leading separator already makes the size 1, so a size above 1 means at least one of
        // the avatar, user name or password rows was added. If all three are hidden, no second
        // separator is added.
        if (mAccountInfos.size() > 1)
        {
            mAccountInfos.add(new MyAccountItem(ID_DEFAULT, null, null, null, false));
        }
        // Phone row. With no mobile number it reads not bound, is enabled (so a tap opens binding)
        // and is not highlighted. With a number it shows the masked form, is disabled and is
        // marked bound.
        boolean phoneIsEnable = true;
        String mobile = AccountManager.instance().getUserInfo().getMobile();
        String phoneDesc = AccountUtils.convertToSecretPhoneNum(mobile);
        if (TextUtils.isEmpty(mobile))
        {
            phoneIsEnable = true;
            phoneDesc = getString(R.string.notBinding);
        }
        else
        {
            phoneIsEnable = false;
        }
        mAccountInfos.add(new BindableAccountItem(ID_BIND_PHONE,
                getString(R.string.my_account_label_phone), phoneDesc, null, phoneIsEnable,
                !phoneIsEnable));

        // A temporary account option, when present, overrides the SDK default on whether the
        // WeChat row is hidden.
        temporaryAccountOption = AccountManager.instance().getTemporaryAccountOption();
        defaultAccountOption = HJAccountSDK.getInstance().getAccountOption();
        if (null != temporaryAccountOption)
        {
            isHideWeChat = temporaryAccountOption.isHideWeChat();
        }
        else
        {
            isHideWeChat = defaultAccountOption.isHideWeChat();
        }

        if (!isHideWeChat)
        {
            mAccountInfos.add(new BindableAccountItem(ID_BIND_WX,
                    getString(R.string.my_account_label_wx),
                    getString(isBindWeixin ? R.string.binding : R.string.notBinding), null, true,
                    isBindWeixin));
        }

        // The Weibo and QQ rows are always added. They start from the current flag values, which
        // may still be the defaults before the fetch returns.
        mAccountInfos.add(new BindableAccountItem(ID_BIND_SINA,
                getString(R.string.my_account_label_sina),
                getString(isBindWeiBo ? R.string.binding : R.string.notBinding), null, true,
                isBindWeiBo));
        mAccountInfos.add(new BindableAccountItem(ID_BIND_QQ,
                getString(R.string.my_account_label_qq),
                getString(isBindQQ ? R.string.binding : R.string.notBinding), null, true, isBindQQ));
        if (mIsLogoutVisible)
        {
            mAccountInfos.add(new MyAccountItem(ID_LOGOUT, null, null, null, true));
        }
    }

    /**
     * Fetches the user's linked social accounts. On success it marks the state as loaded, sets the
     * flag for each QQ, Weibo or WeChat entry to true, ignores entries for other platforms and
     * then updates the rows. This method never clears a flag. On failure it shows a toast and
     * leaves the state marked unloaded, so the next tap on a social row retries.
     */
    private void requestThirdPartyBindInfo ()
    {
        AccountAPI.getThirdParties(AccountManager.instance().getUserToken(),
                new BaseAPICallback<ThirdPartUserInfoListResult>() {

                    @Override
                    public void onRequestSuccess (ThirdPartUserInfoListResult result, int statusCode)
                    {
                        mIsBindInfoRefreshed = true;
                        List<ThirdPartUserInfo> thirdPartUserInfos = result.getThirdPartUserInfo();
                        for (ThirdPartUserInfo thirdPartUserInfo : thirdPartUserInfos)
                        {
                            if (thirdPartUserInfo.getThirdParty() == SocialPlatform.PLATFORM_QQ
                                    .getValue())
                            {
                                isBindQQ = true;
                            }
                            else if (thirdPartUserInfo.getThirdParty() == SocialPlatform.PLATFORM_SINA
                                    .getValue())
                            {
                                isBindWeiBo = true;
                            }
                            else if (thirdPartUserInfo.getThirdParty() == SocialPlatform.PLATFORM_WEIXIN
                                    .getValue())
                            {
                                isBindWeixin = true;
                            }
                        }
                        updateBindInfo();
                    }

                    @Override
                    public void onRequestFail (ThirdPartUserInfoListResult result, int statusCode)
                    {
                        ToastUtils.show(MyAccountActivity.this, R.string.get_bind_info_fialed);
                        mIsBindInfoRefreshed = false;
                    }
                });
    }

    /**
     * Copies the three bind flags into the social rows and redraws the list. The casts hold
     * because initData creates these ids only as BindableAccountItem. The WeChat row may be
     * missing when it is hidden, which is why each lookup is checked for null.
     */
    private void updateBindInfo ()
    {
        BindableAccountItem item = (BindableAccountItem)getItemById(ID_BIND_WX);
        if (item != null)
        {
            item.setDes(getString(isBindWeixin ? R.string.binding : R.string.notBinding));
            item.setIsBound(isBindWeixin);
        }
        item = (BindableAccountItem)getItemById(ID_BIND_SINA);
        if (item != null)
        {
            item.setDes(getString(isBindWeiBo ? R.string.binding : R.string.notBinding));
            item.setIsBound(isBindWeiBo);
        }
        item = (BindableAccountItem)getItemById(ID_BIND_QQ);
        if (item != null)
        {
            item.setDes(getString(isBindQQ ? R.string.binding : R.string.notBinding));
            item.setIsBound(isBindQQ);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the avatar, user name and phone text from AccountManager into the matching rows,
     * then redraws the list. If masking the mobile number gives empty text, the phone row shows
     * the bind prompt string instead.
     */
    private void refreshUserInfo ()
    {
        MyAccountItem item = getItemById(ID_AVATAR);
        if (item != null)
        {
            item.setIcon(AccountManager.instance().getUserInfo().getAvatar());
        }
        item = getItemById(ID_USER_NAME);
        if (item != null)
        {
            item.setDes(AccountManager.instance().getUserName());
        }
        item = getItemById(ID_BIND_PHONE);
        if (item != null)
        {
            String phoneDesc = AccountUtils.convertToSecretPhoneNum(AccountManager.instance()
                    .getUserInfo().getMobile());
            if (TextUtils.isEmpty(phoneDesc))
            {
                phoneDesc = getString(R.string.bind_phone_num);
            }
            item.setDes(phoneDesc);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only a user with no mobile number is sent to BindPhoneActivity, with request code 101 so
     * that onActivityResult can update the row. For a user who has a number, the tap does nothing.
     */
    private void handleMobileClick ()
    {
        // binded phone only show phone num
        if (TextUtils.isEmpty(AccountManager.instance().getUserInfo().getMobile()))
        {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, 101);
            AccountBIHelper.getInstance().buildEvent(this, "account_mobile_bind").commit();
        }

    }

    /**
     * Each social row works as a toggle: a bound account asks for unbind confirmation, and an
     * unbound one starts the platform's login to bind it.
     */
    private void handleWeiBoClick ()
    {
        if (isBindWeiBo)
        {
            unbindThird(ID_BIND_SINA);
        }
        else
        {
            bind(SocialPlatform.PLATFORM_SINA.getValue());
        }
    }

    private void handleWeixinClick ()
    {
        if (isBindWeixin)
        {
            unbindThird(ID_BIND_WX);
        }
        else
        {
            bind(SocialPlatform.PLATFORM_WEIXIN.getValue());
        }
    }

    private void handleQQClick ()
    {
        if (isBindQQ)
        {
            unbindThird(ID_BIND_QQ);
        }
        else
        {
            bind(SocialPlatform.PLATFORM_QQ.getValue());
        }
    }

    /**
     * Checks the network before showing the dialog and again on confirm, since the connection can
     * drop while the dialog is open. The dialog title is the confirm text followed by the row
     * title. An id that is not a social row maps to PLATFORM_NULL.
     */
    private void unbindThird (final int itemId)
    {
        if (NetworkUtils.isNetWorkAvailable(this))
        {
            String title = "";
            MyAccountItem item = getItemById(itemId);
            if (item != null)
            {
                title = item.getTitle();
            }
            mDialog.setTitle(getString(R.string.confirm_unbind) + title);
            mDialog.setImageViewResource(getThirdPartyIconResId(itemId));
            mDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick (View view)
                {
                    mDialog.dismiss();
                }
            });
            mDialog.setRightButton(R.string.confirm_unbind, new View.OnClickListener() {

                @Override
                public void onClick (View view)
                {
                    mDialog.dismiss();

                    SocialPlatform socialPlatform = SocialPlatform.PLATFORM_NULL;
                    if (itemId == ID_BIND_QQ)
                    {
                        socialPlatform = SocialPlatform.PLATFORM_QQ;

                    }
                    else if (itemId == ID_BIND_SINA)
                    {
                        socialPlatform = SocialPlatform.PLATFORM_SINA;

                    }
                    else if (itemId == ID_BIND_WX)
                    {
                        socialPlatform = SocialPlatform.PLATFORM_WEIXIN;

                    }
                    if (NetworkUtils.isNetWorkAvailable(MyAccountActivity.this))
                    {
                        mSocialLoginManager.unBind(MyAccountActivity.this, socialPlatform.getValue());
                        mSocialLoginManager.setIBindResultListener(MyAccountActivity.this);
                    }
                    else
                    {
                        ToastUtils.show(MyAccountActivity.this, getResources().getString(
                                R.string.networkIsUnavailable));
                    }
                }
            });

            mDialog.show();
        }
        else
        {
            ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Starts the platform login through SocialLoginManager and registers this activity for the
     * bind results. If login returns false for WeChat, a WeChat specific toast is shown; for the
     * other platforms a false result is not acted on here.
     */
    private void bind (int whichParty)
    {
        if (NetworkUtils.isNetWorkAvailable(this))
        {
            boolean isInstalled = mSocialLoginManager.login(this,
                    SocialPlatform.valueOf(whichParty));
            mSocialLoginManager.setIBindResultListener(this);
            if (!isInstalled && whichParty == SocialPlatform.PLATFORM_WEIXIN.getValue())
            {
                ToastUtils.show(this,R.string.no_webchat);
            }
        }
        else
        {
            ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Clears the flag of the platform that was unbound and redraws the rows. A platform value
     * outside the three cases changes no flag but still triggers the redraw.
     */
    @Override
    public void onUnbindSuccess (int whichParty)
    {
        switch (SocialPlatform.valueOf(whichParty))
        {
            case PLATFORM_QQ:
                isBindQQ = false;
                break;
            case PLATFORM_SINA:
                isBindWeiBo = false;
                break;
            case PLATFORM_WEIXIN:
                isBindWeixin = false;
                break;
        }
        updateBindInfo();
    }

    @Override
    public void onUnbindFail (int whichParty)
    {
    }

    /**
     * Sets the flag of the platform that was bound and redraws the rows, in the same way as
     * onUnbindSuccess.
     */
    @Override
    public void onBindSuccess (int whichParty)
    {
        switch (SocialPlatform.valueOf(whichParty))
        {
            case PLATFORM_QQ:
                isBindQQ = true;
                break;
            case PLATFORM_SINA:
                isBindWeiBo = true;
                break;
            case PLATFORM_WEIXIN:
                isBindWeixin = true;
                break;
        }
        updateBindInfo();
    }

    @Override
    public void onBindFail (int whichParty)
    {
        ToastUtils.show(this, R.string.bindfail_tryagain);
    }

    /**
     * After a login, reloads the user rows and fetches the bind state again for the new account.
     */
    @Override
    public void onLogin (UserInfo userInfo)
    {
        refreshUserInfo();
        requestThirdPartyBindInfo();
    }

    /**
     * The screen has nothing to show once the user signs out, so it closes.
     */
    @Override
    public void onLogout ()
    {
        finish();
    }

    /**
     * After an account change, reloads the user rows and asks the server again whether the user
     * name can be changed.
     */
    @Override
    public void onModifyAccount (UserInfo userInfo)
    {
        refreshUserInfo();
        checkModifyNameEnable();
    }

}
