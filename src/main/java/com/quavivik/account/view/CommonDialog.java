package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;

/**
 * 对话框控件
 * <p>上边跟mesage,下边是button。 两个button的显示效果如下:</p>
 * <img src="../../../../args/Two_Button_CommonDialog.png" alt="CommonDialog效果图">  <br /><br />
 * <p>一个button的显示效果如下:</p>
 * <img src="../../../../args/One_Button_Comma_Dialog.png" alt="CommonDialog效果图">  <br /><br />
 * <p>设置自定义的视图，示例如下:</p>
 * <pre>public View getPhoto() { 
 *      LayoutInflater inflater = LayoutInflater.from(this);
 *      LinearLayout alterve = (LinearLayout) inflater.inflate(R.layout.photo_layout, null);    //R.layout.photo_layout是自定义的XML视图
 *      EditText phone = (EditText)alterve.findViewById(R.id.phone);
 *      EditText ps = (EditText)alterve.findViewById(R.id.ps);
 *   	. . . . . .
 *});</pre>
 * 
 */
public class CommonDialog extends Dialog {
	/**
	 * 上下文
	 */
	@SuppressWarnings("unused")
	private Context mContext;
	/**
	 * 插入自定义View 的容器。也就是中间白色部分
	 */
	private ViewGroup mBootView;    
	/**
	 * 标题
	 */
	private TextView mTitleTextView = null;
	/**
	 * 消息
	 */
	private TextView mFirstDescriptionTextView = null;
	private TextView mSecondDescriptionTextView = null;
	/**
	 * 按钮
	 */
	private Button mLeftButton = null;
	private Button mRightButton = null;
	/**
	 * 自定义View 头标题下面那个图案
	 */
	private ImageView mImageView;
	/**
	 * 在窗口里隔开两个button 的分隔线
	 */
	private View mLineView;
	/**
	 * 窗口顶部的布局
	 */
	private View mTopView;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public CommonDialog(Context context) {
		super(context);
		mContext = context;
		initAlertDialog();
	}
	
