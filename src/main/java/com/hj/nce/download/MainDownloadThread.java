/*
 * Runs one book download in the background, pausing after setup until the user confirms it on the
 * UI thread. run() builds the download URL and a FileDownloader, then posts a confirmation Mode to
 * the handler and blocks on this object's monitor. The dialog buttons call resume() or cancel(),
 * and each flips a flag and notifies. Once resumed, progress sizes are posted back to the handler.
 * When progress reaches the file size, the handler renames the .tmp file and starts UnZip.
 */
package com.hj.nce.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hj.nce.R;
import com.hj.nce.structure.BookInfo;
import com.hj.nce.utils.ConstantData;
import com.hj.nce.utils.PrefUtil;
import com.hj.nce.utils.UnZip;
import com.hj.nce.view.BookView;
import com.quavivik.common.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 开始下载的直接入口
 */
public class MainDownloadThread implements Runnable {

	private String sdRoot;
	private Context context;
	private ProgressBar seekbar;
	private FileDownloader downer;
	private String output;// 目标文件；
	private Thread downthread;
	private int threadNum; // 下载文件的线程。
	private BookView parent; //被添加到的父类
	/**
	 * suspend and choose are read and written only under this object's lock. suspend stays true
	 * until resume(), and choose stays true until cancel().
	 */
	private boolean suspend = true; 
	private boolean choose = true;
	private long totalSize; //已下载的大小

	public MainDownloadThread(Context context, BookView parent) {
		sdRoot = Environment.getExternalStorageDirectory().getPath();
		this.context = context;
		// The bar's maximum is later set to the file size in bytes, so progress and the completion
		// check are both measured in bytes.
		this.seekbar = parent.getSeekBar();
		this.parent = parent;
		threadNum = 3;
	}

