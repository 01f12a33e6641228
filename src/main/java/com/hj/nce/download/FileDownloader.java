package com.hj.nce.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程断点下载：文件先写成 "名字.tmp"，每个线程已下载的长度存在 SharedPreferences "download" 中
 * (键为 bookId_线程号)，下次以同一 bookId 下载时从那里继续。
 */
public class FileDownloader {

	private static final int TIMEOUT = 15000;
	private SharedPreferences prefs;
	private String url;
	private File tmpFile;
	private int bookId;
	private int fileSize;
	private int[] done;
	private int total;
	private boolean exit;
	private Exception error;

	/**
	 * 连接服务器取得文件长度，连接失败或服务器没有返回长度时抛出 IOException
	 */
	public FileDownloader(Context context, String url, File saveDir, int threads, int bookId)
			throws IOException {
		this.url = url;
		this.bookId = bookId;
		prefs = context.getSharedPreferences("download", Context.MODE_PRIVATE);
		saveDir.mkdirs();
		// The name comes from the last URL segment: ".../NCE1_1_24.hj" becomes "NCE1_1_24.hj.tmp".
		tmpFile = new File(saveDir, url.substring(url.lastIndexOf('/') + 1) + ".tmp");
		HttpURLConnection conn = open(url);
		// HEAD is used only to learn the length. The body is fetched later, range by range.
		conn.setRequestMethod("HEAD");
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(url + ": " + conn.getResponseCode());
		fileSize = conn.getContentLength();
		conn.disconnect();
		// getContentLength gives -1 when the server sends no length.
		if (fileSize <= 0)
			throw new IOException(url + ": no length");
		done = new int[threads];
		// Saved progress is used only when the tmp file already has the full length set by
		// download. The saved counts must come from the same number of threads.
		if (tmpFile.length() == fileSize)
			for (int i = 0; i < threads; i++)
				total += done[i] = prefs.getInt(bookId + "_" + i, 0);
	}

	public String getFilePath() {
		return tmpFile.getPath();
	}

	/**
	 * 是否有上次未下载完的文件可以继续
	 */
	public boolean isFileExist() {
		return total > 0;
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 下载到 .tmp 文件，listener 收到已下载的总长度；暂停后返回，任一线程出错则抛出异常
	 */
	public void download(final DownloadProgressListener listener) throws Exception {
		final RandomAccessFile out = new RandomAccessFile(tmpFile, "rw");
		// The file is sized up front so that each thread can seek into its own range.
		out.setLength(fileSize);
		// block is rounded up. For example, 10 bytes over 3 threads gives block 4 and the ranges
		// 0-3, 4-7 and 8-9.
		final int block = (fileSize + done.length - 1) / done.length;
		// A fresh start removes stale keys left by an earlier run.
		if (total > 0)
			listener.onDownloadSize(total);
		else
			clear();
		Thread[] threads = new Thread[done.length];
		for (int i = 0; i < done.length; i++) {
			final int id = i;
			threads[i] = new Thread() {
				public void run() {
					try {
						// When there are more threads than bytes, the later ranges have start >
						// end and fetch returns at once.
						fetch(out, id, id * block, Math.min(fileSize, (id + 1) * block) - 1, listener);
					} catch (Exception e) {
						// One failure pauses every thread. If several fail, the error last written
						// is the one thrown.
						error = e;
						pause();
					}
				}
			};
			threads[i].start();
		}
		try {
			for (Thread t : threads)
				t.join();
		} finally {
			out.close();
		}
		if (error != null)
			throw error;
		// Keys are cleared only when the download is complete. A paused download keeps them for
		// the next run.
		if (total == fileSize)
			clear();
	}

	private void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < done.length; i++)
			editor.remove(bookId + "_" + i);
		editor.apply();
	}

	private void fetch(RandomAccessFile out, int id, int start, int end,
			DownloadProgressListener listener) throws IOException {
		// This range was already finished in an earlier run.
		if (start + done[id] > end)
			return;
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Range", "bytes=" + (start + done[id]) + "-" + end);
		// The server must honour Range with 206. A plain 200 carrying the whole body is rejected.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
			throw new IOException(url + ": " + conn.getResponseCode());
		InputStream in = conn.getInputStream();
		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				// pause() takes the same lock, so a chunk is either written and counted in full or
				// not written at all.
				synchronized (this) {
					if (exit)
						return;
					out.seek(start + done[id]);
					out.write(buffer, 0, len);
					done[id] += len;
					total += len;
					// Progress is saved after every chunk of at most 8192 bytes.
					prefs.edit().putInt(bookId + "_" + id, done[id]).apply();
					listener.onDownloadSize(total);
				}
			}
		} finally {
			in.close();
		}
		// The stream ended before the end of the range.
		if (start + done[id] <= end)
			throw new IOException(url + ": connection closed");
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * 暂停：各线程写完当前一块后停止，已下载的长度留待继续
	 */
	public synchronized void pause() {
		// exit is never cleared. To resume, make a new FileDownloader with the same bookId.
		exit = true;
	}
}
