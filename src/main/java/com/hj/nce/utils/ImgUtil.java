package com.hj.nce.utils;

import android.graphics.Bitmap;

public class ImgUtil {

	/**
	 * Scales the bitmap to width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// The aspect ratio is not kept. true turns on filtering when scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
