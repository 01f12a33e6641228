package com.quavivik.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.R;

/**
 * Same as ClassAlertDialog but the caller picks the layout, which must still contain the title,
 * first_description, second_description, left_button and right_button ids.
 */
public class ErrorAlertDialog extends Dialog{

	TextView mTitleTextView = null;
	TextView mFirstDescriptionTextView = null;
	TextView mSecondDescriptionTextView = null;
	Button mLeftButton = null;
	Button mRightButton = null;
	
	public ErrorAlertDialog(Context context, int alertDialogLayoutResId) {
		super(context);
		// Inflation happens in the constructor, so setters are usable right after construction.
		initAlertDialog(alertDialogLayoutResId);
	}

	public void initAlertDialog(int alertDialogLayoutResId){
		// Has to precede setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		// Any layout may be passed, but the id lookups below assume the five views exist; a
		// missing one stays null and its setter fails.
		setContentView(alertDialogLayoutResId);
		mTitleTextView = (TextView)findViewById(R.id.title);
		mFirstDescriptionTextView = (TextView)findViewById(R.id.first_description);
		mSecondDescriptionTextView = (TextView)findViewById(R.id.second_description);
		mLeftButton = (Button)findViewById(R.id.left_button);
		mRightButton = (Button)findViewById(R.id.right_button);
	}
	
	/**
	 * Set the dialog's second description message.
	 * @param message The message that is displayed in the second_description.
	 */
	public void setSencondDescriptionMessage(String message){
		mSecondDescriptionTextView.setText(message);
		mSecondDescriptionTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Make the dialog's second description message bold.
	 */
	public void setSecondDescriptionMessageBold(){
		// Uses the default bold typeface, replacing any custom font given in the layout.
		mSecondDescriptionTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}
	
	/**
	 * Set the dialog's second description message text size.
	 * @param messageTextSize The text size of the second_description.
	 */
	public void setSencondDescriptionMessageTextSize(float messageTextSize){
		// This also makes the second description visible, even without text.
		mSecondDescriptionTextView.setTextSize(messageTextSize);
		mSecondDescriptionTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set the first description message.
	 * @param message the message that is displayed in the first_description.
	 */
	public void setMessage(String message){
		mFirstDescriptionTextView.setText(message);
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Set the dialog's title.
	 * @param title The title message that the dialog user will see.
	 */
	public void setTitle(String title){
		// Only the String overload is covered; Dialog.setTitle(CharSequence) still targets the
		// window title, which is suppressed.
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
	}
	
		
	/**
	 * Set the message text size
	 */
	public void setMessageTextSize(float messageTextSize){
		mFirstDescriptionTextView.setTextSize(messageTextSize);
	}
	
	/**
	 * Set the title text size
	 */
	public void setTitleTextSize(float titleTextSize){
		mTitleTextView.setTextSize(titleTextSize);
	}
		
	/**
	 * Set the left button hidden
	 */
	public void setLeftButtomGone(){
		mLeftButton.setVisibility(View.GONE);
	}
	
	/**
	 * Set the right button hidden
	 */
	public void setRightButtomGone(){
		mRightButton.setVisibility(View.GONE);
	}
	
	/**
	 * Set the left button's name and event.
	 * @param title The text of the left button.
	 * @param listener The click listener of the left button.
	 */
	public void setLeftButton(String title,View.OnClickListener listener){
		mLeftButton.setText(title);
		mLeftButton.setOnClickListener(listener);
	}
	
	/**
	 * Set the right button's name and event.
	 * @param title The text of the right button.
	 * @param listener The click listener of the right button.
	 */
	public void setRightButton(String title,View.OnClickListener listener){
		mRightButton.setText(title);
		// The listener replaces the previous one and does not dismiss the dialog itself.
		mRightButton.setOnClickListener(listener);
	}
	
	
}
