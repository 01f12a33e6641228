package com.hj.nce;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.hj.nce.base.BaseActivity;
import com.hj.nce.utils.AES;
import com.hj.nce.agent.ContentAppBIHandler;
import com.hj.nce.utils.RuntimeConstantData;
import com.quavivik.account.AccountManager;
import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.ads.module.bulb.SmallBulbOptions;
import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.bisdk.database.SharedDatabase;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.fragment.JSWebViewFragment;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.js.JSEvent;

import java.util.HashMap;

/**
 * Hosts the "more" tab page in a web fragment. The page URL carries an AES token built from the
 * user's mobile number and used-days count.
 */
public class MoreActivity extends BaseActivity {
    private JSWebViewFragment jsWebViewFragment;
    private static final int REQUEST_CODE_RELOAD = 888;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_public_activity_more);
        // Marks the right-hand bottom tab as the current one.
        findViewById(R.id.cf_bottom_right_icon).setSelected(true);
        findViewById(R.id.cf_bottom_right_text).setSelected(true);
        initSmallBulbs();
        // Paired with the unregister call in onDestroy.
        AccountManager.instance().registerAccountObserver(this);
	}

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fragment is created here rather than in onCreate. commitAllowingStateLoss avoids the
        // exception a plain commit throws if state has already been saved.
        jsWebViewFragment = JSWebViewFragment.newInstanse(getUrl(), new MoreJSEvent());
        getSupportFragmentManager().beginTransaction().replace(R.id.library_webview, jsWebViewFragment).commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request reloads the page, whatever resultCode is. The URL is
        // rebuilt, so a newly bound number reaches the token.
        if (requestCode == REQUEST_CODE_RELOAD) {
            jsWebViewFragment.getWebView().loadUrl(getUrl());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.releaseAllWebViewCallback();
        AccountManager.instance().unRegisterAccountObserver(this);
    }

    @Override
    public void onBackPressed() {
        // While the page has history, back navigates inside it. Otherwise the activity closes.
        if (jsWebViewFragment.getWebView() != null && jsWebViewFragment.getWebView().canGoBack()) {
            jsWebViewFragment.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        finish();
    }

    public void onClickedLearning(View v) {
        finish();
        ContentAppBIHandler.instance().onEvent(this, "tab_more", (HashMap<String, String>) null);
    }
    
    public void onClickedMore(View v) {
    }
    
    public void onClickedSetting(View v) {
    	Intent intent = new Intent();
    	intent.setClass(this, SettingGlobeActivity.class);
    	startActivity(intent);
    	
        HashMap<String, String> hsp = new HashMap<String, String>(1);
        hsp.put("triggerpath", "more");
        ContentAppBIHandler.instance().onEvent(this, "setting_click", hsp);
    }

    private String getUrl() {
        String token = "";
        // If the user info or encryption throws, token stays empty and the URL is still returned
        // with "?token=".
        try {
            token = AES.Encrypt(getParam(AccountManager.instance().getUserInfo().getMobile(),
                    SharedDatabase.instance().getInt("CF_CLASS_GENERALIZE_USED_DAYS", 0)), "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RuntimeConstantData.getClassGeneralizeUrl() + "?token=" + token;
    }

    private String getParam(String phonenum, int usedays) {
        return new ParamBuilder(phonenum, usedays).toString();
    }

    /**
     * Plain text fed to AES: "appcode|phonenum|usedays". An empty number becomes "0", so 3 used
     * days gives "nce|0|3".
     */
    private class ParamBuilder {
        private String appcode = "nce";
        private String phonenum;
        private int usedays;

        public ParamBuilder(String phonenum, int usedays) {
            this.phonenum = TextUtils.isEmpty(phonenum) ? "0" : phonenum;
            this.usedays = usedays;
        }
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(appcode).append("|").append(phonenum).append("|").append(usedays);
            return sb.toString();
        }
    }

    private void initSmallBulbs(){
        SmallBulbView smallBulbView1 = (SmallBulbView) findViewById(R.id.small_bulb_view1);
        initSmallBulbView(smallBulbView1);
    }

    private final void initSmallBulbView(SmallBulbView smallBulbView){
        SmallBulbOptions options = new SmallBulbOptions();
        options.enableRedPoint = true;
        options.supportShare = true;
        options.isActionBarShown = true;
        options.isPassBack = true;
        options.defaultBulbImage = BitmapFactory.decodeResource(getResources(), R.mipmap.common_btn_duanwu);
        // Only forwards to the default handling.
        options.jsEvent = new JSEvent(){
            @Override
            public void event_emit(String name, String params) {
                super.event_emit(name, params);
            }
        };
        smallBulbView.setSmallBulbOptions(options);
        smallBulbView.init("677", this);
    }

    private class MoreJSEvent extends WebBrowserJSEvent {
        @JavascriptInterface
        public void ui_bind_phonenum() {
            // Exposed to page script. The bind screen's result comes back to onActivityResult
            // under REQUEST_CODE_RELOAD.
            BindPhoneActivity.startActivityForResult(MoreActivity.this, "", REQUEST_CODE_RELOAD);
        }
    }

}
