package com.hj.nce;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hj.nce.base.BaseActivity;
import com.hj.nce.ui.AboutActivity;
import com.hj.nce.agent.ContentAppBIHandler;
import com.quavivik.account.AccountManager;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.MyAccountPageOption;

import java.util.HashMap;

/**
 * Settings: account, store rating, about and app version. Each tap is logged as "setting_module"
 * with a position.
 */
public class SettingGlobeActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_public_activity_setting);

        // 帐户
        findViewById(R.id.account_view).setOnClickListener(this);
        findViewById(R.id.rl_rating).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);

        // 标题
        TextView titleTextView = (TextView) findViewById(R.id.titlebar_title);
        titleTextView.setText(getResources().getString(R.string.cf_app_setting_title_name));

        // 帐户内容
        TextView tv_user_name = (TextView)findViewById(R.id.tx_learning_time);
        // Read once in onCreate, so a later login does not refresh it.
        tv_user_name.setText(AccountManager.instance().getUserName());

        // 版本号
        TextView TX_version = (TextView)findViewById(R.id.tx_version);
        CharSequence versionName = null;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
            TX_version.setText(versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Registered so onLogout can close this screen. Unregistered in onDestroy.
        AccountManager.instance().registerAccountObserver(this);
	}


	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            // 帐户
            case R.id.account_view:
                // Logged in opens account management with the password row hidden. Otherwise it
                // opens login. The event is logged in both cases.
                if (AccountManager.instance().isLogin()) {
                    MyAccountPageOption option = new MyAccountPageOption.MyAccountOptionBuilder().setPasswordVisible(false).build();
                    HJAccountSDK.startMyAccount(this, option);
                } else {
                    HJAccountSDK.startLogin(this);
                }
                HashMap<String, String> ha = new HashMap<String, String>(1);
                ha.put("position", "account");
                ContentAppBIHandler.instance().onEvent(this, "setting_module", ha);
                break;
            // 去评分
            case R.id.rl_rating:
                // Store details page for this app's own package id.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                HashMap<String, String> ha_rating = new HashMap<String, String>(1);
                ha_rating.put("position", "score");
                ContentAppBIHandler.instance().onEvent(this, "setting_module", ha_rating);
                break;
                // 关于
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                HashMap<String, String> ha_about = new HashMap<String, String>(1);
                ha_about.put("position", "about");
                ContentAppBIHandler.instance().onEvent(this, "setting_module", ha_about);
                break;
            default:
                break;
        }
	}

    @Override
    public void onLogout() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.instance().unRegisterAccountObserver(this);
    }


    public void onClickedBack(View view) {
        finish();
    }
}
