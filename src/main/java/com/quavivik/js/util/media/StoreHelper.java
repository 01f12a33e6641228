package com.quavivik.js.util.media;

import android.content.Context;

import java.io.File;

/**
 * Where the audio helpers keep their files.
 */
public class StoreHelper
{
	/**
	 * The "audio" folder of the app's external cache (its internal cache when there is no external
	 * storage), made if missing.
	 */
	public static File getExternalAudioCacheDir(Context context)
	{
		// getExternalCacheDir returns null when external storage is not available.
		File cache = context.getExternalCacheDir();
		File dir = new File(cache != null ? cache : context.getCacheDir(), "audio");
		// The mkdirs result is ignored; it is also false when the folder already exists.
		dir.mkdirs();
		return dir;
	}
}
