package com.quavivik.account.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quavivik.account.R;

/**
 * 带清除按钮的输入框: while it has focus and text, a clear mark shows at its end; a tap on the mark
 * empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = getResources().getDrawable(R.drawable.account_clear);
		// setCompoundDrawables draws using the drawable's own bounds, so without these the mark
		// would not show.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// The mark is hidden at the start.
		showClear(false);
	}

	private void showClear(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Only the end drawable changes; the others set from layout are kept.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previous) {
		super.onFocusChanged(focused, direction, previous);
		showClear(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only while the mark is shown and when it lands in the right-hand padding,
		// where the mark is drawn.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Emptying the text goes through onTextChanged, which hides the mark.
			setText("");
		}
		// The event still goes to EditText so focus and the cursor work.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence s, int start, int before, int count) {
		// also called by TextView's constructor, before the clear mark is made
		if (mClearDrawable != null) {
			showClear(hasFocus() && s.length() > 0);
		}
	}
}
