/*
 * Shows, inside its own dialog, a file browser that starts at external storage and lets the user
 * open a lesson-book archive for one BookInfo, either by picking it by hand or through a
 * background search. Picking a directory relists it into the shared files array, which the adapter
 * renders. Picking a file checks its name against the book and hands it to UnZip with the
 * BookView. The search button starts a walker thread that posts progress, match and end messages
 * to a Handler on the view's thread, and waits after each match until the user answers.
 * setBookView must be called before a file is opened or the dialog is cancelled.
 */
package com.hj.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.nce.R;
import com.hj.structure.BookInfo;
import com.hj.utils.ButtonSelector;
import com.hj.utils.Data;
import com.hj.utils.ImgUtil;
import com.hj.utils.UnZip;

import java.io.File;
import java.util.LinkedList;

public class ExplorerView extends RelativeLayout {

	/**
	 * These ids exist only so the RelativeLayout rules below can place views by reference: the
	 * progress text goes BELOW the list, and the back and cancel buttons sit LEFT_OF and RIGHT_OF
	 * the search button.
	 */
	private static final int PROGRESS_ID = 600;
	private static final int AUTO_ID = 500;
	private static final int LISTVIEW_ID = 700;

	/**
	 * Message kinds the walker posts to handler: SEARCH for a matching file, BEFORE_SEARCH for
	 * each name visited, and END_SEARCH once the walk returns.
	 */
	private static final int SEARCH = 3;
	private static final int BEFORE_SEARCH = 4;
	private static final int END_SEARCH = 5;

	private Context context;
	private Dialog dialog;
	private ListView listView;
	private ExplorerAdapter eAdapter;
	private Button back, cancel, auto;
	/**
	 * The starting listing and the upper bound for the back button, which does nothing once the
	 * current listing is this directory.
	 */
	String rootPath = Environment.getExternalStorageDirectory()
			.getPath();
	private TextView searchProgress;
	private RelativeLayout buttonRL;

	/**
	 * The current listing, shared by the adapter and both click handlers, and replaced on every
	 * navigation. listFiles returns null for an unreadable directory, and the adapter then shows
	 * an empty list.
	 */
	File[] files;
	/**
	 * The file last picked or found by the walker. The handler's dialog buttons read it after the
	 * walker has set it.
	 */
	File temp;
	/**
	 * The directory last entered by a click. The back button uses it when the current listing is
	 * empty or null and has no first entry to take a parent from.
	 */
	private String lastpath;
	private BookView bookview;
	private BookInfo bookinfo;

	public ExplorerView(Context con, AttributeSet attrs, BookInfo b) {

		super(con, attrs);
		this.context = con;
		bookinfo = b;
		init();

	}

	public void init() {

		dialog = new Dialog(context, R.style.dialog);
		// The dialog content is sized to 5/6 of the screen width and 7/8 of its height, and the
		// background bitmap is scaled to the same size so it fills the view.
		this.setLayoutParams(new LayoutParams(Data.width * 5 / 6,
				Data.height * 7 / 8));
		this.setBackgroundDrawable(new BitmapDrawable(ImgUtil.zoomBitmap(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.setting_back), Data.width * 5 / 6, Data.height * 7 / 8)));

		File root = new File(rootPath);
		files = root.listFiles();
		listView = new ListView(context);
		searchProgress = new TextView(context);
		searchProgress.setVisibility(View.INVISIBLE);
		buttonRL = new RelativeLayout(context);
		back = new Button(context);
		cancel = new Button(context);
		auto = new Button(context);

