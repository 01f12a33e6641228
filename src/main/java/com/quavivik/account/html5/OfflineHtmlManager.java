/*
 * Checks the server for a newer offline login page bundle, then downloads it as a zip, unpacks it
 * into a folder named after the online version and records the old and new versions in
 * preferences. getOfflineHtml fills mCurrentVersion, mOnLineVersion, mOnLineUrl and mIsForceUpdate
 * inside its request callback. download's listeners read those same fields later, so one shared
 * instance carries state from the version check to the unzip result. Versions are saved and
 * results reported only if setOnUnZipSuccessCallback was called before the download finishes.
 * setContext should come first too, because the default version lookup reads mContext.
 */
package com.quavivik.account.html5;

import android.content.Context;

import com.quavivik.account.html5.model.HtmlVersionModel;
import com.quavivik.account.utils.OfflineHtml5VersionUtil;
import com.quavivik.common.download.DownloadHelper;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.js.LoadingDialog;

import java.io.File;

public class OfflineHtmlManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static OfflineHtmlManager sInstance;

    /**
     * Preference key for the version currently unpacked and in use.
     */
    public final static String LOGIN_HTML_VERSION = "login_html_version";

    /**
     * Preference key for the version that was current before the last successful update.
     */
    public final static String PREVIOUS_LOGIN_HTML_VERSION = "previous_login_html_version";

    private String mCurrentVersion, mOnLineVersion, mDownloadUrl, mOnLineUrl;

    private Context mContext;

    private OnUnZipSuccessCallback mOnUnZipSuccessCallback;

    private boolean mIsForceUpdate;

    /**
     * Lazily creates the single shared instance, taking the lock only while it is still null.
     */
    public static OfflineHtmlManager getInstance() {
        if (sInstance == null) {
            synchronized (OfflineHtmlManager.class) {
                if (sInstance == null) {
                    sInstance = new OfflineHtmlManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both methods receive the force flag and the online URL from the most recent version check.
     */
    public interface OnUnZipSuccessCallback {
        void onUnZipSuccess(boolean isForceUpdate, String onLineUrl);

        void onUnZipFail(boolean isForceUpdate, String onLineUrl);
    }

    private OfflineHtmlManager() {

    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * filepath is the directory for the downloaded zip and zipPath the parent of the unpack
     * folder. For online version "2.1.0", filepath "/cache" and zipPath "/html", it downloads to
     * "/cache/2.1.0.zip" and unpacks into "/html/2.1.0".
     */
    public void getOfflineHtml(final Context context, final String filepath,
                               final String zipPath) {

        OfflineHtmlHandleUtil.checkJavaScriptVersion(new BaseAPICallback<HtmlVersionModel>() {

            @Override
            public void onRequestSuccess(HtmlVersionModel htmlVersionModel, int requestId) {
                LogUtils.i("request offline html success");
                if (htmlVersionModel != null && htmlVersionModel.getData() != null) {
                    try {
                        // Falls back to the default version from OfflineHtml5VersionUtil when
                        // nothing is stored; it uses mContext, not the context argument.
                        mCurrentVersion = PreferenceHelper.getString(LOGIN_HTML_VERSION, OfflineHtml5VersionUtil.getDefaultOfflineHtml5Version(mContext));
                        mOnLineVersion = htmlVersionModel.getData().getVersion();
                        String minVersion = htmlVersionModel.getData().getMinVersion();
                        mOnLineUrl = htmlVersionModel.getData().getOnLineUrl();

                        // The version becomes part of both file paths, so anything that is not a
                        // bare file name is rejected and nothing is downloaded.
                        if (!isPlainFileName(mOnLineVersion)) {
                            LogUtils.i("invalid offline html version:" + mOnLineVersion);
                            return;
                        }

                        // Below the minimum means a forced update. For example, with current
                        // "1.0", minimum "1.2" and online "1.5", this branch runs and shows the
                        // loading dialog. If current is at least the online version, neither
                        // branch runs and no callback fires.
                        if (OfflineHtml5VersionUtil.compareVersion(mCurrentVersion, minVersion) < 0) {
                            mIsForceUpdate = true;
                            LoadingDialog.getInstance().show(context, false);
                            mDownloadUrl = htmlVersionModel.getData().getDownloadUrl();
                            // 小于最低版本要求，强制更新
                            download(mDownloadUrl, filepath + "/" + mOnLineVersion + ".zip", zipPath + "/" + mOnLineVersion);
                        } else if (OfflineHtml5VersionUtil.compareVersion(mCurrentVersion, mOnLineVersion) < 0) {
                            String downloadUrl = htmlVersionModel.getData().getDownloadUrl();
                            // 低于线上版本，非强制更新
                            download(downloadUrl, filepath + "/" + mOnLineVersion + ".zip", zipPath + "/" + mOnLineVersion);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestFail(HtmlVersionModel htmlVersionModel, int requestId) {
                // Logs the code and message from the failed version request.
                LogUtils.i("request offline html fail ,code:" + htmlVersionModel.getCode() + ",message:" + htmlVersionModel.getMessage());
            }

        });

    }


    /**
     * Public, but its callbacks report the shared fields set by the last getOfflineHtml check.
     */
    public void download(final String downloadUrl, final String filepath,
                         final String zipPath) {

        DownloadHelper.simpleDownload(downloadUrl, filepath, new DownloadHelper.OnDownloadListener() {

            @Override
            public void onStart() {
                LogUtils.i("download start");
            }

            @Override
            public void onSuccess(int requestId, File file) {
                LogUtils.i("download success, file path:" + file.getPath());
                // 对下载下来的文件进行解压
                OfflineHtmlHandleUtil.unZip(file, zipPath, new OfflineHtmlHandleUtil.Callback() {
                    @Override
                    public void onUnZipComplete(boolean isUnzipSuccess) {
                        // 反正是要删除的，无论解压成功还是失败我都删除，下次重新下就好了
                        FileUtils.delete(filepath);
                        if (isUnzipSuccess) {
                            // A successful unzip only counts if login.html exists in the unpacked
                            // folder; otherwise it is reported as a failure.
                            File file = new File(zipPath + "/login.html");
                            // 解压成功后检查一下文件
                            if (file.exists()) {
                                if (mOnUnZipSuccessCallback != null) {
                                    // The outgoing version is stored under the previous key before
                                    // the new version overwrites the current key.
                                    PreferenceHelper.putString(PREVIOUS_LOGIN_HTML_VERSION, mCurrentVersion);
                                    PreferenceHelper.putString(LOGIN_HTML_VERSION, mOnLineVersion);
                                    LogUtils.i("save version,previous:" + mCurrentVersion + ",OnlineVersion:" + mOnLineVersion);
                                    mOnUnZipSuccessCallback.onUnZipSuccess(mIsForceUpdate, mOnLineUrl);
                                }
                            } else {
                                if (mOnUnZipSuccessCallback != null) {
                                    LoadingDialog.getInstance().dismiss();
                                    mOnUnZipSuccessCallback.onUnZipFail(mIsForceUpdate, mOnLineUrl);
                                }
                            }
                        } else {
                            if (mOnUnZipSuccessCallback != null) {
                                LoadingDialog.getInstance().dismiss();
                                mOnUnZipSuccessCallback.onUnZipFail(mIsForceUpdate, mOnLineUrl);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int requestId, File file) {
                // requestId is the only failure detail logged here.
                LogUtils.i("download failure, code:" + requestId);
                if (mOnUnZipSuccessCallback != null) {
                    LoadingDialog.getInstance().dismiss();
                    mOnUnZipSuccessCallback.onUnZipFail(mIsForceUpdate, mOnLineUrl);
                }
            }
        });
    }

    public void setOnUnZipSuccessCallback(OnUnZipSuccessCallback callback) {
        this.mOnUnZipSuccessCallback = callback;
    }

    /**
     * Accepts only a single path element. "1.2.0" passes, while "a/b" fails because getName
     * returns "b", and "..", "." and empty strings fail outright.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

}
