/*
 * Shows the signed-in user's own forum page in a web view and routes the links tapped on it. The
 * page address is built from the URL-encoded user token. Topic and detail links open
 * BBSLanguageReplyFragmentActivity for a result, and that result decides whether the page reloads
 * with force. A right swipe anywhere ends the screen with RESULT_OK.
 */
package com.quavivik.coolbar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.quavivik.account.AccountManager;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.webview.BaseCodovaActivity;
import com.quavivik.listener.OnSwipeTouchListener;
import com.quavivik.util.AnimUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BBSMyFragmentActivity extends BaseCodovaActivity {

    /** request codes for the reply detail screen */
    private static final int BBS_DETAIL_FROM_MY = 102;

    /**
     * Paired with result code REFRESH_BBS_LIST in onActivityResult, which triggers a forced reload.
     */
    private static final int BBS_DETAIL_FROM_MY_NORMAL = 112;

    /**
     * Only a right swipe does more than the base class; it closes the screen through backActivity.
     */
    private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            backActivity();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.bbs_kuba_my));//我的
        mWebAddress = getWebAddress();
        loadWebContent(false);

    }

    /**
     * If encoding throws, token stays null and StringBuilder appends the text "null" in its place.
     */
    private String getWebAddress() {
        StringBuilder address = new StringBuilder();

        String token = null;
        try {
            token = URLEncoder.encode(AccountManager.instance().getUserToken(),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        address.append(BBSUtil.LEAGUE_BUILD_ADDRESS)
                .append(token)
                .append("&url=").append(BBSUtil.LEAGUE_MY_ADDRESS);
        return address.toString();
    }

    private void backActivity() {
        LogUtils.d("myfragment", "--test--backActivity");
        setResult(RESULT_OK);
        finish();
        AnimUtils.finishActivityAnim(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event always reaches super as well, so swipe detection never stops the web view from
        // receiving touches.
        onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean handleSpecialOverride(String url) {
        boolean result = false;
        // Detail links pause the web view and pass the full URL to the reply screen. CLEAR_TOP
        // with SINGLE_TOP reuses a reply screen already in the task instead of stacking another
        // one. The method returns true only for these links.
        if (url.contains(BBSUtil.LEAGUE_DETAIL_ADDRESS)) {
            mWebView.onPause();
            Intent detailIntent = new Intent(this,
                    BBSLanguageReplyFragmentActivity.class);
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            detailIntent.putExtra("key_pos_reply_address", url);
            startActivityForResult(detailIntent, BBS_DETAIL_FROM_MY);
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
            result = true;
        }
        return result;
    }

    @Override
    public boolean overrideUrlLoading(WebView view, String url) {
        LogUtils.d("BBSMyFragmentActivity", "overrideUrlLoading" + url);
        if (checkLinkType(url)) {
            // Example: for .../topic/4521/x, the index of "/topic/" plus its length of 7 points at
            // the 4. The loop then collects digits up to the slash, giving topicId "4521". If no
            // digits follow, topicId is empty.
            int start = url.indexOf("/topic/") + 7;
            StringBuilder topicIdBuilder = new StringBuilder();
            for (int i = start; i < url.length() && url.charAt(i) >= '0'
                    && url.charAt(i) <= '9'; i++) {
                topicIdBuilder.append(url.charAt(i));
            }
            String topicId = topicIdBuilder.toString();
            String urlTopic = BBSUtil.LEAGUE_DETAIL_ADDRESS;
            Intent replyDetailIntent = new Intent(getActivity(),
                    BBSLanguageReplyFragmentActivity.class);
            replyDetailIntent.putExtra("key_reply_topicid", topicId);
            replyDetailIntent.putExtra("key_pos_reply_address", urlTopic);
            startActivityForResult(replyDetailIntent, BBS_DETAIL_FROM_MY_NORMAL);
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        } else {
            // When offline, or for any URL without "/u/", this returns false and opens nothing.
            if (!NetworkUtils.isNetWorkAvailable(this)) {
                return false;
            }
            String id = null;
            if (!url.contains("/u/")) {
                return false;
            }
            // Example: for host/u/123/, start lands just after "/u/" and end is the last slash, so
            // id is "123". For host/u/123 with no trailing slash, end falls before start and id
            // stays null.
            int start = url.indexOf("/u/") + 3;
            int end = url.lastIndexOf("/");
            if (start >= 0 && end > start) {
                id = url.substring(start, end);
            }

            // other users' pages open externally
            if (id == null || !id.equals(String.valueOf(AccountManager.instance().getUserId()))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a detail link reloads without forcing; the normal path reloads with
        // force only on result REFRESH_BBS_LIST.
        if (requestCode == BBS_DETAIL_FROM_MY) {
            loadWebContent(false);
        } else if (requestCode == BBS_DETAIL_FROM_MY_NORMAL && resultCode == BBSCoverFragment.REFRESH_BBS_LIST){
            loadWebContent(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("tag", "--test--onDestroy");
        super.onDestroy();
    }
}
