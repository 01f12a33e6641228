package com.hj.nce.download;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from the network on a worker thread and keeps them (softly) by URL.
 */
public class AsyncImageLoader {
	/**
	 * The system may clear a soft reference under memory pressure. A cleared entry counts as not
	 * loaded, and the image is fetched again.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns the image if it is already loaded; otherwise returns null, loads it and hands it to
	 * the callback on the main thread (nothing is called when the load fails).
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		// The map is locked because the worker threads write to it.
		synchronized (imageCache) {
			SoftReference<Drawable> cached = imageCache.get(imageUrl);
			if (cached != null && cached.get() != null)
				return cached.get();
		}
		// Every miss starts its own thread. Two calls for the same URL made before the first load
		// ends will both download.
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Drawable drawable = Drawable.createFromStream(in, imageUrl);
					in.close();
					// An undecodable image is not cached, and the callback is never called for it.
					if (drawable == null)
						return;
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					// The callback is posted to the main looper, so it may touch views.
					handler.post(new Runnable() {
						public void run() {
							imageCallback.imageLoaded(drawable, imageUrl);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}
}
