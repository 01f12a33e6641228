// Stand-in: the device's gallery, camera and crop apps, answering the intents the app sends them,
// and the media scanner of the device's media store.
package standin;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the gallery, camera and crop apps give back to a request the app started for a result:
 * the gallery a picture of its own (a file), the camera a photo written where EXTRA_OUTPUT says
 * (a file, or the media store's URI for one),
 * the crop app the middle square of its input scaled to outputX x outputY, written as JPEG to
 * EXTRA_OUTPUT. null when the intent is for none of them.
 */
public class DeviceApps {

	public static Intent answer(Activity activity, Intent request) throws IOException {
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (Intent.ACTION_PICK.equals(request.getAction()) && String.valueOf(request.getType()).startsWith("image/")) {
			File picture = new File(activity.getCacheDir(), "gallery-" + System.currentTimeMillis() + ".jpg");
			write(photo(640, 480, Color.rgb(30, 120, 200)), picture);
			// Gives a file: URI for the picked picture, where the device's gallery answers with a
			// content: URI.
			return new Intent().setData(Uri.fromFile(picture));
		}
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) && output != null) {
			write(photo(800, 600, Color.rgb(200, 90, 30)), activity.getContentResolver().openOutputStream(output));
			return new Intent();
		}
		if ("com.android.camera.action.CROP".equals(request.getAction()) && output != null) {
			FileInputStream file = new FileInputStream(request.getData().getPath());
			Bitmap in = BitmapFactory.decodeStream(file);
			file.close();
			int side = Math.min(in.getWidth(), in.getHeight());
			Bitmap square = Bitmap.createBitmap(in, (in.getWidth() - side) / 2, (in.getHeight() - side) / 2, side, side);
			write(Bitmap.createScaledBitmap(square, request.getIntExtra("outputX", side), request.getIntExtra("outputY", side), true),
					new File(output.getPath()));
			return new Intent().setData(output);
		}
		return null;
	}

	private static Bitmap photo(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawCircle(width / 2f, height / 2f, height / 4f, paint);
		return bitmap;
	}

	private static void write(Bitmap bitmap, File file) throws IOException {
		file.getParentFile().mkdirs();
		write(bitmap, new FileOutputStream(file));
	}

	private static void write(Bitmap bitmap, OutputStream out) throws IOException {
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * The media store's scanner (authority MediaStore.AUTHORITY), as far as the host needs it to hand a
	 * camera a file: "scan_file" answers a content URI for the file (Intent.EXTRA_STREAM), and opening
	 * that URI opens the file.
	 */
	public static class MediaScanner extends ContentProvider {
		private final List<File> files = new ArrayList<File>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			if (!"scan_file".equals(method))
				return null;
			files.add(new File(path));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, files.size() - 1));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Here query, getType, insert, delete and update answer null or 0, while the device's
		 * media store answers them for its own rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
