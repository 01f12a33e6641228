package standin;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The host's microphone and player for the start and the tests (@Config(shadows = ...)): a recorder
 * leaves its output file as a device's would, and a local file that is not there fails to open.
 */
public class Device {

	/**
	 * When the recorder stops, its output file holds AMR-NB silence, one 20 ms frame per 20 ms recorded.
	 * As on a device, prepare opens the output file (no folder for it: an IOException) and a stop
	 * before the first frame throws.
	 */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Set at prepare and at start, so it is the recorder used most recently.
		 */
		public static Microphone last;
		private long started;

		@Override
		@Implementation
		protected void prepare() {
			last = this;
			// Opening the path "rw" creates the file as a device's prepare does; a missing folder
			// gives FileNotFoundException, an IOException.
			try {
				if (getOutputPath() != null)
					new RandomAccessFile(getOutputPath(), "rw").close();
			} catch (IOException e) {
				// Rethrown unchecked, since the overriding prepare declares no checked exception.
				Device.<RuntimeException>raise(e);
			}
			super.prepare();
		}

		@Override
		@Implementation
		protected void start() {
			super.start();
			started = System.currentTimeMillis();
			last = this;
		}

		@Override
		@Implementation
		protected void stop() {
			// The throw comes before super.stop, so the shadow's state stays as it was.
			if (System.currentTimeMillis() - started < 20)
				throw new RuntimeException("stop failed.");
			super.stop();
			// A 32-byte frame with only its first byte set.
			byte[] frame = new byte[32];
			frame[0] = 0x3c;
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes("ISO-8859-1"));
				// Both ends count: 100 ms recorded gives 6 frames, 6 + 6 × 32 = 198 bytes with the
				// 6-byte header.
				for (long t = started; t <= System.currentTimeMillis(); t += 20)
					out.write(frame);
			} catch (IOException e) {
				// no folder for the file: nothing is kept, as on a device
			}
		}
	}

	/** setDataSource of a local path with no file throws FileNotFoundException, as on a device. */
	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		public static Player last;

		@Override
		@Implementation
		protected void setDataSource(String path) throws IOException {
			last = this;
			// Only absolute paths are checked; URLs go straight to the shadow.
			if (path.startsWith("/") && !new File(path).exists())
				throw new FileNotFoundException(path);
			super.setDataSource(path);
		}
	}

	/** Throws e, checked or not (MediaRecorder.prepare declares IOException, its shadow nothing). */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void raise(Throwable e) throws E {
		throw (E) e;
	}

	/** The name of a recorder state (ShadowMediaRecorder.STATE_...). */
	public static String state(int state) throws IllegalAccessException {
		for (java.lang.reflect.Field f : ShadowMediaRecorder.class.getFields())
			if (f.getName().startsWith("STATE_") && f.getInt(null) == state)
				return f.getName().substring(6);
		return String.valueOf(state);
	}
}
