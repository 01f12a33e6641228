package com.quavivik.loginmodule;

import static com.hj.nce.LibraryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.HttpRequest;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.quavivik.social.sdk.SocialSDK;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.LoginModuleServer;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {

	private LoginModuleServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Started with the app's own login and sign keys, so requests the app builds are accepted.
		server = LoginModuleServer.start(AppPara.LOGIN_KEY, AppPara.SIGN_KEY);
		server.addUser("lily", "pass7913", "13800138000", "lily@mail.example");
		// Tom has no phone, which leads password recovery to the not-bound-phone dialog.
		server.addUser("tom", "pass7913", "", "tom@mail.example");
	}

	@After
	public void tearDown() {
		server.stop();
		// The Tencent session outlives a test, so it is cleared to stop the next test starting
		// signed in.
		SocialSDK.getTencent(app).setOpenId(null);
		SocialSDK.getTencent(app).setAccessToken(null, null);
	}

	@Test
	public void logInWithNameAndPassword() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Empty fields are refused on the spot, without a server call.
		click(login, R.id.button_login);
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etLoginUsername, "lily");
		type(login, R.id.etPwd, "wrong999");
		click(login, R.id.button_login);
		// A wrong password is answered by the server off the main thread, hence the wait.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.etPwd, "pass7913");
		click(login, R.id.button_login);
		waitFor(login::isFinishing);
		assertEquals("lily", LoginUtils.getUsername(app));
		assertEquals(String.valueOf(server.user("lily").id), LoginUtils.getUserId(app));
		// A successful login broadcasts this action, and it is the first broadcast sent.
		assertEquals("com.hj.nce.action_login", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void socialSignInBindsOnceThenLogsIn() throws Exception {
		// A preset open id and token let the QQ button go ahead with this session. The second
		// value comes back as element 1 of the stored token.
		SocialSDK.getTencent(app).setOpenId("qq-open-id-1");
		SocialSDK.getTencent(app).setAccessToken("qq-token-1", "7776000");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.btnLoginQQ);
		Intent bindIntent = waitForStart(login);
		assertEquals("qq", bindIntent.getStringExtra("plat"));
		assertEquals("7776000", QQAccessTokenKeeper.readAccessToken(app)[1]);
		BindActivity bind = Robolectric.buildActivity(BindActivity.class, bindIntent).setup().get();
		type(bind, R.id.etLoginUsername, "lily");
		type(bind, R.id.etPwd, "pass7913");
		click(bind, R.id.btnBind);
		waitFor(bind::isFinishing);
		// The bind screen returns result code 1, and passing it back makes the login screen
		// finish.
		assertEquals(1, shadowOf(bind).getResultCode());
		shadowOf(login).receiveResult(bindIntent, 1, shadowOf(bind).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals("lily", LoginUtils.getUsername(app));

		// QQ is now bound, so it logs in without starting an activity, while Sina is still unbound
		// and opens the bind screen.
		login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.btnLoginSina);
		bindIntent = waitForStart(login);
		assertEquals("sina", bindIntent.getStringExtra("plat"));
		assertTrue(bindIntent.getStringExtra("json").contains(SsoHandler.UID));
		click(login, R.id.btnLoginQQ);
		waitFor(login::isFinishing);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerByPhoneThenChangeTheUserName() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.registerEditPhoneNumber, "13900139000");
		click(register, R.id.registerDynamicCodeButton);
		waitFor(() -> server.code("13900139000") != null);
		type(register, R.id.registerDynamicCodeEditText, server.code("13900139000"));
		type(register, R.id.registerPasswordEditText, "123456");
		// "123456" is refused locally as too simple, so the toast is there without waiting.
		click(register, R.id.button_register);
		assertEquals("密码太简单啦！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.registerPasswordEditText, "k8s2m9");
		click(register, R.id.button_register);
		Intent next = waitForStart(register);
		assertTrue(register.isFinishing());
		assertEquals(RegisterEditUsernameActivity.class.getName(), next.getComponent().getClassName());
		String userid = String.valueOf(server.user("13900139000").id);
		assertEquals(userid, next.getStringExtra("userid"));

		RegisterEditUsernameActivity edit = Robolectric.buildActivity(RegisterEditUsernameActivity.class, next).setup().get();
		// The field starts with the name the server gave the new user.
		assertEquals(server.user(userid).username, ((TextView) edit.findViewById(R.id.registerEditUsername)).getText().toString());
		// "lily" already exists, so the server refuses it.
		type(edit, R.id.registerEditUsername, "lily");
		click(edit, R.id.btnRegisterEditUsernameConfirmUpdate);
		Intent confirm = shadowOf(edit).getNextStartedActivity();
		RegisterEditUsernameDialogActivity dialog = Robolectric.buildActivity(RegisterEditUsernameDialogActivity.class, confirm).setup().get();
		click(dialog, R.id.btnRegisterEditUsernameDialogConfirm);
		waitFor(() -> "用户名无效或已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(server.user(userid).username, LoginUtils.getUsername(app)); // the refused name is not kept
		// The dialog takes the name from its intent's "username" extra, so the new name goes
		// there, not into the field.
		dialog = Robolectric.buildActivity(RegisterEditUsernameDialogActivity.class,
				confirm.putExtra("username", "lucy")).setup().get();
		click(dialog, R.id.btnRegisterEditUsernameDialogConfirm);
		waitFor(dialog::isFinishing);
		assertEquals("lucy", server.user(userid).username);
		assertEquals("lucy", LoginUtils.getUsername(app));
	}

	@Test
	public void registerByMail() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		click(register, R.id.textViewChangeRegisterToMail);
		// Lets the switch to the mail form take effect before its fields are filled.
		ShadowLooper.idleMainLooper();
		type(register, R.id.registerEditUsername, "amy");
		type(register, R.id.registerEditPassword, "k8s2m9");
		type(register, R.id.regiserEditEmail, "amy@mail");
		click(register, R.id.button_register);
		assertEquals("不是有效的邮箱地址", ShadowToast.getTextOfLatestToast());
		type(register, R.id.regiserEditEmail, "amy@mail.example");
		click(register, R.id.button_register);
		Intent next = waitForStart(register);
		assertEquals(RegisterEditUsernameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("amy", LoginUtils.getUsername(app));
		assertEquals("amy@mail.example", server.user("amy").email);
	}

	@Test
	public void findThePasswordByPhone() throws Exception {
		LoginFindPasswordActivity find = Robolectric.setupActivity(LoginFindPasswordActivity.class);
		type(find, R.id.edittextAccount, "lily");
		click(find, R.id.btnFindPwdFromPhone);
		Intent next = waitForStart(find);
		LoginFindPasswordByPhoneActivity phone = Robolectric.buildActivity(LoginFindPasswordByPhoneActivity.class, next).setup().get();
		// The phone shows its first three and last four digits: 13800138000 becomes 138****8000.
		assertEquals("手机号:138****8000", ((TextView) phone.findViewById(R.id.textviewRegisterPhonenumber)).getText().toString());
		click(phone, R.id.btnRegisterDynamicCode);
		waitFor(() -> server.code("13800138000") != null);
		type(phone, R.id.edittextDynamicCode, server.code("13800138000"));
		type(phone, R.id.registerEditPassword, "n3wpass");
		type(phone, R.id.edittextPasswordAgain, "n3wpasz");
		click(phone, R.id.btnRegisterConfirm);
		assertEquals("两次输入的密码不相同，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.edittextPasswordAgain, "n3wpass");
		click(phone, R.id.btnRegisterConfirm);
		waitFor(phone::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
		// The server keeps the lowercase MD5 of the new password.
		assertEquals(LoginUtils.Md5("n3wpass", 0).toLowerCase(), server.user("lily").password);
	}

	@Test
	public void findThePasswordByMailAndTheNotBoundPhoneDialog() throws Exception {
		LoginFindPasswordActivity find = Robolectric.setupActivity(LoginFindPasswordActivity.class);
		type(find, R.id.edittextAccount, "tom");
		click(find, R.id.btnFindPwdFromPhone);
		Intent next = waitForStart(find);
		assertEquals(LoginFindPasswordNotBindPhoneDialogActivity.class.getName(), next.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(LoginFindPasswordNotBindPhoneDialogActivity.class, next).setup().get();
		click(dialog, R.id.btnUnbindUseMail);
		next = waitForStart(dialog);
		Activity mail = Robolectric.buildActivity(LoginFindPasswordByMailActivity.class, next).setup().get();
		// Only the first and last letters of the mailbox name show: tom becomes t*m.
		assertEquals("邮箱:t*m@mail.example", ((TextView) mail.findViewById(R.id.findPwdEmail)).getText().toString());
		click(mail, R.id.btnFindPwdSendMail);
		next = waitForStart(mail);
		assertTrue(server.outbox.get(0).startsWith("mail to tom@mail.example"));
		Activity success = Robolectric.buildActivity(LoginFindPasswordSendEmailSuccessActivity.class, next).setup().get();
		click(success, R.id.btnGoToOpenEmail);
		assertEquals("http://mail.mail.example", shadowOf(success).getNextStartedActivity().getDataString());

		// Back on the first screen, an unknown account is refused by the server.
		type(find, R.id.edittextAccount, "nobody");
		click(find, R.id.btnFindPwdFromMail);
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void httpRequestKeepsTheUrlsQueryAndSendsAnEmptyForm() throws Exception {
		String url = "https://app.example/outapp/handle/mobile.ashx";
		Map<String, String> bind = new HashMap<String, String>();
		bind.put("plat", "qq");
		bind.put("uid", "q1");
		bind.put("username", "lily");
		bind.put("password", server.user("lily").password);
		// The bind form is posted, and the server answers ret 0.
		assertTrue(HttpRequest.httpByPost2String(url, bind, null, null).contains("\"ret\":0"));
		Map<String, String> uid = Collections.singletonMap("uid", "q1");
		// The query already in the URL must survive with the added parameters.
		assertTrue(HttpRequest.httpByGet2String(url + "?plat=qq", uid, null, null).contains("\"ret\":0"));
		assertTrue(new String(HttpRequest.httpByGet2Bytes(url + "?plat=qq", uid, null)).contains("\"ret\":0"));
		// A null form still sends a request, which the server refuses for lacking uid.
		assertTrue(HttpRequest.httpByPost2String(url, null, null, null).contains("uid is missing"));
		assertTrue(new String(HttpRequest.httpByPost2Bytes(url, null, null)).contains("uid is missing"));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static Intent waitForStart(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so the first one seen is held
		// rather than fetched again.
		waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
