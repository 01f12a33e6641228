package com.quavivik.coolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.coolbar.media.BBSMediaPlayer;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.views.BBSTagGroupLayout;
import com.quavivik.coolbar.views.RecordTimeView;

import org.apache.cordova.CordovaWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AccountServer;
import standin.ForumServer;
import standin.Start;
import standin.StandIns;

/** The forum's jobs, from its cover screen with a signed-in user, against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTest {
	private ForumServer forum;

	@Before
	public void setUp() throws Exception {
		// The recording and cache paths need mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every clip reports 5000 ms and prepares without a delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// the list an earlier test left in the cover's cache would stand in for the server's answer
		new File(com.quavivik.coolbar.config.Config.APP_ROOT_PATH, "BBS_ALL.txt").delete();
		// Clears the AccountManager singleton so each test signs in again against its own account
		// server.
		Field account = AccountManager.class.getDeclaredField("sInstance");
		account.setAccessible(true);
		account.set(null, null);
		StandIns.accounts = AccountServer.start();
		// The forum server checks tokens against the same account server.
		forum = ForumServer.start(StandIns.accounts);
		forum.sample();
		StandIns.signIn(RuntimeEnvironment.getApplication(), "lily", "secret1", "", "");
	}

	@After
	public void tearDown() {
		forum.stop();
		StandIns.accounts.stop();
	}

	/**
	 * At most 500 rounds of 10 ms, about 5 s, before "timed out".
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.call());
	}

	private static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	private BBSLanguageReplyFragmentActivity openTopic(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSLanguageReplyFragmentActivity.class)
				.putExtra("key_reply_topicid", String.valueOf(id));
		return Robolectric.buildActivity(BBSLanguageReplyFragmentActivity.class, intent).setup().get();
	}

	private BBSActivity cover() throws Exception {
		final BBSActivity cover = Robolectric.buildActivity(BBSActivity.class).setup().get();
		waitFor(() -> rows(cover) == 12);
		return cover;
	}

	private static ListView list(Activity cover) {
		return (ListView) cover.findViewById(R.id.id_content_list);
	}

	/** The topic rows shown (the header row left out), 0 while a placeholder shows. */
	private static int rows(Activity cover) {
		ListView list = list(cover);
		// Item 1 is null while a placeholder shows; otherwise the header row is taken off the
		// count, so 13 items are 12 topics.
		return list.getAdapter() == null || list.getAdapter().getItem(1) == null ? 0 : list.getAdapter().getCount() - 1;
	}

	private static String title(Activity cover, int row) {
		return ((com.quavivik.coolbar.model.BBSItemModel) list(cover).getAdapter().getItem(row + 1)).getTitle();
	}

	/** The laid-out view of a row (0 the first topic). */
	private static View row(Activity cover, int row) {
		ListView list = list(cover);
		// The list is laid out 480 by 4000 px so its rows exist as children before they are read
		// or touched.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Children start at the first visible position, so the row's position is offset by it.
		return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
	}

	private static void drag(View view, int dy) {
		long down = SystemClock.uptimeMillis();
		// Down at y 500, ten moves of dy/10 each, up at 500 + dy: dy 300 is a pull down, -300 a
		// pull up.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 500, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_MOVE, 10, 500 + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
	}

	/** Opens the reply bar's picture input and picks a photo from the gallery. */
	private static void pickPicture(Activity page) throws Exception {
		page.findViewById(R.id.image_input_control).performClick();
		page.findViewById(R.id.custom_input_images_input).performClick();
		// Item 1 of the chooser starts the pick from the gallery, as checked below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 40 by 30 JPEG, so the picked path decodes.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Uri uri = Uri.parse("content://photos.example/7");
		// The cursor returns the file's path for any column, so the content URI resolves to the
		// JPEG.
		shadowOf(page.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getCount() {
				return 1;
			}

			public boolean moveToPosition(int position) {
				return true;
			}

			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return 0;
			}

			public String getString(int column) {
				return picture.getPath();
			}
		});
		// Delivered as though the gallery answered the pick.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Brings up a fresh forum server with the sample topics, after the test stopped the first. */
	private void forumBackUp() throws Exception {
		// The new server shares the account server, so the earlier sign-in stays good.
		forum = ForumServer.start(StandIns.accounts);
		forum.sample();
	}

	@Test
	public void theCoverShowsBannerAndTabsPullsDownToRefreshAndUpForTheNextPage() throws Exception {
		// Topic 11 gets empty content; its row must show empty text.
		forum.topic(11).content = "";
		final BBSActivity cover = cover();
		// The first page holds 12 topics, newest first.
		assertEquals("Lesson 14 question", title(cover, 0));
		assertEquals("Lesson 3 question", title(cover, 11));
		final View banner = cover.findViewById(R.id.bbs_cover_banner);
		waitFor(() -> ((android.widget.ImageView) banner).getDrawable() != null);
		banner.performClick();
		assertEquals(forum.bannerUrl, shadowOf(cover).getNextStartedActivity().getStringExtra("key_pos_reply_address"));

		forum.add(900, "teacher", 143, "Fresh topic", "Posted meanwhile.", null, null, "");
		View pull = cover.findViewById(android.R.id.list);
		// row() lays the list out, so the drag reaches a measured view.
		row(cover, 0);
		drag(pull, 300);
		// After the refresh the new topic shows at row 2, under the two rows above it.
		waitFor(() -> "Fresh topic".equals(title(cover, 2)));
		assertEquals("Lesson 11 question", title(cover, 4)); // a picture and no text, on the row that showed topic 10
		assertEquals("", ((TextView) row(cover, 4).findViewById(R.id.bbs_content)).getText().toString());
		// Scroll to the end, then pull up for the next page: 12 rows grow to 15.
		list(cover).setSelection(12);
		row(cover, 12);
		drag(pull, -300);
		waitFor(() -> rows(cover) == 15);
		assertEquals("Lesson 1 question", title(cover, 14));

		cover.findViewById(R.id.button_bbs_hot).performClick();
		waitFor(() -> rows(cover) == 3);
		assertEquals("Lesson 12 question", title(cover, 0));
		// The tap is repeated until one lands after the hot list has loaded.
		waitFor(() -> {
			cover.findViewById(R.id.button_bbs_essence).performClick(); // taps are ignored while a list loads
			return rows(cover) == 2;
		});
		// Two rows alone may still be an older list, so the top title is waited for too.
		waitFor(() -> rows(cover) == 2 && "Lesson 10 question".equals(title(cover, 0)));
	}

	@Test
	public void pinnedTopicsAloneAreListedAndTheTabsLoadAfterAFailedOrEmptyList() throws Exception {
		// Leaves only pinned topics, which alone fill the list.
		forum.topics.removeIf(t -> !t.top);
		final BBSActivity cover = Robolectric.buildActivity(BBSActivity.class).setup().get();
		waitFor(() -> rows(cover) == 2);
		// With the server down, the hot tab's load fails with the no-network toast.
		forum.stop();
		cover.findViewById(R.id.button_bbs_hot).performClick();
		waitFor(() -> "当前网络不可用".equals(toast()));
		forumBackUp();
		for (ForumServer.Topic t : forum.topics)
			t.best = false;
		final TextView essence = (TextView) cover.findViewById(R.id.button_bbs_essence);
		waitFor(() -> {
			essence.performClick(); // an empty list of the best topics
			// White text marks the selected tab, shown even when its list is empty.
			return essence.getCurrentTextColor() == Color.WHITE;
		});
		// The hot tab still loads after a failed and an empty list.
		waitFor(() -> {
			cover.findViewById(R.id.button_bbs_hot).performClick();
			return rows(cover) == 3;
		});
	}

	@Test
	public void aLikeCountsOnceAndATopicsClipPlaysInline() throws Exception {
		final BBSActivity cover = cover();
		final View first = row(cover, 0);
		first.findViewById(R.id.bbs_like_image_view).performClick();
		waitFor(() -> forum.topic(14).raters.size() == 1);
		waitFor(() -> "1".equals(((TextView) row(cover, 0).findViewById(R.id.bbs_like_num_textview)).getText().toString()));
		// The like button is disabled after the like, so it counts once.
		assertTrue(!row(cover, 0).findViewById(R.id.bbs_like_image_view).isEnabled());

		row(cover, 2).findViewById(R.id.audiobutton_relativelayout).performClick();
		waitFor(() -> BBSMediaPlayer.getMediaPlayer() != null && BBSMediaPlayer.getMediaPlayer().isPlaying());
		waitFor(() -> row(cover, 2).findViewById(R.id.audio_playing_imageview).getVisibility() == View.VISIBLE);
		assertEquals(DataSource.toDataSource("http://api.forum.example/files/3.amr"), shadowOf(BBSMediaPlayer.getMediaPlayer()).getDataSource());
		MediaPlayer playing = BBSMediaPlayer.getMediaPlayer();
		// Playing the same URL again ends the current player rather than starting a second.
		BBSMediaPlayer.getInstance().playUrl("http://api.forum.example/files/3.amr");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
	}

	@Test
	public void aTopicOpensItsPageWithTheReplyBarAndTextPictureAndVoiceRepliesArePosted() throws Exception {
		BBSActivity cover = cover();
		// Position 1, since position 0 is the header row.
		list(cover).performItemClick(row(cover, 0), 1, 1);
		Intent open = shadowOf(cover).getNextStartedActivity();
		BBSLanguageReplyFragmentActivity page = Robolectric.buildActivity(BBSLanguageReplyFragmentActivity.class, open).setup().get();
		// The page loads a build URL with the user's token and the topic's URL last.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.base_codoca_webview)).getLastLoadedUrl()
				.startsWith("http://api.forum.example/build?token="));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.base_codoca_webview)).getLastLoadedUrl()
				.endsWith("&url=http://api.forum.example/topic/14"));
		final ForumServer.Topic topic = forum.topic(14);
		((TextView) page.findViewById(R.id.custom_input_text)).setText(" ok ");
		page.findViewById(R.id.custom_input_done).performClick();
		assertEquals("回复至少3个字", toast());
		((TextView) page.findViewById(R.id.custom_input_text)).setText("Thanks for the lesson");
		page.findViewById(R.id.custom_input_done).performClick();
		waitFor(() -> topic.replies.size() == 1 && "回复成功".equals(toast()));
		assertEquals("lily", topic.replies.get(0).userName);
		assertEquals("Thanks for the lesson", topic.replies.get(0).content);

		pickPicture(page);
		((TextView) page.findViewById(R.id.custom_input_text)).setText("Look at this");
		// Clears the earlier "回复成功" so the wait below needs a new one.
		ShadowToast.reset();
		page.findViewById(R.id.custom_input_done).performClick();
		waitFor(() -> topic.replies.size() == 2 && "回复成功".equals(toast()));
		String img = topic.replies.get(1).img;
		assertTrue(img, img.startsWith("http://api.forum.example/files/"));
		assertEquals("Look at this", topic.replies.get(1).content);

		Start.touchMode();
		page.findViewById(R.id.record_voice_control).performClick();
		assertTrue(page.findViewById(R.id.record_view_voice_bt).isShown());
		ShadowLooper.idleMainLooper();
		RecordTimeView timer = new RecordTimeView(page);
		timer.showAboveView(page.findViewById(R.id.record_view_voice_bt)); // as a recording starts
		ShadowLooper.idleMainLooper();
		int[] at = new int[2], button = new int[2];
		timer.getContentView().getLocationOnScreen(at);
		page.findViewById(R.id.record_view_voice_bt).getLocationOnScreen(button);
		// The timer popup sits wholly above the record button.
		assertTrue(at[1] + " over " + button[1], at[1] + timer.getContentView().getHeight() <= button[1]);
		timer.cancelView();
		// A 1000 ms hold is too short to keep.
		Start.hold(page.findViewById(R.id.record_view_voice_bt), 1000);
		assertEquals("录音时间太短", toast());
		// A 2500 ms hold is kept, and the reply below reports it as "2" seconds.
		Start.hold(page.findViewById(R.id.record_view_voice_bt), 2500);
		assertTrue(new File(BBSUtil.getRecordPath()).exists());
		page.findViewById(R.id.custom_input_done).performClick();
		waitFor(() -> topic.replies.size() == 3);
		assertTrue(topic.replies.get(2).audio.endsWith(".amr"));
		assertEquals("2", topic.replies.get(2).audioTime);
	}

	@Test
	public void aReplyIsSentWithoutThePictureWhoseUploadFailed() throws Exception {
		BBSLanguageReplyFragmentActivity page = openTopic(14);
		pickPicture(page);
		((TextView) page.findViewById(R.id.custom_input_text)).setText("Look at this");
		// With the server down, the picture's upload times out.
		forum.stop();
		page.findViewById(R.id.custom_input_done).performClick();
		waitFor(() -> "网络超时，请稍后再试".equals(toast()));
		forumBackUp();
		final ForumServer.Topic topic = forum.topic(14);
		// Without the picture, the same text is sent as a plain reply.
		page.findViewById(R.id.custom_input_images_delete).performClick();
		page.findViewById(R.id.custom_input_done).performClick();
		waitFor(() -> topic.replies.size() == 1 && "回复成功".equals(toast()));
		assertEquals("Look at this", topic.replies.get(0).content);
	}

	@Test
	public void aPageShowsAfterAFailedOneAndATopicLinkWithoutAnIdOpensOutside() throws Exception {
		BBSLanguageReplyFragmentActivity page = openTopic(14);
		WebView web = (WebView) page.findViewById(R.id.base_codoca_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "http://api.forum.example/topic/13", null);
		client.onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", "http://api.forum.example/topic/13");
		// A page that failed while loading shows the not-found view after it finishes.
		client.onPageFinished(web, "http://api.forum.example/topic/13");
		assertEquals(View.VISIBLE, page.findViewById(R.id.page_not_found_linearlayout).getVisibility());
		client.onPageStarted(web, "http://api.forum.example/topic/14", null); // back in the page's history
		client.onPageFinished(web, "http://api.forum.example/topic/14");
		assertEquals(View.VISIBLE, web.getVisibility());
		// A later clean load brings the WebView back and hides the not-found view.
		assertEquals(View.GONE, page.findViewById(R.id.page_not_found_linearlayout).getVisibility());

		// A topic link without an id is handed out as a VIEW intent for the same URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.forum.example/t/"));
		assertEquals("http://www.forum.example/t/", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void thePagesPluginCallsReachTheReplyBar() throws Exception {
		BBSLanguageReplyFragmentActivity page = openTopic(14);
		CordovaWebView.Bridge bridge = (CordovaWebView.Bridge) shadowOf((WebView) page.findViewById(R.id.base_codoca_webview))
				.getJavascriptInterface("_cordovaNative");
		final ForumServer.Topic topic = forum.topic(13);
		// Points the reply bar at topic 13 instead of the page's topic 14.
		assertTrue(bridge.exec("STPlugin", "STReplyTopic", "[\"13\"]", "1"));
		ShadowLooper.idleMainLooper();
		((TextView) page.findViewById(R.id.custom_input_text)).setText("About lesson thirteen");
		page.findViewById(R.id.custom_input_done).performClick();
		waitFor(() -> topic.replies.size() == 1 && "回复成功".equals(toast()));

		// Arguments: topic, reply id, "0", user name; the hint becomes "@lily" and the next reply
		// nests under that reply.
		bridge.exec("STPlugin", "STPostReply", "[\"13\",\"" + topic.replies.get(0).id + "\",\"0\",\"lily\"]", "2");
		ShadowLooper.idleMainLooper();
		assertEquals("@lily", ((TextView) page.findViewById(R.id.custom_input_text)).getHint().toString());
		((TextView) page.findViewById(R.id.custom_input_text)).setText("And one more thing");
		page.findViewById(R.id.custom_input_done).performClick();
		waitFor(() -> topic.replies.get(0).inner.size() == 1);
		assertEquals("And one more thing", topic.replies.get(0).inner.get(0).content);

		bridge.exec("STPlugin", "STDeletePost", "[]", "3");
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());
		// Deleting finishes the page with REFRESH_BBS_LIST so the cover reloads.
		assertEquals(BBSCoverFragment.REFRESH_BBS_LIST, shadowOf(page).getResultCode());
	}

	@Test
	public void myOpensTheUsersPageAndTheirOwnLinkStaysInTheApp() throws Exception {
		BBSActivity cover = cover();
		assertTrue(shadowOf(cover).clickMenuItem(R.id.bbs_entry_my));
		Intent open = shadowOf(cover).getNextStartedActivity();
		BBSMyFragmentActivity my = Robolectric.buildActivity(BBSMyFragmentActivity.class, open).setup().get();
		WebView web = (WebView) my.findViewById(R.id.base_codoca_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&url=http://api.forum.example/my/"));
		long me = AccountManager.instance().getUserId();
		// The user's own page stays in the app: handled, and nothing started.
		assertTrue(my.overrideUrlLoading(web, "http://api.forum.example/u/" + me + "/"));
		assertEquals(null, shadowOf(my).getNextStartedActivity());
		// Another user's page opens outside as a VIEW intent.
		my.overrideUrlLoading(web, "http://api.forum.example/u/900/");
		assertEquals(Intent.ACTION_VIEW, shadowOf(my).getNextStartedActivity().getAction());
	}

	@Test
	public void aNewPostNeedsTenCharactersIsPostedAndTheListRefreshes() throws Exception {
		final BBSActivity cover = cover();
		cover.findViewById(R.id.relativelayout_bbs_new_post).performClick();
		// The post page starts for a result only after a load, so it is waited for.
		waitFor(() -> shadowOf(cover).peekNextStartedActivityForResult() != null);
		Intent open = shadowOf(cover).getNextStartedActivityForResult().intent;
		BBSPostFragmentActivity post = Robolectric.buildActivity(BBSPostFragmentActivity.class, open).setup().get();
		ViewGroup tags = (ViewGroup) post.findViewById(R.id.bbs_new_post_tag_layout);
		// The third board chip is "口语", board 144.
		assertEquals("口语", ((TextView) tags.getChildAt(2)).getText().toString());
		post.findViewById(R.id.bbs_new_post_send).performClick();
		// Checks run title, board, content; "Too short" has 9 characters, one under the minimum of
		// 10.
		assertEquals("请输入标题", toast());
		((TextView) post.findViewById(R.id.bbs_new_post_title_editext)).setText("Past tense");
		post.findViewById(R.id.bbs_new_post_send).performClick();
		assertEquals("请选择版块", toast());
		tags.getChildAt(2).performClick();
		((TextView) post.findViewById(R.id.bbs_new_post_content_editext)).setText("Too short");
		post.findViewById(R.id.bbs_new_post_send).performClick();
		assertEquals("内容至少10个字", toast());
		((TextView) post.findViewById(R.id.bbs_new_post_content_editext)).setText("How do I use the past tense?");
		post.findViewById(R.id.bbs_new_post_send).performClick();
		waitFor(() -> post.isFinishing());
		// The new topic is first in the server's list.
		ForumServer.Topic made = forum.topics.get(0);
		assertEquals("Past tense", made.title);
		assertEquals(144, made.board);
		assertEquals(String.valueOf(made.id), shadowOf(post).getNextStartedActivity().getStringExtra("key_reply_topicid"));
		// Passing the post's result back makes the cover reload, bringing the new topic in at row
		// 2.
		shadowOf(cover).receiveResult(open, shadowOf(post).getResultCode(), null);
		waitFor(() -> "Past tense".equals(title(cover, 2)));
	}

	@Test
	public void aNewPostOpensWithoutBoardsAndIsSentAfterAFailedUpload() throws Exception {
		BBSPostFragmentActivity bare = Robolectric.buildActivity(BBSPostFragmentActivity.class).setup().get();
		// Without a "taglist" extra no board chips are shown.
		assertEquals(0, ((ViewGroup) bare.findViewById(R.id.bbs_new_post_tag_layout)).getChildCount());

		ArrayList<Hashtable<String, String>> boards = new ArrayList<Hashtable<String, String>>();
		// Boards come as Hashtables with "BoardID" and "Title".
		boards.add(new Hashtable<String, String>(Map.of("BoardID", "144", "Title", "口语")));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BBSPostFragmentActivity.class).putExtra("taglist", boards);
		final BBSPostFragmentActivity post = Robolectric.buildActivity(BBSPostFragmentActivity.class, open).setup().get();
		BBSTagGroupLayout tags = (BBSTagGroupLayout) post.findViewById(R.id.bbs_new_post_tag_layout);
		tags.getChildAt(0).performClick();
		// New content drops the earlier selection, so the send asks for a board again.
		tags.setContent(Arrays.asList(new BBSTagGroupLayout.TagItem("145", "听力")));
		((TextView) post.findViewById(R.id.bbs_new_post_title_editext)).setText("Past tense");
		((TextView) post.findViewById(R.id.bbs_new_post_content_editext)).setText("How do I use the past tense?");
		post.findViewById(R.id.bbs_new_post_send).performClick();
		assertEquals("请选择版块", toast());
		tags.getChildAt(0).performClick();
		pickPicture(post);
		forum.stop();
		post.findViewById(R.id.bbs_new_post_send).performClick();
		// The failed upload ends with the progress gone and the page still open.
		waitFor(() -> !BBSUtil.isProgressShow());
		forumBackUp();
		post.findViewById(R.id.bbs_new_post_send).performClick();
		waitFor(() -> post.isFinishing());
		assertEquals("Past tense", forum.topics.get(0).title);
		assertEquals(145, forum.topics.get(0).board);
		// The retry uploads the picture and posts to the one board, 145.
		assertTrue(forum.topics.get(0).img.startsWith("http://api.forum.example/files/"));
	}
}
