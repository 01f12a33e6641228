package com.quavivik.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.R;

/**
 *     ClassAlertDialog is a dialog used to display a message.
 * It doesn't define the button actions, and instead it relies on the caller to supply them.
 */
public class ClassAlertDialog extends Dialog{
	
	TextView mTitleTextView = null;
	TextView mFirstDescriptionTextView = null;
	TextView mSecondDescriptionTextView = null;
	Button mLeftButton = null;
	Button mRightButton = null;

	/**
	 * Layout is inflated during construction, so every setter below can be called before show();
	 * all views come from widget_dialog_alert.
	 */
	public ClassAlertDialog(Context context) {
		super(context);
		initAlertDialog();
	}

	public void initAlertDialog(){
		// Must run before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An empty ColorDrawable replaces the default dialog frame so the layout draws its own
		// background.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.widget_dialog_alert);
		
		// These lookups assume the layout defines all five ids; a missing id leaves the field null
		// and the matching setter fails.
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
		// The second description is made visible here, so the layout can keep it hidden until a
		// caller supplies text.
		mSecondDescriptionTextView.setText(message);
		mSecondDescriptionTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set the dialog's second description message text size.
	 * @param messageTextSize The text size of the second_description.
	 */
	public void setSencondDescriptionMessageTextSize(float messageTextSize){
		// Setting only the size also reveals the second description, even if no text was set.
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
		// Hides Dialog.setTitle(CharSequence) only for String arguments; a CharSequence call still
		// goes to the window title, which FEATURE_NO_TITLE removed.
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set the dialog's title color.
	 */
	public void setTitleColor(int color){
		mTitleTextView.setTextColor(color);
	}
	
	/**
	 * Set the message color
	 */
	public void setMessgeColor(int color){
		mFirstDescriptionTextView.setTextColor(color);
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
		// GONE rather than INVISIBLE, so the remaining button can take the freed space if the
		// layout allows.
		mLeftButton.setVisibility(View.GONE);
	}
	
	/**
	 * Set left button text color
	 */
	public void setLeftButtonTextColor(int color){
		mLeftButton.setTextColor(color);
	}
	
	/**
	 * Set right button text color
	 */
	public void setRightButtonTextColor(int color){
		mRightButton.setTextColor(color);
	}
	
	/**
	 * Set left button text size
	 */
	public void setLeftButtonTextSize(float size){
		mLeftButton.setTextSize(size);
	}
	
	/**
	 * Set right button text size
	 */
	public void setRightButtonTextSize(float size){
		mRightButton.setTextSize(size);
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
		// The listener replaces any earlier one; the dialog is not dismissed automatically, so the
		// listener must call dismiss() itself.
		mLeftButton.setOnClickListener(listener);
	}
	
	/**
	 * Set the right button's name and event.
	 * @param title The text of the right button.
	 * @param listener The click listener of the right button.
	 */
	public void setRightButton(String title,View.OnClickListener listener){
		mRightButton.setText(title);
		mRightButton.setOnClickListener(listener);
	}
	
	/**
	 * Used to set the background's drawable for the right button.
	 * @param backgroundId the id of the background's drawable for the right button.
	 */
	public void setRightButtonBackground(int backgroundId){
		// Takes a drawable resource id, not a color value.
		mRightButton.setBackgroundResource(backgroundId);
	}
}
