/*
 * Inflates a loading layout into this RelativeLayout, shows an optional prompt taken from the
 * android:text attribute in XML, and starts a frame animation; the constructor must store the
 * attribute before calling init.
 */
package com.quavivik.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.R;

/**
 * LoadingWidget is used when loading.
 */
public class LoadingWidget extends RelativeLayout {
	int mPromptStrResId = 0;
	Context context = null;
	
	public LoadingWidget(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		// Yields 0 when android:text is absent or not a resource reference, and 0 then leaves the
		// prompt's layout text unchanged.
		this.mPromptStrResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
		init();
	} 
	
	private void init() {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated views as children, so the findViewById calls
		// below can find them.
		li.inflate(R.layout.widget_loading, this);		
		
		if( mPromptStrResId != 0 ){
			TextView tv_prompt = (TextView)findViewById(R.id.loading_prompt);
			if( tv_prompt != null ){
				tv_prompt.setText(mPromptStrResId);
			}				
		}		

		// Start the loading animation
		
		ImageView loading_cat_iv = (ImageView) findViewById(R.id.loading_cat_iv);
		loading_cat_iv.setBackgroundResource(R.anim.xml_loading_anim);
		// The cast requires that resource to be an animation list.
		AnimationDrawable anim = (AnimationDrawable) loading_cat_iv.getBackground();
		anim.start();
	}
}
