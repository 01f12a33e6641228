/*
 * Shows one book on the library shelf as an inflated layout with a cover image and action buttons,
 * and moves that book through its ready, unready, importing and downloading modes. The constructor
 * sets the mode from the stored state, and initView must run before any other view method because
 * it inflates and wires every widget. Clicks arrive in onClick: a ready book loads its lesson list
 * on a background task and flips the library's flipper to it, and an unready book offers download
 * (with a login check for paid volumes) or import. Delete removes that volume's lesson files
 * within the book's range, then refresh toggles the stored state, redraws the cover and rewrites
 * the record in BookDB. Covers are composed from an asset image plus a lesson-range overlay that
 * is cached in numbers.
 */
package com.hj.view;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.Toast;

import com.hj.download.MainDownloadThread;
import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.structure.BookInfo;
import com.hj.structure.NCE;
import com.hj.utils.AnimationLoader;
import com.hj.utils.BookDB;
import com.hj.utils.ButtonSelector;
import com.hj.utils.Check;
import com.hj.utils.Data;
import com.hj.utils.ImgUtil;

import java.io.File;
import java.io.IOException;

public class BookView implements OnClickListener {
	private RelativeLayout buttonRL;
	private RelativeLayout seekbarRL, pauseRL, deleteRL;
	private Button download,delete, impor;
	private Button pause;
	private SeekBar seekBar;
	private ImageView book;
	/**
	 * Read once when the object is created; the delete branch builds the book's resource folder
	 * path under it.
	 */
	private final String sdRoot = Environment.getExternalStorageDirectory()
			.getPath();
	private View view;
	private Library context;
	private Bitmap background;
	private Bitmap numbers;
	private Page page;
	private BookInfo bookinfo;
	private ExplorerView explorer;
	private Mode mode;
	/**
	 * These match the values of BookInfo.getState; the constructor maps only these two, so any
	 * other state leaves mode null until setMode is called.
	 */
	private static final int READY = 1;
	private static final int UNREADY = 0;
	private ProgressDialog progressDialog;
	private MainDownloadThread downthread;
	public enum Mode {
		ready, unready, importing, downloading
	}

	public BookView(Context context, BookInfo book) {
		// The context must be a Library activity, because the cast throws ClassCastException for
		// any other Context.
		this.context = (Library) context;
		this.bookinfo = book;
		if (book.getState() == READY) {
			mode = Mode.ready;
		} else if (book.getState() == UNREADY) {
			mode = Mode.unready;
		}
	}

