package com.quavivik.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.js.util.media.MediaPlayHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AccountServer;
import standin.Device;
import standin.UploadServer;

/** The page's device calls on a web screen: record, play, pause, stop, upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Device.Microphone.class, Device.Player.class })
public class DeviceJSEventTest {
	// The exact URL the bridge loads on success: the callback name "cb" in parentheses, applied to
	// a status-0 result.
	private static final String OK = "javascript:(cb)({\"status\":0,\"message\":\"success\",\"data\":{}})";
	private UploadServer uploads;
	private WebView web;
	private JSEvent bridge;
	private File audio;

	@Before
	public void setUp() throws Exception {
		// one storage root for every test, as RecordUtil keeps the path it saw first
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/js-device").toAbsolutePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		audio = new File(Environment.getExternalStorageDirectory(), "HJApp/audio.amr");
		audio.getParentFile().mkdirs();
		// Each test starts with no clip, so playing before any recording has nothing to open.
		audio.delete();
		// Every media source reports 12000 ms length and no preparation delay, so idling 13 s
		// later runs a track past its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
		uploads = UploadServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
				.putExtra(JSWebViewActivity.EXTRA_URL, "about:blank");
		Activity page = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
		// The activity's WebView is the first child of its content view.
		web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		bridge = (JSEvent) shadowOf(web).getJavascriptInterface(JSWebViewActivity.JS_INTERFACE_NAME);
	}

	@After
	public void tearDown() {
		// MediaPlayHelper hands out one shared instance, so playback left running would carry into
		// the next test.
		MediaPlayHelper.instance(web.getContext()).stopPlay();
		uploads.stop();
	}

	/** Calls a bridge method as the page would and checks the page's callback got status 0. */
	private void call(String method) throws Exception {
		assertEquals(OK, answer(method));
	}

	/** Calls a bridge method as the page would and gives what the page's callback got, once it came. */
	private String answer(String method) throws Exception {
		// Resets the last loaded URL so the wait below tells this call's answer from the previous
		// one.
		web.loadUrl("about:blank");
		// Cleared so a test reads only the toast from this call.
		ShadowToast.reset();
		JSEvent.class.getMethod(method, String.class, String.class).invoke(bridge, "{}", "cb");
		ShadowLooper.idleMainLooper();
		// The bridge may answer off the main thread, so this polls until a new URL is loaded.
		waitFor(() -> !"about:blank".equals(shadowOf(web).getLastLoadedUrl()));
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Uploads the clip as the page would and gives the URL the page got. */
	private String upload() throws Exception {
		String page = answer("device_uploadAudio");
		// Drops the "javascript:(cb)(" prefix up to the first '{' and the closing ')' to leave the
		// JSON object.
		JSONObject result = new JSONObject(page.substring(page.indexOf('{'), page.length() - 1));
		assertEquals(0, result.getInt("status"));
		return result.getJSONObject("data").getString("url");
	}

	private void record() throws Exception {
		call("device_startRecord");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, Device.Microphone.last.getState());
		assertEquals(audio.getPath(), Device.Microphone.last.getOutputPath());
		// Gives the recorder time to write data before it is stopped.
		Thread.sleep(100);
		call("device_stopRecord");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, Device.Microphone.last.getState());
	}

	@Test
	public void recordingKeepsTheClipWhereThePageFindsIt() throws Exception {
		record();
		assertTrue(audio.length() > 6);
	}

	/** With no folder for the clip, or stopped at once, a recording fails and holds no recorder; the next one works. */
	@Test
	public void aFailedRecordingLeavesNoRecorderBehind() throws Exception {
		// With its folder gone, the recorder cannot open its output path.
		audio.getParentFile().delete();
		call("device_startRecord");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, Device.Microphone.last.getState());
		audio.getParentFile().mkdirs();
		// Stopping straight after starting also fails, and must release the recorder too.
		call("device_startRecord");
		call("device_stopRecord");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, Device.Microphone.last.getState());
		record();
	}

	@Test
	public void playPausesResumesAndStopsTheRecording() throws Exception {
		record();
		call("device_startPlay");
		Device.Player player = Device.Player.last;
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		call("device_pausePlay");
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		call("device_startPlay");
		// Resuming after a pause reuses the same player; after a stop the next play makes a new
		// one.
		assertSame(player, Device.Player.last);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		call("device_stopPlay");
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		call("device_startPlay");
		assertNotSame(player, Device.Player.last);
	}

	@Test
	public void playingBeforeAnyRecordingFailsInThePlayer() throws Exception {
		call("device_startPlay");
		assertEquals(ShadowMediaPlayer.State.END, Device.Player.last.getState());
		assertFalse(MediaPlayHelper.instance(web.getContext()).isPlaying());
	}

	/**
	 * A url plays from its download: a download that stopPlay replaced plays nothing, a track played
	 * to its end is completed once, and a server's error page is not kept as the audio.
	 */
	@Test
	public void aUrlPlaysOnlyTheDownloadAskedForAndKeepsNoErrorPage() throws Exception {
		record();
		String url = upload();
		MediaPlayHelper helper = MediaPlayHelper.instance(web.getContext());
		String missing = "http://upload.account.example/avatar/404.jpg";
		File cached = new File(MediaPlayHelper.buildAudioFilePath(url)), errorPage = new File(MediaPlayHelper.buildAudioFilePath(missing));
		cached.delete(); // the cache outlives a run, and the next run's upload gets the same URL
		errorPage.delete();
		helper.play(url, null, null, null);
		// Replaces the download at once; the download still completes below, but must not start
		// playing.
		helper.stopPlay();
		waitFor(() -> cached.length() == audio.length());
		// Leaves time for a wrongly started play to show up before isPlaying is checked.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertFalse(helper.isPlaying());

		int[] completions = { 0 }, error = { 0 };
		helper.play(url, null, mp -> completions[0]++, null);
		ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
		// Runs only while the 404 URL is played, and is stopped once its error arrives.
		AccountServer accounts = AccountServer.start();
		helper.play(missing, null, null, new MediaPlayHelper.OnPlayErrorListener() {
			public void onError(int errorType, int errorCode) {
				error[0] = errorCode;
			}
		});
		waitFor(() -> error[0] != 0);
		accounts.stop();
		assertEquals(1, completions[0]);
		assertEquals(404, error[0]);
		assertFalse(errorPage.exists());
	}

	/** The page hears of an upload once it is done: the URL it got, or a failure. */
	@Test
	public void uploadSendsTheClipAndToastsItsUrl() throws Exception {
		record();
		String url = upload();
		assertEquals("上传成功" + url, ShadowToast.getTextOfLatestToast());
		assertTrue(url, url.startsWith("http://qa.st.example/files/"));
		assertArrayEquals(Files.readAllBytes(audio.toPath()), uploads.file(url));
		// With the upload server gone, the next upload answers status -1 and a failure toast.
		uploads.stop();
		assertEquals("javascript:(cb)({\"status\":-1,\"message\":\"fail\",\"data\":{}})", answer("device_uploadAudio"));
		assertEquals("上传失败0", ShadowToast.getTextOfLatestToast());
	}

	// Polls up to 500 times, each a 20 ms sleep plus 100 ms of main-looper time. On timeout it
	// returns quietly and the following assertion fails.
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}
}
