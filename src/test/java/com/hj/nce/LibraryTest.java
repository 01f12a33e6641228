package com.hj.nce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.nce.structure.NCE;
import com.hj.nce.utils.BookDB;
import com.hj.nce.utils.ConstantData;
import com.hj.nce.view.LyricList;
import com.hj.nce.view.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.SampleLessons;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private Library library;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every source reports 12000 ms. That gives the "/ 00:12" label, the 9000 ms row position
		// and 6000 ms at half the seek bar.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
		BookDB db = new BookDB(RuntimeEnvironment.getApplication());
		db.putData();
		// NCE1 lessons 1 to 24 are downloaded, so the first cover is full and the lesson list has
		// 12 entries.
		StandIns.downloaded(db, NCE.NCE1, 1, 24, true);
		// Skips the guide by default; the first-start test clears this flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("Guide", Context.MODE_PRIVATE).edit().putBoolean("ifStart1", true).commit();
	}

	@Test
	public void firstStartShowsTheGuideThenTheShelfAndItsTip() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Guide", Context.MODE_PRIVATE).edit().clear().commit();
		library = Robolectric.buildActivity(Library.class).setup().get();
		assertNotNull(library.findViewById(R.id.vPager));
		library.findViewById(R.id.btnClose1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, library.flipper.getDisplayedChild());
		ViewGroup shelf = (ViewGroup) ((ViewGroup) library.flipper.getChildAt(0)).getChildAt(0);
		// Four volume rows; only volume 0, segment 0 has the downloaded cover.
		assertEquals(4, shelf.getChildCount());
		assertEquals(R.drawable.book, cover(shelf, 0, 0));
		assertEquals(R.drawable.book_undownload, cover(shelf, 0, 1));
		assertEquals(R.drawable.book_undownload, cover(shelf, 3, 5));
		Intent tip = shadowOf(library).getNextStartedActivity();
		// After the shelf appears, the tip screen starts with tipIndex 1.
		assertEquals(1, tip.getIntExtra("tipIndex", -1));
		TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, tip).setup().get();
		// Tip 1 is not yet recorded as already shown.
		assertFalse(TipsActivity.norunTips.contains(1));
		assertTrue(texts(tips.getWindow().getDecorView()).contains("长按删除"));

		Library again = Robolectric.buildActivity(Library.class).setup().get();
		// The guide flag persisted, so a second start goes straight to the shelf without the
		// pager.
		assertNull(again.findViewById(R.id.vPager));
		assertNotNull(again.flipper);
	}

	@Test
	public void aLessonOpensFromTheShelfWithItsFiveTabsAndBackReturns() throws Exception {
		LyricList lesson = openLesson(1);
		assertEquals("Lesson 2 NCE1 sample 2", ((TextView) lesson.findViewById(R.id.ly_text)).getText());
		ListView origin = (ListView) lesson.findViewById(R.id.origin_list);
		assertEquals(4, origin.getAdapter().getCount());
		// Child 2 holds the five tab pages. Page 3 scrolls the detail text and page 4 holds the
		// exercises.
		ViewGroup pages = (ViewGroup) lesson.getChildAt(2);
		assertEquals(4, ((ListView) pages.getChildAt(1)).getAdapter().getCount());
		assertEquals(2, ((ListView) pages.getChildAt(2)).getAdapter().getCount());
		TextView details = (TextView) ((ViewGroup) ((ScrollView) pages.getChildAt(3)).getChildAt(0)).getChildAt(1);
		Spanned text = (Spanned) details.getText();
		StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
		// "[b]" markup becomes a bold span over "Excuse me", and the tags themselves are removed.
		assertEquals("Excuse me", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
		assertFalse(text.toString().contains("[b]"));
		assertEquals(2, ((ViewGroup) pages.getChildAt(4)).getChildCount());

		// The first back press returns to the list and drops the lesson view; the second returns
		// to the shelf and shows its title again.
		library.onBackPressed();
		assertEquals(1, library.flipper.getDisplayedChild());
		assertEquals(2, library.flipper.getChildCount());
		library.onBackPressed();
		assertEquals(0, library.flipper.getDisplayedChild());
		assertEquals(View.VISIBLE, library.findViewById(R.id.library_title).getVisibility());
	}

	@Test
	public void playingHighlightsTheSpokenLineAndATapSeeks() throws Exception {
		final LyricList lesson = openLesson(0);
		lesson.findViewById(R.id.media_controler).performClick();
		final ListView origin = (ListView) lesson.findViewById(R.id.origin_list);
		// The highlight follows playback, so the main looper has to run until the spoken row turns
		// dark blue.
		waitFor(() -> colour(origin, 1) == R.color.darkblue);
		assertEquals(R.color.textcolor, colour(origin, 0));
		assertTrue(((TextView) lesson.findViewById(R.id.media_time)).getText().toString().endsWith("/ 00:12"));
		// Tapping row 3 seeks to that row's time, 9000 ms.
		origin.performItemClick(origin.getChildAt(3), 3, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(9000, lesson.player.mediaplayer.getCurrentPosition());
		lesson.findViewById(R.id.media_controler).performClick();
		assertFalse(lesson.player.mediaplayer.isPlaying());
		SeekBar bar = (SeekBar) lesson.findViewById(R.id.media_seekbar);
		bar.setProgress(50);
		// setProgress does not trigger the release callback, so the test calls it directly. At the
		// default max of 100, progress 50 is 6000 of 12000 ms, and playback resumes.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper();
		assertEquals(6000, lesson.player.mediaplayer.getCurrentPosition());
		assertTrue(lesson.player.mediaplayer.isPlaying());
		// Setting a new article and calling play starts playback again.
		lesson.player.setArticle(ConstantData.resourceRoot + "/res/NCE1/NCE1001.mp3");
		lesson.player.play();
		assertTrue(lesson.player.mediaplayer.isPlaying());

		// A view with nothing loaded must survive a seek-bar release; the test passes simply by
		// not throwing.
		LyricList unloaded = new LyricList(library, null);
		unloaded.initView();
		bar = (SeekBar) unloaded.findViewById(R.id.media_seekbar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void theTrackEndFollowsThePlayMode() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// PLAYMODE_ONE restarts the same lesson from 0 when it ends.
		app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("playMode", Setting.PLAYMODE_ONE).commit();
		LyricList lesson = openLesson(0);
		lesson.findViewById(R.id.media_controler).performClick();
		lesson.player.onCompletion(lesson.player.mediaplayer);
		assertTrue(lesson.player.mediaplayer.isPlaying());
		assertEquals(0, lesson.player.mediaplayer.getCurrentPosition());

		app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("playMode", Setting.PLAYMODE_SEQUENCE).commit();
		File amres = new File(ConstantData.resourceRoot + "/amres/NCE1");
		// These files replace lessons 12 and 1. Lesson 1 gets an exercise that must show as
		// "1.Why?!".
		SampleLessons.writeEncoded(new File(amres, "NCE1012.dat"), false, "[00:00.50]Lesson 23", "*", "*", "*");
		SampleLessons.writeEncoded(new File(amres, "NCE1001.dat"), false, "[00:00.50]Lesson 1", "*", "*", "*",
				"@Why?!", "yes|no", "1", "Because.");
		// In sequence mode, position 10 moves on to position 11, "Lesson 12".
		lesson = openLesson(10);
		lesson.player.onCompletion(lesson.player.mediaplayer);
		final LyricList next = lesson;
		waitFor(() -> "Lesson 12 NCE1 sample 12".equals(((TextView) next.findViewById(R.id.ly_text)).getText().toString()));
		// The rewritten lesson 12 shows four pages instead of five.
		assertEquals(4, ((ViewGroup) next.getChildAt(2)).getChildCount());
		next.player.onCompletion(next.player.mediaplayer);
		// Finishing the last lesson wraps around to position 0.
		waitFor(() -> ConstantData.position == 0);
		waitFor(() -> "Lesson 1 NCE1 sample 1".equals(((TextView) next.findViewById(R.id.ly_text)).getText().toString()));
		View exercise = ((ViewGroup) ((ViewGroup) next.getChildAt(2)).getChildAt(4)).getChildAt(0);
		assertEquals("1.Why?!", ((TextView) exercise.findViewById(R.id.exercise_title)).getText().toString());
	}

	@Test
	public void anExerciseShowsTheRightAnswerAndItsExplanation() throws Exception {
		ViewGroup exercises = (ViewGroup) ((ViewGroup) openLesson(0).getChildAt(2)).getChildAt(4);
		View first = exercises.getChildAt(0);
		int[] options = { R.id.exercise_selection_texta, R.id.exercise_selection_textb,
				R.id.exercise_selection_textc, R.id.exercise_selection_textd };
		int[] marks = { R.id.exercise_selection_imga, R.id.exercise_selection_imgb,
				R.id.exercise_selection_imgc, R.id.exercise_selection_imgd };
		int right = 0;
		// The right option is found by its text, so the test does not depend on option order.
		while (!"a handbag".equals(((TextView) first.findViewById(options[right])).getText().toString()))
			right++;
		// The next option, cyclically, is always different from the right one.
		int wrong = (right + 1) % 4;
		((View) first.findViewById(options[wrong]).getParent()).performClick();
		assertEquals(View.VISIBLE, first.findViewById(marks[right]).getVisibility());
		// A wrong pick still marks the right option with exercise_right, and it marks the picked
		// option as well.
		assertEquals(R.drawable.exercise_right, shadowOf(first.findViewById(marks[right]).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, first.findViewById(marks[wrong]).getVisibility());
		assertTrue(((TextView) first.findViewById(R.id.exercise_explain)).getText().toString().startsWith("She loses her handbag.\n"));
		first.findViewById(R.id.exercise_button_next).performClick();
		// The next button moves the exercise flipper to the second question.
		assertEquals(1, ((android.widget.ViewFlipper) exercises).getDisplayedChild());
	}

	@Test
	public void readingSettingsAreSavedAppliedAndKept() throws Exception {
		LyricList lesson = openLesson(0);
		lesson.findViewById(R.id.lyriclist_set).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.radio1).performClick();
		dialog.findViewById(R.id.radio5_text).performClick();
		dialog.findViewById(R.id.radio8).performClick();
		android.widget.SeekBar size = (android.widget.SeekBar) dialog.findViewById(R.id.textsize_seekbar);
		// Progress 100 gives a text size of 20 sp.
		shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 100, true);
		dialog.findViewById(R.id.setting_sure).performClick();
		ViewGroup pages = (ViewGroup) lesson.getChildAt(2);
		TextView details = (TextView) ((ViewGroup) ((ScrollView) pages.getChildAt(3)).getChildAt(0)).getChildAt(1);
		// getTextSize returns pixels; dividing by scaledDensity gives sp.
		assertEquals(20f, details.getTextSize() / details.getResources().getDisplayMetrics().scaledDensity, 0.01);

		// A fresh Setting must read back all four choices from preferences.
		Setting restarted = new Setting(RuntimeEnvironment.getApplication(), null);
		assertEquals(20, restarted.getTextSize());
		assertEquals(2, restarted.getPlayMode());
		assertEquals(android.graphics.Typeface.SERIF, restarted.getFont());
		assertEquals(android.view.Gravity.RIGHT, restarted.getAlign());
	}

	@Test
	public void theEnglishRecordingCanBeChosenWhereBothExist() throws Exception {
		LyricList lesson = openLesson(0);
		ListView origin = (ListView) lesson.findViewById(R.id.origin_list);
		// The American recording is the default; media_en switches the row text to the English
		// recording.
		assertEquals("Excuse me! (American)", ((TextView) origin.getChildAt(1)).getText().toString());
		lesson.findViewById(R.id.media_en).performClick();
		waitFor(() -> ((TextView) origin.getChildAt(1)).getText().toString().equals("Excuse me! (English)"));
	}

	@Test
	public void aDamagedLessonFileIsReportedAndTheListStays() throws Exception {
		// Plain text, not written by SampleLessons, makes this lesson unreadable.
		FileWriter out = new FileWriter(new File(ConstantData.resourceRoot + "/amres/NCE1/NCE1003.dat"));
		out.write("[00:01.00]not what the reader wrote\n");
		out.close();
		openList();
		ListView list = (ListView) library.flipper.getChildAt(1).findViewById(R.id.lesson_list);
		list.performItemClick(list.getChildAt(2), 2, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(library.getString(R.string.fileIsDamaged), ShadowToast.getTextOfLatestToast());
		// Opening it only shows the toast, and the list stays in view.
		assertEquals(1, library.flipper.getDisplayedChild());

		RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("playMode", Setting.PLAYMODE_SEQUENCE).commit();
		list.performItemClick(null, 1, 0);
		waitFor(() -> library.flipper.getDisplayedChild() == 2);
		LyricList lesson = (LyricList) library.flipper.getChildAt(2);
		lesson.findViewById(R.id.media_controler).performClick();
		// The next lesson in sequence is the damaged one. Playback goes back to the list, releases
		// the player and closes the loading dialog.
		lesson.player.onCompletion(lesson.player.mediaplayer);
		waitFor(() -> library.flipper.getDisplayedChild() == 1);
		assertNull(lesson.player.mediaplayer);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Tapping the first book, the downloaded NCE1 lessons 1 to 24, gives 12 paired entries.
	 */
	private void openList() throws Exception {
		library = Robolectric.buildActivity(Library.class).setup().get();
		ViewGroup shelf = (ViewGroup) ((ViewGroup) library.flipper.getChildAt(0)).getChildAt(0);
		((ViewGroup) shelf.getChildAt(0)).getChildAt(0).findViewById(R.id.book_book).performClick();
		waitFor(() -> library.flipper.getDisplayedChild() == 1);
		ListView list = (ListView) library.flipper.getChildAt(1).findViewById(R.id.lesson_list);
		assertEquals(12, list.getAdapter().getCount());
		// A ListView has no child views until it is measured and laid out, so getChildAt would
		// return null.
		layout(list);
		assertEquals("1-2", ((TextView) list.getChildAt(0).findViewById(R.id.list_text)).getText());
	}

	private LyricList openLesson(int position) throws Exception {
		openList();
		ListView list = (ListView) library.flipper.getChildAt(1).findViewById(R.id.lesson_list);
		// A null view is enough here because the click is handled by position.
		list.performItemClick(null, position, 0);
		waitFor(() -> library.flipper.getDisplayedChild() == 2);
		LyricList lesson = (LyricList) library.flipper.getChildAt(2);
		layout(lesson);
		return lesson;
	}

	private static int cover(ViewGroup shelf, int volume, int segment) {
		ImageView book = (ImageView) ((ViewGroup) shelf.getChildAt(volume)).getChildAt(segment).findViewById(R.id.book_book);
		return shadowOf(book.getDrawable()).getCreatedFromResId();
	}

	private int colour(ListView list, int row) {
		layout(list);
		int colour = ((TextView) list.getChildAt(row)).getCurrentTextColor();
		// Maps the row's colour back to a resource id; anything that is not dark blue counts as
		// textcolor.
		return colour == library.getResources().getColor(R.color.darkblue) ? R.color.darkblue : R.color.textcolor;
	}

	private static void layout(View view) {
		// An exact 320 by 470 size makes ListView create its rows.
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 470);
	}

	/**
	 * Joins the text of every TextView in the tree, separated by '|'.
	 */
	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
		return all.toString();
	}

	/** Runs the main looper (five times faster than the real time the background tasks get) until done holds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds, at most about 4 s of real time and 20 s of looper time. The final
		// assert fails if the condition never holds.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}
}
