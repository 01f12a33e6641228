/*
 * Hosts a Cordova web view that opens the address passed in the launching intent, showing a
 * loading animation and progress bar while a page loads and a failure panel with a reload button
 * when it fails. The web view client and a delayed timeout runnable share two flags, mIsLoadFialed
 * and mIsTimeOut: onPageStarted clears them and posts the check, error callbacks set failure
 * through onLoadWebFailed, and onPageFinished cancels the check and picks the visible view.
 * Navigation URLs starting with either of two league prefixes are rewritten before reaching
 * overrideUrlLoading. Subclasses change behaviour through the hook methods and by prepending
 * entries to the support-URL list used by checkLinkType.
 */
package com.quavivik.coolbar.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.coolbar.R;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.DeviceUtils;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.util.AnimUtils;
import com.quavivik.widget.LoadingWidget;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * 加载Html5界面
 */
public class BaseCodovaActivity extends CordovaActivity implements View.OnClickListener, BaseCodavaListener {

    private static final String TAG = "BaseCodovaActivity";
    
    /**
     * Intent extra key for the start address; onCreate loads only when this extra is non-empty.
     */
    public static final String LOAD_URL = "load_url";
    /**
     * Address used by loadWebContent(Boolean), so the reload button always returns to this address
     * and not to the current page.
     */
    protected String mWebAddress;
    
    protected CordovaWebView mWebView;
    protected Button mBackBt;
    protected Button mReloadButton;
    protected LoadingWidget mLoadingAnim;
    protected ProgressBar mWebViewProgressBar;
    protected boolean mIsForward;
    /**
     * Set by onLoadWebFailed and read by onPageFinished, which then keeps the failure panel
     * instead of showing the page.
     */
    protected boolean mIsLoadFialed;
    
    private static final int LOADWEBTIMEOUT = 10 * 1000; // 加载超时 10s
    /**
     * Set by checkWebTimeOut; cleared at each page start and by the reload button.
     */
    protected boolean mIsTimeOut;

    private WebSettings mWebSettings;
    
    protected LinearLayout mLoadDataFailedView ;
    
