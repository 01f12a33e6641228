package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.SelectAvatarActivity;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.password.LoginFindPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.AccountServer;
import standin.DeviceApps;
import standin.StandIns;
import standin.Start;

/** The account screens, opened as the app opens them, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

	AccountServer server;
	UserInfo lily;

	@Before
	public void setUp() throws Exception {
		// Dropping the manager lets each test's signIn set the current user afresh.
		Field field = AccountManager.class.getDeclaredField("sInstance");
		field.setAccessible(true);
		field.set(null, null);
		server = StandIns.accounts = AccountServer.start();
		lily = StandIns.signIn(RuntimeEnvironment.getApplication(), "lily", "secret12", "13800000001", "lily@mail.example");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void await(Callable<Boolean> done) throws Exception {
		assertTrue("timed out", within(15000, done));
	}

	static boolean within(int ms, Callable<Boolean> done) throws Exception {
		// Runs ms / 10 rounds of 10 ms; 15000 gives 1500 rounds.
		for (int i = 0; i < ms / 10 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return done.call();
	}

	/** Waits for the toast and takes it away. */
	static void toast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		// Clears the toast so the next toast() call cannot match this one again.
		ShadowToast.reset();
	}

	static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The screen the activity started, opened. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Builds the class named in the intent, passing the intent so its extras reach onCreate.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The result of the finished activity handed back to the one that started it. */
	static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// Delivers the finished screen's result code and intent to the starting screen's
		// onActivityResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		// Idles first so work queued on the main looper runs before the click.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(id).performClick();
	}

	static void clickDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}

	/**
	 * My Account once it has both answers it asks for on opening: the bindings, and that the user may
	 * rename (the arrow on the name row). It sends the two requests at once on the module's one client,
	 * whose requests share one HTTP context, so one of them can fail; the screen is then opened again,
	 * as a user would.
	 */
	static MyAccountActivity myAccount() throws Exception {
		final Field bindings = MyAccountActivity.class.getDeclaredField("mIsBindInfoRefreshed");
		bindings.setAccessible(true);
		// The first two openings get 5 s each. The third gets the full await and fails with "timed
		// out" if it is still not loaded.
		for (int tries = 1; ; tries++) {
			ActivityController<MyAccountActivity> opened = Robolectric.buildActivity(MyAccountActivity.class).setup();
			final MyAccountActivity screen = opened.get();
			Callable<Boolean> loaded = new Callable<Boolean>() {
				public Boolean call() throws Exception {
					View name = rowView(screen, s(R.string.my_account_label_username));
					return name != null && name.findViewById(R.id.my_account_list_item_arrow).getVisibility() == View.VISIBLE
							&& bindings.getBoolean(screen);
				}
			};
			if (within(5000, loaded) || tries == 3) {
				await(loaded);
				return screen;
			}
			// Takes the unloaded screen through its lifecycle to destroy before the next opening.
			opened.pause().stop().destroy();
		}
	}

	/** The right-hand text of the My Account row titled title, after the list is laid out. */
	static String row(Activity screen, String title) {
		View item = rowView(screen, title);
		if (item == null) {
			return null;
		}
		TextView des = (TextView) item.findViewById(R.id.my_account_list_item_des);
		// Returns null when there is no such row and "" when the row has no right-hand text.
		return des == null ? "" : des.getText().toString();
	}

	static View rowView(Activity screen, String title) {
		ListView list = (ListView) screen.findViewById(R.id.my_account_listview);
		// Lays out the list so its rows exist as children.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			TextView t = (TextView) item.findViewById(R.id.my_account_list_item_title);
			if (t != null && title.equals(t.getText().toString())) {
				return item;
			}
		}
		return null;
	}

	static void clickRow(Activity screen, String title) {
		ListView list = (ListView) screen.findViewById(R.id.my_account_listview);
		// performItemClick returns false if no listener handled the click, so a missing row fails
		// here.
		assertTrue(shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(title)));
	}

	static void awaitRow(final Activity screen, final String title, final String des) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return des.equals(row(screen, title));
			}
		});
	}

	@Test
	public void bindsAndUnbindsWeChatWeiboAndQQ() throws Exception {
		final MyAccountActivity first = myAccount();
		// The phone is masked to its first three and last four digits: 13800000001 shows as
		// 138****0001.
		assertEquals("138****0001", row(first, s(R.string.my_account_label_phone)));
		clickRow(first, s(R.string.my_account_label_wx));
		final Intent[] reply = new Intent[1];
		await(new Callable<Boolean>() { // WeChat's answer with a code (a reply to an earlier test's request has none)
			public Boolean call() {
				Intent started = shadowOf(first).getNextStartedActivity();
				if (started != null && started.getStringExtra("code") != null)
					reply[0] = started;
				return reply[0] != null;
			}
		});
		Activity wx = Robolectric.buildActivity(Class.forName(reply[0].getComponent().getClassName()).asSubclass(Activity.class), reply[0]).setup().get();
		MyAccountActivity screen = first;
		assertEquals("com.hj.nce.wxapi.WXEntryActivity", wx.getClass().getName());
		toast(s(R.string.bind_success));
		clickRow(screen, s(R.string.my_account_label_sina));
		toast(s(R.string.bind_success));
		clickRow(screen, s(R.string.my_account_label_qq));
		toast(s(R.string.bind_success));
		// One binding each for WeChat, Weibo and QQ is recorded.
		assertEquals(3, server.bindings(lily.getUserId()).size());

		screen = myAccount();
		awaitRow(screen, s(R.string.my_account_label_qq), s(R.string.binding));
		assertEquals(s(R.string.binding), row(screen, s(R.string.my_account_label_wx)));
		clickRow(screen, s(R.string.my_account_label_qq));
		clickDialog(R.id.right_button);
		toast(s(R.string.unbind_success));
		assertEquals(s(R.string.notBinding), row(screen, s(R.string.my_account_label_qq)));
		assertEquals(2, server.bindings(lily.getUserId()).size());
	}

	@Test
	public void aRefusedBindTellsTheScreen() throws Exception {
		MyAccountActivity screen = myAccount();
		AccountManager.instance().setUserToken("expired");
		clickRow(screen, s(R.string.my_account_label_qq));
		toast(s(R.string.bindfail_tryagain));
		assertEquals(s(R.string.notBinding), row(screen, s(R.string.my_account_label_qq)));
	}

	@Test
	public void changesTheAvatarFromTheGallery() throws Exception {
		MyAccountActivity screen = myAccount();
		clickRow(screen, s(R.string.my_account_label_avatar));
		Activity choose = next(screen);
		click(choose, R.id.choose_from_gallery);
		Intent pick = shadowOf(choose).getNextStartedActivity();
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, DeviceApps.answer(choose, pick));
		Intent crop = shadowOf(choose).getNextStartedActivity();
		// The crop asks for 200 px, and the uploaded avatar must come back 200 by 200.
		assertEquals(200, crop.getIntExtra("outputX", 0));
		shadowOf(choose).receiveResult(crop, Activity.RESULT_OK, DeviceApps.answer(choose, crop));
		toast(s(R.string.msg_modify_avatar_success));
		byte[] avatar = server.avatar(lily.getUserId());
		Bitmap uploaded = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
		assertEquals(200, uploaded.getWidth());
		assertEquals(200, uploaded.getHeight());
	}

	@Test
	public void changesTheAvatarWithTheCameraWhenTheDeviceHasOne() throws Exception {
		MyAccountActivity screen = myAccount();
		clickRow(screen, s(R.string.my_account_label_avatar));
		Activity choose = next(screen);
		click(choose, R.id.take_photo);
		// Without a camera, the screen shows this toast and closes.
		assertEquals(s(R.string.pic_no_camera), ShadowToast.getTextOfLatestToast());
		assertTrue(choose.isFinishing());

		// After this, take photo goes on to a capture intent.
		Start.device(RuntimeEnvironment.getApplication());
		clickRow(screen, s(R.string.my_account_label_avatar));
		ActivityController<SelectAvatarActivity> opened = Robolectric.buildActivity(SelectAvatarActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		click(opened.get(), R.id.take_photo);
		Intent capture = shadowOf(opened.get()).getNextStartedActivity();
		// the system takes the screen down while the camera is in front, and makes it anew for the result
		choose = opened.recreate().get();
		// The recreated screen is a new instance that did not start the capture, so the request
		// code is passed in directly.
		shadowOf(choose).callOnActivityResult(SelectAvatarActivity.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, DeviceApps.answer(choose, capture));
		Intent crop = shadowOf(choose).getNextStartedActivity();
		shadowOf(choose).receiveResult(crop, Activity.RESULT_OK, DeviceApps.answer(choose, crop));
		toast(s(R.string.msg_modify_avatar_success));
		byte[] avatar = server.avatar(lily.getUserId());
		final Bitmap uploaded = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
		assertEquals(200, uploaded.getWidth());
		// the camera's photo (orange), not the gallery's (blue)
		assertTrue(android.graphics.Color.red(uploaded.getPixel(5, 5)) > android.graphics.Color.blue(uploaded.getPixel(5, 5)));
		// and the 头像 row shows it, loaded from the user info's avatar address
		final ImageView avatarRow = (ImageView) screen.findViewById(R.id.my_account_list_item_avatar);
		await(new Callable<Boolean>() {
			public Boolean call() {
				Drawable shown = avatarRow.getDrawable();
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(5, 5) == uploaded.getPixel(5, 5);
			}
		});
	}

	@Test
	public void renamesTheUserOnce() throws Exception {
		server.addAccount("taken", "secret12", "");
		final MyAccountActivity screen = myAccount();
		clickRow(screen, s(R.string.my_account_label_username));
		Activity rename = next(screen);
		type(rename, R.id.user_name_edit, "x");
		click(rename, R.id.button_ok);
		toast(s(R.string.msg_invalid_username));
		type(rename, R.id.user_name_edit, "taken");
		click(rename, R.id.button_ok);
		toast(s(R.string.can_not_modify_username));
		type(rename, R.id.user_name_edit, "lily_new");
		click(rename, R.id.button_ok);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		clickDialog(R.id.right_button);
		toast(s(R.string.msg_modify_username_success));
		assertTrue(rename.isFinishing());
		assertEquals("lily_new", AccountManager.instance().getUserName());
		assertTrue(server.describe("lily_new").startsWith("{"));
		awaitRow(screen, s(R.string.my_account_label_username), "lily_new");
		// The row is clicked again each round until the server's answer that the name may not
		// change has arrived.
		await(new Callable<Boolean>() { // once the server has said the name may not change again
			public Boolean call() {
				clickRow(screen, s(R.string.my_account_label_username));
				return s(R.string.msg_username_unmodifable).equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
	}

	@Test
	public void changesThePassword() throws Exception {
		String token = lily.getAccessToken();
		Activity page = Robolectric.buildActivity(QuaviVikAccountActivity.class).setup().get();
		shadowOf((ListView) page.findViewById(R.id.quavivik_account_list)).clickFirstItemContainingText(s(R.string.login_pwd));
		Activity change = next(page);
		type(change, R.id.password_edittext, "short");
		click(change, R.id.button_confirm);
		// The old password is checked on the screen before the new one.
		toast(s(R.string.please_input_valid_old_password));
		type(change, R.id.password_edittext, "wrong123");
		type(change, R.id.new_password_edittext, "abcdefgh");
		click(change, R.id.button_confirm);
		toast(s(R.string.weak_pwd));
		type(change, R.id.new_password_edittext, "good2pass");
		click(change, R.id.button_confirm);
		// The server's message is shown as sent.
		toast("wrong password");
		type(change, R.id.password_edittext, "secret12");
		click(change, R.id.button_confirm);
		toast(s(R.string.modify_password_success));
		// A password change gives a new token, and only the new password opens a session.
		assertFalse(token.equals(AccountManager.instance().getUserToken()));
		assertNull(server.session("lily", "secret12"));
		assertNotNull(server.session("lily", "good2pass"));
	}

	@Test
	public void bindsAPhone() throws Exception {
		// Signs in tom, who has no phone, in place of lily.
		StandIns.signIn(RuntimeEnvironment.getApplication(), "tom", "secret12", "", "");
		MyAccountActivity screen = myAccount();
		clickRow(screen, s(R.string.my_account_label_phone));
		Activity bind = next(screen);
		// A ten-digit number starting with 2 is rejected before any code is sent.
		type(bind, R.id.bind_phone_num, "2390000000");
		click(bind, R.id.check_sign_bt);
		toast(s(R.string.input_correct_phonenumber));
		type(bind, R.id.bind_phone_num, "13900000002");
		click(bind, R.id.check_sign_bt);
		toast(s(R.string.dynamiccode_sendto_phone));
		click(bind, R.id.bind_phone_bt);
		toast(s(R.string.dynamic_empty));
		type(bind, R.id.check_sign_edittext, "000000");
		click(bind, R.id.bind_phone_bt);
		toast("wrong SMS code");
		type(bind, R.id.check_sign_edittext, server.smsCode("13900000002"));
		click(bind, R.id.bind_phone_bt);
		toast(s(R.string.bind_phone_num_success));
		assertEquals("13900000002", AccountManager.instance().getUserInfo().getMobile());
		assertTrue(server.describe("tom").contains("\"mobile\":\"13900000002\""));
		back(bind, screen);
		assertEquals("139****0002", row(screen, s(R.string.my_account_label_phone)));
	}

	@Test
	public void logsOut() throws Exception {
		MyAccountActivity screen = myAccount();
		ListView list = (ListView) screen.findViewById(R.id.my_account_listview);
		((ViewGroup) list.getChildAt(list.getChildCount() - 1)).findViewById(R.id.logout_bt).performClick();
		clickDialog(R.id.right_button);
		assertFalse(AccountManager.instance().isLogin());
		assertTrue(screen.isFinishing());
	}

	/** Forgot password from the password screen: by mail, then by phone with a new password. */
	@Test
	public void findsThePassword() throws Exception {
		server.addAccount("nobody_reachable", "secret12", "");
		Activity change = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		click(change, R.id.password_forget);
		Activity find = next(change);
		assertEquals(LoginFindPasswordActivity.class, find.getClass());
		type(find, R.id.edittextAccount, "");
		click(find, R.id.button_next);
		toast(s(R.string.account_empty));
		type(find, R.id.edittextAccount, "ghost");
		click(find, R.id.button_next);
		toast("no such account");
		type(find, R.id.edittextAccount, "nobody_reachable");
		click(find, R.id.button_next);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		clickDialog(R.id.right_button);
		type(find, R.id.edittextAccount, "lily");
		click(find, R.id.button_next);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(find).peekNextStartedActivity() != null;
			}
		});
		Activity detail = next(find);
		assertEquals("138****0001", ((TextView) detail.findViewById(R.id.et_findpwd_phonenumber)).getText().toString());
		// The mail address keeps the first and last letters of its local part: lily shows as l**y.
		assertEquals("l**y@mail.example", ((TextView) detail.findViewById(R.id.et_findpwd_email)).getText().toString());
		click(detail, R.id.ll_findpwd_email);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Closes the mail dialog so the phone path can be tried on the same screen.
		clickDialog(R.id.left_button);

		click(detail, R.id.ll_findpwd_phonenumber);
		Activity phone = next(detail);
		toast(s(R.string.sendsuccess_pleasecheck));
		type(phone, R.id.check_sign_edittext, server.smsCode("13800000001"));
		// Five digits fail the length check; six digits pass it but are weak.
		type(phone, R.id.new_password_edittext, "12345");
		click(phone, R.id.button_confirm);
		toast(s(R.string.pwd_length_wrong));
		type(phone, R.id.new_password_edittext, "123456");
		click(phone, R.id.button_confirm);
		toast(s(R.string.weak_pwd));
		type(phone, R.id.new_password_edittext, "new2pass");
		click(phone, R.id.button_confirm);
		toast(s(R.string.reset_password_success));
		// A reset logs the user out.
		assertFalse(AccountManager.instance().isLogin());
		assertNotNull(server.session("lily", "new2pass"));
		// Results are handed back down the chain, screen by screen, so the password screen
		// finishes too.
		back(phone, detail);
		back(detail, find);
		back(find, change);
		assertTrue(change.isFinishing());
	}
}