	/**
	 * 初始化 CommonDialog
	 */
	public void initAlertDialog() {
		// This must come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An empty ColorDrawable is transparent, so only the layout's own background is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.widget_dialog_alert);

		mBootView = (ViewGroup) findViewById(R.id.common_dialog_boot);

		mTopView = findViewById(R.id.top_view);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mFirstDescriptionTextView = (TextView) findViewById(R.id.first_description);
		mSecondDescriptionTextView = (TextView) findViewById(R.id.second_description);
		mLeftButton = (Button) findViewById(R.id.left_button);
		mRightButton = (Button) findViewById(R.id.right_button);
		mLineView = findViewById(R.id.vertical_line_view);
		mImageView = (ImageView) findViewById(R.id.imageview);

		// 设置  左按钮默认监听,点击之后取消弹出窗口
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击取消弹出窗口
				dismiss();
			}
		});
		mRightButton.setTextColor(AccountTheme.mainHighlightColor);
		
	}

	/**
	 * 设置第二消息
	 * @param message
	 */
	public void setSencondDescriptionMessage(String message) {
		mSecondDescriptionTextView.setText(message);
		mSecondDescriptionTextView.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置第二消息字体大小
	 * @param messageTextSize
	 */
	public void setSencondDescriptionMessageTextSize(float messageTextSize) {
		mSecondDescriptionTextView.setTextSize(messageTextSize);
		mSecondDescriptionTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置消息
	 * @param message 需要显示的内容
	 * @param drawable 图片
	 */
	public void setMessage(CharSequence message, Drawable drawable) {
		mFirstDescriptionTextView.setText(message);
		// drawable must not be null. setCompoundDrawables draws nothing unless the bounds are set
		// first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mFirstDescriptionTextView.setCompoundDrawables(drawable, null, null,
				null);
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置消息
	 * @param message 消息内容
	 */
	public void setMessage(String message) {
		mFirstDescriptionTextView.setText(message);
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置消息
	 * @param messageId 消息ID
	 */
	public void setMessage(int messageId) {
		mFirstDescriptionTextView.setText(messageId);
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置消息
	 * @param messageId 消息ID
	 * @param isSingleLine 是否单行
	 */
	public void setMessage(int messageId, boolean isSingleLine) {
		mFirstDescriptionTextView.setText(messageId);
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
		mFirstDescriptionTextView.setSingleLine(isSingleLine);
	}
	
	/**
	 * 设置消息的位置
	 * @param gravity
	 * Defines how a View object is positioned within its parent Object
	 * if the size of the view is larger than its container.
	 */
	public void setMessageGravity(int gravity) {
		mFirstDescriptionTextView.setGravity(gravity);
	}

	/**
	 * 设置对话框的标题
	 * @param title
	 */
	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题和标题是否单行显示
	 * @param title 标题
	 * @param isSingleLine 是否单行
	 */
	public void setTitle(CharSequence title, boolean isSingleLine) {
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setSingleLine(isSingleLine);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(int titleId) {
		mTitleTextView.setText(titleId);
		mTitleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题只有一行，或者多行
	 * @param titleId 标题
	 * @param isSingleLine 是否只有一行
	 */
	public void setTitle(int titleId, boolean isSingleLine) {
		mTitleTextView.setText(titleId);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setSingleLine(isSingleLine);
	}

	/**
	 * 设置标题
	 * @param title 标题
	 */
	public void setTitle(String title) {
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置main标题颜色
	 * @param color 颜色值
	 */
	public void setTitleColor(int color) {
		mTitleTextView.setTextColor(color);
	}

	/**
	 * 设置消息的字体颜色
	 * @param color 颜色值
	 */
	public void setMessgeColor(int color) {
		mFirstDescriptionTextView.setTextColor(color);
	}

	/**
	 * 设置消息的字体大小
	 * @param messageTextSize 字体大小
	 */
	public void setMessageTextSize(float messageTextSize) {
		mFirstDescriptionTextView.setTextSize(messageTextSize);
	}

	/**
	 * 设置title 的字体大小
	 * @param titleTextSize include the literal unit. It will converted to pixels internally based on this base. 
	 */
	public void setTitleTextSize(float titleTextSize) {
		mTitleTextView.setTextSize(titleTextSize);
	}

	/**
	 * 去掉左边的按钮
	 */
	public void setLeftButtonGone() {
		mLeftButton.setVisibility(View.GONE);
		// The divider is hidden only together with the left button. Hiding only the right button
		// leaves the divider visible.
		mLineView.setVisibility(View.GONE);
	}

	/**
	 * 设置左按钮的字体颜色
	 * @param backgroundColor 字体颜色
	 */
	public void setLeftButtonTextColor(int backgroundColor) {
		mLeftButton.setTextColor(backgroundColor);
	}
	
	/**
	 * 设置右按钮的字体颜色
	 * @param backgroundColor 字体颜色
	 */
	public void setRightButtonTextColor(int backgroundColor) {
		mRightButton.setTextColor(backgroundColor);
	}

	/**
	 * 设置左按钮的字体大小
	 * @param titleSize 大小
	 */
	public void setLeftButtonTextSize(float titleSize) {
		mLeftButton.setTextSize(titleSize);
	}
	
	/**
	 * 设置右按钮的字体大小
	 * @param titleSize 大小
	 */
	public void setRightButtonTextSize(float titleSize) {
		mRightButton.setTextSize(titleSize);
	}

	/**
	 * 去掉右按钮
	 */
	public void setRightButtomGone() {
		mRightButton.setVisibility(View.GONE);
	}

	/**
	 * 设置左按钮的名字
	 * @param title 标题
	 * @param onClickListener 点击事件
	 */
	public void setLeftButton(String title, View.OnClickListener onClickListener) {
		mLeftButton.setText(title);
		mLeftButton.setOnClickListener(onClickListener);
	}

	/**
	 * 设置左按钮的名字和点击事件
	 * @param titleId 标题ID
	 * @param onClickListener 点击事件
	 */
	public void setLeftButton(int titleId, View.OnClickListener onClickListener) {
		mLeftButton.setText(titleId);
		mLeftButton.setOnClickListener(onClickListener);
	}

	/**
	 * 设置右按钮的名字
	 * @param title 标题
	 * @param onClickListener 点击事件
	 */
	public void setRightButton(String title, View.OnClickListener onClickListener) {
		mRightButton.setText(title);
		mRightButton.setOnClickListener(onClickListener);
	}

	/**
	 * 设置右按钮的名字
	 * @param titleId 标题
	 * @param onClickListener 点击事件
	 */
	public void setRightButton(int titleId, View.OnClickListener onClickListener) {
		mRightButton.setText(titleId);
		mRightButton.setOnClickListener(onClickListener);
	}

	/**
	 * 设置左button  title
	 * @param title 标题
	 */
	public void setLeftButtonTitle(String title) {
		mLeftButton.setText(title);
	}
	
	/**
	 * 设置右按钮的选中时候背景图片
	 * @param background selector的xml 地址
	 */
	public void setRightButtonBackground(int background) {
		mRightButton.setBackgroundResource(background);
	}

	/**
	 * 设置view 里面的图片
	 * @param resourceID 图片id
	 */
	public void setImageViewResource(int resourceID) {
		mImageView.setImageResource(resourceID);
	}

	/**
	 * 去掉ImageView
	 */
	public void setImageViewGone() {
		mImageView.setVisibility(View.GONE);
	}

	/**
	 *  去掉下边的按钮区域
	 */
	public void setBottomViewGone() {
		// The bottom area with id ll must be inside the boot container.
		mBootView.findViewById(R.id.ll).setVisibility(View.GONE);
	}

	/**
	 * 设置自定义view，替换容器中的第一个子视图。具体可以看关于这个类的注释
	 * 
	 * @param view The view to add to the screen centre
	 */
	public void setCustomView(View view) {
		// The container must already have at least one child. The child at index 0 is replaced,
		// and the others stay.
		mBootView.removeViewAt(0);
		mBootView.addView(view, 0);
	}
	
	/**
	 * 显示窗口
	 * @param cancelable
	 */
	public void show(boolean cancelable) {
		// Failures from show(), such as a window token that is no longer valid, are printed and
		// ignored.
		try {
			setCancelable(cancelable);
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
