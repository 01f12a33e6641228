package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): launches the app's launcher activity, or the activity that
 * -Dstart.activity names (with -Dstart.extras=k=v,... and -Dstart.data=uri), as Android would,
 * with the stand-in servers up; then runs the steps of -Dstart.do (';'-separated: click:TEXT or
 * click:id/NAME, with #N for the N-th match, longclick:..., back, wait:MS, type:id/NAME=TEXT where
 * {sms:MOBILE} is the last SMS code the sign-in stand-in sent there, server:ACCOUNT to print what
 * the sign-in stand-in holds for it), and after each step saves target/start-N.png and prints the
 * texts on the screen. The device is on Wi-Fi; its gallery, camera and crop apps answer as standin/DeviceApps does.
 * pulldown:... and pullup:... drag on a view to refresh, hold:...=MS holds a finger on a view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Device.Microphone.class, Device.Player.class })
public class Start {
	private Activity activity;
	// The head of the list is the top activity, whose instance activity always holds.
	private final java.util.LinkedList<ActivityController<? extends Activity>> stack = new java.util.LinkedList<>();
	// Numbers the screenshots from 0: the start report is start-0.png, the first step start-1.png.
	private int shot;
	// Index of the first stats post not yet printed.
	private int statsShown;

	@Test
	public void start() throws Exception {
		// Mounted external storage, so the app can write its files there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandIns.up(RuntimeEnvironment.getApplication());
		device(RuntimeEnvironment.getApplication());
		// Every media source prepares at once with a duration of 12000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
		Intent intent = intent();
		launch(intent);
		touchMode();
		report("start " + intent.getComponent().getShortClassName());
		String steps = System.getProperty("start.do", "");
		// Blank steps are skipped, so a trailing or doubled ';' does no harm.
		for (String step : steps.split(";")) {
			if (step.trim().length() > 0) {
				run(step.trim());
				report(step.trim());
			}
		}
	}

	/**
	 * The start's device: on Wi-Fi, with a camera app (answered as standin/DeviceApps does) and the
	 * media scanner through which the host hands the camera its output file.
	 */
	public static void device(android.app.Application app) throws Exception {
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
		// So that getTypeName() answers WIFI.
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
		org.robolectric.shadows.ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(camera);
		android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		// The DEFAULT category is needed for an implicit startActivity to resolve to the camera.
		packages.addIntentFilterForActivity(camera, capture);
		Robolectric.setupContentProvider(DeviceApps.MediaScanner.class, android.provider.MediaStore.AUTHORITY);
	}

	/** Puts windows in touch mode, where a field that lets go of focus does not take it back, as on a device. */
	public static void touchMode() throws Exception {
		((android.app.Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
		// With this false, no view takes focus by default in touch mode.
		org.robolectric.util.ReflectionHelpers.setStaticField(View.class, "sAlwaysAssignFocus", false);
	}

	private void launch(Intent intent) throws ClassNotFoundException {
		// Only paused: an activity below stays unstopped while it is on the stack.
		if (!stack.isEmpty())
			stack.peek().pause();
		stack.push(Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup());
		activity = stack.peek().get();
	}

	/** Starts what the activity started in this app, and goes back to the one before when it finishes. */
	private void follow() throws Exception {
		Intent next, answer;
		// Drains every started intent: explicit ones for this app go on the stack, the rest go to
		// DeviceApps, whose answer returns as RESULT_OK; unanswered ones are only printed.
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName()))
				launch(next);
			else if ((answer = DeviceApps.answer(activity, next)) != null)
				Shadows.shadowOf(activity).receiveResult(next, Activity.RESULT_OK, answer);
			else
				System.out.println("started outside the app: " + next);
		}
		// The bottom activity is never popped, even when finishing; the report then marks it
		// "(finished)".
		while (activity.isFinishing() && stack.size() > 1) {
			// A result goes back only if the one below started this one for result; otherwise
			// receiveResult throws and nothing is delivered.
			stack.pop().pause().stop().destroy();
			try { // the result goes back to the activity that asked for it
				Shadows.shadowOf(stack.peek().get()).receiveResult(activity.getIntent(),
						Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
			} catch (RuntimeException notForResult) {
			}
			stack.peek().resume();
			activity = stack.peek().get();
		}
	}

