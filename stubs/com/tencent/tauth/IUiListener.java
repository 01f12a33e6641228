package com.tencent.tauth;

// Stand-in: QQ SDK result listener.
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
