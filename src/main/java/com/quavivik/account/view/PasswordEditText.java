package com.quavivik.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;

/**
 * 密码输入控件: the field, a mark that shows or hides the password, and a "forgot password" link;
 * the listener hears the typing and the link.
 */
public class PasswordEditText extends FrameLayout {

	public interface PasswordEditListener {
		void onTextChanged(CharSequence charSequence);

		void onForgetPassword();
	}

	private EditText mEditText;
	private ImageView mShowButton;
	private TextView mForgetView;
	private int mShowDrawableId = R.drawable.icon_show_password;
	private int mHideDrawableId = R.drawable.icon_hide_password;
	private boolean mVisible;
	private PasswordEditListener mListener;

	public PasswordEditText(Context context) {
		this(context, null);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this frame, so the ids below are looked up inside it.
		LayoutInflater.from(context).inflate(R.layout.password_input, this);
		mEditText = (EditText) findViewById(R.id.password_edittext);
		mShowButton = (ImageView) findViewById(R.id.password_show_bt);
		mForgetView = (TextView) findViewById(R.id.password_forget);
		mShowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mVisible = !mVisible;
				// setInputType needs a class, so TYPE_CLASS_TEXT is combined with the password
				// variation.
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | (mVisible
						? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
				// Changing the input type can move the cursor, so it is put back at the end.
				mEditText.setSelection(mEditText.length());
				// The icon shows the new state: the show picture while the password is visible.
				mShowButton.setImageResource(mVisible ? mShowDrawableId : mHideDrawableId);
			}
		});
		mForgetView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onForgetPassword();
				}
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mListener != null) {
					mListener.onTextChanged(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

	public TextView getForgetView() {
		return mForgetView;
	}

	/**
	 * This is the field's live Editable; changes to it show in the field.
	 */
	public Editable getText() {
		return mEditText.getText();
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setListener(PasswordEditListener listener) {
		mListener = listener;
	}

	public void setPasswordControlDrawable(int showDrawableId, int hideDrawableId) {
		mShowDrawableId = showDrawableId;
		mHideDrawableId = hideDrawableId;
		// The current icon is applied at once, without waiting for the next toggle.
		mShowButton.setImageResource(mVisible ? mShowDrawableId : mHideDrawableId);
	}

	@Override
	public boolean requestFocus(int direction, android.graphics.Rect previous) {
		// Focus goes to the inner field, which is what takes the keyboard.
		return mEditText.requestFocus(direction, previous);
	}
}