	@Override
	public void run() {
		boolean canContinue = false;
		try {
			String durl = getBooStateUrl(parent);
			LogUtils.d("getdifTypeUrl = "+durl);
			downer = new FileDownloader(context, durl, new File(ConstantData.resourceRoot), threadNum,parent.getBookinfo().getBookId());
			output = downer.getFilePath();
			// True when a partial file is already present, which switches the prompt to asking
			// whether to continue.
			canContinue = downer.isFileExist();
			seekbar.setMax(downer.getFileSize());
		} catch (IOException e) {
			Message msg = new Message();
			// A failed setup never reaches the wait below, so no dialog is shown and the thread
			// ends here.
			msg.obj = Mode.connectFailed;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		Message doOrNot = new Message();
		// Picks which dialog the handler shows, based on the book's resource state.
		doOrNot.obj = getMessgeMode(parent); 
		doOrNot.getData().putBoolean("canContinue", canContinue);
		handler.sendMessage(doOrNot);
		//下一步需要等待点击后
		synchronized (this) {
			try {
				// The loop re-checks suspend after each wake-up, so only resume() lets the
				// download proceed.
				while (suspend) {
					if (choose == false)
						return;
					// Cancel clears choose and wakes this wait, which then ends the thread.
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			// Each reported size is treated as the total received so far, because the handler
			// compares it with the bar's maximum.
			downer.download(new DownloadProgressListener() {
						public void onDownloadSize(int size) {
							totalSize =size;
							Message msg = new Message();
							msg.obj = Mode.ing;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
		} catch (Exception e) {
			Message msg = new Message();
			// Errors are marked with what == -1 and carry no Mode in obj.
			msg.what = -1;
			msg.getData().putString("error",context.getResources().getString(R.string.downloadFailed));
			handler.sendMessage(msg);
		}
	}
	/**
	 * 启动当前线程，进入流程
	 */
	public void start() {
		// Each call creates a new thread, and run() rebuilds the downloader, so calling start
		// again after pause() starts over.
		downthread = new Thread(this);
		downthread.start();
	}
	/**
	 * 继续当前线程
	 */
	public synchronized void resume() {
		suspend = false;
		notify();
	}
	/**
	 * 取消下载：唤醒等待中的线程，它见到 choose 后结束
	 */
	private synchronized void cancel() {
		choose = false;
		notify();
	}
	/**
	 * Stops the downloader and interrupts the thread. Clearing both references makes a second call
	 * do nothing.
	 */
	public void pause() {
		if (downer != null) {
			downer.pause();
			downer = null;
		}
		if (downthread != null) {
			downthread.interrupt();
			downthread = null;
		}
	}

	/**
	 * 在主线程中处理下载状态消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Checked before casting obj to Mode, because error messages leave obj null.
			if (msg.what == -1) {
				parent.connectFailed();
				Toast.makeText(context, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
				return;
			}
			Mode mode = (Mode) msg.obj;
			switch (mode) {
			case connectFailed:
				parent.connectFailed();
				Toast.makeText(context,context.getResources().getText(R.string.connectFailed), Toast.LENGTH_SHORT).show();
				break;
			case ing:
				int size = msg.getData().getInt("size");
				seekbar.setProgress(size);
				// Completion is detected only when the reported size equals the bar's maximum
				// exactly.
				if (seekbar.getMax() == size) {
					Toast.makeText(
							context,
							context.getResources().getText(
									R.string.downloadComplete),
							Toast.LENGTH_SHORT).show();
					if (output.endsWith(".tmp")) {
						File temp = new File(output);
						// Strips the 4-character ".tmp" suffix, so "a.zip.tmp" becomes "a.zip",
						// and that file is then unzipped.
						File target = new File(output.substring(0,output.length() - 4));
						temp.renameTo(target);
						parent.setMode("importing");
						UnZip mUnzip = new UnZip( target, parent);
						mUnzip.start();
						Toast.makeText(
								context,
								context.getResources().getText(R.string.beginToImport),
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(
								context,
								context.getResources().getText(R.string.fileIsNotComplete),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case makeSure:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				boolean canContinue = msg.getData().getBoolean("canContinue");
				builder.setPositiveButton(
						"下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								parent.appear(parent.getSeekBar());
								MainDownloadThread.this.resume();
								dialog.dismiss();
							}});
				builder.setNegativeButton(context.getResources().getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MainDownloadThread.this.cancel(); // 取消此次点击事件，重置状态。
								parent.setMode("unready");
								dialog.dismiss();
							}
						});
				if (canContinue) {
					builder.setMessage("是否继续下载?");
				} else {
					// Converts bytes to megabytes. For example, 5242880 / 1048576 gives 5.0, which
					// formats as "5.00 " and parses back to 5.0 for the message.
					float f = (float) seekbar.getMax() / (1024.0f * 1024.0f);
					double p = Double.parseDouble(new DecimalFormat(
							"########.00 ").format(f));
					builder.setMessage("该双语包的大小为 " + p + "M，立即下载？");
				}
				// Not cancelable, so the user must press a button, and the waiting thread is
				// always woken by resume() or cancel().
				builder.setCancelable(false);
				builder.show();
				break;
			case makeSureAm:
				boolean canAmContinue = msg.getData().getBoolean("canContinue");
				float f = (float) seekbar.getMax() / (1024.0f * 1024.0f);
				double p = Double.parseDouble(new DecimalFormat("########.00 "
						).format(f));
				// The American package prompt appears only while this preference is set. Both
				// buttons clear it, so later downloads skip the dialog and start at once.
				if (PrefUtil.getAmdialog(context)) {
					AlertDialog.Builder amdownbuilder = new AlertDialog.Builder(
							context);
					amdownbuilder.setPositiveButton(
							"下载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									parent.appear(parent.getSeekBar());
									MainDownloadThread.this.resume();
									PrefUtil.putAmdialog(false, context);
									PrefUtil.putAllowAmdownLoad(true, context);
									Toast.makeText(context,
											"美音下载默认开启!如要关闭,请到菜单中进行设置。",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}});
					amdownbuilder.setNegativeButton(context.getResources().getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									MainDownloadThread.this.cancel();
									PrefUtil.putAmdialog(false, context);
									PrefUtil.putAllowAmdownLoad(false, context);
									Toast.makeText(context,"美音下载默认关闭!如要打开,请到菜单中进行设置。" , Toast.LENGTH_SHORT).show();
									// Cancelling here sets the book to "ready" rather than
									// "unready" and loads its lesson list.
									parent.setMode("ready");
									dialog.dismiss();
									parent.loadLessonList();
								}});
					if (canAmContinue) {
						amdownbuilder.setMessage("是否继续下载？");
					} else {
						amdownbuilder.setMessage("美音包的大小为 " + p + "M，立即下载？");
					}
					amdownbuilder.setCancelable(false);
					amdownbuilder.show();
				} else {
					// Without the prompt, the download resumes straight away and only a toast with
					// its size is shown.
					Toast.makeText(context, p + "M " + "美音包开始下载..",Toast.LENGTH_SHORT).show();
					parent.appear(parent.getSeekBar());
					MainDownloadThread.this.resume();
				}
				break;
			default:
				break;
			}
		}
	};

	// 定义这一切的状态，以判断handler如何处理这些消息
	private enum Mode {
		makeSure, connectFailed, ing,makeSureAm
	}
	/**
	 *通过组装特定的url地址来判断内容的具体类型
	 * @param bookview 关联的BookView
	 * @return String 返回具体类型的地址
	 */
	private String getBooStateUrl(BookView bookview) {
		BookInfo bookinfo = bookview.getBookinfo();
		String bookUrl = bookinfo.getPath();
		String getTypeUrl = bookUrl.substring(0, bookUrl.lastIndexOf("/") + 1)+"all";
		getTypeUrl = getTypeUrl.concat(bookUrl.substring(bookUrl.lastIndexOf("/")));
		LogUtils.i("getTypeUrl = " + getTypeUrl);
		return getTypeUrl;
	}

	public float getDownloadSize() {
		// Fraction from 0 to 1 of the file received, using the last reported size. It is only
		// meaningful once the bar's maximum has been set to a nonzero size.
		return (float) totalSize / (float) seekbar.getMax();
	}

	/**
	 *通过本Bookview上信息来显示对话框的提示情况
	 *@param bookview 关联的BookView
	 *@return Mode 对话框的类型
	 */
	private Mode getMessgeMode(BookView bookview) {
		// A segment with English only (state 1) is asked about its American package.
		Mode m = Mode.makeSure;
		BookInfo bookinfo = bookview.getBookinfo();
		int state = bookinfo.getState();
		// Every state other than the English-only one falls through to the plain download prompt.
		switch (state) {
		case BookInfo.State_nullRes:
			m = Mode.makeSure;
			break;
		case BookInfo.State_onlyEnRes:
			m = Mode.makeSureAm;
			break;
		default:
			m = Mode.makeSure;
			break;
		}
		return m;
	}
}
