/*
 * Base for the account screens. onCreate registers with ActivityStackManager, sets the subclass
 * layout, binds an optional custom action bar, then calls onInitView and onApplyTheme in that
 * order. Each action-bar helper null-checks its view, so layouts without those ids still work and
 * setTitle falls back to the platform title. Screens can be closed as a chain: cascadeFinish
 * returns result code 100, and any parent receiving it finishes with the same code.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.framework.app.ActivityStackManager;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Result code 100 that marks a cascade close; a parent receiving it from any request finishes
	 * too.
	 */
	private int CODE_FINISH_ACTIVITY = 100;

	private View mActionBar;
	private ImageButton mBackView;
	private TextView mTitleView;
	private Button mItemView;

	/**
	 * The layout must be set before initActionBar looks up its ids, and onApplyTheme runs last so
	 * it can style views that onInitView has just found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.instance().onCreateActivity(this);
		setContentView(onLoadContentViewResId());
		initActionBar();
		onInitView();
		onApplyTheme();
	}

	/**
	 * 主题初始化，主题修改在此
	 */
	protected void onApplyTheme() {
		if (mBackView != null) {
			mBackView.setImageResource(AccountTheme.actionBarBackDrawableId);
		}
		if (mTitleView != null) {
			mTitleView.setTextColor(AccountTheme.actionBarTitleColor);
		}
		if (mItemView != null) {
			mItemView.setTextColor(AccountTheme.actionBarActionColor);
		}
	}

	/**
	 * Only resultCode is checked, so 100 from any child closes this activity; other results pass
	 * through unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == CODE_FINISH_ACTIVITY) {
			cascadeFinish();
		}
	}

	/**
	 * 链式关闭activity
	 */
	protected void cascadeFinish() {
		// Setting 100 before finish hands it to this activity's own parent, so the close climbs
		// the chain: if A starts B and B starts C, C calling this makes B and then A finish.
		setResult(CODE_FINISH_ACTIVITY);
		finish();
	}

	/**
	 * 加载布局
	 * @return
	 */
	protected abstract int onLoadContentViewResId();

	/**
	 * 初始化views
	 */
	protected abstract void onInitView();

	/**
	 * The action-bar title is used when the layout has one; otherwise the platform title is set.
	 */
	@Override
	public void setTitle(int titleId) {
		if (mTitleView == null) {
			super.setTitle(titleId);
		} else {
			mTitleView.setText(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mTitleView == null) {
			super.setTitle(title);
		} else {
			mTitleView.setText(title);
		}
	}

	/**
	 * action item click
	 * @param v
	 */
	public void onActionItemClick(View v) {

	}

	/**
	 * set action title
	 * @param titleId
	 */
	public void setActionTitle(int titleId) {
		if (mItemView != null) {
			mItemView.setText(titleId);
		}
	}

	/**
	 * set item title
	 * @param title
	 */
	public void setItemTitle(CharSequence title) {
		if (mItemView != null) {
			mItemView.setText(title);
		}
	}

	/**
	 * set item gone
	 */
	public void setItemGone() {
		if (mItemView != null) {
			mItemView.setVisibility(View.GONE);
		}
	}

	/**
	 * set back visible
	 * @param withItem
	 */
	protected void setBackVisible(boolean withItem) {
		if (mBackView != null) {
			mBackView.setVisibility(withItem ? View.VISIBLE : View.GONE);
		}
		if (mTitleView != null) {
			// With the back button hidden the title gets a left padding of the middle margin
			// dimension; with it shown the padding is zero.
			mTitleView.setPadding(withItem ? 0 : (int) getResources().getDimension(R.dimen.defalut_margin_middle), 0, 0, 0);
		}
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		// Each lookup yields null when the layout lacks that id, which the null checks in the
		// helpers allow for.
		mActionBar = findViewById(R.id.action_bar);
		mBackView = (ImageButton)findViewById(R.id.action_bar_back);
		mTitleView = (TextView)findViewById(R.id.action_bar_title);
		mItemView = (Button)findViewById(R.id.action_bar_item);
		addClickListener();
	}

	/**
	 * set ActionBar gone
	 */
	public void setActionBarGone() {
		if (mActionBar != null) {
			mActionBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加ActionBar item点击事件
	 */
	private void addClickListener() {
		// Click handling is attached only when bar, back button and item button all exist.
		if (mActionBar != null && mBackView != null && mItemView != null) {
			ClickListener clickListener = new ClickListener();
			mBackView.setOnClickListener(clickListener);
			mItemView.setOnClickListener(clickListener);
		}
	}

	/**
	 * ActionBar item点击事件
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Back goes through onBackPressed, so subclass overrides also run for the bar's back
			// button.
			if (v.getId() == R.id.action_bar_back) {
				onBackPressed();
			} else if (v.getId() == R.id.action_bar_item) {
				onActionItemClick(v);
			}
		}
	}

	/**
	 * set action is enable
	 * @param withItem
	 */
	protected void setActionEnable(boolean withItem) {
		if (mItemView != null) {
			mItemView.setVisibility(withItem ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Request code for cascade launches; onActivityResult ignores it and checks only the result
	 * code.
	 */
	protected static final int REQUEST_CODE_CASCADE = 1;
	/**
	 * cascade start activity
	 * @param intent
	 */
	protected void startCascadeActivity(Intent intent) {
		startActivityForResult(intent, REQUEST_CODE_CASCADE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AccountBIHelper.getInstance().onPauseActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AccountBIHelper.getInstance().onResumeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackManager.instance().onDestroyActivity(this);
	}
}
