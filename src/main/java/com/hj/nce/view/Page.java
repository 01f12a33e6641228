/*
 * Lays out six book views in a grid of equal cells. The constructor wraps the first six BookInfo
 * entries in BookViews and adds their views as children. onMeasure sizes every cell from the first
 * child and works out columns, rows and side gaps, which onLayout then reads to place each child.
 * setCover and pause pass through to all six.
 */
package com.hj.nce.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.nce.structure.BookInfo;
import com.hj.nce.utils.PrefUtil;

import java.util.LinkedList;

public class Page extends FrameLayout implements View.OnLongClickListener {
	private BookView bookviews[] = new BookView[6];
	private int childHeight;
	private int childWidth;
	private int paddingTop;
	private int colSum;
	private int rowSum;
	private int paddingLeft;
	private Bitmap bookCase;
	
	public Page(Library context, AttributeSet attrs, LinkedList<BookInfo> sixbooks) {
		super(context, attrs);
		for(int i=0; i<6; i++){
			// sixbooks needs at least six entries; LinkedList.get throws IndexOutOfBoundsException
			// otherwise.
			bookviews[i] = new BookView(context, sixbooks.get(i)); //获得映射的实例
			bookviews[i].initView();
			// The index i is stored as both the book's tag and the view id, so each slot can be
			// told apart.
			bookviews[i].getBook().setTag(Integer.valueOf(i));
			bookviews[i].getView().setId(i);
			addView(bookviews[i].getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
		}
		
		bookCase = BitmapFactory.decodeResource(getResources(), R.drawable.bookcase);
		paddingTop = PrefUtil.dip2px(getContext(), 60);
	}

	public void initView() {
		
	}

	public void getCover() {
		
	}

	public void setCover(){
		for(int i=0;i<6;i++)
			bookviews[i].setCover();
	}
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
	public void pause(){
		for(int i=0;i<6;i++){
			bookviews[i].pause();
		}
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		final int count = getChildCount();
		ViewGroup.LayoutParams viewParams = getLayoutParams();
		int viewWidth = resolveSize(viewParams.width, widthMeasureSpec);
		for(int i=0; i<count; i++){
			final View child = getChildAt(i);
			if(child.getVisibility() != GONE){
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		View child = getChildAt(0);
//		设置正常的子元素高度
		childHeight = child.getMeasuredHeight();
		childWidth = child.getMeasuredWidth();
		// With width 1080 and cell width 300 this gives 3 columns; a cell width of 200 gives 5,
		// capped to count/2 = 3.
		colSum = viewWidth / childWidth; //列数
		if(count/2 - colSum < 0)
			colSum = count/2;
		// Both branches give count/colSum, e.g. 6/3 = 2 rows.
		rowSum = count%colSum==0?count/colSum:count/colSum; //行数
		// Splits the leftover width into colSum+1 equal gaps: (1080 - 3*300)/4 = 45.
		paddingLeft = (viewWidth - colSum * childWidth) / (colSum+1); //摆放好后剩余的那段距离
		
		setMeasuredDimension(viewWidth, rowSum*(childHeight+paddingTop));
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int x ,y ;
		for(int i=0; i<rowSum; i++){
			for(int j=0; j<colSum ; j++){
				if( (colSum*i+j) < count){
					View child = getChildAt(colSum*i+j);
					// Column j starts after j+1 gaps and j cells (j = 1 gives 45*2 + 300 = 390);
					// row i moves down i cells plus i times paddingTop.
					x = (1+j)*paddingLeft+j*childWidth;
					y = i*childHeight;
					child.layout(x, y+paddingTop*i, x+childWidth, y+childHeight+paddingTop*i);
				}
			}
		}
	}
}
