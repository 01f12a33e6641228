/*
 * Supports offline copies of the login pages. It asks the account API host of the current
 * environment for the HTML version, and it unpacks a downloaded zip on a background task. The
 * unpack result is reported back on the foreground through Callback.
 */
package com.quavivik.account.html5;

import com.quavivik.account.AccountRunTime;
import com.quavivik.account.api.AccountAPIExecutor;
import com.quavivik.account.html5.model.HtmlVersionModel;
import com.quavivik.account.utils.ZipHelper;
import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.env.HJEnvironment;

import java.io.File;

/**
 * 处理离线html
 */

public class OfflineHtmlHandleUtil {

    /**
     * API hosts per environment, picked by getURL.
     */
    private static final String ACCOUNT_URL_ALPHA = "http://qapass.api.example";
    private static final String ACCOUNT_URL_BETA = "http://yz.pass.api.example";
    private static final String ACCOUNT_URL_RELEASE = "http://pass.api.example";


    public static final String PATH = "/v1.1/getHtmlVersion.json";

    /**
     * Alpha and beta have their own host, and every other environment uses release.
     */
    private static String getURL() {
        HJEnvironment environment = AccountRunTime.instance().getEnvironment();
        String pathUrl = "";
        switch (environment) {
            case ENV_ALPHA:
                pathUrl = ACCOUNT_URL_ALPHA;
                break;
            case ENV_BETA:
                pathUrl = ACCOUNT_URL_BETA;
                break;
            default:
                pathUrl = ACCOUNT_URL_RELEASE;
        }
        return pathUrl;
    }

    /**
     * Builds a GET for host plus PATH and wraps it in HtmlRequestWrapper. The executor parses the
     * answer into HtmlVersionModel and delivers it to apiCallback.
     */
    public static void checkJavaScriptVersion(BaseAPICallback<HtmlVersionModel> apiCallback) {
        String url = getURL();
        APIGetRequest apiGetRequest = new APIGetRequest(url, PATH);
        HtmlRequestWrapper requestWrapper = new HtmlRequestWrapper(apiGetRequest);
        AccountAPIExecutor apiExecutor = new AccountAPIExecutor();
        apiExecutor.execute(requestWrapper.getWrappedRequest(), HtmlVersionModel.class, apiCallback);
    }


    /**
     * @param localFile zip file to extract
     * @param path      target directory
     */
    public static void unZip(File localFile, final String path, final Callback callback) {
        LogUtils.i("unzip start");
        // Extraction runs in the background, and any exception from ZipHelper becomes a false
        // result instead of reaching the caller.
        TaskScheduler.execute(new TaskScheduler.Task<File, Boolean>(localFile) {
            @Override
            protected Boolean onDoInBackground(File file) {
                boolean success;
                try {
                    ZipHelper.unZip(file.getAbsolutePath(),
                            path);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("unzip error");
                    success = false;
                }
                return success;
            }

            @Override
            protected void onPostExecuteForeground(Boolean result) {
                // A null callback drops the result.
                if (callback != null) {
                    LogUtils.i("unzip success");
                    callback.onUnZipComplete(result);
                }
            }
        });
    }

    /**
     * Receives true when the whole extraction finished without an exception.
     */
    public interface Callback {
        void onUnZipComplete(boolean success);
    }

}
