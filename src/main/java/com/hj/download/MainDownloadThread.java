/*
 * Downloads a book archive and drives its on-screen progress. start() runs run() on a new thread,
 * which opens a FileDownloader to learn the file size and sets the seek bar's maximum. It then
 * posts a confirmation dialog through the handler and blocks on this object until the user
 * confirms with resume(), cancels by clearing choose, or pause() interrupts it. While downloading,
 * each progress report is posted to the handler, which moves the seek bar. When progress reaches
 * the maximum, the handler renames the .tmp output and starts unzipping.
 */
package com.hj.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.Toast;

import com.hj.nce.R;
import com.hj.utils.UnZip;
import com.hj.view.BookView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class MainDownloadThread implements Runnable {

	private Context context;

	private Thread downthread;

	private SeekBar seekbar;

	private BookView parent;

	private FileDownloader downer;

	private int threadNum;

	private long totalSize;

	private String sdRoot = Environment.getExternalStorageDirectory().getPath();

	/**
	 * Stays true until resume(), and the worker waits on this object while it is set.
	 */
	private boolean suspend = true;

	/**
	 * Cleared by the dialog's cancel button and checked inside the wait loop.
	 */
	private boolean choose = true;

	private String output;

	/**
	 * makeSure asks the user before downloading, connectFailed reports that the size lookup
	 * failed, and ing carries a progress update.
	 */
	private enum Mode {
		makeSure, connectFailed, ing
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * dialog, toasts and seek bar updates run there rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed download carries what -1 and its text instead of a mode.
			if (msg.what == -1) {
				parent.connectFailed();
				Toast.makeText(context, msg.getData().getString("error"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			switch ((Mode) msg.obj) {
			case makeSure:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setPositiveButton("下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								parent.appear(parent.getSeekBarRL());// 显示seekbar
								resume();// 继续下载线程
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Wakes the download thread, which then sees choose and ends.
								synchronized (MainDownloadThread.this) {
									choose = false;
									MainDownloadThread.this.notify();
								}
								parent.getParent().clearSelect();
								parent.setMode("unready");
								dialog.dismiss();
							}
						});
				// The size is formatted to two decimals and parsed back, so trailing zeros drop:
				// 5,242,880 bytes becomes 5.00 and then shows as "5.0M".
				double sizeM = ((float) (seekbar.getMax()) / (1024 * 1024));
				DecimalFormat df = new DecimalFormat("########.00 ");
				sizeM = Double.parseDouble(df.format(sizeM));// 四舍五入
				builder.setMessage("该文件的大小为 " + sizeM + "M，立即下载？");
				// Only the two buttons close it, so the waiting download thread always gets an answer.
				builder.setCancelable(false);
				builder.show();
				break;
			case connectFailed:
				parent.connectFailed();
				Toast.makeText(
						context,
						context.getResources().getText(R.string.connectFailed),
						Toast.LENGTH_SHORT).show();
				break;
			case ing:
				int size = msg.getData().getInt("size");
				seekbar.setProgress(size);
				// Progress equal to the seek bar maximum, set from the downloader's file size,
				// means the file is complete.
				if (seekbar.getMax() == size) {
					Toast.makeText(
							context,
							context.getResources().getText(
									R.string.downloadComplete),
							Toast.LENGTH_SHORT).show();
					if (output.endsWith(".tmp")) {
						File temp = new File(output);
						// Cutting the last four characters removes ".tmp", so
						// "/sd/HJNCE/a.zip.tmp" becomes "/sd/HJNCE/a.zip", which UnZip then
						// imports.
						File finished = new File(output.substring(0, output
								.length() - 4));
						temp.renameTo(finished);
						parent.setMode("importing");
						UnZip unzip = new UnZip(finished, parent);
						unzip.start();
						Toast
								.makeText(
										context,
										context
												.getResources()
												.getText(R.string.beginToImport),
										Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								context,
								context.getResources().getText(
										R.string.fileIsNotComplete),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}

		}
	};

	public MainDownloadThread(Context context, BookView parent) {
		this.context = context;
		seekbar = parent.getSeekBar();
		this.parent = parent;
		// Passed to FileDownloader along with the book path and id.
		threadNum = 3;
	}

	public void run() {
		try {
			// Building the downloader fetches the file length, so a connection error surfaces here
			// as IOException and is reported as connectFailed.
			downer = new FileDownloader(context, parent.getBookinfo()
					.getPath(), new File(sdRoot + "/HJNCE"), threadNum, parent
					.getBookinfo().getBookId());// 初始化，获取文件长度
			output = downer.getFilePath();
			seekbar.setMax(downer.getFileSize());
		} catch (IOException e) {
			Message msg = new Message();
			msg.obj = Mode.connectFailed;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		// The dialog runs on the handler's thread while this thread blocks below until it gets an
		// answer.
		Message doOrNot = new Message();
		doOrNot.obj = Mode.makeSure;
		handler.sendMessage(doOrNot);
		synchronized (this) {
			try {
				while (suspend) {
					// Cancel clears choose and wakes this wait, which then ends the thread.
					if (choose == false) {// 不下载
						return;
					}
					wait();
				}
			} catch (InterruptedException e) {
				// pause() interrupts the wait: the thread ends without downloading.
				e.printStackTrace();
				return;
			}
		}
		try {
			// Each reported size is kept in totalSize and posted as an ing message, because the
			// seek bar is updated by the handler rather than here.
			downer.download(new DownloadProgressListener() {
				public void onDownloadSize(int size) {
					totalSize = size;
					Message msg = new Message();
					msg.obj = Mode.ing;
					msg.getData().putInt("size", size);
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = -1;
			msg.getData().putString("error", "下载失败");
			handler.sendMessage(msg);
		}
	}

	/**
	 * pause() relies on downthread to interrupt this thread.
	 */
	public void start() {
		downthread = new Thread(this);
		downthread.start();
	}

	public synchronized void resume() {
		suspend = false;
		notify();
	}

	/**
	 * Stops the downloader and interrupts the worker, which ends it if it is still waiting for the
	 * dialog; both fields are nulled, so a second call does nothing.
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
	 * Fraction of the file done, from the last reported size: 2,621,440 of 5,242,880 gives 0.5.
	 */
	public float getDownloadSize() {
		return totalSize / (float) seekbar.getMax();
	}
}
