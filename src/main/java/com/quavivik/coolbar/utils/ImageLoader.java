package com.quavivik.coolbar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures of the forum from their URLs on worker threads, keeps them in memory, and sets
 * them on image views; a view that was handed another URL meanwhile keeps the newer one.
 */
public class ImageLoader
{
    private static ImageLoader sInstance;

    /**
     * The limit is 8 MiB counted in bitmap bytes through sizeOf. A 1000x1000 ARGB_8888 picture
     * takes 4,000,000 bytes, so only two such pictures fit at once.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024)
    {
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            return value.getByteCount();
        }
    };

    /**
     * At most three downloads run at a time; later requests wait in the queue.
     */
    private final ExecutorService mPool = Executors.newFixedThreadPool(3);

    /**
     * Results are posted to the main thread, the only thread that may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One loader serves the whole process; the context argument is not read.
     */
    public static synchronized ImageLoader getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public void DisplayBanner(String url, ImageView imageView)
    {
        DisplayImage(url, imageView, 0);
    }

    public void DisplayImage(String url, ImageView imageView)
    {
        DisplayImage(url, imageView, 0);
    }

    /** Shows the placeholder (if not 0) until the picture has come. */
    public void DisplayImage(final String url, final ImageView imageView, int placeholderRes)
    {
        // The tag is set first, even for an empty URL, so a load still running for the view's
        // earlier URL no longer matches and is not shown.
        imageView.setTag(url);
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : mCache.get(url);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            return;
        }
        if (placeholderRes != 0)
        {
            imageView.setImageResource(placeholderRes);
        }
        // An empty URL gets the placeholder only and no download.
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        mPool.execute(new Runnable()
        {
            public void run()
            {
                final Bitmap loaded = load(url);
                if (loaded == null)
                {
                    return;
                }
                // Cached even if the view has moved on, so the next request for this URL is a
                // cache hit.
                mCache.put(url, loaded);
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        // Set only if the view still wants this URL; a recycled view may have been
                        // given another one.
                        if (url.equals(imageView.getTag()))
                        {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url)
    {
        try
        {
            byte[] bytes = IOUtils.readBytes(BBSUtil.open(url).getInputStream());
            // decodeByteArray returns null for bytes that are no image, which the caller treats
            // like a failed download.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (IOException e)
        {
            LogUtils.e("ImageLoader", url + ": " + e);
            return null;
        }
    }
}
