/*
 * Shows a first-run guide of swipeable pages in the host activity, or goes straight to a given
 * next view. The constructor chooses by the tips type and, for type 0, by a per-version flag in
 * the "Guide" preferences; it then inflates guide_main, wires the ViewPager and its dot indicator,
 * and sets the content view. The inner adapter builds five layout pages plus a final bind page and
 * caches each inflated page by position. A button on any page swaps the activity to the next view
 * and asks the activity, cast to Library, to open the long-click-delete tip, so the activity
 * passed in must be a Library.
 */
package com.hj.nce.widget;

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

    private Activity activity;
    private ViewPager mPager;// 页卡内容
    private List<View> listViews; // Tab页面列表          
    private ImageView cursor;// 动画图片          
    private TextView t1, t2, t3;// 页卡头标            
    private int bmpW;// 动画图片宽度            
    private int offset = 0;// 动画图片偏移量            
    private int currIndex = 0;// 当前页卡编号

    private OnGuideViewListener listener;
    //引导页
    public View view;
    private View nextView;
    private ViewGroup guideIndicate; //Gudie的滚点

    public PupopGroup tipsGroup;  //提示内容
    private int type = 0;

    /**
     * Base of the preference key; type 0 appends the version code, so version code 12 gives
     * "ifStart12" and each new version shows the guide once again.
     */
    private String spn = "ifStart";


    public void nextOpera() {

    }

    /**
     * ifTipsType 0 shows the guide once per version code, 1 always shows it and positions the
     * cursor first, and any other value goes straight to nextView.
     */
    public GuideView(Activity context, View nextView, int ifTipsType) {
        activity = context;
        this.nextView = nextView;
        type = ifTipsType;


        if (ifTipsType == 0) {
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // If the package lookup throws, the key stays "ifStart" with no suffix.
                spn += info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            SharedPreferences sp = activity.getSharedPreferences("Guide", Context.MODE_PRIVATE);
            boolean ifStart = sp.getBoolean(spn, false);
            if (!ifStart) {
                view = activity.getLayoutInflater().inflate(R.layout.guide_main, null);
                InitViewPager();
                
                // The three tips are seeded only when no list exists yet, so a list already filled
                // elsewhere is kept as is.
                if(TipsActivity.norunTips == null) {
                    TipsActivity.norunTips = new ArrayList<Integer>();
                    TipsActivity.norunTips.add(TipsActivity.TIP_MENU_AM);
                    TipsActivity.norunTips.add(TipsActivity.TIP_LONGCLICK_DELETE);
                    TipsActivity.norunTips.add(TipsActivity.TIP_SETTINGS);
                }

                activity.setContentView(view);
                // The seen flag is written as soon as the guide is shown, not when it is closed,
                // so leaving the guide partway still counts as seen; commit() writes
                // synchronously.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(spn, true);
                editor.commit();
            } else {
                activity.setContentView(nextView);
                nextOpera();
            }
        } else if (ifTipsType == 1) {
            // Type 1 neither reads nor writes the saved flag.
            view = activity.getLayoutInflater().inflate(R.layout.guide_main, null);
            InitImageView();
            InitViewPager();
            activity.setContentView(view);
        } else {
            activity.setContentView(nextView);
            nextOpera();
        }
    }


    /**
     * Needs view already inflated from guide_main; it attaches a fresh adapter, keeps the dots in
     * step with the selected page and routes touches on the last page to a gesture detector.
     */
    private void InitViewPager() {
        mPager = (ViewPager) view.findViewById(R.id.vPager);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = activity.getLayoutInflater();

        GuideViewAdapter adapter = new GuideViewAdapter();
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);

        //处理引导页的滚点 
        guideIndicate = (ViewGroup) view.findViewById(R.id.guide_indicate);
        // The page-change listener is attached after setCurrentItem(0), so the first dot is lit
        // here by hand; the first child of guide_indicate must be an ImageView.
        ImageView guide = (ImageView) guideIndicate.getChildAt(0);
        guide.setImageResource(R.drawable.point_on);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each dot child is matched to the page with the same index; every child must be
                // an ImageView for the cast.
                for (int i = 0; i < guideIndicate.getChildCount(); i++) {
                    ImageView drawable = (ImageView) guideIndicate.getChildAt(i);
                    if (position == i) {
                        drawable.setImageResource(R.drawable.point_on);
                    } else {
                        drawable.setImageResource(R.drawable.point_off);
                    }
                }

                // The indicator hides when the selected position equals the index of the last dot
                // child and shows again on any other page.
                if (guideIndicate.getChildCount() - 1 == position) {
                    guideIndicate.setVisibility(View.GONE);
                } else {
                    guideIndicate.setVisibility(View.VISIBLE);
                }
            }
        });

        // onDown returns true so the detector keeps following the gesture, while onFling returns
        // false so a fling is not reported as handled.
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    private static final int SWIPE_THRESHOLD = 100;
                    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }
                });

        // On the last page the detector's result is returned, and a true result keeps that event
        // from the ViewPager; on other pages false lets the pager handle paging normally.
        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 只在最后一页交给手势检测处理
                if (mPager.getCurrentItem() == adapter.getCount() - 1) {
                    return gestureDetectorCompat.onTouchEvent(event);
                }
                return false;
            }
        });
    }


    /**
     * Places the cursor within the first third of the screen: offset = (screenW / 3 - bmpW) / 2,
     * so a 1080 px wide screen with bmpW at its default 0 gives (360 - 0) / 2 = 180.
     */
    private void InitImageView() {
        cursor = (ImageView) view.findViewById(R.id.cursor);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度                
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量  
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置 
    }


    /**
     * Callback shape for reporting a finished guide together with the GuideView that finished.
     */
    public interface OnGuideViewListener {
        public void onGuideViewCompleted(GuideView guideView);
    }


    public class GuideViewAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {

            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // One page per layout id plus the trailing bind page: 5 + 1 = 6 pages, positions 0 to
            // 5.
            return layoutIdIntegers.length + 1;
        }


        private Integer[] layoutIdIntegers = {
                R.layout.guide_lay1,
                R.layout.guide_lay2,
                R.layout.guide_lay3,
                R.layout.guide_lay4,
                R.layout.guide_lay5,

        };


        /**
         * Indexed in parallel with layoutIdIntegers: page i looks up closeButtonIdIntegers[i]
         * inside layout i, so both arrays must keep the same length and order.
         */
        private Integer[] closeButtonIdIntegers = {
                R.id.btnClose1,
                R.id.btnClose2,
                R.id.btnClose3,
                R.id.btnClose4,
                R.id.btnClose5,
        };

        /**
         * Cache of inflated pages by position, with null slots until a page is first built;
         * destroyItem only detaches a page, and instantiateItem reattaches the cached view.
         */
        private ArrayList<View> views = new ArrayList<View>();

        @Override
        public Object instantiateItem(View container, int position) {  //这个方法用来实例化页卡 
            View view;
            ViewPager pViewPager = (ViewPager) container;
            //判断是否第一次加载 
            if (views == null ||
                    views.size() <= position ||
                    views.get(position) == null) {
                LayoutInflater mInflater = (LayoutInflater) pViewPager.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //还没有加载 
                if (layoutIdIntegers.length == position) {
                    view = mInflater.inflate(R.layout.view_guide_bind, null);
                    Button bindView = (Button) view.findViewById(R.id.bind_view);
                    bindView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        	// The cast throws ClassCastException on click unless the activity is a
                        	// Library.
                        	Library library=(Library)activity;
                        	activity.setContentView(nextView);
                            library.handlerOpenTips(TipsActivity.TIP_LONGCLICK_DELETE);
                        }
                    });
                } else {
                    view = mInflater.inflate(
                            layoutIdIntegers[position], pViewPager, false);
                    Button closeButton = (Button) view.findViewById(closeButtonIdIntegers[position]);

                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        	Library library=(Library)activity;
                            // Both branches show nextView; only when type is not 1 does it also
                            // call nextOpera.
                            if (type == 1) {
                            	activity.setContentView(nextView);
                            } else {
                            	activity.setContentView(nextView);
                            
                                nextOpera();
                            }

                            library.handlerOpenTips(TipsActivity.TIP_LONGCLICK_DELETE);
                        }
                    });

                }
                // 按页码缓存已加载的页面
                while (views.size() <= position) {
                    views.add(null);
                }
                views.set(position, view);
            } else {
                view = views.get(position);
            }
            // A cached view is re-added here, which relies on destroyItem having removed it from
            // the pager first, since a view can have only one parent.
            pViewPager.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key object, because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state, and restoreState ignores whatever it is
            // given.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }


    }


}
