/*
 * Shows a swipeable multi-page guide before an activity's real content, then switches to that
 * content. The constructor picks the mode: type 0 shows the guide once per app version code, type
 * 1 always shows it, and any other value goes straight to nextView. InitViewPager wires up the
 * pager, its page dots and a fling detector that is active only on the last page. Both the fling
 * and each page's close button end the guide the same way, by setting nextView as the content and
 * notifying the activity. The hosting activity must be a Library, since those paths cast to it.
 */
package com.hj.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.nce.TipsActivity;
import com.hj.nce.view.PupopGroup;

import java.util.ArrayList;
import java.util.List;

public class GuideView {

	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private ImageView cursor;// 动画图片
	private TextView t1, t2, t3;// 页卡头标
	public PupopGroup tipsGroup;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW; // 动画图片宽度
	private Activity activity;
	private OnGuideViewListener listener;
	public View view;
	/**
	 * This is the base preference key; the version code is appended so that each new version shows
	 * the guide again.
	 */
	private String spn = "ifStart";
	/**
	 * Holds the guide mode from the constructor; the close paths call nextOpera only when it is
	 * not 1.
	 */
	private int type = 0;
	private View nextView;
	
	/**
	 * An empty hook that runs after nextView is shown in every mode except 1; subclasses override
	 * it.
	 */
	public void nextOpera(){};
	
	public GuideView(final Activity context, View nextView, final int guideType) {
		this.activity = context;
		this.nextView = nextView;
		this.type = guideType;
		if(guideType == 0){

			try {
		        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		        // If the package lookup fails, the key stays plain ifStart.
		        spn += info.versionCode;
		    } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		    }
			SharedPreferences sp = activity.getSharedPreferences("Guide", Activity.MODE_PRIVATE);
			boolean ifStart = sp.getBoolean(spn, false);
			if(!ifStart){
				view = context.getLayoutInflater().inflate(R.layout.guide_main, null);
		        InitViewPager();
		        // The pending tip list is seeded with 0, 1 and 2 only when no list exists yet.
		        if (TipsActivity.norunTips == null) {
		        	TipsActivity.norunTips = new ArrayList<Integer>();
		        	TipsActivity.norunTips.add(0);
		        	TipsActivity.norunTips.add(1);
					TipsActivity.norunTips.add(2);
				}
		        context.setContentView(view);
		        SharedPreferences.Editor ed = sp.edit();
		        // The flag is written as soon as the guide is shown, so a guide that is left
		        // unfinished still counts as seen.
		        ed.putBoolean(spn, true);
		        ed.commit();
			}else{
				context.setContentView(nextView);
				nextOpera();
			}
		}else if(guideType == 1){
			view = context.getLayoutInflater().inflate(R.layout.guide_main, null);
			InitImageView();
	        InitViewPager();
			context.setContentView(view);
		}else{
			context.setContentView(nextView);
			nextOpera();
		}
	}
	
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = activity.getLayoutInflater();
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		final GuideViewAdapter adapter = new GuideViewAdapter();
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		final ViewGroup guideIndicate = (ViewGroup)view.findViewById(R.id.guide_indicate);
		ImageView imageView = (ImageView)guideIndicate.getChildAt(0);
		// The first dot is marked active to match setCurrentItem(0), before any page-change
		// callback runs.
		imageView.setImageResource(R.drawable.point_on);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the dot whose index equals the selected page is lit; the rest are dimmed.
				for (int j = 0; j < guideIndicate.getChildCount(); j++){
					ImageView guide = (ImageView)guideIndicate.getChildAt(j);
					if(position == j){
						guide.setImageResource(R.drawable.point_on);
					}else{
						guide.setImageResource(R.drawable.point_off);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// On the last page, a left swipe closes the guide
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(activity, new GestureDetector.SimpleOnGestureListener(){

			private static final int SWIPE_THRESHOLD = 100;
			private static final int SWIPE_VELOCITY_THRESHOLD = 100;

			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector receive the rest of the gesture and
				// report a fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				boolean result = false;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					// A fling counts only if it is mostly horizontal, longer than 100 px and
					// faster than 100 px/s; diffX <= 0 means the finger moved left.
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD
								&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
							if (diffX <= 0) {
								Library gh = (Library)activity;
								if(type == 1){
									GuideView.this.activity.setContentView(GuideView.this.nextView);
								}else{
									GuideView.this.activity.setContentView(GuideView.this.nextView);
									nextOpera();
								}

					        	gh.handlerOpenTips(1);
					        	gh.guide = false;
							}
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// This is always false, so the fling itself never reports the event as consumed.
				return result;
			}
        });
        
        mPager.setOnTouchListener(new View.OnTouchListener() {
        	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are fed to the detector only on the last page; elsewhere, returning
				// false lets the ViewPager page normally.
				if(mPager.getCurrentItem() == adapter.getCount() - 1){
					return gestureDetectorCompat.onTouchEvent(event);
				}else{
					return false;
				}
				
			}
		});

	}

    public class GuideViewAdapter extends PagerAdapter{
    	/**
    	 * Each page layout's index must match its close-button id in the next array, because
    	 * instantiateItem uses the same position for both.
    	 */
    	private Integer[] layoutIdIntegers = {
    			R.layout.guide_lay1,
    			R.layout.guide_lay2,
    			R.layout.guide_lay3,
    			R.layout.guide_lay4,
    			R.layout.guide_lay5,
    			};
    	private Integer[] closeButtonIdIntegers = {
    			R.id.btnClose1,
    			R.id.btnClose2,
    			R.id.btnClose3,
    			R.id.btnClose4,
    			R.id.btnClose5,
    	};
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return layoutIdIntegers.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			LayoutInflater mInflater = (LayoutInflater)pViewPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The page is inflated without being attached, so it can be added explicitly below and
			// removed in destroyItem.
			View guideView = mInflater.inflate(layoutIdIntegers[position], pViewPager, false);
			Button closeButton = (Button)guideView.findViewById(closeButtonIdIntegers[position]);
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Library gh = (Library)activity;
					if(type == 1){
						GuideView.this.activity.setContentView(GuideView.this.nextView);
					}else{
						GuideView.this.activity.setContentView(GuideView.this.nextView);
						nextOpera();
					}

		        	gh.handlerOpenTips(1);
		        	gh.guide = false;
				}
			});
			pViewPager.addView(guideView);
			return guideView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check works here because instantiateItem returns the page view itself as
			// the key object.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

    }
    
	/**
	 * Used only in mode 1: it flags the Library as guiding, then shifts the cursor image. With
	 * bmpW at 0, a 720 px wide screen gives (240 - 0) / 2 = 120, which centers the cursor in the
	 * first third.
	 */
	private void InitImageView() {
		((Library)activity).guide = true;
		cursor = (ImageView) view.findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	public interface OnGuideViewListener {

		public void onGuideViewCompleted(GuideView guideView);

	}

}
