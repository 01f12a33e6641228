package com.hj.nce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hj.nce.structure.BookInfo;
import com.hj.nce.structure.NCE;
import com.hj.nce.utils.BookDB;
import com.hj.nce.utils.ConstantData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.ContentServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ShelfDownloadTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ContentServer server;
	private Library library;

	@Before
	public void setUp() throws Exception {
		// Resource files go to external storage, so the download and delete paths need it reported
		// as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BookDB db = new BookDB(app);
		db.putData();
		// Marks NCE1 lessons 1 to 24 and NCE2 lessons 1 to 16 as downloaded, with different flags.
		// Those are the cover states the tests below rely on.
		StandIns.downloaded(db, NCE.NCE1, 1, 24, true);
		StandIns.downloaded(db, NCE.NCE2, 1, 16, false);
		app.getSharedPreferences("Guide", Context.MODE_PRIVATE).edit().putBoolean("ifStart1", true).commit();
		// The server holds only these two packages. Requests for any other package fail, which the
		// failure tests use.
		server = new ContentServer(new File(app.getCacheDir(), "content"), "NCE1_25_48", "NCE2_1_16");
		server.start();
		library = Robolectric.buildActivity(Library.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anUndownloadedCoverAsksTheSizeDownloadsUnpacksAndOpens() throws Exception {
		cover(0, 1).performClick();
		AlertDialog ask = dialog();
		// The size is shown in megabytes with a fraction. This package is smaller than 1M.
		assertTrue(shadowOf(ask).getMessage().toString().matches("该双语包的大小为 0\\.\\d+M，立即下载？"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LibraryTest.waitFor(() -> drawable(cover(0, 1)) == R.drawable.book);
		assertTrue(new File(ConstantData.resourceRoot + "/res/NCE1/NCE1013.dat").exists());
		assertTrue(new File(ConstantData.resourceRoot + "/amres/NCE1/NCE1024.mp3").exists());
		assertEquals(BookInfo.State_allRes, new BookDB(app).read("NCE1").get(1).getState());
		cover(0, 1).performClick();
		// Clicking a cover that is already downloaded opens it, and the flipper shows child 1.
		LibraryTest.waitFor(() -> library.flipper.getDisplayedChild() == 1);
	}

	@Test
	public void theAmericanRecordingsAreOfferedForASegmentWithEnglishOnly() throws Exception {
		cover(1, 0).performClick();
		AlertDialog ask = dialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("美音包的大小为 "));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LibraryTest.waitFor(() -> new BookDB(app).read("NCE2").get(0).getState() == BookInfo.State_allRes);
		assertTrue(new File(ConstantData.resourceRoot + "/amres/NCE2/NCE2016.dat").exists());
	}

	@Test
	public void aServerGoneMidwayTellsTheUserAndLeavesTheCoverUndownloaded() throws Exception {
		cover(2, 0).performClick();
		AlertDialog ask = dialog();
		// The size was already fetched to build the question. Stopping the server here makes the
		// transfer itself fail after the user confirms.
		server.stop();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LibraryTest.waitFor(() -> app.getString(R.string.downloadFailed).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.book_undownload, drawable(cover(2, 0)));
		assertEquals(0, new BookDB(app).read("NCE3").get(0).getState());

		// Clears the earlier toast so the next wait cannot match it.
		ShadowToast.reset();
		cover(2, 1).performClick();
		LibraryTest.waitFor(() -> app.getString(R.string.connectFailed).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// Restarted so that stop() in tearDown acts on a running server.
		server.start();
	}

	@Test
	public void cancellingTheQuestionEndsTheDownloadsThread() throws Exception {
		// Snapshot taken before the click, so only threads started by this click are counted as
		// workers.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		cover(2, 0).performClick();
		AlertDialog ask = dialog();
		List<Thread> workers = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (!before.contains(thread.getKey()) && Arrays.toString(thread.getValue()).contains("MainDownloadThread.run"))
				workers.add(thread.getKey());
		assertEquals(1, workers.size());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The timeout keeps a thread that never ends from hanging the run. The assert below then
		// reports it.
		workers.get(0).join(2000);
		assertFalse(workers.get(0).isAlive());
		assertEquals(R.drawable.book_undownload, drawable(cover(2, 0)));
	}

	@Test
	public void withoutANetworkTheCodesMessageIsShown() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		cover(3, 0).performClick();
		assertEquals(app.getString(R.string.netNotAvailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLongPressDeletesTheSegmentsFilesAfterTheQuestion() {
		cover(0, 0).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除资源?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(ConstantData.resourceRoot + "/res/NCE1/NCE1001.dat").exists());
		assertFalse(new File(ConstantData.resourceRoot + "/amres/NCE1/NCE1012.mp3").exists());
		// Only this segment's lesson files are removed. The list file and the other volume's files
		// stay.
		assertTrue(new File(ConstantData.resourceRoot + "/res/NCE1/NCE1list.bat").exists());
		assertTrue(new File(ConstantData.resourceRoot + "/res/NCE2/NCE2001.dat").exists());
		assertEquals(R.drawable.book_undownload, drawable(cover(0, 0)));
		assertEquals(0, new BookDB(app).read("NCE1").get(0).getState());
	}

	private ImageView cover(int volume, int segment) {
		// Walks flipper child 0, then its shelf, then the volume row, then the segment cell. This
		// depends on how the layout nests.
		ViewGroup shelf = (ViewGroup) ((ViewGroup) library.flipper.getChildAt(0)).getChildAt(0);
		return (ImageView) ((ViewGroup) shelf.getChildAt(volume)).getChildAt(segment).findViewById(R.id.book_book);
	}

	private static int drawable(ImageView book) {
		return shadowOf(book.getDrawable()).getCreatedFromResId();
	}

	private static AlertDialog dialog() throws Exception {
		LibraryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