	private Intent intent() {
		String name = System.getProperty("start.activity", "");
		Intent intent;
		if (name.length() == 0) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(intent, 0);
			// The app's first launcher activity; if there is none, this throws.
			name = found.get(0).activityInfo.name;
		} else {
			intent = new Intent();
		}
		// The component is always in the app's own package.
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
		String data = System.getProperty("start.data", "");
		if (data.length() > 0)
			intent.setData(Uri.parse(data));
		for (String extra : System.getProperty("start.extras", "").split(",")) {
			int eq = extra.indexOf('=');
			// Entries without '=', or starting with it, are skipped.
			if (eq > 0) {
				String value = extra.substring(eq + 1);
				// "lesson=5,name=NCE1" gives int 5 and the string "NCE1"; a number beyond int
				// range makes parseInt throw.
				if (value.matches("-?\\d+"))
					intent.putExtra(extra.substring(0, eq), Integer.parseInt(value));
				else
					intent.putExtra(extra.substring(0, eq), value);
			}
		}
		return intent;
	}

	private void run(String step) throws Exception {
		if (step.equals("back")) {
			activity.onBackPressed();
		} else if (step.startsWith("server:")) {
			System.out.println("stand-in: " + StandIns.accounts.describe(step.substring(7)));
		} else if (step.startsWith("wait:")) {
			// Runs the main looper 50 ms for every 50 ms slept, so posted delays and background
			// threads advance together.
			long end = System.currentTimeMillis() + Long.parseLong(step.substring(5));
			while (System.currentTimeMillis() < end) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
		} else if (step.startsWith("js:")) {
			// js:METHOD[:JSON] calls the screen's JS bridge as the page would, callback "onResult";
			// down:NAME stops the stand-in server StandIns.NAME
			String[] call = step.substring(3).split(":", 2);
			Object bridge = Shadows.shadowOf(webView(activity.getWindow().getDecorView()))
					.getJavascriptInterface(com.quavivik.browser.JSWebViewActivity.JS_INTERFACE_NAME);
			// a bridge call that takes nothing (the More page's ui_bind_phonenum) is called as it is
			java.lang.reflect.Method none = null;
			// A zero-argument method of that name wins over the (String, String) form.
			for (java.lang.reflect.Method method : bridge.getClass().getMethods())
				if (method.getName().equals(call[0]) && method.getParameterTypes().length == 0)
					none = method;
			if (none != null) {
				none.setAccessible(true);
				none.invoke(bridge);
			} else
				bridge.getClass().getMethod(call[0], String.class, String.class).invoke(bridge, call.length > 1 ? call[1] : "{}", "onResult");
		} else if (step.startsWith("down:")) {
			// NAME must be a public static field of StandIns whose object has a public stop().
			Object server = StandIns.class.getField(step.substring(5)).get(null);
			server.getClass().getMethod("stop").invoke(server);
		} else if (step.startsWith("type:")) {
			// type:id/NAME=TEXT puts TEXT in that field ($sms: the last code the login stand-in sent;
			// {sms:MOBILE}: the last code the sign-in stand-in sent to MOBILE)
			String text = step.substring(step.indexOf('=') + 1);
			java.util.regex.Matcher sms = java.util.regex.Pattern.compile("\\{sms:(\\d+)\\}").matcher(text);
			// Only the first {sms:MOBILE} is replaced.
			if (sms.find())
				text = sms.replaceFirst(String.valueOf(StandIns.accounts.smsCode(sms.group(1))));
			((TextView) find(step.substring(5, step.indexOf('=')), 0)).setText(
					text.equals("$sms") ? StandIns.login.outbox.get(StandIns.login.outbox.size() - 1).replaceAll(".*: ", "") : text);
		} else {
			boolean longClick = step.startsWith("longclick:");
			String what = step.substring(step.indexOf(':') + 1);
			// What follows '=' is the hold time in ms; other steps ignore it.
			String text = what.contains("=") ? what.substring(what.indexOf('=') + 1) : "";
			what = what.contains("=") ? what.substring(0, what.indexOf('=')) : what;
			int n = 0;
			// #N counts from 0, so click:OK#1 is the second OK.
			if (what.matches(".*#\\d+")) {
				n = Integer.parseInt(what.substring(what.lastIndexOf('#') + 1));
				what = what.substring(0, what.lastIndexOf('#'));
			}
			View view = find(what, n);
			if (view == null)
				throw new IllegalArgumentException("nothing on screen matches " + step);
			android.widget.AdapterView<?> list = null;
			View row = view;
			// Climbs to the nearest AdapterView; row ends as its direct child that holds the view.
			for (Object p = view.getParent(); p instanceof View; row = (View) p, p = ((View) p).getParent())
				if (p instanceof android.widget.AdapterView) {
					list = (android.widget.AdapterView<?>) p;
					break;
				}
			if (step.startsWith("pull"))
				pull(view, step.startsWith("pullup:"));
			else if (step.startsWith("hold:"))
				hold(view, Long.parseLong(text));
			else if (longClick)
				view.performLongClick();
			else if (list != null && !view.isClickable()) {
				int position = list.getPositionForView(view);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			} else
				view.performClick();
		}
		// Settle, follow, then settle again, since an activity that follow launches runs its own
		// background work.
		settle();
		follow();
		settle();
	}

	/** Drags 300 px down on the view (up, after scrolling its list to the end), as a finger pulls to refresh. */
	private static void pull(View view, boolean up) throws InterruptedException {
		// For pullup, each list child is first scrolled to its last item.
		if (up && view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (((ViewGroup) view).getChildAt(i) instanceof android.widget.AbsListView) {
					android.widget.AbsListView list = (android.widget.AbsListView) ((ViewGroup) view).getChildAt(i);
					list.setSelection(list.getCount() - 1);
					settle();
				}
		long down = android.os.SystemClock.uptimeMillis();
		// From the centre: ten moves of 30 px every 20 ms, then up at 300 px after 220 ms; upward,
		// every offset is negative.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + (up ? -30 : 30) * i, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, x, y + (up ? -300 : 300), 0));
	}

	/** Holds a finger on the view for that many milliseconds. */
	public static void hold(View view, long ms) throws InterruptedException {
		long down = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Real time and the main looper both advance by ms, so long-press timeouts fire as on a
		// device.
		Thread.sleep(ms);
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + ms, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Lets background tasks (AsyncTask, download threads) finish and runs what they post. */
	private static void settle() throws InterruptedException {
		// About 1 s of real time in 25 ms steps, idling the main looper between them.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The latest dialog, when it belongs to the activity on top (a finished one's stays "showing") */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		android.content.Context owner = dialog == null ? null : dialog.getContext();
		// Unwraps the dialog's context wrappers down to the activity it was made from.
		while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity))
			owner = ((android.content.ContextWrapper) owner).getBaseContext();
		return owner == activity ? dialog : null;
	}

	private View find(String what, int n) {
		// The count runs on from the dialog into the activity: with one OK in each, OK#1 is the
		// activity's.
		int[] count = { 0 };
		Dialog dialog = dialog();
		View found = null;
		if (dialog != null && dialog.isShowing())
			found = find(dialog.getWindow().getDecorView(), what, n, count);
		return found != null ? found : find(activity.getWindow().getDecorView(), what, n, count);
	}

	private View find(View view, String what, int n, int[] count) {
		// Hidden views and everything below them never match.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		boolean match = what.startsWith("id/")
				? view.getId() != View.NO_ID && view.getId() == activity.getResources()
						.getIdentifier(what.substring(3), "id", activity.getPackageName())
				: view instanceof TextView && ((TextView) view).getText().toString().equals(what);
		// Pre-order: a parent counts before its children.
		if (match && count[0]++ == n)
			return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), what, n, count);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void report(String step) throws Exception {
		Dialog dialog = dialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView();
		File png = new File("target/start-" + (shot++) + ".png");
		View screen = activity.getWindow().getDecorView();
		// Re-measures and lays out at their current sizes so changes since the last frame are
		// drawn.
		for (View v : new View[] { screen, root }) {
			v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		}
		// At least 1 × 1, since createBitmap throws on a zero size, as before the first layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		screen.draw(canvas);
		// The dialog is drawn over the activity at the top-left corner, not where its window would
		// sit.
		if (root != screen)
			root.draw(canvas);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder texts = new StringBuilder();
		// The texts come from the dialog when one shows, otherwise from the activity.
		texts(root, texts);
		System.out.println("== " + step + " -> " + png + (root != screen ? " (dialog)" : "") + (activity.isFinishing() ? " (finished)" : ""));
		System.out.println(texts.toString().trim());
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null)
			System.out.println("toast: " + toast);
		// Reset so each step prints only a toast shown during it.
		ShadowToast.reset();
		android.webkit.WebView web = webView(screen);
		if (web != null) {
			// the page the screen's web view loads (after js:, what the page's callback got), and
			// after js: the host's recorder and player
			System.out.println("page: " + Shadows.shadowOf(web).getLastLoadedUrl());
			if (step.startsWith("js:") && Device.Microphone.last != null)
				System.out.println("recorder: " + Device.state(Device.Microphone.last.getState()) + " " + Device.Microphone.last.getOutputPath());
			if (step.startsWith("js:") && Device.Player.last != null)
				System.out.println("player: " + Device.Player.last.getState());
		}
		// and what the statistics receiver got since the last step
		for (; statsShown < StandIns.stats.posts.size(); statsShown++)
			System.out.println("stats post: " + StandIns.stats.posts.get(statsShown));
	}

	private static android.webkit.WebView webView(View view) {
		if (view instanceof android.webkit.WebView)
			return (android.webkit.WebView) view;
		// Depth-first; the first web view found is the one used.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				texts(group.getChildAt(i), out);
		}
	}
}
