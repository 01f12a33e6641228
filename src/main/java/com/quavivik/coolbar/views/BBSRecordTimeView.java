/*
 * Shows a full-width popup under an anchor view that counts recording seconds. A java.util.Timer
 * task adds one to mCurrentTime each second on its own thread and posts to mHandler, which redraws
 * the text on the handler's thread. From 160 seconds on, the popup shows the time remaining out of
 * 180 and narrows its padding. showPopupMenu starts the count, and cancelView must be used to stop
 * it, because dismiss is ignored until cancelView sets mIsDimiss.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.coolbar.R;

import java.util.Timer;
import java.util.TimerTask;

public class BBSRecordTimeView extends PopupWindow{
	private TextView mTimeTextView;
	public LinearLayout mLinearLayout;
	private int mCurrentTime;
	private Timer mTime;
	private TimerTask mTask;
	private boolean mIsDimiss;
	public Context mContext;
	/**
	 * Created with no looper argument, so it runs on the thread that builds the view, which lets
	 * the timer thread change the TextView through it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Below 160 the elapsed seconds are shown; at 160 the remaining-time text gets 180 -
			// 160 = 20.
			if (mCurrentTime<160) {
				setTimeTextView(" " + mCurrentTime + "\"");
			} else {
				setTimeTextView(mContext.getResources().getString(
						R.string.bbs_record_remain_time,
						180L - mCurrentTime)
						+ "\"");
				mLinearLayout.setPadding(getPopWidthRemainTime(), 0, getPopWidthRemainTime(), 0);
			}
			// update() re-applies the popup's state, so the new padding and text width take effect
			// while it is showing.
			update();
			mLinearLayout.invalidate();
		}
	};

	public BBSRecordTimeView(Context context ) {
		super(context);
		this.mContext = context;
		createMenu("0\"");
	}

	public void createMenu(String time) {
		mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setPadding(getPopWidth()+10, 0, getPopWidth(), 0);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		mTimeTextView = new TextView(mContext);
		mTimeTextView.setGravity(Gravity.CENTER);
		mTimeTextView.setTextColor(Color.WHITE);
		mTimeTextView.setTextSize(18);
		mTimeTextView.setSingleLine();
		mTimeTextView.setText(time + "");

		mTimeTextView.setBackgroundResource(R.drawable.bbs_record_times_bg);
		mTimeTextView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mLinearLayout.addView(mTimeTextView);
		setContentView(mLinearLayout);
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setAnimationStyle(android.R.anim.fade_out);
	}

	public void showPopupMenu(View anchor) {
		// Drops the popup 45 pixels below the anchor's bottom-left corner, then resets the count
		// to zero and starts the timer.
		showAsDropDown(anchor, 0, 45);
		startTimeTask();
	}
	
	@Override
	public void dismiss() {
		// Any dismiss call, including a back press on this focusable popup, returns early until
		// cancelView has set mIsDimiss.
		if (mIsDimiss) {
			
		} else {
			return;
		}
		super.dismiss();
	}

	/**
	 * Stops and drops the timer first so no further ticks arrive, then dismisses only if showing,
	 * and returns the seconds counted so far.
	 */
	public int cancelView() {
		if (mTime != null) {
			mTime.cancel();
			mTime.purge();
			mTime=null;
		}
		if (isShowing()) {
			mIsDimiss = true;
			dismiss();
		} 
		return mCurrentTime;
	}

	public void startTimeTask() {
		mCurrentTime = 0;
		mTime = new Timer();
		mTask = new TimerTask() {

			@Override
			public void run() {
				mCurrentTime += 1;
				mHandler.sendEmptyMessage(0);
			}
		};
		// The first tick comes after one second and then one per second, so the shown value is the
		// whole seconds elapsed.
		mTime.schedule(mTask, 1000, 1000);
	}
	
	public int getPopWidth(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Integer division comes first: a 1080-pixel display gives 1080/16 = 67, times 6 = 402.
		return wm.getDefaultDisplay().getWidth()/16*6;
	}
	public int getPopWidthRemainTime() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// A 1080-pixel display gives 1080/14 = 77, times 4 = 308, which is narrower than
		// getPopWidth's 402.
		return wm.getDefaultDisplay().getWidth()/14*4;
	}

	public TextView getTimeTextView() {
		return mTimeTextView;
	}

	void setTimeTextView(String time) {
		this.mTimeTextView.setText(time);
	}
}
