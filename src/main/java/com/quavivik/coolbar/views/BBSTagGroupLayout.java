/*
 * Lays out tag labels left to right, wraps to a new row when the next label would pass the width,
 * and lets the user pick one of them. setContent rebuilds the children as one TextView per tag
 * followed by a white spacer. Each TextView holds a fresh unchecked TagItem as its tag. A click
 * checks that item, clears any other through resetAllItemStatus and records its id in mCheckedID.
 * onMeasure and onLayout walk the children with the same wrapping rule, the first to find the
 * height and the second to place them.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子标签选择控件
 *
 */
public class BBSTagGroupLayout extends LinearLayout {
	
	private ArrayList<View> mContentViews = new ArrayList<View>();	
	private int mNormalBgResId = R.drawable.bbs_post_tag;
	private int mCheckBgResId = R.drawable.bbs_post_tag_press;
	// 保存当前选中的ID
	private String mCheckedID = null;
	private Context mContext;
   public BBSTagGroupLayout(Context context)
   {
      super(context);
      this.mContext = context;
   }

   public BBSTagGroupLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      this.mContext = context;
   }

  
  public String getCheckedID() {
      return mCheckedID;
   }
  
  /**
   * 设置TextView的背景
   * @param normalBgResId 未选中状态的背景
   * @param checkBgResId 选中状态的背景
   */
  public void setButtonBg(int normalBgResId,int checkBgResId){
	  this.mNormalBgResId = normalBgResId;
	  this.mCheckBgResId = checkBgResId;
  }

  /**
   * Copies each id and name into a new TagItem, so items start unchecked and clicks never change
   * the caller's list objects.
   */
  public void setContent(List<TagItem> contents) {
      removeAllViews();
      mContentViews.clear();
      mCheckedID = null;
      for (int i = 0; i < contents.size(); i++) {
         String name = contents.get(i).mName;
         String id = contents.get(i).mId;
         TagItem item = new TagItem(id, name); 
         TextView v = new TextView(getContext());  
         v.setTextColor(mContext.getResources().getColor(R.color.tag_dark));
         v.setBackgroundResource(mNormalBgResId);
         v.setText(item.mName);     
         v.setTag(item);
         v.setClickable(true);
         v.setOnClickListener(mItemOnClickListener);
         addView(v);
         // The EditText is a white block that can't be clicked or focused and carries no tag, so
         // the click and reset code skip it; it only spaces the labels apart in the wrapped
         // layout.
         EditText removeText = new EditText(getContext());
         removeText.setPadding(0, UIUtils.dip2px(mContext, 11), UIUtils.dip2px(mContext, 10), 0);
         removeText.setBackgroundColor(Color.WHITE);
         removeText .setClickable(false);
         removeText.setFocusable(false);
         addView(removeText);
      }
   }

   private android.view.View.OnClickListener mItemOnClickListener = new OnClickListener() {

      @Override
      public void onClick(View v)
      {
         Object obj = v.getTag();
         if (null != obj)
         {
            TagItem selectItem = (TagItem)obj;
            // A click on the tag that is already checked does nothing, so once one is picked the
            // selection can move but not be cleared.
            if (!selectItem.mIsCheck)
            {
               resetAllItemStatus();
               selectItem.mIsCheck = true;
               mCheckedID = selectItem.mId;
               TextView textView = (TextView)v;
               textView.setTextColor(mContext.getResources().getColor(R.color.tag_check_color));
               textView.setText(selectItem.mName );
               textView.setBackgroundResource(mCheckBgResId);
            }           
         }        
      }
   };

   /**
    *  将现有的TextView均重置为非选中状态
    */
   private void resetAllItemStatus()
   {
      // 将现有的TextView均重置为非选中状态
      int count = getChildCount();
      for (int i = 0; i < count; i++)
      {
         View view = getChildAt(i);
         Object obj = view.getTag();
         // Only the tag TextViews carry a TagItem; spacers have no tag and are skipped.
         if (obj instanceof TagItem)
         {
            TagItem item = (TagItem)obj;
            if (item.mIsCheck)
            {
               item.mIsCheck = false;
               TextView textView = (TextView)view;
               textView.setTextColor(mContext.getResources().getColor(R.color.tag_dark));
               textView.setText(item.mName);
               textView.setBackgroundResource(mNormalBgResId);
            }
         }
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      // The height comes from wrapping at this width, whatever the spec's mode is.
      int size_w = MeasureSpec.getSize(widthMeasureSpec);
      int size_h = caculateHeight(size_w);
      setMeasuredDimension(size_w, size_h);
   }

   /**
    * 计算按指定宽度布局后整个控件需要的最小高度
    * @param parentWidth 容器宽度
    * @return 所需的高度
    */
   private int caculateHeight(int parentWidth)
   {
      int positionX = 0;
      int positionY = 0;      
      int totalHeight = 0;
      int count = getChildCount();
      for (int i = 0; i < count; i++)
      {
         View child = getChildAt(i);
         child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
         int width = child.getMeasuredWidth();
         int height = child.getMeasuredHeight();
         
         // child宽度超过容器宽度时按容器宽度计算
         if (width > parentWidth)
         {
            width = parentWidth;
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);            
         }

         // 超出容器区域, 需要换行
         if ((positionX + width) > parentWidth)
         {
            positionX = 0;
            // A new row starts below the lowest bottom so far, so a tall label in the previous row
            // pushes the whole next row down.
            positionY = totalHeight;
            
            positionX += width;
            
            totalHeight = Math.max(totalHeight, positionY + height);
         }
         // 仍然处于容器内， 不需要换行
         else
         {            
            positionX += width;
            totalHeight = Math.max(totalHeight, positionY + height);
         }

      }

      return totalHeight;
   }
   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
   	// Repeats caculateHeight's walk with the width from the layout bounds, so the positions match
   	// the measured height; children are re-measured unspecified here too.
   	final int parentWidth = r - l;
       final int count = getChildCount();
       
       int positionX = 0;
       int positionY = 0;
       
       int totalHeight = 0;
       
       for (int i = 0; i < count; i++) {
           final View child = getChildAt(i);
           child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
           
           int width = child.getMeasuredWidth();
           int height = child.getMeasuredHeight();
           
           // child宽度超过容器宽度时按容器宽度计算
           if (width > parentWidth) {
               width = parentWidth;
               child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
           }

           // 超出容器区域, 需要换行
           if ((positionX + width ) > parentWidth) {
               positionX = 0;
               positionY = totalHeight;
               
               // The clamped width is used here, so an over-wide label is laid out cut to the
               // container width.
               child.layout(positionX, positionY, positionX + width, positionY + height);
               
               positionX += width ;
               
               totalHeight = Math.max(totalHeight, positionY + height);
           } else { // 仍然处于容器内， 不需要换行
               child.layout(positionX, positionY, positionX + width, positionY + height);
               positionX += width;
               totalHeight = Math.max(totalHeight, positionY + height);
           }
       }
   }
   /**
    * Holds one tag's id and display name plus whether it is currently checked; mIsCheck starts
    * false.
    */
   public static class TagItem
   {
      public String mId;
      public String mName;
      public boolean mIsCheck;

      public TagItem(String id, String name)
      {
         this.mId = id;
         this.mName = name;
      }
   }

}