		listView.setId(LISTVIEW_ID);
		searchProgress.setId(PROGRESS_ID);
		auto.setId(AUTO_ID);
		back.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.dialog_back, R.drawable.dialog_back2));
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The current directory is read from the first entry's parent. For example, a
				// listing of /sdcard/a/b whose first entry is /sdcard/a/b/x gives /sdcard/a/b, and
				// its parent /sdcard/a is listed next.
				String parent;
				if (files != null && files.length > 0)
					parent = files[0].getParent();
				else
					parent = lastpath;
				if (parent != null && !parent.equals(rootPath)) {
					File grandparent = new File(parent).getParentFile();
					files = null;
					files = grandparent.listFiles();
					eAdapter.notifyDataSetInvalidated();
				}
			}
		});
		auto.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.button_search, R.drawable.button_search2));
		auto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// A press while a walker is still running is ignored, so only one walker uses temp
				// and the "不是" button always resumes the walker that asked.
				if (search != null && search.thread.isAlive())
					return;
				searchProgress.setVisibility(View.VISIBLE);
				// Constructing searchThread starts its thread at once, so the walk begins here.
				search = new searchThread();
			}
		});
		cancel.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.dialog_cancel, R.drawable.dialog_cancel2));
		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				searchProgress.setVisibility(View.INVISIBLE);
				// Uses bookview, so setBookView must have been called before the user can cancel.
				bookview.setMode("unready");
			}
		});
		// All three buttons are 67 by 25 units, scaled by the screen rates. The search button is
		// centered, and the other two are placed relative to it with 15 scaled units of gap.
		LayoutParams autolp = new LayoutParams((int) (67 * Data.WRATE),
				(int) (25 * Data.HRATE));
		autolp.addRule(CENTER_IN_PARENT, TRUE);
		LayoutParams backlp = new LayoutParams((int) (67 * Data.WRATE),
				(int) (25 * Data.HRATE));
		backlp.addRule(RelativeLayout.LEFT_OF, auto.getId());
		backlp.rightMargin = (int) (15 * Data.WRATE);
		LayoutParams cancellp = new LayoutParams((int) (67 * Data.WRATE),
				(int) (25 * Data.HRATE));
		cancellp.addRule(RelativeLayout.RIGHT_OF, auto.getId());
		cancellp.leftMargin = (int) (15 * Data.WRATE);

		buttonRL.addView(back, backlp);
		buttonRL.addView(auto, autolp);
		buttonRL.addView(cancel, cancellp);

		eAdapter = new ExplorerAdapter();
		listView.setAdapter(eAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFocusable(false);
		listView.setDivider(context.getResources()
				.getDrawable(R.drawable.line));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes the same files array that the adapter drew, so the two stay
				// in step only while files is replaced together with a notify call.
				temp = files[position];

				if (temp.isFile()) {
					// The accepted name is built from the book, for instance an NCE name NCE1 with
					// from 1 and to 10 gives NCE1_1_10.hj. A file with any other name only raises
					// a toast.
					if (!temp.getName().equals(
							bookinfo.getNCE().name() + "_"
									+ bookinfo.getFrom() + "_"
									+ bookinfo.getTo() + ".hj")) {
						Toast.makeText(context, "书本文件错误！", 1000).show();
					} else {
						UnZip unzip = new UnZip(temp, bookview);
						unzip.start();
						ExplorerView.this.getDialog().dismiss();
					}
				} else if (temp.isDirectory()) {
					// Recorded so the back button can still climb out of this directory if its
					// listing turns out empty.
					lastpath = temp.getPath();
					files = null;
					files = temp.listFiles();
					// Invalidating makes the list redraw all rows from the new array rather than
					// reuse positions from the old one.
					eAdapter.notifyDataSetInvalidated();
				}
			}
		});
		LayoutParams listlp = new LayoutParams(Data.width * 7 / 9,
				Data.height * 7 / 16);
		listlp.addRule(CENTER_HORIZONTAL, TRUE);
		listlp.topMargin = Data.height / 50;
		LayoutParams progresslp = new LayoutParams(Data.width * 7 / 8,
				(int) (25 * Data.HRATE));
		progresslp.leftMargin = (int) (20 * Data.WRATE);
		progresslp.addRule(RelativeLayout.BELOW, listView.getId());
		LayoutParams buttonlp = new LayoutParams(Data.width * 4 / 5,
				LayoutParams.WRAP_CONTENT);
		buttonlp.addRule(CENTER_HORIZONTAL, TRUE);
		// The list, the progress text and the button row form a vertical chain: the progress text
		// sits below the list, and the buttons sit below the progress text.
		buttonlp.addRule(RelativeLayout.BELOW, searchProgress.getId());

		this.addView(listView, listlp);
		this.addView(searchProgress, progresslp);
		this.addView(buttonRL, buttonlp);

		dialog.setContentView(this);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

	private class ExplorerAdapter extends BaseAdapter {

		public int getCount() {
			// listFiles can yield null, so null counts as an empty listing.
			if (files != null)
				return files.length;
			else
				return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows keep their fileRow holder in the tag, so the child views are looked up
			// only once per row view.
			View v = convertView;
			fileRow fr;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.explorerrow, parent, false);
				fr = new fileRow(v);
				v.setTag(fr);
			} else {
				fr = (fileRow) v.getTag();
			}
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.listview_bg));
			if (files[position].isFile()) {
				// Files ending in .hj get the book icon and all other files get the generic icon.
				// Both kinds show their name in the explorer text color.
				if (files[position].getPath().endsWith(".hj")) {
					fr.getIcon()
							.setImageDrawable(
									context.getResources().getDrawable(
											R.drawable.file_hj));
				} else {
					fr.getIcon().setImageResource(R.drawable.file_icon);
				}
				fr.getLabel().setText(files[position].getName());
				fr.getLabel().setTextColor(
						context.getResources().getColor(
								R.color.explorer_text));
			} else if (files[position].isDirectory()) {
				fr.getIcon().setImageResource(R.drawable.folder_icon);
				String path = files[position].getPath();
				// The label is the part of the path after the last slash, which is the directory's
				// own name.
				fr.getLabel().setText(
						path.substring(path.lastIndexOf("/") + 1,
								path.length()));
			}
			return v;
		}

	}

	/**
	 * Holds one inflated row and finds its label and icon on first request, then returns the
	 * cached views afterwards.
	 */
	private class fileRow {
		View view;
		TextView textView;
		ImageView imageView;

		public fileRow(View v) {
			this.view = v;
		}

		public TextView getLabel() {
			if (textView == null) {
				textView = (TextView) view.findViewById(R.id.filename);
			}
			return textView;
		}

		public ImageView getIcon() {
			if (imageView == null) {
				imageView = (ImageView) view.findViewById(R.id.fileicon);
			}
			return imageView;
		}
	}

	private searchThread search;

	private class searchThread implements Runnable {
		/**
		 * Cleared by resume and set again by the walker once awake, so every match waits for its
		 * own answer.
		 */
		boolean suspend = true;
		/**
		 * The thread is created with this object as its Runnable, and the constructor starts it,
		 * so each new searchThread walks exactly once.
		 */
		Thread thread = new Thread(this);

		public searchThread() {
			thread.start();
		}

		public void run() {

			// The walk starts from the fixed path /sdcard, not from rootPath. END_SEARCH is posted
			// only when the whole walk returns, so matches the user rejected along the way still
			// end with the not-found toast.
			findHJ(new File("/sdcard"));
			Message msg = new Message();
			msg.what = END_SEARCH;
			handler.sendMessage(msg);
		}

		public void findHJ(File file) {

			// listFiles returns null for an unreadable directory. Both that case and an empty
			// directory end this branch of the walk.
			File[] list = file.listFiles();
			if (list == null || list.length == 0)
				return;
			// Subdirectories are queued and visited only after every entry at this level has been
			// tested, so the files of a directory are offered before anything deeper.
			LinkedList<File> dir = new LinkedList<File>();
			for (File f : list) {
				Message currentname = new Message();
				currentname.obj = f.getName();
				currentname.what = BEFORE_SEARCH;
				// The name is posted before it is tested, so the progress line shows each entry as
				// the walker reaches it.
				handler.sendMessage(currentname);
				if (f.isFile()
						&& f.getName().equals(
								bookinfo.getNCE().name() + "_"
										+ bookinfo.getFrom() + "_"
										+ bookinfo.getTo() + ".hj")) {
					temp = f;
					Message msg = new Message();
					msg.what = SEARCH;
					handler.sendMessage(msg);
					// Block until the user rejects the found file
					synchronized (this) {
						try {
							while (suspend) {
								wait();
							}
							suspend = true;
						} catch (InterruptedException e) {
							// An interrupt is only printed, and the walk carries on with the next
							// entry.
							e.printStackTrace();
						}

					}
				} else {
					if (f.isDirectory()) {
						dir.add(f);
					}
				}
			}
			for (File f : dir) {
				findHJ(f);
			}
		}

		/**
		 * Called from the negative button on the handler's thread. It must hold the same monitor
		 * the walker waits on, and it wakes the single waiting walker.
		 */
		public synchronized void resume() {
			suspend = false;
			notify();
		}

	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * this view. All changes to the views from the walker go through it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						searchProgress.setVisibility(View.INVISIBLE);
						// Opens the found file just as a manual pick would, then closes both the
						// question and the explorer dialog.
						UnZip unzip = new UnZip(temp, bookview);
						unzip.start();
						dialog.dismiss();
						ExplorerView.this.getDialog().dismiss();
					}
				});
				builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						temp = null;
						search.resume();
						dialog.dismiss();
					}
				});
				String parent = temp.getParent();
				// An empty parent is shown as rootPath so the message still reads as a full path.
				if (parent.equals(""))
					parent = rootPath;
				builder.setMessage(parent
						+ "/"
						+ temp.getName()
						+ context.getResources().getString(
								R.string.isItRight));
				// Only the two buttons close the question, so the waiting walker always gets an
				// answer and a later search press is not ignored.
				builder.setCancelable(false);
				builder.show();
				break;
			case BEFORE_SEARCH:
				// msg.obj holds the name posted by findHJ for the entry being tested.
				searchProgress.setText((String) msg.obj);
				break;
			case END_SEARCH:
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.connotFind), 1000).show();
				searchProgress.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	public void setBookView(BookView bookView) {
		// Needed by UnZip and by the cancel button, so it must be set before the dialog is shown.
		this.bookview = bookView;

	}

}
