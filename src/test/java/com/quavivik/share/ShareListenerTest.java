package com.quavivik.share;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareListenerTest {

	private final List<String> reports = new ArrayList<String>();

	/**
	 * Drives success, error and cancel in that order and notes the latest toast after each.
	 */
	private void answer(IUiListener listener, List<String> toasts) {
		listener.onComplete(null);
		toasts.add(ShadowToast.getTextOfLatestToast());
		listener.onError(new UiError(-1, "network"));
		toasts.add(ShadowToast.getTextOfLatestToast());
		listener.onCancel();
		toasts.add(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachShareOutcomeGivesItsToastAndReachesTheCallersListener() {
		Application app = RuntimeEnvironment.getApplication();
		List<String> toasts = new ArrayList<String>();
		// No share listener is set yet, so only the toasts are checked.
		answer(new QQShareListener(app), toasts);
		assertEquals("[分享成功, 分享失败, 分享已取消]", toasts.toString());

		// The session's share model is what the caller's listener is handed.
		ShareManager.instance(app).getShareSession().setShareModel("lesson 3");
		ShareManager.instance(app).setOnShareListener(new ShareManager.OnShareListener() {
			public void onShareSuccess(Object shareModel, ShareChannel channel) {
				reports.add("success " + shareModel + " " + channel);
			}

			public void onShareFail(Object shareModel, ShareChannel channel) {
				reports.add("fail " + shareModel + " " + channel);
			}
		});
		toasts.clear();
		answer(new QZoneShareListener(app), toasts);
		assertEquals("[分享成功, 分享失败, 分享已取消]", toasts.toString());
		// A cancel reaches the caller as a failure, though its toast differs.
		assertEquals("[success lesson 3 CHANNEL_QQ_ZONE, fail lesson 3 CHANNEL_QQ_ZONE, fail lesson 3 CHANNEL_QQ_ZONE]", reports.toString());
	}
}
