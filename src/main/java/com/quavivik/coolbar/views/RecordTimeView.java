/*
 * Shows a popup that counts recording seconds, started when the popup is shown and stopped through
 * cancelView. A java.util.Timer increments mCurrentTime once per second on its own thread and
 * posts to mHandler, which updates the text on the thread that created the view. Below 160 seconds
 * it shows elapsed time; from then on it shows the seconds left until 180. Plain dismiss() calls
 * are ignored until cancelView allows them.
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

public class RecordTimeView extends PopupWindow{

	public Context mContext;
	private TextView mTimeTextView;
	
	private Timer mTime;  
	private TimerTask mTask;
	private int mCurrentTime;
	
	private boolean mIsDimiss;
	
	public LinearLayout mLinearLayout;
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the constructing
	 * thread, which is where text and layout updates run. For example, at 165 seconds the text
	 * becomes the remain-time string with 15.
	 */
	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mCurrentTime < 160)
			{
				setTimeTextView(" "+mCurrentTime +"\"");
			}
			else
			{
			    // Remaining time is 180 minus elapsed, passed as a long to the format string; the
			    // narrower side padding is applied on every tick from this point on.
			    setTimeTextView(mContext.getResources().getString(R.string.bbs_record_remain_time,180L-mCurrentTime) +"\"");
			    mLinearLayout.setPadding(getPopWidthRemainTime(), 0, getPopWidthRemainTime() , 0);
			}
	        update();
	        mLinearLayout.invalidate();
		}
	}; 

	public RecordTimeView(Context context)
	{
		super(context);
		this.mContext=context;
		
		createMenu("0\"");
	}

	/**
	 * Side padding comes from getPopWidth, with 10 extra pixels on the left, and the popup spans
	 * the full width.
	 */
	public void createMenu(String time) {

		
	    mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setPadding(getPopWidth() + 10, 0, getPopWidth() , 0);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mTimeTextView = new TextView(mContext);
        mTimeTextView.setGravity(Gravity.CENTER);
        mTimeTextView.setTextColor(Color.WHITE);
        mTimeTextView.setTextSize(18);
        mTimeTextView.setSingleLine();
        mTimeTextView.setText(""+time);
        mTimeTextView.setBackgroundResource(R.drawable.bbs_record_times_bg);
        mTimeTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.addView(mTimeTextView);
        
	    setContentView(mLinearLayout);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 给menu设置焦点
        setFocusable(true);

        // 动画
        setAnimationStyle(android.R.anim.fade_out);


	}
	
    public void showPopupMenu(View v) {
    	showAsDropDown(v,0,45);
        startTimeTask();
     
    }
    
	/**
	 * Measuring first gives the content height, so a negative y offset of anchor height plus popup
	 * height plus 10 places the popup 10 pixels above the anchor.
	 */
	public void showAboveView(View view)
	{
		mLinearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(view, 0, -view.getHeight() - mLinearLayout.getMeasuredHeight() - 10);
		startTimeTask();
	}
   
    /**
     * Guarded so that dismiss calls before cancelView have no effect.
     */
    @Override
    public void dismiss() {
        if (mIsDimiss)
        {
        	super.dismiss();
        }
    }
	
    /**
     * Stops the timer before dismissing, then returns the elapsed whole seconds.
     */
    public int cancelView()
    {
    	if (mTime != null)
    	{
    		mTime.cancel();
    		mTime.purge();
    		mTime = null;
    	}
    	if(isShowing())
    	{
    		mIsDimiss = true;
    		dismiss();
    	}
    	return mCurrentTime;
    }
    
    /**
     * The first tick comes after 1000 ms, so the count reads 1 after one second.
     */
    public void startTimeTask()
    {
    	mCurrentTime = 0;
		mTime=new Timer();
		mTask=new TimerTask(){  
		    public void run() {  
		    	mCurrentTime ++;
		    	mHandler.sendEmptyMessage(0);  
		    }  
		};  
		mTime.schedule(mTask, 1000, 1000);
    }
    
    /**
     * Uses integer division: a 720 px wide display gives 720/16 = 45, and 45 × 6 = 270 px.
     */
    public int getPopWidth()
	{
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int length = wm.getDefaultDisplay().getWidth() / 16;
		return length *6;
	}
    /**
     * A 720 px wide display gives 720/14 = 51, and 51 × 4 = 204 px.
     */
    public int getPopWidthRemainTime()
	{
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int length = wm.getDefaultDisplay().getWidth() / 14;
		return length *4;
	}
    
    
    public TextView getTimeTextView()
    {
    	return mTimeTextView;
    }
    
    void setTimeTextView(String time)
    {
    	mTimeTextView.setText(time);
    }
}
