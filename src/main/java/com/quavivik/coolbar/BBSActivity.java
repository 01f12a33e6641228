/*
 * Hosts the forum screen. On first creation it adds a BBSCoverFragment to its container. On create
 * and on every resume it binds the current account's user id to AnalyticsAgent. It reports pause
 * and resume to both MobclickAgent and AnalyticsAgent.
 */
package com.quavivik.coolbar;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quavivik.account.AccountManager;
import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.umeng.analytics.MobclickAgent;

public class BBSActivity extends SherlockFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs);
        // This is skipped on recreation because the fragment manager restores the existing
        // fragment, so no second cover fragment is stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.bbs_container, new BBSCoverFragment()).commit();
        }

        String mIdentifier = String.valueOf(AccountManager.instance().getUserId());
        AnalyticsAgent.bindUserId(this, mIdentifier);

        MobclickAgent.setDebugMode(true);

        MobclickAgent.updateOnlineConfig(this);

        MobclickAgent.onEvent(this, "BBSEnter");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        String mIdentifier = String.valueOf(AccountManager.instance().getUserId());
        AnalyticsAgent.bindUserId(this, mIdentifier);

        AnalyticsAgent.onResume(this);
    }
}
