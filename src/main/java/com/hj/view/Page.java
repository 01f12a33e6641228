/*
 * Lays out six BookViews, loaded from BookDB for one book series, as two rows of three on a
 * FrameLayout, and keeps track of which one is selected. The constructor reads the entries and
 * seeds the database once if the read comes back empty. initView must run before any long click,
 * since it sets the tag index and listener on each book. A long click moves the focus or toggles
 * it through previous and once.
 */
package com.hj.view;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hj.nce.Library;
import com.hj.structure.BookInfo;
import com.hj.utils.BookDB;
import com.hj.utils.Data;

import java.util.LinkedList;

public class Page extends FrameLayout implements View.OnLongClickListener {

	private BookView[] bookviews = new BookView[6];
	private RelativeLayout[] relative = new RelativeLayout[6];
	private RelativeLayout.LayoutParams[] lps = new RelativeLayout.LayoutParams[6];
	private boolean once;
	private int previous = -1;
	private Library context;
	private BookDB bookdb;
	private LinkedList<BookInfo> bookinfos;

	public Page(Library context, AttributeSet attrs, String nce) {
		super(context, attrs);
		once = false;
		this.context = context;
		bookdb = new BookDB(context);
		// An empty read triggers putData and one more read. At least six entries are needed, or
		// the loop below fails on get(i).
		bookinfos = bookdb.read(nce);
		if (bookinfos.size() == 0) {
			bookdb.putData();
			bookinfos = bookdb.read(nce);
		}
		for (int i = 0; i < 6; i++) {
			bookviews[i] = new BookView(context, bookinfos.get(i));
		}
	}

	public void initView() {

		for (int i = 0; i < 6; i++) {
			bookviews[i].initView();
			lps[i] = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bookviews[i].setParent(this);
			// The tag carries the index that doInClick uses to find the matching BookView.
			bookviews[i].getBook().setTag(i);
			bookviews[i].getBook().setOnLongClickListener(this);
			bookviews[i].getView().setId(i);
			relative[i] = new RelativeLayout(context);
		}
		for (int i = 0; i < 2; i++) {
			lps[i * 3 + 0].leftMargin = Data.width * 3 / 40;
			// Row 0 sits at height/9 from the top and row 1 at 2*height/5, because each factor of
			// i switches one term off. The three columns start at 3/40, 37/94 and 17/40 of the
			// width.
			lps[i * 3 + 0].topMargin = (1 - i) * Data.height / 9 + Data.height
					* i * 2 / 5;
			bookviews[i * 3 + 0].setButtonPosition(true);

			relative[i * 3 + 0].addView(bookviews[i * 3 + 0].getView(),
					lps[i * 3 + 0]);
			this.addView(relative[i * 3 + 0]);

			lps[i * 3 + 1].leftMargin = Data.width * 37 / 94;
			lps[i * 3 + 1].topMargin = (1 - i) * Data.height / 9 + Data.height
					* i * 2 / 5;
			bookviews[i * 3 + 1].setButtonPosition(true);
			relative[i * 3 + 1].addView(bookviews[i * 3 + 1].getView(),
					lps[i * 3 + 1]);
			this.addView(relative[i * 3 + 1]);

			lps[i * 3 + 2].leftMargin = Data.width * 17 / 40;
			lps[i * 3 + 2].topMargin = (1 - i) * Data.height / 9 + Data.height
					* i * 2 / 5;
			bookviews[i * 3 + 2].setButtonPosition(false);

			relative[i * 3 + 2].addView(bookviews[i * 3 + 2].getView(),
					lps[i * 3 + 2]);
			this.addView(relative[i * 3 + 2]);
		}
	}

	public void getCover() {
		for (int i = 0; i < 6; i++) {
			bookviews[i].getCover();
		}
	}

	public void setCover() {
		for (int i = 0; i < 6; i++) {
			bookviews[i].setCover();
		}
	}

	public boolean onLongClick(View v) {
		doInClick(v);
		return true;
	}

	public void doInClick(View v) {

		// Long-clicking a book with nothing selected focuses it. Long-clicking the same book again
		// removes the focus and sets once, and a third long click focuses it again and clears
		// once. Long-clicking a different book moves the focus and clears once.
		int current = (Integer) v.getTag();
		if (previous >= 0) {
			bookviews[previous].loseFocus();
			if ((current == previous && once) || current != previous) {
				bookviews[current].getFocus();
				if (current != previous)
					once = false;
			}
			if (current == previous) {
				once = !once;
			}
		} else {
			bookviews[current].getFocus();
		}
		previous = current;
	}

	public void clearSelect() {
		// Resets the selection to the same state as before the first long click.
		if (previous >= 0)
			bookviews[previous].loseFocus();
		previous = -1;
		once = false;
	}

	public void pause() {
		for (int i = 0; i < 6; i++) {
			bookviews[i].pause();
		}
	}

}
