package com.hj.nce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.WindowManager;


import com.hj.nce.module.RuntimeData;
import com.hj.nce.structure.BookInfo;
import com.hj.nce.structure.NCE;
import com.hj.nce.structure.timelrc;
import com.hj.nce.utils.BookDB;
import com.hj.nce.utils.ConstantData;
import com.hj.nce.utils.HttpUtil;
import com.hj.nce.utils.LRCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;

import standin.SampleLessons;
import standin.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void shelfIsSeededOnceAndKeepsStateChanges() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The second argument is null in this test.
		RuntimeData data = RuntimeData.newInstance(
				(WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE), null);
		data.initBooks(ctx);
		LinkedList<BookInfo>[] books = data.getBookInfos();
		// Four volumes, each with six segments.
		assertEquals(4, books.length);
		for (LinkedList<BookInfo> volume : books)
			assertEquals(6, volume.size());
		BookInfo second = books[0].get(1);
		assertEquals(NCE.NCE1, second.getNCE());
		// The second NCE1 segment covers lessons 25 to 48, so each segment holds 24 lessons.
		assertEquals(25, second.getFrom());
		assertEquals(48, second.getTo());
		assertEquals(BookInfo.State_nullRes, second.getState());
		assertEquals("http://m.nce-app.example/android/nce/NCE1_25_48.hj", second.getPath());
		assertEquals(12, second.getBookId());
		assertEquals(46, books[3].get(5).getBookId());

		second.changeState(BookInfo.State_allRes);
		// The state change is written through BookDB. Calling initBooks again must read it back
		// rather than reseed, and it still yields six entries.
		new BookDB(ctx).update(second);
		data.initBooks(ctx);
		assertEquals(6, data.getBookInfos()[0].size());
		assertEquals(BookInfo.State_allRes, data.getBookInfos()[0].get(1).getState());
		// Only the updated row changes; the same position in the next volume keeps State_nullRes.
		assertEquals(BookInfo.State_nullRes, data.getBookInfos()[1].get(1).getState());
	}

	@Test
	public void titleListsAreReadForPairedAndSingleVolumes() throws Exception {
		SampleLessons.writeEncoded(listFile(NCE.NCE1), true,
				"Lesson 1-2 Excuse me!", "Lesson 3-4 Sorry, sir.", "Lesson 5-6 Nice to meet you.");
		// Lessons 1 to 24 in pairs give 12 classes from three listed titles. Position 1 gives the
		// second title and file number 002.
		ConstantData.init(new BookInfo(NCE.NCE1, 2, 1, 24, "u"));
		assertEquals(3, ConstantData.getList().size());
		assertEquals(12, ConstantData.getClassCount());
		ConstantData.position = 1;
		assertEquals("Lesson 3-4 Sorry, sir.", ConstantData.getTitle());
		assertEquals("NCE1002", ConstantData.getName());

		String[] titles = new String[13];
		for (int i = 0; i < titles.length; i++)
			titles[i] = "Lesson " + (i + 1);
		SampleLessons.writeEncoded(listFile(NCE.NCE3), false, titles);
		// Lessons 11 to 20 give 10 classes. Position 2 picks the 13th title and file number 013.
		ConstantData.init(new BookInfo(NCE.NCE3, 1, 11, 20, "u"));
		assertEquals(13, ConstantData.getList().size());
		assertEquals(10, ConstantData.getClassCount());
		ConstantData.position = 2;
		assertEquals("Lesson 13", ConstantData.getTitle());
		assertEquals("NCE3013", ConstantData.getName());
	}

	@Test
	public void lrcPartGivesTimedLinesWithTranslationsAndSkipsMalformedOnes() throws Exception {
		StringBuilder file = new StringBuilder();
		// Lines sharing a time tag pair an original with its translation. The untagged line is
		// skipped, "[00:04.2]" gives 4200 ms, "[01:02]" gives 62000 ms, and "*" ends the part.
		for (String line : new String[] { "[00:01.50]Lesson 1", "[00:01.50]第一课",
				"no time tag here", "[00:04.2]Excuse me!", "[00:04.20]对不起！", "[01:02]Yes?", "*" })
			file.append(SampleLessons.encode(line)).append('\n');
		file.append("after the lrc part\n");
		BufferedReader br = new BufferedReader(new StringReader(file.toString()));
		LRCUtils lrc = new LRCUtils();
		lrc.ReadLRC(br);

		assertEquals(3, lrc.lrclist.size());
		timelrc first = lrc.lrclist.get(0);
		assertEquals("Lesson 1", first.getOriginal());
		assertEquals("第一课", first.getTranslation());
		assertEquals(1500, first.getTimePoint());
		assertEquals(4200, lrc.lrclist.get(1).getTimePoint());
		assertEquals("对不起！", lrc.lrclist.get(1).getTranslation());
		assertEquals(62000, lrc.lrclist.get(2).getTimePoint());
		assertEquals("", lrc.lrclist.get(2).getTranslation());
		// ReadLRC stops right after "*", so the next line is still unread.
		assertEquals("after the lrc part", br.readLine());
		assertNull(br.readLine());
	}

	@Test
	public void aPostWithNoFieldsIsSentAndItsAnswerReturned() throws Exception {
		UploadServer server = UploadServer.start();
		try {
			String url = "http://st.example/outapi/upload", noFile = "{\"status\":1,\"message\":\"no file\"}";
			// Null arguments and an empty map both post with no fields and return the same answer.
			assertEquals(noFile, HttpUtil.httpByPost2String(url, null, null, null));
			assertEquals(noFile, new String(HttpUtil.httpByPost2Bytes(url, new HashMap<String, String>(), "UTF-8"), "UTF-8"));
		} finally {
			server.stop();
		}
	}

	private static File listFile(NCE nce) {
		return new File(ConstantData.EN_RESOURCE_DIR + "/" + nce.name() + "/" + nce.name() + "list.bat");
	}
}
