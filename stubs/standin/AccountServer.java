// Stand-in: the sign-in server of the account SDK (accounts, tokens, SMS codes), the avatar upload host and WeChat's server.
package standin;

import static standin.Http.text;

import com.google.gson.Gson;
import com.quavivik.common.util.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in: the account server of AccountAPI (http://alpha.account.example/v1.1 and the beta host,
 * which the code uses when -Dquavivik.env is ENV_ALPHA or ENV_BETA). Accounts, tokens, passport cookies
 * and SMS codes live in memory; every reply is {"status": 0 or an error code, "message", "data"}.
 * Status 50000 means the access token is not (or no longer) valid. It also answers, on their own
 * hosts, the avatar upload (https://upload.account.example: the picture kept per user, "ok" or "fail",
 * and served over http at the user info's "avatar" address, /avatar/USER_ID.jpg, 404 before any upload) and
 * WeChat's server (https://api.weixin.qq.com: one-time codes for the WeChat app, changed for tokens).
 */
public class AccountServer implements HttpHandler {

	private final HttpServer server;
	private final Gson gson = new Gson();
	private long nextId = 1000;
	private final Map<Long, Map<String, Object>> users = new HashMap<Long, Map<String, Object>>();
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, Long> refreshTokens = new HashMap<String, Long>();
	private final Map<String, Long> cookies = new HashMap<String, Long>();
	private final Map<String, Long> validTokens = new HashMap<String, Long>();
	private final Map<String, Long> bindings = new HashMap<String, Long>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<Long, byte[]> avatars = new HashMap<Long, byte[]>();
	private final Map<String, String> weixinOpenIds = new HashMap<String, String>();
	private final Map<String, String> weixinCodes = new HashMap<String, String>();
	private final HttpServer upload, uploadTls;
	private final HttpServer weixin;

	private AccountServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(Hosts.map("alpha.account.example", "beta.account.example"), 80), 0);
		server.createContext("/v1.1/", this);
		server.start();
		upload = HttpServer.create(new InetSocketAddress(Hosts.map("upload.account.example"), 80), 0);
		uploadTls = Tls.server("upload.account.example");
		uploadTls.createContext("/api/upload_avatar_for_api.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, "text/plain", uploadAvatar(exchange));
			}
		});
		upload.createContext("/avatar/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] picture = avatarAt(exchange.getRequestURI().getPath().substring("/avatar/".length()));
				if (picture == null) {
					Http.send(exchange, 404, "text/plain; charset=utf-8", "no avatar".getBytes("UTF-8"));
				} else {
					Http.send(exchange, 200, "image/jpeg", picture);
				}
			}
		});
		upload.start();
		uploadTls.start();
		weixin = Tls.server("api.weixin.qq.com");
		weixin.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, "application/json", gson.toJson(weixin(exchange.getRequestURI().getPath(), params(exchange))));
			}
		});
		weixin.start();
	}

	public static AccountServer start() throws IOException {
		return new AccountServer();
	}

	public void stop() {
		server.stop(0);
		upload.stop(0);
		uploadTls.stop(0);
		weixin.stop(0);
	}

	/** Adds an account (password in clear) and gives its user id. */
	public synchronized long addAccount(String name, String password, String mobile) {
		Map<String, Object> user = newUser(name, false);
		user.put("password", SecurityUtils.MD5.get32MD5String(password));
		user.put("mobile", mobile);
		return ((Number) user.get("user_id")).longValue();
	}

	/** Adds an account with an e-mail address too. */
	public synchronized long addAccount(String name, String password, String mobile, String email) {
		long id = addAccount(name, password, mobile);
		users.get(id).put("email", email);
		return id;
	}

	/** A sign-in of the account as /account/login gives it (JSON of the user with new tokens), or null. */
	public synchronized String session(String name, String password) {
		Map<String, Object> user = find(name);
		return user == null || !SecurityUtils.MD5.get32MD5String(password).equals(user.get("password")) ? null : gson.toJson(signIn(user));
	}

	/** What the server holds for an account: the user, its bound social accounts and the avatar's size. */
	public synchronized String describe(String name) {
		Map<String, Object> user = find(name);
		if (user == null) {
			return "no account " + name;
		}
		long id = (Long) user.get("user_id");
		return gson.toJson(visible(user)) + " bound " + bindings(id) + " avatar " + (avatars.containsKey(id) ? avatars.get(id).length + " bytes" : "none");
	}

	/** The avatar last uploaded for a user, or null. */
	public synchronized byte[] avatar(long userId) {
		return avatars.get(userId);
	}

	/** The picture at /avatar/USER_ID.jpg on the upload host (the user info's "avatar"), or null. */
	private synchronized byte[] avatarAt(String name) {
		return name.matches("\\d+\\.jpg") ? avatar(Long.valueOf(name.substring(0, name.length() - 4))) : null;
	}

	/** The social accounts bound to a user, as "platform:open id". */
	public synchronized List<String> bindings(long userId) {
		List<String> bound = new ArrayList<String>();
		for (Map.Entry<String, Long> e : bindings.entrySet()) {
			if (e.getValue() == userId) {
				bound.add(e.getKey());
			}
		}
		return bound;
	}

	/** What the passport page's own sign-in gives: its club cookie, or null for a wrong name or password. */
	public synchronized String signInOnPassport(String name, String password) {
		Map<String, Object> user = find(name);
		if (user == null || !SecurityUtils.MD5.get32MD5String(password).equals(user.get("password"))) {
			return null;
		}
		return issue(cookies, user);
	}

	/** The user name a live access token belongs to, or null (the forum stand-in asks). */
	public synchronized String userOf(String token, long userId) {
		Long id = token == null ? null : tokens.get(token);
		return id == null || id != userId ? null : (String) users.get(id).get("user_name");
	}

	/** The last SMS code sent to a mobile number. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> p = params(exchange);
		String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring("/v1.1".length());
		Object reply;
		try {
			reply = answer(route, p, exchange.getRequestHeaders().getFirst("access_token"));
		} catch (Refusal r) {
			reply = reply(r.code, r.getMessage(), null);
		}
		send(exchange, "application/json", gson.toJson(reply));
	}

	private static void send(HttpExchange exchange, String type, String text) throws IOException {
		Http.send(exchange, 200, type + "; charset=utf-8", text.getBytes("UTF-8"));
	}

	/** The multipart upload's "avatar" part, kept for the user when it is a JPEG. */
	private synchronized String uploadAvatar(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		Long id = query != null && query.matches("userid=\\d+") ? Long.valueOf(query.substring(7)) : null;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = Http.read(exchange.getRequestBody());
		if (id == null || !users.containsKey(id) || type == null || !type.contains("boundary=")) {
			return "fail";
		}
		String text = new String(body, "ISO-8859-1");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		int part = text.indexOf("name=\"avatar\"");
		int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part) + 4;
		int end = start < 4 ? -1 : text.indexOf("\r\n" + boundary, start);
		if (end < start + 2 || body[start] != (byte) 0xFF || body[start + 1] != (byte) 0xD8) {
			return "fail";
		}
		avatars.put(id, java.util.Arrays.copyOfRange(body, start, end));
		return "ok";
	}

	/** WeChat's server: a code for the app and the WeChat user signed in on the device; a code for a token. */
	private synchronized Object weixin(String path, Map<String, Object> p) {
		// Answers the code as JSON for the given user, unlike WeChat, whose authorize page
		// redirects to the app's redirect_uri with the code.
		if (path.equals("/connect/oauth2/authorize")) {
			String key = text(p, "appid") + ":" + text(p, "user");
			if (!weixinOpenIds.containsKey(key)) {
				weixinOpenIds.put(key, "o" + UUID.randomUUID().toString().replace("-", ""));
			}
			String code = UUID.randomUUID().toString().replace("-", "");
			weixinCodes.put(code, weixinOpenIds.get(key));
			return Http.map("code", code);
		}
		// Only grant_type and the code are checked here, and a code never expires. WeChat also
		// checks appid and secret, and drops a code left unused for five minutes.
		String openId = path.equals("/sns/oauth2/access_token") && "authorization_code".equals(text(p, "grant_type")) ? weixinCodes.remove(text(p, "code")) : null;
		if (openId == null) {
			return Http.map("errcode", 40029, "errmsg", "invalid code");
		}
		return Http.map("access_token", UUID.randomUUID().toString().replace("-", ""), "expires_in", 7200, "refresh_token",
				UUID.randomUUID().toString().replace("-", ""), "openid", openId, "scope", "snsapi_userinfo");
	}

	private Object answer(String route, Map<String, Object> p, String token) {
		Map<String, Object> user;
		switch (route) {
		case "POST /account/login":
			user = find(text(p, "account"));
			boolean bySms = "1001".equals(text(p, "login_type"));
			if (user == null || !(bySms ? text(p, "sms_code").equals(smsCodes.remove(user.get("mobile"))) : text(p, "password").equals(user.get("password")))) {
				throw new Refusal(10001, "wrong account or password");
			}
			return ok(signIn(user));
		case "POST /account":
			if (find(text(p, "user_name")) != null) {
				throw new Refusal(10003, "user name taken");
			}
			if (!text(p, "mobile").isEmpty()) {
				checkSms(text(p, "mobile"), text(p, "sms_code"));
			}
			user = newUser(text(p, "user_name"), false);
			user.put("password", text(p, "password"));
			user.put("email", text(p, "email"));
			user.put("mobile", text(p, "mobile"));
			return ok(signIn(user));
		case "PUT /account/":
			user = auth(token);
			boolean rename = !text(p, "user_name").isEmpty();
			if (rename) {
				if (find(text(p, "user_name")) != null) {
					throw new Refusal(10003, "user name taken");
				}
				user.put("user_name", text(p, "user_name"));
				user.put("name_modified", true);
			}
			if (!text(p, "email").isEmpty()) {
				user.put("email", text(p, "email"));
			}
			return ok(Http.map("update_user_name", rename));
		case "POST /account/username/validation":
			return ok(find(text(p, "user_name")) == null);
		case "POST /account/email/validation":
			return ok(findBy("email", text(p, "email")) == null);
		case "POST /account/mobile/validation":
			return ok(findBy("mobile", text(p, "mobile")) == null);
		case "POST /account/canmodifyusername":
			return ok(!Boolean.TRUE.equals(auth(token).get("name_modified")));
		case "POST /thirdparty/login": {
			String key = text(p, "third_party") + ":" + text(p, "open_id");
			Long id = bindings.get(key);
			user = id != null ? users.get(id) : newUser(text(p, "user_name").isEmpty() ? "u" + key.hashCode() : text(p, "user_name"), false);
			bindings.put(key, (Long) user.get("user_id"));
			return ok(signIn(user));
		}
		case "PUT /thirdparty/bind":
			bindings.put(text(p, "third_party") + ":" + text(p, "open_id"), (Long) auth(token).get("user_id"));
			return ok(null);
		case "POST /thirdparty/bind":
			user = find(text(p, "user_name"));
			if (user == null || !text(p, "password").equals(user.get("password"))) {
				throw new Refusal(10001, "wrong account or password");
			}
			bindings.put(text(p, "third_party") + ":" + text(p, "open_id"), (Long) user.get("user_id"));
			return ok(signIn(user));
		case "GET /thirdparty": {
			Object id = auth(token).get("user_id");
			List<Object> bound = new ArrayList<Object>();
			for (String key : bindings((Long) id)) {
				bound.add(Http.map("third_party", Integer.parseInt(key.split(":")[0])));
			}
			return ok(bound);
		}
		case "DELETE /thirdparty": {
			Object id = auth(token).get("user_id");
			for (String key : new ArrayList<String>(bindings.keySet())) {
				if (key.startsWith(text(p, "third_party") + ":") && bindings.get(key).equals(id)) {
					bindings.remove(key);
				}
			}
			return ok(null);
		}
		case "POST /sms":
			smsCodes.put(text(p, "mobile"), String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode() % 900000)));
			return ok(null);
		case "POST /sms/resetpassword":
			user = byValidToken(p);
			smsCodes.put((String) user.get("mobile"), String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode() % 900000)));
			return ok(null);
		case "POST /mobile":
			user = auth(token);
			checkSms(text(p, "mobile"), text(p, "sms_code"));
			user.put("mobile", text(p, "mobile"));
			return ok(null);
		case "DELETE /mobile":
			user = auth(token);
			checkSms((String) user.get("mobile"), text(p, "sms_code"));
			user.put("mobile", "");
			return ok(null);
		case "POST /account/resetpassword":
			user = find(text(p, "account"));
			if (user == null) {
				throw new Refusal(10002, "no such account");
			}
			return ok(Http.map("valid_token", issue(validTokens, user), "email", user.get("email"), "mobile", user.get("mobile"), "user_name", user.get("user_name")));
		case "POST /account/resetpassword/email":
			byValidToken(p);
			return ok(null);
		case "POST /account/resetpassword/mobile":
			user = byValidToken(p);
			checkSms((String) user.get("mobile"), text(p, "sms_code"));
			user.put("password", text(p, "password"));
			return ok(null);
		case "POST /account/changepassword":
			user = auth(text(p, "access_token"));
			if (!text(p, "old_password").equals(user.get("password"))) {
				throw new Refusal(10001, "wrong password");
			}
			user.put("password", text(p, "new_password"));
			return ok(signIn(user));
		case "GET /access_token/transfer/":
			return ok(Http.map("club_auth_cookie", issue(cookies, auth(token))));
		case "POST /access_token/convert/": {
			Long id = cookies.get(text(p, "club_auth_cookie"));
			if (id == null) {
				throw new Refusal(10001, "not signed in on the passport");
			}
			return ok(signIn(users.get(id)));
		}
		case "DELETE /access_token":
			auth(token);
			tokens.remove(token);
			return ok(null);
		case "POST /Anonymous":
			return ok(signIn(newUser("guest" + nextId, true)));
		case "GET /refresh_token": {
			Long id = refreshTokens.remove(text(p, "refresh_token"));
			if (id == null) {
				throw new Refusal(50000, "refresh token not valid");
			}
			Map<String, Object> signed = signIn(users.get(id));
			return ok(Http.map("access_token", signed.get("access_token"), "refresh_token", signed.get("refresh_token"), "expire_in", signed.get("expire_in")));
		}
		case "GET /user/basic_info":
			return ok(visible(auth(token)));
		case "POST /user/basic_info": {
			List<Object> found = new ArrayList<Object>();
			for (Object id : (List<?>) p.get("user_id")) {
				if (users.containsKey(((Number) id).longValue())) {
					found.add(visible(users.get(((Number) id).longValue())));
				}
			}
			return ok(found);
		}
		case "PUT /user/basic_info":
			user = auth(token);
			for (String key : new String[] {"nick_name", "birthday", "gender", "signature"}) {
				if (!text(p, key).isEmpty()) {
					user.put(key, text(p, key));
				}
			}
			return ok(null);
		case "POST /account/nickname":
			user = auth(token);
			if (text(p, "nick_name").isEmpty()) {
				throw new Refusal(10005, "nick_name missing");
			}
			user.put("nick_name", text(p, "nick_name"));
			return ok(null);
		default:
			throw new Refusal(404, "no such API: " + route);
		}
	}

	private static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private Map<String, Object> newUser(String name, boolean guest) {
		long id = nextId++;
		Map<String, Object> user = Http.map("user_id", id, "user_name", name, "is_guest", guest, "email", "", "mobile", "", "password", "",
				"avatar", "http://upload.account.example/avatar/" + id + ".jpg");
		users.put(id, user);
		return user;
	}

	private Map<String, Object> find(String account) {
		for (Map<String, Object> user : users.values()) {
			if (!account.isEmpty() && (account.equals(user.get("user_name")) || account.equals(user.get("mobile")) || account.equals(user.get("email")))) {
				return user;
			}
		}
		return null;
	}

	private Map<String, Object> findBy(String key, String value) {
		for (Map<String, Object> user : users.values()) {
			if (value.equals(user.get(key))) {
				return user;
			}
		}
		return null;
	}

	private Map<String, Object> auth(String token) {
		Long id = token == null ? null : tokens.get(token);
		if (id == null) {
			throw new Refusal(50000, "access token not valid");
		}
		return users.get(id);
	}

	private Map<String, Object> byValidToken(Map<String, Object> p) {
		Long id = validTokens.get(text(p, "valid_token"));
		if (id == null) {
			throw new Refusal(10006, "valid token not valid");
		}
		return users.get(id);
	}

	private void checkSms(String mobile, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
			throw new Refusal(10004, "wrong SMS code");
		}
		smsCodes.remove(mobile);
	}

	private Map<String, Object> signIn(Map<String, Object> user) {
		Map<String, Object> signed = visible(user);
		signed.put("access_token", issue(tokens, user));
		signed.put("refresh_token", issue(refreshTokens, user));
		signed.put("expire_in", 7200);
		return signed;
	}

	private String issue(Map<String, Long> to, Map<String, Object> user) {
		String value = UUID.randomUUID().toString().replace("-", "");
		to.put(value, (Long) user.get("user_id"));
		return value;
	}

	private static Map<String, Object> visible(Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(user);
		copy.remove("password");
		copy.remove("name_modified");
		return copy;
	}

	private static Map<String, Object> ok(Object data) {
		return reply(0, "success", data);
	}

	private static Map<String, Object> reply(int status, String message, Object data) {
		return Http.map("status", status, "message", message, "data", data);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> params(HttpExchange exchange) throws IOException {
		String body = new String(Http.read(exchange.getRequestBody()), "UTF-8").trim();
		Map<String, Object> p = new HashMap<String, Object>();
		if (body.startsWith("{")) {
			p.putAll(gson.fromJson(body, Map.class));
			body = "";
		}
		Http.form(exchange.getRequestURI().getRawQuery(), p);
		return Http.form(body, p);
	}
}
