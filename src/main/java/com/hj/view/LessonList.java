/*
 * Builds the lesson-list screen for the current book and opens a chosen lesson in the Library
 * activity's flipper. The constructor inflates the main layout and wires the row click, and
 * setData attaches the adapter and loads the title number image. A click runs Init, which creates
 * a LyricList in the background and then adds it to the flipper and flips to it. The root view's
 * tag gates clicks: it must hold a nonzero Integer to allow opening, and Init sets it to 0 after a
 * successful flip.
 */
package com.hj.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.structure.NCE;
import com.hj.utils.AnimationLoader;
import com.hj.utils.Data;

import java.io.IOException;
import java.util.List;

public class LessonList {

	private LinearLayout titleLL;
	private ImageView num;
	private ListView list;
	private View view;
	private ProgressDialog progressDialog;
	private Library library;
	private LessonListAdapter adapter;
	private LyricList lyriclist;

	public LessonList(Context context) {
		// The context must be the Library activity, since its flipper and resources are used
		// later.
		library = (Library) context;
		view = View.inflate(context, R.layout.main, null);
		list = (ListView) view.findViewById(R.id.lesson_list);
		titleLL = (LinearLayout) view.findViewById(R.id.lessonlist_title);
		titleLL.setLayoutParams(new LinearLayout.LayoutParams(Data.width,
				(int) (45 * Data.HRATE)));
		num = (ImageView) view.findViewById(R.id.lessonlist_title_num);
		LinearLayout.LayoutParams numlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		numlp.leftMargin = (int) (260 * Data.WRATE);
		num.setLayoutParams(numlp);

		adapter = new LessonListAdapter();
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setBackgroundColor(context.getResources().getColor(R.color.white));
		list.setDivider(library.getResources().getDrawable(R.drawable.line));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is unboxed, so it must already hold an Integer before the first click. A
				// value of 0 means a lesson is already shown, and the click is ignored.
				if ((Integer) LessonList.this.view.getTag() != 0) {
					progressDialog = new ProgressDialog(library);
					progressDialog.setMessage(library
							.getText(R.string.loading));
					progressDialog.show();
					Init init = new Init();
					init.execute(position);
				}
			}
		});
	}

	public void setData(List<String> list) {

		adapter.setList(list);
		this.list.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();
		try {
			// The asset name comes from the book's ordinal plus one, for example ordinal 0 loads
			// num_1.png. A missing asset is only printed, and the old image stays.
			num.setImageBitmap(BitmapFactory.decodeStream(library
					.getResources().getAssets()
					.open("num_" + (Data.nce.ordinal() + 1) + ".png")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public View getView() {
		return view;
	}

	public class Init extends AsyncTask<Integer, Void, Integer> {

		protected Integer doInBackground(Integer... params) {
			// The chosen row is stored globally before LyricList is built, and the lesson to load
			// is read from Data.
			Data.position = params[0];
			lyriclist = new LyricList(library, null);
			library.flipper.setInAnimation(AnimationLoader.rightin);
			library.flipper.setOutAnimation(AnimationLoader.leftout);
			return null;
		}

		protected void onPostExecute(Integer result) {
			// A lesson whose file could not be read (see LyricList.loadData) stays on this list.
			if (lyriclist.article == null) {
				progressDialog.dismiss();
				return;
			}
			lyriclist.setData();
			library.flipper.addView(lyriclist);
			library.flipper.showNext();
			// Blocks further row clicks until something puts a nonzero tag back on this view.
			view.setTag(0);
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

	}

	public class LessonListAdapter extends BaseAdapter {

		List<String> list;

		public void setList(final List<String> list) {

			this.list = list;
			// The list is stored even when null, and the user is told the file is damaged. The
			// rows are built from Data, not from this list.
			if (list == null) {
				Toast.makeText(library, R.string.fileIsDamaged,
						Toast.LENGTH_SHORT).show();
			}

		}

		public int getCount() {
			// The row count comes from Data rather than from the stored list.
			return Data.getClassCount();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			String content;
			if (Data.nce == NCE.NCE1) {
				// For NCE1 each row covers two lessons starting at a = position*2 + from. With
				// from 1, row 0 gives a = 1, list index 0 and label "1-2.", and row 1 gives a = 3,
				// index 1 and label "3-4.".
				content = Data.getList().get((position * 2 + Data.from) / 2);
			} else {
				// Other books have one lesson per row. With from 1, row 0 reads index 0 and is
				// labelled 1.
				content = Data.getList().get(Data.from + position - 1);
			}

			// A fresh row is built on every call, and convertView is not reused.
			RelativeLayout relative = new RelativeLayout(library);
			relative.setBackgroundDrawable(library.getResources().getDrawable(
					R.drawable.listview_bg));
			RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(Data.width * 4 / 5,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(library);
			textlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			textlp.leftMargin = Data.width / 30;
			RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, Data.height / 12);
			ivlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			ivlp.rightMargin = Data.width / 50;
			ImageView iv = new ImageView(library);
			iv.setImageResource(R.drawable.towards);
			// Text is enlarged only on screens wider than 1.5 times the base width.
			if (Data.WRATE > 1.5f) {
				tv.setTextSize(13 * Data.WRATE);
			}
			tv.setTextColor(Color.WHITE);
			tv.setHeight(Data.height / 12);

			int lesson = position + Data.from;
			if (Data.nce == NCE.NCE1)
				tv.setText(((position * 2 + Data.from) + "-")
						+ ((position * 2 + Data.from) + 1) + ". " + content);
			else {
				tv.setText(lesson + ".  " + content);
			}
			tv.setTextColor(library.getResources().getColor(R.color.textcolor));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			relative.addView(tv, textlp);
			relative.addView(iv, ivlp);
			return relative;
		}
	}
}
