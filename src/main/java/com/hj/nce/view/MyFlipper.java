package com.hj.nce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.hj.nce.utils.AnimationLoader;

/**
 * Shows one exercise at a time; snapToScreen slides to the given one, setToScreen jumps there.
 */
public class MyFlipper extends ViewFlipper {

	public MyFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void snapToScreen(int screen) {
		// Moving to a higher index slides the new page in from the right, and a lower one from the
		// left.
		boolean forward = screen > getDisplayedChild();
		setInAnimation(forward ? AnimationLoader.rightin : AnimationLoader.leftin);
		setOutAnimation(forward ? AnimationLoader.leftout : AnimationLoader.rightout);
		setDisplayedChild(screen);
	}

	public void setToScreen(int screen) {
		// Without animations the change is instant.
		setInAnimation(null);
		setOutAnimation(null);
		setDisplayedChild(screen);
	}
}
