package com.quavivik.loginmodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 网络请求时的加载框
 */
public class LoadDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This is an indeterminate spinner; the request handler shows it in onStart and dismisses
		// it in onFinish.
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("请稍候...");
		dialog.setIndeterminate(true);
		return dialog;
	}
}
