package com.quavivik.loginmodule;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 登录模块界面的基类：链式打开与关闭界面
 */
public class BaseActivity extends FragmentActivity {

	/** 链式关闭时返回的结果码，收到它的界面也一起关闭 */
	protected static final int CODE_FINISH_ACTIVITY = 100;
	/**
	 * Every cascaded start uses this request code; onActivityResult checks only the result code.
	 */
	protected static final int REQUEST_CODE_CASCADE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The close passes up the chain: each activity opened with startCascadeActivity finishes
		// and sends the same code back to its own opener.
		if (resultCode == CODE_FINISH_ACTIVITY) {
			cascadeFinish();
		}
	}

	/**
	 * 链式打开activity
	 */
	protected void startCascadeActivity(Intent intent) {
		startActivityForResult(intent, REQUEST_CODE_CASCADE);
	}

	/**
	 * 链式关闭activity
	 */
	protected void cascadeFinish() {
		setResult(CODE_FINISH_ACTIVITY);
		finish();
	}
}
