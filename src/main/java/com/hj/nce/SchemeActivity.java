package com.hj.nce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.hj.nce.base.BaseActivity;
import com.quavivik.bisdk.analytics.AnalyticsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Deep-link entry. It starts the activity mapped to the first recognised path segment, or the main
 * screen, and always finishes itself.
 */
public class SchemeActivity extends BaseActivity {

    private static final String SCHEME_PATH_SPLITE_SIGN = "/";
    /**
     * As a split regex, this is a literal '?', separating a segment's name from its parameters.
     */
    private static final String SCHEME_PATH_ITEM_INTENT_SIGN = "\\u003F";
    private static final String SCHEME_PATH_ITEM_SPLITE_SIGN = "&";
    private static final String SCHEME_PATH_ITEM_VALUES_SIGN = "=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsAgent.onEvent(this, "scheme_click");
        Intent intent = getIntent();
        // Launched without a URI: nothing to route, so close at once.
        if(intent == null || intent.getData() == null){
            finish();
            return;
        }

        try {
            Uri uri = intent.getData();
            if(uri != null){
                uri.getScheme();
                String host = uri.getHost();
                String originalPath = uri.toString();
                String wholePath = null;
                if(!TextUtils.isEmpty(originalPath)
                        && !TextUtils.isEmpty(host)
                        && originalPath.length() > host.length()){
                    // Spaces are removed before the host is located, so segment names and values
                    // never contain them.
                    originalPath = originalPath.replace(" ", "");

                    int index = originalPath.indexOf(host);
                    if(index > 0 && originalPath.length() > index + host.length()){
                        wholePath = originalPath.substring(index + host.length()
                                + SCHEME_PATH_SPLITE_SIGN.length());
                    }
                }
                List<String> pathSegments = uri.getPathSegments();
                // A URI with no path opens the main screen.
                if(pathSegments == null || pathSegments.size() == 0){
                    startApp();
                    finish();
                    return;
                } else if(!TextUtils.isEmpty(wholePath)){
                    String[] pathParamsList = wholePath.split(SCHEME_PATH_SPLITE_SIGN);
                    for (int i = 0; i < pathParamsList.length; i ++){
                        String pathItem = pathParamsList[i];
                        if(TextUtils.isEmpty(pathItem)){
                            continue;
                        }
                        String[] paramsStrings = pathItem.split(SCHEME_PATH_ITEM_INTENT_SIGN);
                        String ClassNameValue = paramsStrings[0];

                        if(SchemeMap.PATH_WEB.equals(ClassNameValue)){
                            // getQueryParameter gives the value decoded once, as callWeb opens it
                            String queryString = uri.getQueryParameter("url");
                            callWeb(queryString);
                        }else{
                            Class<?> className = SchemeMap.getScheme(ClassNameValue);
                            // Unmapped segments are skipped. The loop stops after the first mapped
                            // segment starts.
                            if(className != null){
                                Intent schemeIntent = new Intent(this, className);
                                if(paramsStrings.length >= 2){
                                    String bundleValue = paramsStrings[1];
                                    String[] paramsValue = bundleValue
                                            .split(SCHEME_PATH_ITEM_SPLITE_SIGN);

                                    for(int bundleIndex = 0,
                                            paramsValueLength = paramsValue.length;
                                            bundleIndex < paramsValueLength; bundleIndex ++){
                                        String[] paramString = paramsValue[bundleIndex]
                                                .split(SCHEME_PATH_ITEM_VALUES_SIGN);
                                        // Pairs without '=' are dropped. Values are URL-decoded
                                        // once, keys are used as written, and every extra is a
                                        // String.
                                        if(paramString != null && paramString.length >= 2){
                                            String values = paramString[1];
                                            try {
                                                values = URLDecoder.decode(values, "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            schemeIntent.putExtra(paramString[0], values);
                                        }
                                    }
                                }
                                startActivity(schemeIntent);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        finish();
    }

    private void startApp(){
        Intent mainIntent = new Intent(this, Library.class);
        startActivity(mainIntent);
    }

    private void callWeb(final String paramsString){
        if(paramsString != null){
            startApp();
            Handler handler = new Handler();
            // The viewer intent is sent 50 ms after the main screen is started, on this thread's
            // handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent webIntent = new Intent();
                    webIntent.setAction(Intent.ACTION_VIEW);
                    Uri webUri = Uri.parse(paramsString);
                    webIntent.setData(webUri);
                    startActivity(webIntent);
                }
            }, 50);
        }
    }

}
