package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;

import com.quavivik.account.R;

/**
 * 登录显示的对话框
 * 
 */
public class LoginLoadingDialog {
	private Dialog mDialog;

	private static LoginLoadingDialog sInstance;

	/**
	 * A lazily created singleton with no locking, so access it from the main thread only.
	 */
	public static LoginLoadingDialog instance() {
		if (sInstance == null) {
			sInstance = new LoginLoadingDialog();
		}
		return sInstance;
	}

	private LoginLoadingDialog() {

	}

	
	/**
	 * 用半透明无标题主题弹出一个新的加载窗口
	 * @param context 窗口所在的上下文
	 */
	public void show(Context context) {
		try {
			// Every call builds a new dialog; the one still shown is dismissed first, so the
			// stored dialog is always the one on screen.
			dismiss();
			mDialog = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.setContentView(R.layout.login_loading_dialog);
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			// Setting this to null after a failed show makes cancel() and dismiss() do nothing.
			mDialog = null;
		}		
	}

	/**
	 * 取消显示屏显示
	 */
	public void cancel() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 消失窗口
	 */
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
