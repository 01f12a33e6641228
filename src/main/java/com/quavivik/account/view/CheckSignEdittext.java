/*
 * An input field with a send-code button that must count down before it can be pressed again.
 * Pressing the button clears the field and then calls the listener. startCountdown posts a handler
 * message that sends itself again every second, keeping the button disabled and showing the
 * seconds left. When the count reaches zero the button is enabled again and the counter is reset.
 * endCountdown shortens a running count so that it ends on the next tick.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;

/**
 * 带获取验证码按钮和倒计时的输入控件
 */
@SuppressLint("HandlerLeak")
public class CheckSignEdittext extends FrameLayout {

	/**
	 * 设置倒计时的时间
	 */
	private final static int COUNT_DOWN_TIME = 91;

	/**
	 * The what code of the countdown message; the handler acts on no other code.
	 */
	private final static int DYNAMIC_CODE_HANDLER_MESSAGE = 10003;

	/**
	 * Seconds left. It starts at 91 because each tick decrements before it displays, so the first
	 * tick shows 90.
	 */
	private int mCountDownTime = COUNT_DOWN_TIME;

	private boolean isCountingDown;

	private ClearEditText editText;
	private Button sendBt;

	public EditText getEditText() {
		return editText;
	}

	public Editable getText() {
		return editText.getText();
	}

	public CheckSignEdittext(Context context) {
		super(context);
		initView();
	}

	public CheckSignEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public interface CheckSignListener {
		public void onGetCheckSign();
	};

	private CheckSignListener mListener;

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.hj_check_sign_input,
				this);

		editText = (ClearEditText) findViewById(R.id.check_sign_edittext);
		sendBt = (Button) findViewById(R.id.check_sign_bt);
		sendBt.setTextColor(AccountTheme.mainHighlightColor);
		sendBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is emptied before the listener runs.
				editText.setText("");
				if (mListener != null)
					mListener.onGetCheckSign();
			}
		});
	}

	public void setListener(CheckSignListener listener) {
		this.mListener = listener;
	}

	private Handler mDynamicTimeHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DYNAMIC_CODE_HANDLER_MESSAGE: {
				// Traced from 91, the ticks show 90 down to 1. On the tick that reaches 0, the
				// else branch replaces the text with the get-again label.
				--mCountDownTime;
				sendBt.setTextColor(getResources().getColor(
						R.color.login_def_text_hint_color));
				sendBt.setEnabled(false);
				sendBt.setText(mCountDownTime
						+ getResources().getString(R.string.countdown));
				Message message = mDynamicTimeHandler
						.obtainMessage(DYNAMIC_CODE_HANDLER_MESSAGE);
				// At 0 no further message is posted, and the counter goes back to 91 so the next
				// startCountdown runs a full count.
				if (mCountDownTime > 0) {
					mDynamicTimeHandler.sendMessageDelayed(message, 1000);
					isCountingDown = true;
				} else {
					mCountDownTime = COUNT_DOWN_TIME;
					sendBt.setTextColor(AccountTheme.mainHighlightColor);
					sendBt.setEnabled(true);
					sendBt.setText(getResources().getString(
							R.string.get_dynamic_code_again));
					isCountingDown = false;
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 开始倒计时
	 */
	public void startCountdown() {
		// The first tick is sent without delay, so the button is disabled at once.
		Message message = mDynamicTimeHandler
				.obtainMessage(DYNAMIC_CODE_HANDLER_MESSAGE);
		mDynamicTimeHandler.sendMessage(message);

	}

	/**
	 * 结束倒计时
	 */
	public void endCountdown() {
		// Set to 1 rather than 0 so the next pending tick decrements to 0 and takes the reset
		// branch. If no count is running, the next startCountdown ends after its first tick.
		mCountDownTime = 1;
	}

	public boolean isCountingDown() {
		return isCountingDown;
	}

}
