// Stand-in: the start's set-up of stand-in servers and sample lessons.
package standin;

import android.content.Context;

import com.google.gson.Gson;
import com.hj.nce.structure.BookInfo;
import com.hj.nce.structure.NCE;
import com.hj.nce.utils.BookDB;
import com.hj.nce.utils.ConstantData;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in set-up for the start command: brings the stand-in servers up and leaves sample lessons
 * where finished downloads leave them (the first segment of NCE1 with both recordings, the first
 * of NCE2 with English only); every other segment is served by the content stand-in.
 */
public class StandIns {
	public static ContentServer content;
	public static AccountServer accounts;
	// Weibo's token revoke
	public static WeiboServer weibo;
	// the ad server, holding the small-bulb ad "677" that the More page shows
	public static AdsServer ads;
	// the upload host of the JS bridge
	public static UploadServer uploads;
	// the old login module's server, with a user who has a phone and a mail and one with a mail only
	public static LoginModuleServer login;
	// the forum server
	public static ForumServer forum;
	// the statistics receiver and the promotions server
	public static StatsServer stats;
	public static PromotionServer promotions;

	public static void up(Context context) throws IOException {
		content = new ContentServer(new File("target/content"), "NCE1_25_48", "NCE2_1_16", "NCE3_1_10");
		accounts = AccountServer.start();
		content.start();
		BookDB db = new BookDB(context);
		if (db.read("NCE1").isEmpty())
			db.putData();
		downloaded(db, NCE.NCE1, 1, 24, true);
		downloaded(db, NCE.NCE2, 1, 16, false);
		// Weibo's token revoke
		weibo = WeiboServer.start();
		// the ad server
		ads = AdsServer.start();
		ads.putAd(677, 33, AdsServer.item("ad_item_id", 6771, "title", "小灯泡", "action_type", 1,
				"action_url", "http://m.ads-page.example/nce/bulb.html", "image_url", ads.putImage("bulb677.png", 0xFFFFC107),
				"start_time", "2020-01-01 00:00:00", "end_time", "2099-12-31 23:59:59"));
		// the upload host of the JS bridge
		uploads = UploadServer.start();
		// the old login module's server
		login = LoginModuleServer.start(com.quavivik.loginmodule.utils.AppPara.LOGIN_KEY,
				com.quavivik.loginmodule.utils.AppPara.SIGN_KEY);
		login.addUser("lily", "pass7913", "13800138000", "lily@mail.example");
		login.addUser("tom", "pass7913", "", "tom@mail.example");
		// forum: its server with sample boards, banner and topics
		forum = ForumServer.start(accounts);
		forum.sample();
		// the statistics receiver and the promotions server
		stats = StatsServer.start();
		promotions = PromotionServer.start();
		// the account screens: -Dstart.user=name:password[:mobile[:email]] starts with that account signed in
		String[] user = System.getProperty("start.user", "").split(":");
		if (user.length > 1)
			signIn(context, user[0], user[1], user.length > 2 ? user[2] : "", user.length > 3 ? user[3] : "");
	}

	/** Makes the account on the sign-in stand-in and keeps it signed in, as a password login leaves it. */
	public static UserInfo signIn(Context context, String name, String password, String mobile, String email) {
		accounts.addAccount(name, password, mobile, email);
		UserInfo userInfo = new Gson().fromJson(accounts.session(name, password), UserInfo.class);
		AccountManager.instance().loginQuavivik(context, userInfo);
		return userInfo;
	}

	public static void downloaded(BookDB db, NCE nce, int from, int to, boolean american) throws IOException {
		SampleLessons.writeSegment(new File(ConstantData.resourceRoot), nce, from, to, american);
		db.update(new BookInfo(nce, american ? BookInfo.State_allRes : BookInfo.State_onlyEnRes, from, to, ""));
	}
}
