package com.quavivik.share;

import android.content.Context;

/**
 * Holds the share in progress and the caller's listener, which the channels' listeners report to.
 */
public class ShareManager {

    private static ShareManager sInstance;

    /**
     * This is the same session object for the manager's whole life; only its model is replaced.
     */
    private final ShareSession mShareSession = new ShareSession();
    /**
     * Null until set. Only one listener is held, so setting a new one replaces the old.
     */
    private OnShareListener mOnShareListener;

    /**
     * Created lazily. The lock ensures only one instance exists; the context is not used.
     */
    public static synchronized ShareManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    public OnShareListener getOnShareListener() {
        return mOnShareListener;
    }

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    public ShareSession getShareSession() {
        return mShareSession;
    }

    /**
     * The share in progress: what is shared.
     */
    public static class ShareSession {
        /**
         * Held as Object, so listeners get back whatever the caller stored.
         */
        private Object mShareModel;

        public Object getShareModel() {
            return mShareModel;
        }

        public void setShareModel(Object shareModel) {
            mShareModel = shareModel;
        }
    }

    public interface OnShareListener {
        void onShareSuccess(Object shareModel, ShareChannel channel);

        void onShareFail(Object shareModel, ShareChannel channel);
    }
}
