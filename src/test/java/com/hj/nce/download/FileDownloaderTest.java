package com.hj.nce.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	/**
	 * The package name in this path must be one the content server holds.
	 */
	private static final String URL = "http://m.nce-app.example/android/nce/all/NCE1_1_24.hj";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ContentServer server;
	private File saveDir;

	@Before
	public void setUp() throws IOException {
		server = new ContentServer(tmp.newFolder(), "NCE1_1_24");
		server.start();
		saveDir = tmp.newFolder();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	/** Renames the .tmp as MainDownloadThread does once the bar is full, and compares with the package. */
	private void assertPackage(FileDownloader downer) throws IOException {
		String output = downer.getFilePath();
		assertTrue(output.endsWith(".tmp"));
		// Drops the 4-character ".tmp" suffix to get the final name.
		File target = new File(output.substring(0, output.length() - 4));
		assertTrue(new File(output).renameTo(target));
		assertArrayEquals(Files.readAllBytes(server.packageFile("NCE1_1_24.hj").toPath()),
				Files.readAllBytes(target.toPath()));
	}

	@Test
	public void downloadsThePackageReportingTheTotal() throws Exception {
		FileDownloader downer = new FileDownloader(ctx, URL, saveDir, 3, 11);
		assertFalse(downer.isFileExist());
		assertEquals(server.packageFile("NCE1_1_24.hj").length(), downer.getFileSize());
		final int[] last = { 0 };
		downer.download(new DownloadProgressListener() {
			public void onDownloadSize(int size) {
				// Progress must rise strictly with every report, and the last report equals the
				// file size.
				assertTrue(size > last[0]);
				last[0] = size;
			}
		});
		assertEquals(downer.getFileSize(), last[0]);
		assertPackage(downer);
	}

	@Test
	public void pausedDownloadContinuesWhereItStopped() throws Exception {
		final FileDownloader first = new FileDownloader(ctx, URL, saveDir, 3, 11);
		final int[] paused = { 0 };
		first.download(new DownloadProgressListener() {
			public void onDownloadSize(int size) {
				paused[0] = size;
				// Pausing in the first callback stops the transfer part way, which leaves a
				// partial .tmp file on disk.
				first.pause();
			}
		});
		assertTrue(paused[0] > 0 && paused[0] < first.getFileSize());

		FileDownloader second = new FileDownloader(ctx, URL, saveDir, 3, 11);
		// A new downloader for the same URL and folder finds the partial file.
		assertTrue(second.isFileExist());
		final int[] resumed = { -1 };
		second.download(new DownloadProgressListener() {
			public void onDownloadSize(int size) {
				if (resumed[0] < 0)
					resumed[0] = size;
			}
		});
		// The first size reported on resume equals the size reached before the pause, so the
		// download continues from that offset.
		assertEquals(paused[0], resumed[0]);
		assertPackage(second);
	}

	@Test
	public void unknownPackageOrServerGoneFails() throws Exception {
		try {
			// The constructor already contacts the server for the size, so an unknown package
			// fails here.
			new FileDownloader(ctx, URL.replace("NCE1_1_24", "NCE1_2_24"), saveDir, 3, 11);
			fail("no such package");
		} catch (IOException expected) {
		}
		FileDownloader downer = new FileDownloader(ctx, URL, saveDir, 3, 11);
		server.stop();
		// Set to null so tearDown does not stop the server a second time.
		server = null;
		try {
			downer.download(new DownloadProgressListener() {
				public void onDownloadSize(int size) {
				}
			});
			fail("server gone");
		} catch (IOException expected) {
		}
	}
}
