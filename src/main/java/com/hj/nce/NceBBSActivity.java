package com.hj.nce;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hj.nce.base.BaseActivity;
import com.quavivik.account.AccountManager;
import com.quavivik.common.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Forum web page. A logged-in user enters through the login-sync URL with the account token;
 * otherwise the forum URL opens directly.
 */
public class NceBBSActivity extends BaseActivity {
    /** 核心类布局 */
    private ImageButton mBackBtn;
    private WebView mBBSWeb;
    private ProgressBar mProgressBar;
    private RelativeLayout mFirstLoading;
    private ImageView mFirstLoadingImage;
    private RelativeLayout mFaileLoading;
    private RelativeLayout mFaileRefresh;

    /**
     * Set by onReceivedSslError. Cleared by the next key press or the next page start.
     */
    private boolean isSslError = false;// 判断是否sslError出现,在keyDown中捕获
    private boolean isCurrentWebLoadingError = false;
    private boolean isShowProgressByRefresh = true;
    private boolean isFirst = true;
    
    public final static String NCEBBS_WEB_URL = "http://ms.learnsite.example/bbs/nce/";
    private String LOGIN_CHECK_WEB_URL = "https://pass.learnsite.example/signup/handler/sync_native_login.aspx?";
    private String NCEBBS_UA = "hjnce";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ncebbs);
        findViews();
        setViewData();
        setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the first progress callback of this reload is hidden. onProgressChanged then sets
        // the flag back to true.
        isShowProgressByRefresh = false;
        reloadCurrentWeb();
    }

    @SuppressLint("NewApi") 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first key after an SSL error only clears the flag and gets default handling. Back
        // then leaves instead of going back in history.
        if (isSslError) {
            isSslError = false;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mBBSWeb.canGoBack()) {
            // All panels are hidden before goBack. onPageFinished shows the WebView again.
            mBBSWeb.setVisibility(View.GONE);
            mFirstLoading.setVisibility(View.GONE);
            mFaileLoading.setVisibility(View.GONE);

            mBBSWeb.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /** 查找布局 */
    private void findViews() {
        mBackBtn = (ImageButton) findViewById(R.id.ncebbs_back);
        mBBSWeb = (WebView) findViewById(R.id.ncebbs_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.ncebbs_progressbar);
        mFirstLoading = (RelativeLayout) findViewById(R.id.web_loading);
        mFirstLoadingImage = (ImageView) findViewById(R.id.web_loading_anim);
        mFaileLoading = (RelativeLayout) findViewById(R.id.web_faile);
        mFaileRefresh = (RelativeLayout) findViewById(R.id.web_faile_refresh);
    }
    
    /** 布局监听事件 */
    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NceBBSActivity.this.finish();
            }
        });

        mFaileRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetWorkAvailable(NceBBSActivity.this)) {
                    Toast.makeText(NceBBSActivity.this, "您的网络不可用，请检查网络后点击刷新", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The WebView stays hidden until onPageFinished.
                    mBBSWeb.setVisibility(View.GONE);
                    reloadCurrentWeb();
                    mFaileLoading.setVisibility(View.GONE);
                    return;
                }
            }
        });
    }
    
    /** 布局数据 */
    private void setViewData() {
        mProgressBar.setVisibility(View.GONE);
        mFirstLoading.setVisibility(View.GONE);
        mFaileLoading.setVisibility(View.GONE);
        setWebView();
    }

    /** 设置web监听,进度条监听 */
    private void setWebView() {
        WebSettings webSetting = mBBSWeb.getSettings();
        // The whole user agent is replaced by this fixed string.
        webSetting.setUserAgentString(NCEBBS_UA);
        webSetting.setJavaScriptEnabled(true);
        mBBSWeb.loadUrl(createRequestWebUrl());
        mBBSWeb.setWebViewClient(new WebViewClient() {
            // Every link is loaded in this WebView instead of being handed to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            };
            
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                NceBBSActivity.this.mBBSWeb.setVisibility(View.GONE);
                NceBBSActivity.this.mFaileLoading.setVisibility(View.VISIBLE);
                // Makes the next onPageStarted hide the view and reset the error flags.
                isCurrentWebLoadingError = true;
            }
            
            @SuppressLint("NewApi") 
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the load, so the failure panel is shown.
                super.onReceivedSslError(view, handler, error);
                NceBBSActivity.this.mBBSWeb.setVisibility(View.GONE);
                NceBBSActivity.this.mFaileLoading.setVisibility(View.VISIBLE);
                isSslError = true;
            }
            
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                NceBBSActivity.this.mBBSWeb.setVisibility(View.VISIBLE);
            }
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load after an error hides the view and clears both flags. The view
                // reappears in onPageFinished.
                if (isCurrentWebLoadingError || isSslError) {
                    NceBBSActivity.this.mBBSWeb.setVisibility(View.GONE);
                    isCurrentWebLoadingError = false;
                    isSslError = false;
                }
            }
        });
        mBBSWeb.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (isShowProgressByRefresh) {
                    // The full-screen animation is used until a load first reaches 100. After
                    // that, the thin progress bar is used.
                    if (isFirst) {
                        webLoadingFirstAnim(newProgress);
                    } else {
                        webLoadingByClick(newProgress);
                    }
                } else {
                    isShowProgressByRefresh = true;
                }
            };
        });
        
    }

    /** 网页加载进度条，非第一次加载网页时使用 */
    private void webLoadingByClick(int newProgress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(newProgress);
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    
    /** 第一次进入加载 */
    private void webLoadingFirstAnim(int newProgress) {
        // The background is set and the animation restarted on every callback, so it keeps running
        // until 100.
        mFirstLoading.setVisibility(View.VISIBLE);
        mFirstLoadingImage.setBackgroundResource(R.drawable.xml_loading_anim);
        AnimationDrawable anim = (AnimationDrawable) mFirstLoadingImage.getBackground();
        anim.start();

        if (newProgress == 100) {
            mFirstLoading.setVisibility(View.GONE);
            anim.stop();
            isFirst = false;
        }
    }

    /** 重新加载本次网页 */
    private void reloadCurrentWeb() {
        WebBackForwardList mWebBackForwardList = mBBSWeb.copyBackForwardList();
        int currentWebIndex = mWebBackForwardList.getCurrentIndex();
        // Index 0 (the login-sync entry) or -1 (empty history) rebuilds the request URL, so a
        // current token is used. Later entries reload their own URL.
        if (currentWebIndex > 0) {
            String historyUrl = mWebBackForwardList.getItemAtIndex(currentWebIndex)
                    .getUrl();
            mBBSWeb.loadUrl(historyUrl);
        } else {
            mBBSWeb.loadUrl(createRequestWebUrl());
        }
    }
    
    /** 创建请求网址 */
    @SuppressLint("NewApi") 
    private String createRequestWebUrl() {
        String tokenUrl = LOGIN_CHECK_WEB_URL;
        String token = AccountManager.instance().getUserToken();
        String requestWebUrl = "";
        if (token != null && !TextUtils.isEmpty(token)) {
            try {
                // For example, a token "a+b" becomes "a%2Bb". If encoding fails, the raw token is
                // sent.
                token = URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The target forum URL is appended without encoding.
            requestWebUrl = tokenUrl + "token=" + token + "&url=" + NCEBBS_WEB_URL;
        } else {
            requestWebUrl = NCEBBS_WEB_URL;
            // With no token, cached pages from an earlier session are dropped.
            mBBSWeb.clearCache(true);
        }
        return requestWebUrl;
    }
    
}
