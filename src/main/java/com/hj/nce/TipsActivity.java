/*
 * Shows one floating hint over a transparent full-screen activity, then closes itself when the
 * hint's close button is pressed. onCreate reads the hint index from the intent, removes it from
 * the shared static norunTips list, builds the matching hint inside a RelativeLayout and fades it
 * in. The close button runs the out animation and posts a delayed message, so finish() happens
 * only after AnimationLoader.outAnim has had its full duration.
 */
package com.hj.nce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.hj.nce.base.BaseActivity;
import com.hj.nce.module.RuntimeData;
import com.hj.nce.utils.AnimationLoader;
import com.hj.nce.utils.PrefUtil;
import com.quavivik.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用透明的activity来实现tips
 **/
public class TipsActivity extends BaseActivity {
    /**
     * Root container built in code; each tip builder adds its hint to it, so it must exist before
     * TipView01, TipView02 or Tipview03 runs.
     */
    private RelativeLayout mainView;
    /**
     * 默认页
     **/
    public final static int TIP_MENU_AM = 0;
    /**
     * 长按删除
     **/
    public final static int TIP_LONGCLICK_DELETE = 1;
    /**
     * 设置页
     **/
    public final static int TIP_SETTINGS = 2;
    /**
     * Static, so it is shared by every instance; onCreate removes the index it shows, and when it
     * is null nothing is removed.
     */
    public static List<Integer> norunTips = null;
    /**
     * Message 0 is the only one handled; it is sent delayed from the close button so the activity
     * finishes after the out animation.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    TipsActivity.this.finish();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "tipIndex" extra, the default hint TIP_MENU_AM is shown.
        int entryTip = getIntent().getIntExtra("tipIndex", TIP_MENU_AM);
        LogUtils.i("getIntent.tipIndex = " + entryTip);
        removeHadTip(entryTip);
        mainView = new RelativeLayout(this);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mainView.setBackgroundResource(android.R.color.transparent);
        View vv = null;
        // An index outside the three constants leaves vv null, so apperTips returns at once and no
        // hint appears.
        switch (entryTip) {
            /**默认首页tip**/
            case TipsActivity.TIP_MENU_AM:
                vv = TipView01();
                break;
            /**长按删除图片tip**/
            case TipsActivity.TIP_LONGCLICK_DELETE:
                vv = TipView02();
                break;
            case TipsActivity.TIP_SETTINGS:
                vv = Tipview03();
                break;
            default:
        }
        setContentView(mainView);
        // Runs after setContentView so the in animation plays on a view that is already attached
        // to the window.
        apperTips(vv);
    }

    private int pxtodip(float pxvalue) {
        return PrefUtil.px2dip(this, pxvalue);
    }

    /**
     * Pins the hint to the bottom-left corner and lifts it a quarter of the screen height, e.g.
     * height 800 gives a bottom margin of 200. Passing a null title hides the title row.
     */
    private View TipView01() {
        View tipview01 = initTipsView(null, "关闭美音下载");
        LayoutParams tip01lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip01lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tip01lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tip01lp.setMargins(pxtodip(50), 0, 0, RuntimeData.getInstance().getHeight() / 4);
        // Added INVISIBLE on purpose: apperTips only animates a view that is not yet VISIBLE, so a
        // visible view would skip the fade-in.
        tipview01.setVisibility(View.INVISIBLE);
        mainView.addView(tipview01, tip01lp);
        return tipview01;
    }

    private View TipView02() {
        View tipview02 = initTipsView("长按删除", "长按封面,删除相应课程所有资源");
        LayoutParams tip02lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip02lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tip02lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Top margin scales with the screen's height rate, e.g. rate 1.5 gives (int)(1.5 * 65) =
        // 97.
        tip02lp.setMargins(0, (int) (RuntimeData.getInstance().getHeightRate() * 65), pxtodip(30), 0);
        tipview02.setVisibility(View.INVISIBLE);
        mainView.addView(tipview02, tip02lp);
        return tipview02;
    }

    private View Tipview03() {
        View tipview03 = initTipsView("点击设置", "修改阅读环境、播放模式等");
        LayoutParams tip03lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip03lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tip03lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tip03lp.setMargins(0, (int) (RuntimeData.getInstance().getHeightRate() * 50), pxtodip(30), 0);
        tipview03.setVisibility(View.INVISIBLE);
        mainView.addView(tipview03, tip03lp);
        return tipview03;
    }

    /**
     * Inflated with a null parent, so the caller's addView supplies the layout params. A null or
     * empty title sets the title view to GONE, leaving only the content text.
     */
    private View initTipsView(String titlestr, String contentstr) {
        final View tipview = LayoutInflater.from(this).inflate(R.layout.tips_view_layout, null);
        TextView tv_tipstitle = (TextView) tipview.findViewById(R.id.tv_tiptitle);
        if (titlestr != null && !(titlestr.equals(""))) {
            tv_tipstitle.setText(titlestr);
        } else {
            tv_tipstitle.setVisibility(View.GONE);
        }
        TextView tv_tipcontent = (TextView) tipview.findViewById(R.id.tv_tipscontent);
        tv_tipcontent.setText(contentstr);
        ImageButton imb_closetip = (ImageButton) tipview.findViewById(R.id.imb_tipsclose);
        imb_closetip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                disapperTips(tipview);
                // Waiting outAnim's duration before finishing lets the fade-out play before the
                // activity closes.
                mhandler.sendEmptyMessageDelayed(0, AnimationLoader.outAnim.getDuration());
            }
        });
        return tipview;
    }

    private void disapperTips(View tipview) {
        if (tipview == null) {
            return;
        }
        // Only a visible view is animated out, so repeated taps do not restart the animation.
        if (tipview.getVisibility() == View.VISIBLE) {
            tipview.startAnimation(AnimationLoader.outAnim);
            tipview.setVisibility(View.GONE);
        }
    }

    private void apperTips(View tipview) {
        if (tipview == null) {
            return;
        }
        if (tipview.getVisibility() != View.VISIBLE) {
            tipview.startAnimation(AnimationLoader.inAnim);
            tipview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches are gathered first and removed afterwards with removeAll, which drops every equal
     * entry; removing inside the for-each loop would throw ConcurrentModificationException.
     */
    private void removeHadTip(int runedTip) {
        List<Integer> removetips = new ArrayList<Integer>();
        if (norunTips != null) {
            for (int tips : norunTips) {
                if (tips == runedTip) {
                    removetips.add(tips);
                }
            }
            norunTips.removeAll(removetips);
        }
    }
}