    /**
     * Substrings that checkLinkType looks for; starts from a resource array and grows through
     * addSupportUrls.
     */
    protected String[] mSupportUrls;
    
    
    /**
     * Posted ten seconds after each page start and removed in onPageFinished, so it only runs when
     * a page has not finished by then. Below full progress it stops the load and sets the flag
     * that makes onPageFinished report a failure.
     */
    private Runnable checkWebTimeOut = new Runnable() {
        public void run() {
            LogUtils.v(TAG, "webview load time over. ");
            if (mWebView.getProgress() < 100) {
                LogUtils.e(TAG, "webview load time out. ");
                mIsTimeOut = true;
                mWebView.stopLoading();
                Toast.makeText(BaseCodovaActivity.this, R.string.base_codova_net_work_not_well, Toast.LENGTH_SHORT).show();
            } else {
                mLoadingAnim.setVisibility(View.GONE);
            }
        };
    };
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSupportUrls = getResources().getStringArray(R.array.base_codova_support_urls);
        mWebAddress = getIntent().getStringExtra(LOAD_URL);
        // initView must run first because initWebView and its client callbacks use mWebView and
        // the other views it looks up.
        initView();
        initWebView();
        if (!TextUtils.isEmpty(mWebAddress)) {
            loadWebContent(false);
        }
    }
    
    protected void initView() {
        setContentView(R.layout.base_codova_activity);
        mBackBt = (Button) findViewById(R.id.base_codava_back);
        mReloadButton = (Button) findViewById(R.id.base_codava_reload_button) ;
        mWebView = (CordovaWebView) findViewById(R.id.base_codoca_webview);
        mLoadingAnim = (LoadingWidget) findViewById(R.id.base_codoca_loading_anim);
        mWebViewProgressBar = (ProgressBar) findViewById(R.id.base_codava_webview_progressbar);
        mLoadDataFailedView = (LinearLayout) findViewById(R.id.page_not_found_linearlayout);
        
        mBackBt.setOnClickListener(this);
        mReloadButton.setOnClickListener(this);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        
        // With an empty user token, every cookie in the shared CookieManager is removed before any
        // page loads.
        if (TextUtils.isEmpty(AccountManager.instance().getUserToken())) {
            LogUtils.d(TAG, "token true");
            CookieManager cookieManager = CookieManager.getInstance();  
            cookieManager.removeAllCookie();
        } 
        
        mWebSettings = mWebView.getSettings();
        
        String originUA = mWebSettings.getUserAgentString();
        // Gives, for example, "HJApp/Android/<system version>/a_nce_st/<app
        // version>/cordova/<original agent>", so the WebView's own agent string is kept at the
        // end.
        String userAgent= "HJApp/Android/" + DeviceUtils.getSystemVersion() + "/a_nce_st/" + DeviceUtils.getVersionName( this )
                +"/cordova/" + originUA;
        LogUtils.d(TAG, "userAgent" + userAgent);
        mWebSettings.setUserAgentString(userAgent);
        mWebSettings.setJavaScriptEnabled(true);
        // Images stay blocked until onPageFinished unblocks them; nothing here blocks them again
        // for later pages.
        mWebSettings.setBlockNetworkImage(true);
        // Every load goes to the network instead of using the WebView cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new CordovaChromeClient(this, mWebView) {
            
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mWebViewProgressBar.setProgress(progress);
                LogUtils.d(TAG, "progress = " + progress);
                // The bar disappears once progress passes 95, before 100; onPageStarted makes it
                // visible again.
                if (progress > 95) {
                    mWebViewProgressBar.setVisibility(View.GONE);
                }
            }
            
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Each console level is sent to the matching log level; returning true marks the
                // message as handled.
                super.onConsoleMessage(consoleMessage);
                switch (consoleMessage.messageLevel()) {
                case DEBUG:
                    LogUtils.d("webmessage", "onConsoleMessage : " + consoleMessage.message());
                    break;
                case LOG:
                    LogUtils.i("webmessage", "onConsoleMessage : " + consoleMessage.message());
                    break;
                case WARNING:
                    LogUtils.w("webmessage", "onConsoleMessage : " + consoleMessage.message());
                    break;
                case ERROR:
                    LogUtils.e("webmessage", "onConsoleMessage : " + consoleMessage.message());
                    break;
                default:
                    break;
                }
                return true;
            }
        });
        CordovaWebViewClient mWebViewClient = new CordovaWebViewClient(this, mWebView) {
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d( TAG," onPageStarted ");
                LogUtils.d( TAG," onPageStarted url" + url);
                // Only below Honeycomb is the special-URL hook checked here; when it claims the
                // URL the web view is paused and the loading UI and timeout are skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (handleSpecialOverride(url)) {
                        mWebView.onPause();
                        return;
                    }
                } 
                mWebViewProgressBar.setVisibility(View.VISIBLE);
                // The page stays hidden while loading and is shown again only by onPageFinished
                // when neither failure nor timeout occurred.
                mWebView.setVisibility(View.GONE);
                mLoadingAnim.setVisibility(View.VISIBLE);
                mLoadDataFailedView.setVisibility(View.GONE);
                // Each page start, also one inside the WebView (history, links), begins without the
                // failure and timeout of an earlier load.
                mIsLoadFialed = false;
                mIsTimeOut = false;
                // 创造超时机会
                mWebView.postDelayed(checkWebTimeOut, LOADWEBTIMEOUT);
                onLoadWebStart(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Unblocked before calling super so images of the finished page can load.
                mWebSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                // Removing the pending check keeps it from firing after the page has already
                // finished.
                mWebView.removeCallbacks(checkWebTimeOut);
                LogUtils.d( TAG,"onPageFinished  url =  " + url );
                // A reported failure takes priority over a timeout; the failure panel stays and
                // the page remains hidden.
                if (mIsLoadFialed) {
                    showLoadDataFailed();
                    LogUtils.d( TAG,"onPageFinished  load fialed, return." );
                    return;
                }
                mLoadingAnim.setVisibility(View.GONE); 
                // A timeout goes through onLoadWebFailed, which also sets mIsLoadFialed and shows
                // the failure panel.
                if(mIsTimeOut){
                    onLoadWebFailed(view, url, getString(R.string.base_codova_net_work_not_well));
                }else{
                    mWebView.setVisibility(View.VISIBLE);
                    mLoadDataFailedView.setVisibility(View.GONE);
                    mIsTimeOut = false;
                }
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG, "shouldOverrideUrlLoading url = " + url);

                String myUrl = url;

                // Rebuilt on each call. A URL is rewritten only when it begins with a prefix: for
                // prefix P and URL "P42/x" the digits 42 are taken and the result is
                // LEAGUE_REPLACE_URL + "/42".
                List<String> needReplaceUrls = new ArrayList<String>();

                needReplaceUrls.add(BBSUtil.LEAGUE_WEB_URL);
                needReplaceUrls.add(BBSUtil.LEAGUE_OTHER_URL);

                for (String needReplace : needReplaceUrls) {
                    if (myUrl != null && myUrl.indexOf( needReplace) == 0) {
                        myUrl = getStUrlFromUrl(myUrl,needReplace);
                    }
                }

                // getStUrlFromUrl returns null when no digits follow the prefix; the original URL
                // is then used unchanged.
                if (myUrl == null) {
                    myUrl = url;
                }
                // The result of super is discarded; the decision comes from overrideUrlLoading,
                // which in this class returns false and leaves the WebView to handle the
                // navigation.
                super.shouldOverrideUrlLoading(view, myUrl);

                return overrideUrlLoading(view, myUrl);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                LogUtils.e( TAG,"onReceivedError = " + description  + " errorCode =  " + errorCode);
                onLoadWebFailed(view, failingUrl, description);
            }
            
            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                LogUtils.e( TAG,"onReceivedSslError = " + error.toString() );
                // The request is cancelled, never allowed to proceed, and the failure is reported
                // with a null URL.
                handler.cancel();
                onLoadWebFailed(view, null, error.toString());
            }
            
            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                    HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                LogUtils.e( TAG,"onReceivedHttpAuthRequest ..." );
            }
        };
        mWebView.setWebViewClient(mWebViewClient);
    }
    
    /**
     * Matches the prefix followed by one or more digits and builds the replacement address from
     * those digits; returns null when there is no match or the match throws.
     */
    private String getStUrlFromUrl(String url, String replaceUrl){
        String tempUrl = null;
        String regexString = "("+replaceUrl+")(\\d+)";
        Pattern pattern = Pattern.compile(regexString);
        Matcher matcher = pattern.matcher(url);
        try{
            if (matcher.find()) {
                if (matcher.groupCount() >= 2) {
                    tempUrl = BBSUtil.LEAGUE_REPLACE_URL + "/" + matcher.group(2);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            tempUrl = null;
        }
        return tempUrl;

    }
    
    protected void loadWebContent(Boolean isReload) {
        loadWebContent(mWebAddress, isReload);
    }
    
    protected void loadWebContent(String url, Boolean isReload) {
        // An empty address does nothing: no view changes and no flag changes.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Offline, the failure panel and a toast are shown without touching the web view or the
        // flags.
        if (!BBSUtil.isNetworkAvailable(this)) {
            showLoadDataFailed();
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared here, before a real load starts, and again at each page start.
        mIsLoadFialed = false;
        // A reload repeats the web view's current page; the url argument is then used only for the
        // empty check and the log.
        if (isReload) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }
        LogUtils.d(TAG, "loadWebContent url = " + url);
    }

    protected void setTitleText(String title) {
        // The title is shown as the back button's text.
        mBackBt.setText(title);
    }
    
    protected boolean checkLinkType(String url) {
        String urlDecode = null;
        try {
            urlDecode = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        boolean isAppOpen = false;
        for (String supprotUrl : mSupportUrls) {
            if (url.contains(supprotUrl) 
                    || (urlDecode != null && urlDecode.contains(supprotUrl))) {
                isAppOpen = true;
                break;
            }
        }
        return isAppOpen;
    }
    
    /**
     * Hides the loading animation and the page but leaves the progress bar as it is.
     */
    private void showLoadDataFailed(){
        mLoadingAnim.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mLoadDataFailedView.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.handleResume(true, true);
        BBSUtil.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mWebView.handleResume(true, true);
        BBSUtil.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.handleDestroy();
    }
    
    @Override
    public void onClick(View v) {
        // The on-screen back button always closes the activity, while the hardware back key first
        // walks the web history.
        if (v.getId() == R.id.base_codava_back) {
            finish();
            AnimUtils.finishActivityAnim(this);
        } else if (v.getId() == R.id.base_codava_reload_button) {
            // Clears the timeout and hides both panel and page, then loads mWebAddress fresh with
            // loadUrl rather than reloading.
            mIsTimeOut = false;
            mLoadDataFailedView.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            loadWebContent(false);
        }
    }
    
    /**
     * New entries are placed before the existing ones: existing [a, b] plus [x] gives [x, a, b]. A
     * null or empty array leaves the list unchanged.
     */
    protected void addSupportUrls(String[] urls) {
        if (urls != null && urls.length > 0) {
            String[] supportUrls = new String[mSupportUrls.length + urls.length];
            for (int i = 0; i < supportUrls.length; i++) {
                if (i < urls.length) {
                    supportUrls[i] = urls[i];
                } else {
                    supportUrls[i] = mSupportUrls[i - urls.length];
                }
            }
            mSupportUrls = supportUrls;
        }
    }
    
    // for webview start load
    @Override
    public void onLoadWebStart(WebView view, String url) {
        
    }
    
    // for webview load tip complete
    @Override
    public void onLoadWebComplete(WebView view, String url) {
        
    }
    
    // for webview load failed operate
    @Override
    public void onLoadWebFailed(WebView view, String url, String error) {
        LogUtils.e( TAG,"onLoadWebFailed ..." );
        // The flag makes the next onPageFinished keep the failure panel instead of revealing the
        // page.
        mIsLoadFialed = true;
        showLoadDataFailed();
    }
    
    /**
     * Hook consulted only on devices below Honeycomb at page start; true pauses the web view.
     */
    public boolean handleSpecialOverride(String url) {
        return false;
    }
    
    // for webview load new url
    @Override
    public boolean overrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the navigation itself.
        return false;
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        LogUtils.d(TAG, "--test--base_codava_back onKeyDown");
        boolean handled = false;
        // The back key first steps back through web history; only when there is none does the
        // default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    @Override
    public void onBackPressed() {
        // Closes the activity immediately with the exit animation.
        finish();
        AnimUtils.finishActivityAnim(this);
    }

}
