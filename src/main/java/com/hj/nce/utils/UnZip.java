package com.hj.nce.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hj.nce.R;
import com.hj.nce.structure.BookInfo;
import com.hj.nce.view.BookView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 把下载的课本包解压到资源目录，完成后在主线程里更新册章：有 amres 则为全部资源，否则只有英音
 */
public class UnZip extends Thread {

	private File zip;
	private BookView bookView;

	public UnZip(File zip, BookView bookView) {
		this.zip = zip;
		this.bookView = bookView;
	}

	@Override
	public void run() {
		boolean am = false;
		boolean ok = true;
		try {
			ZipFile zf = new ZipFile(zip);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// The entry path is joined under resourceRoot as it stands: "amres/x" lands in
				// resourceRoot/amres/x.
				File file = new File(ConstantData.resourceRoot, entry.getName());
				if (entry.isDirectory())
					continue;
				// A single file under amres/ marks the book as having all resources.
				am |= entry.getName().startsWith("amres/");
				// Parent folders are made here because an archive need not list directory entries.
				file.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
				out.close();
				in.close();
			}
			zf.close();
		} catch (IOException e) {
			e.printStackTrace();
			// The first IOException stops extraction. Files already written stay on disk.
			ok = false;
		}
		// -1 marks failure. The state is fixed on the worker thread before the post.
		final int state = !ok ? -1 : am ? BookInfo.State_allRes : BookInfo.State_onlyEnRes;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				bookView.disappear(bookView.getSeekBar());
				// On failure the view re-checks its mode and shows a toast instead of refreshing.
				if (state < 0) {
					bookView.judgeCurrentMode();
					Toast.makeText(bookView.getBook().getContext(), R.string.fileIsDamaged, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					bookView.refresh(state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
