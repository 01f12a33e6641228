package com.hj.nce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.hj.nce.base.BaseActivity;
import com.hj.nce.module.RuntimeData;
import com.hj.nce.provider.Statistics;
import com.hj.nce.structure.BookInfo;
import com.hj.nce.utils.AnimationLoader;
import com.hj.nce.utils.ManifestInfoUtils;
import com.hj.nce.view.LyricList;
import com.hj.nce.view.Page;
import com.hj.nce.widget.GuideView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;

import java.util.LinkedList;

/**
 * The bookshelf. The flipper shows the shelf (child 0), a segment's lesson list (child 1) and a
 * lesson (child 2).
 */
public class Library extends BaseActivity {
	public ViewFlipper flipper;
	private View title;
	private Page[] pages;

	/**
	 * Messages carry the tip index in what. A tip opens only while its index is still in
	 * TipsActivity.norunTips; a null list opens nothing.
	 */
	private Handler tipsHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (TipsActivity.norunTips != null && TipsActivity.norunTips.contains(msg.what)) {
				startActivity(new Intent(Library.this, TipsActivity.class).putExtra("tipIndex", msg.what));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RuntimeData has to be created here first, because initBooks and getBookInfos below read
		// it through getInstance.
		RuntimeData.newInstance(getWindowManager(), ManifestInfoUtils.getMetaDataFromApplication(this));
		RuntimeData.getInstance().initBooks(this);
		View mainView = getLayoutInflater().inflate(R.layout.library, null);
		title = mainView.findViewById(R.id.library_title);
		flipper = (ViewFlipper) mainView.findViewById(R.id.flipper);

		LinearLayout shelf = new LinearLayout(this);
		shelf.setOrientation(LinearLayout.VERTICAL);
		LinkedList<BookInfo>[] books = RuntimeData.getInstance().getBookInfos();
		// There is one Page for each entry of the book array, and they are laid out in the same
		// order.
		pages = new Page[books.length];
		for (int i = 0; i < books.length; i++) {
			pages[i] = new Page(this, null, books[i]);
			shelf.addView(pages[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(shelf);
		// The class comment expects this scroll view, holding the shelf, to be flipper child 0.
		flipper.addView(scroll);
		new GuideView(this, mainView, 0);
		// This registration is paired with the unregister call in onDestroy, so the two must stay
		// together.
		AccountManager.instance().registerAccountObserver(this);
		new Statistics(this).execute("launch");
	}

	/** A login posts the statistics again (not counted as a launch). */
	@Override
	public void onLogin(UserInfo userInfo) {
		new Statistics(this).execute("login");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccountManager.instance().unRegisterAccountObserver(this);
	}

	/**
	 * Opens tip tipIndex over this screen if it has not been shown yet.
	 */
	public void handlerOpenTips(int tipIndex) {
		// Removing a queued message first means that repeated calls for the same tip open it once.
		tipsHandler.removeMessages(tipIndex);
		tipsHandler.sendEmptyMessage(tipIndex);
	}

	/** The lesson list comes in: the shelf's title goes and the next screen slides in from the right. */
	public void dispearLibraryOnLesson() {
		title.setVisibility(View.GONE);
		flipper.setInAnimation(AnimationLoader.rightin);
		flipper.setOutAnimation(AnimationLoader.leftout);
	}

	public void showLibrary() {
		title.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// The lesson screen handles back itself through LyricList.goBack.
		if (flipper.getDisplayedChild() == 2) {
			((LyricList) flipper.getChildAt(2)).goBack();
		} else if (flipper.getDisplayedChild() == 1) {
			// These animations reverse the ones set in dispearLibraryOnLesson, so the lesson list
			// slides out to the right.
			flipper.setInAnimation(AnimationLoader.leftin);
			flipper.setOutAnimation(AnimationLoader.rightout);
			// Back goes through the list's own back button, so it takes the same path as tapping
			// that button.
			flipper.getChildAt(1).findViewById(R.id.lessonlist_back).performClick();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers are refreshed on every resume, not only when the activity is created.
		for (Page page : pages)
			page.setCover();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Child 2 exists only after a lesson has been opened. Without this check, getChildAt would
		// return null.
		if (flipper.getChildCount() > 2)
			((LyricList) flipper.getChildAt(2)).pause();
		for (Page page : pages)
			page.pause();
	}
}
