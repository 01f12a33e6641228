// Stand-in: pull-to-refresh's base view (the library is not served): a vertical drag from the top of the content (or from its end) past a threshold refreshes, with a label above (or below) it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean start() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean end() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final Label mStart;
	private final Label mEnd;
	private final int mTouchSlop;
	private final float mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private float mDownY;
	private Label mPulling;
	private Label mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = 60 * context.getResources().getDisplayMetrics().density;
		mStart = new Label(context);
		mEnd = new Label(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mStart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mEnd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	/**
	 * This is empty in this stub; the library shows or hides its pull indicators here.
	 */
	public void setShowIndicator(boolean show) {
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				for (Label l : labels())
					l.pull = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				for (Label l : labels())
					l.refreshing = label;
			}

			public void setReleaseLabel(CharSequence label) {
				for (Label l : labels())
					l.release = label;
			}

			private Label[] labels() {
				// With neither flag set, this stub sets the end label; the library's proxy then
				// changes no label.
				return includeStart && includeEnd ? new Label[] { mStart, mEnd }
						: new Label[] { includeStart ? mStart : mEnd };
			}
		};
	}

	public boolean isRefreshing() {
		return mRefreshing != null;
	}

	/** Shows the start label as refreshing, or hides it, without calling the listener. */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			mRefreshing = mStart;
			mStart.show(mStart.refreshing);
		} else {
			onRefreshComplete();
		}
	}

	public void onRefreshComplete() {
		mRefreshing = null;
		mStart.setVisibility(GONE);
		mEnd.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing())
			return false;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulling = null;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && mMode.start() && isReadyForPullStart())
				mPulling = mStart;
			else if (-dy > mTouchSlop && mMode.end() && isReadyForPullEnd())
				mPulling = mEnd;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPulling == null)
			return false;
		boolean far = Math.abs(event.getY() - mDownY) >= mThreshold;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mPulling.show(far ? mPulling.release : mPulling.pull);
			break;
		case MotionEvent.ACTION_UP:
			if (far) {
				mRefreshing = mPulling;
				mPulling.show(mPulling.refreshing);
				if (mListener != null) {
					if (mPulling == mStart)
						mListener.onPullDownToRefresh(this);
					else
						mListener.onPullUpToRefresh(this);
				}
			} else {
				mPulling.setVisibility(GONE);
			}
			mPulling = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulling.setVisibility(GONE);
			mPulling = null;
			break;
		}
		return true;
	}

	private static class Label extends TextView {
		CharSequence pull = "";
		CharSequence release = "";
		CharSequence refreshing = "";

		Label(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			setVisibility(GONE);
		}

		void show(CharSequence text) {
			setText(text);
			setVisibility(VISIBLE);
		}
	}
}
