/*
 * Shows and hides three tip popups over parentView, each built from the same tips layout with its
 * own text and close button. Each popup field holds its window while shown and is set back to null
 * when it is dismissed through its close button or the dimiss methods. Positions come from
 * RuntimeData's screen width, height and height rate, with offsets passed through pxtodip.
 */
package com.hj.nce.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.nce.module.RuntimeData;
import com.hj.nce.utils.PrefUtil;

public class PupopGroup {

	private PopupWindow popup01;
	private PopupWindow popup02;
	private PopupWindow popup03;
	private Context context;
	private View parentView;
	private LayoutInflater mInflater;

	public PupopGroup(Context context, View parentView) {
		this.context = context ;
		this.parentView = parentView;
		// The context must be the Library activity; the cast fails for any other Context.
		library = (Library)context;
		mInflater = LayoutInflater.from(library);
	}

	public void showTips() {
		showTips01();
		showTips02();
		showTips03();
	}
	/**
	 * Dismisses only popups still showing; a popup already closed some other way keeps its
	 * reference.
	 */
	public void dimissTips(){
		if(popup01 != null && popup01.isShowing()){
			popup01.dismiss();
			popup01 = null;
		}
		if(popup02 != null && popup02.isShowing()){
			popup02.dismiss();
			popup02 = null;
		}
		if(popup03 != null && popup03.isShowing()){
			popup03.dismiss();
			popup03 = null;
		}
	}
	private Library library;
	public void showTips01() {
		
		View tipsview = mInflater.inflate(R.layout.tips_view_layout, null);
		((TextView)tipsview.findViewById(R.id.tv_tipscontent)).setText("关闭美音下载");
		((TextView)tipsview.findViewById(R.id.tv_tiptitle)).setVisibility(View.GONE);
		ImageButton imb_tipsclose = (ImageButton) tipsview.findViewById(R.id.imb_tipsclose);
		
		imb_tipsclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popup01 != null && popup01.isShowing()){
					popup01.dismiss();
					popup01 = null;
				}
			}
		});
		
		popup01 = new PopupWindow(tipsview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Only this popup is made focusable, so it takes input focus from the window beneath while
		// shown; tips 02 and 03 are set outside-touchable instead.
		popup01.setFocusable(true);
		// Anchored bottom-left, offset by pxtodip(20) across and a quarter of RuntimeData's height
		// up.
		popup01.showAtLocation(parentView, Gravity.LEFT | Gravity.BOTTOM, pxtodip(20), RuntimeData.getInstance().getHeight()/4);
	}
	public void showTips02() {
		
		View tipsview = mInflater.inflate(R.layout.tips_view_layout, null);
		TextView tv_tip01 = ((TextView)tipsview.findViewById(R.id.tv_tipscontent));
		tv_tip01.setText("长按封面,删除相应课程所有资源");
		tv_tip01.setPadding(0, 0, pxtodip(20), 0);
		TextView tv_tiptitle = ((TextView)tipsview.findViewById(R.id.tv_tiptitle));
		tv_tiptitle.setText("长按删除");
		// The font is loaded from assets each time the tip is shown; createFromAsset throws if the
		// asset cannot be read.
		tv_tiptitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/micross.ttf"));
		ImageButton imb_tipsclose = (ImageButton) tipsview.findViewById(R.id.imb_tipsclose);
		imb_tipsclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popup02 != null && popup02.isShowing()){
					popup02.dismiss();
					popup02 = null;
				}
			}
		});
		
		popup02 = new PopupWindow(tipsview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup02.setOutsideTouchable(true);
		// Anchored top-right: x is pxtodip(width/16), e.g. width 1080 passes 67; y is
		// heightRate*65 truncated to int. showTips03 uses the same position, so tips 02 and 03
		// open at the same spot.
		popup02.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, pxtodip(RuntimeData.getInstance().getWidth()/16), (int) (RuntimeData.getInstance().getHeightRate()*65));
	}
	/**
	 * Each dimissTipsNN closes one popup under the same checks as its close button.
	 */
	public void dimissTips03(){
		if(popup03 != null && popup03.isShowing()){
			popup03.dismiss();
			popup03 = null;
		}
	}
	public void dimissTips02(){
		if(popup02 != null && popup02.isShowing()){
			popup02.dismiss();
			popup02 = null;
		}
	}
	public void dimissTips01(){
		if(popup01 != null && popup01.isShowing()){
			popup01.dismiss();
			popup01 = null;
		}
	}
	public void showTips03() {
		
		View tipsview = mInflater.inflate(R.layout.tips_view_layout, null);
		TextView tv_tip01 = ((TextView)tipsview.findViewById(R.id.tv_tipscontent));
		tv_tip01.setText("修改阅读环境、播放模式等");
		tv_tip01.setPadding(0, 0, pxtodip(20), 0);
		TextView tv_tiptitle = ((TextView)tipsview.findViewById(R.id.tv_tiptitle));
		tv_tiptitle.setText("点击设置");
		tv_tiptitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/micross.ttf"));
		ImageButton imb_tipsclose = (ImageButton) tipsview.findViewById(R.id.imb_tipsclose);
		imb_tipsclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popup03 != null && popup03.isShowing()){
					popup03.dismiss();
					popup03 = null;
				}
			}
		});
		
		popup03 = new PopupWindow(tipsview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup03.setOutsideTouchable(true);
		popup03.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, pxtodip(RuntimeData.getInstance().getWidth()/16), (int) (RuntimeData.getInstance().getHeightRate()*65));
	}
	/**
	 * Converts through PrefUtil.px2dip with the Library context; the result is used directly as
	 * the popup offset or padding.
	 */
	private int pxtodip(float px){
		return PrefUtil.px2dip(library, px);
	}
}
