package com.hj.nce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each; a horizontal swipe or snapToScreenInner moves to
 * a page, and the listener hears each page change.
 */
public class WorkSpace extends ViewGroup {

	public interface OnWorkSpaceChanged {
		void onChanged(int currentScreen);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private OnWorkSpaceChanged listener;
	private int currentScreen;
	private float downX, downY, lastX;
	private boolean dragging;

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnWorkSpaceChangedListener(OnWorkSpaceChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page is measured to exactly the group's own size, so each page is one screen.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// A layout during a slide leaves the scroller alone, so the animation is not cut short.
		if (scroller.isFinished())
			scrollTo(currentScreen * width, 0);
	}

	public void setToScreen(int screen) {
		scroller.forceFinished(true);
		change(screen);
		scrollTo(currentScreen * getWidth(), 0);
	}

	public void snapToScreenInner(int screen) {
		change(screen);
		int dx = currentScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, capped at 500. A dx of 300
		// takes 300 ms, and a dx of 900 takes 500 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 500));
		invalidate();
	}

	private void change(int screen) {
		// The index is clamped to the existing pages; with no children it becomes 0. The listener
		// is told even when the page stays the same.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		if (listener != null)
			listener.onChanged(currentScreen);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// This keeps frames coming until the scroller reports it is finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Only a drag past the touch slop that is more horizontal than vertical is taken, so
			// taps and vertical scrolls still reach the children.
			dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left scrolls the content forward by the same number of pixels.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = ev.getX() - downX;
			// A move of more than a quarter width turns one page. Left goes forward and right goes
			// back. With a width of 480, a move of -150 passes 120 and goes to the next page.
			// Change() keeps the edges in range.
			int target = Math.abs(moved) > getWidth() / 4 ? currentScreen + (moved < 0 ? 1 : -1)
					: currentScreen;
			snapToScreenInner(target);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
