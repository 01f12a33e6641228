// Stand-in: the device's gallery, camera and crop apps, answering the intents the app sends them.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the gallery, camera and crop apps give back to a request the app started for a result:
 * the gallery a picture of its own (a file), the camera a photo written where EXTRA_OUTPUT says,
 * the crop app the middle square of its input scaled to outputX x outputY, written as JPEG to
 * EXTRA_OUTPUT. null when the intent is for none of them.
 */
public class DeviceApps {

	public static Intent answer(Activity activity, Intent request) throws IOException {
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (Intent.ACTION_PICK.equals(request.getAction()) && String.valueOf(request.getType()).startsWith("image/")) {
			File picture = new File(activity.getCacheDir(), "gallery-" + System.currentTimeMillis() + ".jpg");
			write(photo(640, 480, Color.rgb(30, 120, 200)), picture);
			return new Intent().setData(Uri.fromFile(picture));
		}
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) && output != null) {
			write(photo(800, 600, Color.rgb(200, 90, 30)), new File(output.getPath()));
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
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
