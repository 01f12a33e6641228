package com.quavivik.account.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Intents of the device's gallery, camera and crop screens, and the picture files they write.
 */
public class CropImageUtil {

	/** Picks a picture from the gallery; quality (0-100) is what the picture is asked to keep. */
	public static Intent getChooseFromGalleryIntent(int quality) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra("outputQuality", quality);
		return intent;
	}

	/** A new empty JPEG file under the pictures folder, or null when it cannot be made. */
	public static Uri createImageFile() {
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// createTempFile fails when the folder is missing, so it is made first.
			dir.mkdirs();
			// Each call makes a new, empty file named avatar_<unique part>.jpg.
			return Uri.fromFile(File.createTempFile("avatar_", ".jpg", dir));
		} catch (IOException e) {
			return null;
		}
	}

	public static Intent getTakePhotoIntent(Uri output) {
		// With EXTRA_OUTPUT the camera writes the full picture to that file instead of returning a
		// thumbnail.
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
	}

	/** Crops the picture at in to a width x height square (or rectangle) written to out as JPEG. */
	public static Intent getCropImageIntent(Uri in, Uri out, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(in, "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio equals the output size, so the crop box keeps the final shape: 200 by
		// 200 gives a square.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// The picture comes back through out, not as a bitmap inside the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", "JPEG");
		return intent;
	}
}
