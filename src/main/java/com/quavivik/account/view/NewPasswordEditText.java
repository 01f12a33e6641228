/*
 * A password field with an eye button that switches whether the text is shown. The button appears
 * only while the field holds text. Each press swaps the input type between hidden and visible
 * password, keeps the cursor at the end and swaps the icon. It also reapplies a key listener
 * limited to the password rule characters and records an analytics event with the new state. The
 * two icon resources can be replaced, and the hidden icon is shown right after that.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.R;

/**
 * 新版密码输入控件
 * 
 */
public class NewPasswordEditText extends FrameLayout {
	
	/**
	 * Shown while the password is visible; the other icon is used while it is hidden.
	 */
	private int showPwdDrawableId = R.drawable.icon_show_password;
	private int hidePwdDrawableId = R.drawable.icon_hide_password;

	private boolean isPwdVisible = false;
	
	private ClearEditText mEditText;
	private ImageView showPassWordBt;


	public EditText getEditText() {
		return mEditText;
	}

	public Editable getText() {
		return mEditText.getText();
	}
	
	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	public NewPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewPasswordEditText(Context context) {
		super(context);
		initView();
	}

    /**
     * 主要用于修改ResId
     *
     * @param showDrawableId 显示密码ResId
     * @param hideDrawableId 隐藏密码ResId
     */
    public void setPasswordVisibleControlResId(int showDrawableId, int hideDrawableId) {
        // Both ids must be positive to be taken, otherwise the current pair is kept. Either way,
        // the hidden icon is applied below.
        if (showDrawableId > 0 && hideDrawableId > 0) {
            showPwdDrawableId = showDrawableId;
            hidePwdDrawableId = hideDrawableId;
        }

        if (showPassWordBt != null) {
            showPassWordBt.setImageResource(hidePwdDrawableId);
        }
    }
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.new_password_input,
				this);

		mEditText = (ClearEditText) findViewById(R.id.new_password_edittext);
		showPassWordBt = (ImageView) findViewById(R.id.new_password_show_bt);
		showPassWordBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The branch acts on the old state, since the flag is flipped only after it:
				// visible turns hidden and hidden turns visible.
				if (isPwdVisible) {
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// Puts the cursor back at the end of the text after the input type changes.
					mEditText.setSelection(mEditText.getText().length());
					showPassWordBt.setImageResource(hidePwdDrawableId);
					showPassWordBt.setPadding(0, 0, 0, 0);
				} else {
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mEditText.setSelection(mEditText.getText().length());
					showPassWordBt.setImageResource(showPwdDrawableId);
					showPassWordBt.setPadding(0, 0, 0, 0);
				}
				isPwdVisible = !(isPwdVisible);
				// Reapplied on every press. It limits the characters that can be typed to those in
				// the rule_password string.
				mEditText.setKeyListener(DigitsKeyListener
						.getInstance(getContext().getString(
								R.string.rule_password)));
				// Logged after the flip, so the status records the new state.
				AccountBIHelper.getInstance().buildEvent(getContext(), "signup_mobile_password")
					.addExtData("status", isPwdVisible ? "visible" : "invisible").commit();
			}
		});	
		
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				/*
				 * GONE //当前view不可见，并且不占用layout的空间 INVISIBLE //当前view不可见，但是占用layout的空间
				 * VISIBLE //当前view可见
				 */
				if (s.length() > 0) {
					// Shown only while there is text. Empty text hides it with GONE, which also
					// frees its space.
					showPassWordBt.setVisibility(VISIBLE);
				} else {
					showPassWordBt.setVisibility(GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}
}
