package com.quavivik.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.hj.nce.LibraryTest;
import com.quavivik.interfaces.CheckLessonPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrunkFileUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Fails with an index error when nothing was broadcast; a missing result extra reads as 0.
	 */
	private int lastBroadcastCode() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(TrunkFileUtils.BROAD_LOAD_USER_TRUNK_FIILE, last.getAction());
		return last.getIntExtra("result", 0);
	}

	@Test
	public void theLessonCheckAnswersNoPermissionEvenWithALicenceFile() throws Exception {
		assertFalse(TrunkFileUtils.isTrunkFileExist(app, "1001"));
		// Without a licence file the check answers false and broadcasts the token error.
		assertFalse(TrunkFileUtils.checkLessonPermission(app, 3, "1001", "token 1001"));
		assertEquals(TrunkFileUtils.TUNKFILE_ERROR_TOKEN_ERROR, lastBroadcastCode());

		// The licence file is HJApp/hjclass/<user id>.tuk; an empty user id gives -1.tuk.
		File tuk = new File(TrunkFileUtils.getTrunkFile(app, "1001"));
		assertTrue(tuk.getPath().endsWith("HJApp/hjclass/1001.tuk"));
		tuk.getParentFile().mkdirs();
		assertTrue(tuk.createNewFile());
		assertTrue(TrunkFileUtils.isTrunkFileExist(app, "1001"));
		// Even with the file present the answer stays false.
		assertFalse(TrunkFileUtils.checkLessonPermission(app, 3, "1001", "token 1001"));
		// No date was stored for this token in this test, so it reads as empty.
		assertEquals("", TrunkFileUtils.getTrunkFileDate(app, "token+1001"));
	}

	@Test
	public void theCallbackGetsTheRefusalCodeForItsListPosition() throws Exception {
		final List<String> answers = new ArrayList<String>();
		// An empty token: the callback comes later, with the lesson id it was given (5) and the
		// token-empty code.
		TrunkFileUtils.checkLessonPermissionThanHandle(app, 3, "", "", 5, new CheckLessonPermissionCallback() {
			public void handlePermissionCode(int lessonId, int permissionCode) {
				answers.add(lessonId + ":" + permissionCode);
			}
		});
		LibraryTest.waitFor(() -> !answers.isEmpty());
		assertEquals("[5:" + TrunkFileUtils.TUNKFILE_ERROR_TOKEN_EMPTY + "]", answers.toString());
		assertEquals(TrunkFileUtils.TUNKFILE_ERROR_TOKEN_EMPTY, lastBroadcastCode());
		assertTrue(TrunkFileUtils.getTrunkFile(app, "").endsWith("/-1.tuk"));
	}

	@Test
	public void theSyncDateAndDeviceIdAreKept() {
		// An empty token is refused; any other stores a date read back as yyyy-MM-dd HH:mm:ss.
		assertFalse(TrunkFileUtils.updateTrunkFileDate(app, ""));
		assertTrue(TrunkFileUtils.updateTrunkFileDate(app, "token+1001"));
		assertTrue(TrunkFileUtils.getTrunkFileDate(app, "token+1001").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774D56D682E549C");
		// The ANDROID_ID comes back in lower case.
		assertEquals("9774d56d682e549c", TrunkFileUtils.getDeviceID(app));
	}
}
