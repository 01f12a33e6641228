/*
 * Receives the outcome of a share to QQ Zone through IUiListener callbacks. Each outcome shows a
 * toast. When ShareManager holds a share listener, that listener gets the current share session's
 * model with CHANNEL_QQ_ZONE, and a cancel is reported there as a failure.
 */
package com.quavivik.share;

import android.content.Context;

import com.quavivik.common.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QZoneShareListener implements IUiListener {
    private Context mContext;

    public QZoneShareListener(Context context) {
        // Keeps the application context, so the listener holds no reference to the context passed
        // in.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onComplete(Object response) {
        ToastUtils.show(mContext, R.string.msg_share_success);
        if (ShareManager.instance(mContext).getOnShareListener() != null) {
            ShareManager.instance(mContext).getOnShareListener().onShareSuccess(ShareManager.instance(mContext).getShareSession().getShareModel(), ShareChannel.CHANNEL_QQ_ZONE);
        }
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.show(mContext, R.string.msg_share_fail);
        if (ShareManager.instance(mContext).getOnShareListener() != null) {
            ShareManager.instance(mContext).getOnShareListener().onShareFail(ShareManager.instance(mContext).getShareSession().getShareModel(), ShareChannel.CHANNEL_QQ_ZONE);
        }
    }

    @Override
    public void onCancel() {
        // Shows its own cancel message but, like onError, reports onShareFail to the share
        // listener.
        ToastUtils.show(mContext, R.string.msg_share_cancel);
        if (ShareManager.instance(mContext).getOnShareListener() != null) {
            ShareManager.instance(mContext).getOnShareListener().onShareFail(ShareManager.instance(mContext).getShareSession().getShareModel(), ShareChannel.CHANNEL_QQ_ZONE);
        }
    }
}
