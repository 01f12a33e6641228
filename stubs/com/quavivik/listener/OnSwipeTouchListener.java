// Stand-in: the maker's swipe listener; a mostly sideways move of 100 px or more between down and up is a swipe.
package com.quavivik.listener;

import android.view.MotionEvent;

public class OnSwipeTouchListener {
	private static final float SWIPE_DISTANCE = 100;
	private float downX;
	private float downY;

	/** Fed every touch event of the screen; calls onSwipeLeft or onSwipeRight when a swipe ends. */
	public boolean onTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (Math.abs(dx) >= SWIPE_DISTANCE && Math.abs(dx) > Math.abs(event.getY() - downY)) {
				if (dx > 0)
					onSwipeRight();
				else
					onSwipeLeft();
				return true;
			}
			break;
		}
		return false;
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}
}