	public void initView() {
		view = View.inflate(context, R.layout.book, null);
		view.setBackgroundColor(Color.TRANSPARENT);
		buttonRL = (RelativeLayout) view
				.findViewById(R.id.book_downimport);
		pauseRL = (RelativeLayout) view
				.findViewById(R.id.book_pauserl);
		deleteRL = (RelativeLayout) view
				.findViewById(R.id.book_deleterl);

		seekbarRL = (RelativeLayout) view
				.findViewById(R.id.book_seekbarrl);
		//设置这两个RL的宽度为按钮宽度，以使按钮可以居中
		RelativeLayout.LayoutParams pauseRLlp = (RelativeLayout.LayoutParams) pauseRL
				.getLayoutParams();
		// Sizes are design units scaled by the screen ratios; the wrappers are 82 wide and the
		// buttons inside are 72, which leaves 5 units on each side.
		pauseRLlp.width = (int) (82.0F * Data.WRATE);
		pauseRL.setLayoutParams(pauseRLlp);

		RelativeLayout.LayoutParams deleteRLlp = (RelativeLayout.LayoutParams) deleteRL
				.getLayoutParams();
		deleteRLlp.height = (int) (36.0F * Data.HRATE);
		deleteRLlp.width = (int) (82.0F * Data.WRATE);
		deleteRL.setLayoutParams(deleteRLlp);

		delete = (Button) view.findViewById(R.id.book_delete);
		delete.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.button_delete, R.drawable.button_delete2));
		LayoutParams deletelp = (LayoutParams) delete.getLayoutParams();
		deletelp.width = (int) (72.0F * Data.WRATE);
		deletelp.height = (int) (26.0F * Data.HRATE);
		delete.setLayoutParams(deletelp);

		impor = (Button) view.findViewById(R.id.book_import);
		impor.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.import_begin, R.drawable.import_begin2));
		LayoutParams importlp = (LayoutParams) impor.getLayoutParams();
		importlp.width = (int) (72.0F * Data.WRATE);
		importlp.height = (int) (26.0F * Data.HRATE);
		impor.setLayoutParams(importlp);

		download = (Button) view.findViewById(R.id.book_download);
		download.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.download_ing, R.drawable.download_ing2));
		LayoutParams downloadlp = (LayoutParams) download
				.getLayoutParams();
		downloadlp.width = (int) (72.0F * Data.WRATE);
		downloadlp.height = (int) (26.0F * Data.HRATE);
		// 5 + 72 + 5 = 82, which fills the 82-unit width that setButtonPosition gives buttonRL.
		downloadlp.setMargins((int) (5.0F * Data.WRATE), 0,
				(int) (5.0F * Data.WRATE), 0);
		download.setLayoutParams(downloadlp);

		pause = (Button) view.findViewById(R.id.book_pause);
		pause.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.import_pause, R.drawable.import_pause2));
		LayoutParams pauselp = (LayoutParams) pause.getLayoutParams();
		pauselp.width = (int) (72.0F * Data.WRATE);
		pauselp.height = (int) (26.0F * Data.HRATE);
		pause.setLayoutParams(pauselp);

		book = (ImageView) view.findViewById(R.id.book_book);
		seekBar = (SeekBar) view.findViewById(R.id.book_seekbar);

		book.setFocusable(true);
		book.setOnClickListener(this);

		try {

			// The asset name is "nce" + (NCE ordinal + 1) + state + ".png", so a book whose NCE
			// ordinal is 1 and whose state is 0 opens nce20.png.
			book.setImageBitmap(BitmapFactory.decodeStream(context
					.getResources().getAssets()
					.open("nce"
							+ String.valueOf(bookinfo.getNCE().ordinal() + 1)
							+ bookinfo.getState() + ".png")));
		} catch (IOException e) {

			// If the asset is missing, the ImageView keeps whatever image the layout gave it.
			e.printStackTrace();
		}
		delete.setOnClickListener(this);
		impor.setOnClickListener(this);
		download.setOnClickListener(this);
		pause.setOnClickListener(this);
		// The seek bar only displays download progress, so touches must not move it.
		seekBar.setFocusable(false);
		seekBar.setClickable(false);

		// These new params replace the XML ones completely, which drops any layout rules the XML
		// set.
		RelativeLayout.LayoutParams seekbarlp = new RelativeLayout.LayoutParams(
				(int) (70.0F * Data.WRATE),
				(int) (12.0F * Data.HRATE));
		seekBar.setLayoutParams(seekbarlp);
	}

	/**
	 * Shows the last bitmap built by getCover; before the first getCover, background is null and
	 * the image is cleared.
	 */
	public void setCover() {
		book.setImageBitmap(background);
	}

	public void setButtonPosition(boolean isAlign) {
		// align设置按钮是否在书上
		// 在设置按钮位置的同时跟新了按钮大小
		if (!isAlign) {

			// Both params are rebuilt from scratch: the book is offset by 2/7 of the screen width
			// (700 px gives 200 px), and the buttons sit below it, aligned to its right edge.
			LayoutParams booklp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutParams buttonlp = new RelativeLayout.LayoutParams(
					(int) (82.0F * Data.WRATE),
					(int) (35.0F * Data.HRATE));
			booklp.leftMargin = Data.width * 2 / 7;
			buttonlp.addRule(RelativeLayout.ALIGN_RIGHT, book.getId());
			buttonlp.addRule(RelativeLayout.BELOW, book.getId());
			buttonlp.topMargin = (int) (11.0F * Data.WRATE);
			buttonRL.setLayoutParams(buttonlp);
			book.setLayoutParams(booklp);

		} else {
			// Only the size changes here; the existing rules on buttonRL are kept.
			LayoutParams buttonlp = (LayoutParams) buttonRL
					.getLayoutParams();
			buttonlp.height = (int) (35.0F * Data.HRATE);
			buttonlp.width = (int) (82.0F * Data.WRATE);
			buttonRL.setLayoutParams(buttonlp);
		}
	}

	/**
	 * Builds a new bitmap whose width and height are both derived from the screen width, draws the
	 * state's asset cover scaled to fill it, overlays the lesson-range bitmap, and stores the
	 * result in background instead of returning it.
	 */
	public void getCover() {
		Bitmap bitmap = Bitmap.createBitmap(
				(int) (Data.width * Data.BOOKWRATE),
				(int) (Data.width * Data.BOOKHRATE), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		try {
			Bitmap back = BitmapFactory.decodeStream(context.getResources()
					.getAssets()
					.open("nce" + String.valueOf(bookinfo.getNCE().ordinal()+1)+bookinfo.getState()+".png"));
			back = ImgUtil.zoomBitmap(back, bitmap.getWidth(), bitmap
					.getHeight());
			canvas.drawBitmap(back, 0, 0, new Paint());
		} catch (IOException e) {
			e.printStackTrace();
		}
		Paint textP = new Paint();
		// The overlay is built on first use and then reused by every later cover.
		if(numbers==null)
			this.getNumberBitmap();
		canvas.drawBitmap(numbers, 0, 0, textP);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		background = bitmap;
	}
	/**
	 * Draws a transparent bitmap the size of the cover, holding the lesson label at (width/20,
	 * height/2), then the from number starting at width/10, a dash, and the to number 10 px after
	 * the dash; for a 200 px wide cover, the label sits at x=10 and the first digit at x=20.
	 */
	public void getNumberBitmap(){
		Paint textP = new Paint();
		int width = (int) (Data.width * Data.BOOKWRATE);
		int height = (int) (Data.width * Data.BOOKHRATE);
		numbers = Bitmap
				.createBitmap(width,
						height, Bitmap.Config.ARGB_4444);

		Canvas can = new Canvas(numbers);
		can.drawBitmap(ImgUtil.lesson, width/20,
				height / 2, textP);

		int currentwidth = width/10;
		// drawNumber returns the x position just past the digits it drew, and the dash is placed
		// there.
		currentwidth = ImgUtil.drawNumber(bookinfo.getFrom(), can,
				currentwidth, height/2+15);
		textP.setTextSize(15);
		textP.setARGB(250, 250, 250, 250);
		Typeface tf = Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
		textP.setTypeface(tf);
		can.drawText("-", currentwidth,  height/2+25,
				textP);
		currentwidth += 10;
		ImgUtil.drawNumber(bookinfo.getTo(), can,
				currentwidth, height/2+15);
		can.save(Canvas.ALL_SAVE_FLAG);
		can.restore();
	}
	public ImageView getBook() {
		return book;
	}

	public void setParent(Page parent) {
		this.page = parent;
	}

	public Page getParent() {
		return page;
	}

	public View getView() {
		return view;
	}



	public void refresh() throws Exception {
		// The state must change before getCover so that the cover uses the asset for the new
		// state; the record is then saved and the mode is brought into line with the state.
		bookinfo.changeState();
		this.getCover();
		book.setImageBitmap(background);
		BookDB bdb = new BookDB(context);
		bdb.update(bookinfo);
		if (bookinfo.getState() == READY) {
			mode = Mode.ready;
		} else {
			mode = Mode.unready;
		}
	}

	/**
	 * Shows the panel that fits the current mode; importing shows nothing.
	 */
	public void getFocus() {
		switch (mode) {
		case ready:
			appear(deleteRL);
			break;
		case unready:
			appear(buttonRL);
			break;
		case downloading:
			appear(pauseRL);
			if(downthread !=null)
				Toast.makeText(context, "下载进度："+(int)(downthread.getDownloadSize()*100)+"%",Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * disappear skips views that are not visible, so only the open panel plays the out animation.
	 */
	public void loseFocus() {
		disappear(deleteRL);
		disappear(pauseRL);
		disappear(buttonRL);
	}

	public void disappear(View v) {
		if (v.getVisibility() == View.VISIBLE) {
			v.startAnimation(AnimationLoader.outAnim);
			v.setVisibility(View.GONE);
		}
	}

	public void appear(View v) {
		v.setVisibility(View.VISIBLE);
		v.startAnimation(AnimationLoader.inAnim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_book:
			// The dialog is shown before the task starts so that it covers the loading;
			// onPostExecute dismisses it on every path.
			if (this.getMode() == Mode.ready) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getText(R.string.loading));
				progressDialog.show();
				InitNext init = new InitNext();
				init.execute();
			} else if(this.getMode() == Mode.unready
					|| this.getMode() == Mode.downloading){
				page.doInClick(v);
			} else{
				Toast.makeText(context, context.getResources().getText(R.string.beginToImport), Toast.LENGTH_SHORT)
				.show();
			}
			
			break;

		case R.id.book_download:
			loseFocus();
			page.clearSelect();
			switch (mode) {
			case unready:
				if(Check.checkNet(context)){
					// The volume number is the last digit of the book id: id 23 gives 3 and
					// downloads freely, while id 24 gives 4 and needs a login.
					int bookid = bookinfo.getBookId() % 10;
					// 前三册免费，其余需要登录
					if (bookid<= 3
							|| Data.hasLogin) {
						disappear(buttonRL);
						download();
					}
					// This condition is the exact opposite of the one above, so exactly one of the
					// two branches runs.
					if (bookid > 3
							&& !Data.hasLogin) {
						AlertDialog message = new Builder(context).create();
						message.setMessage(context.getResources().getString(
								R.string.loginFirst));
						message.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										((Library) context)
												.showLoginDialog(getBookView());
									}
								});
						message.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						message.show();
					}
				}
				else
					Toast.makeText(context, R.string.netNotAvailable, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		case R.id.book_import:
			loseFocus();
			page.clearSelect();
			switch (mode) {
			case unready:
				// The mode is set before the explorer opens, and the explorer gets this view so it
				// can report back.
				mode = Mode.importing;
				explorer = new ExplorerView(context, null, bookinfo);
				explorer.setBookView(this);
				explorer.show();
				break;
			default:
				break;
			}
			break;
		case R.id.book_delete:
			if (mode!=Mode.ready) {
				// 取消对书的选择
				this.getCover();
				book.setImageBitmap(background);
				break;
			}
			// If the folder is missing or empty, the case ends here and refresh is not called, so
			// the stored state stays unchanged.
			File file = new File(sdRoot + "/HJNCE/res/"
					+ bookinfo.getNCE().name());
			if (file.exists()) {
				File[] f = file.listFiles();
				if (f != null && f.length != 0) {
					for (File ff : f) {
						String name = ff.getName();
						// The lesson number is the three characters before the last dot, so
						// "NCE012.mp3" gives 12.
						if (!name.endsWith(".bat") && name.startsWith("NCE")) {
							int lesson = 0;
							try {
								lesson = Integer.parseInt(name.substring(name
										.lastIndexOf(".") - 3, name
										.lastIndexOf(".")));
								// For NCE1, the file number is doubled before the range check:
								// file 012 becomes 24 and is deleted only when from ≤ 24 ≤ to.
								// Other volumes compare the number directly.
								if (bookinfo.getNCE() == NCE.NCE1) {
									if (lesson * 2 <= bookinfo.getTo()
											&& lesson * 2 >= bookinfo.getFrom()) {
										ff.delete();
									}
								} else {
									if (lesson >= bookinfo.getFrom()
											&& lesson <= bookinfo.getTo())
										ff.delete();
								}
							} catch (NumberFormatException e) {
							}
						}
					}
				} else
					break;
			} else
				break;
			page.clearSelect();
			disappear(deleteRL);
			try {
				// Deletion took place, so refresh flips the ready book to unready and saves it.
				this.refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.book_pause:
			// pause() sets the mode again and hides the seek bar; this branch also hides the pause
			// panel.
			mode= Mode.unready;
			page.clearSelect();
			disappear(seekbarRL);
			disappear(pauseRL);
			this.pause();
			break;
		default:
			break;
		}
	}

	/**
	 * Mode.valueOf needs the exact lowercase constant name, such as "ready"; any other string
	 * throws IllegalArgumentException.
	 */
	public void setMode(String mode) {
		this.mode = Mode.valueOf(mode);
	}


	public void download() {
		// Each call starts a new MainDownloadThread, and the reference to any earlier thread is
		// replaced.
		mode = Mode.downloading;
		downthread = new MainDownloadThread(context, this);
		downthread.start();
	}

	public void pause() {
		mode = Mode.unready;
		this.disappear(seekbarRL);
		// downthread is null if no download has started, so pause then only resets the mode and
		// the bar.
		if(downthread!=null)
			downthread.pause();
	}
	public void connectFailed(){
		// Only a download in progress falls back to unready; any other mode is left as it is.
		if(mode==Mode.downloading){
			this.disappear(seekbarRL);
			mode = Mode.unready;
		}
	}
	public void resume() {
		mode  = Mode.downloading;
		// download sets the mode to downloading again and starts a fresh thread.
		download();
	}

	public BookInfo getBookinfo() {
		return bookinfo;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public RelativeLayout getSeekBarRL(){
		return seekbarRL;
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * doInBackground prepares the lesson data for this book and sets the flipper animations;
	 * onPostExecute runs on the UI thread and shows the list or reports why it cannot.
	 */
	private class InitNext extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			Data.init(getBookinfo());
			context.flipper.setOutAnimation(AnimationLoader.leftout);
			context.flipper.setInAnimation(AnimationLoader.rightin);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The lesson list is created once on the activity and reused for every book opened
			// later.
			if (context.lessonlist == null) {
				context.lessonlist = new LessonList(context);
			}
			if (!Check.checkSDcard()) {
				Toast.makeText(context, R.string.conNotFindSDCard, 1000)
						.show();
				progressDialog.dismiss();
			} else if (Data.getList().size() == 0) {
				Toast.makeText(context, R.string.listFileDamaged, 1000)
						.show();
				progressDialog.dismiss();
			} else {
				context.lessonlist.setData(Data.getList());
				context.lessonlist.getView().setTag(Integer.valueOf(1));
				try {
					// addView throws IllegalStateException when the list view already has a
					// parent, as it does when a book is reopened; catching it lets showNext still
					// run.
					context.flipper.addView(context.lessonlist
							.getView());
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				context.flipper.showNext();
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}
	}

	public BookView getBookView() {
		return this;
	}

	public RelativeLayout getButtonRL() {
		return buttonRL;
	}


}
