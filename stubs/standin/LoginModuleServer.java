// Stand-in: the old login module's sign-in server (https://app.example: the signed act API and the social handler).
package standin;

import static standin.Http.text;

import com.google.gson.Gson;
import com.quavivik.common.util.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in: the server of com.quavivik.loginmodule on https://app.example. The act API
 * (/outapp/handle/user.ashx?act=...&sign=...&appid=..., parameters in the query or a form) checks the
 * sign the module makes (MD5 of act, the sorted key=value pairs and the app's sign key) and answers
 * {"code", "message", "data"}; the social handler (/outapp/handle/mobile.ashx, plat and uid, and a user
 * name and password to bind) answers {"ret", "msg", "data"}. Users, tokens, bindings, SMS codes and
 * mails live in memory; each SMS and mail sent is printed and kept in the outbox.
 */
public class LoginModuleServer implements HttpHandler {

	public static class User {
		public final long id;
		public String username, password, mobile, email, token;

		User(long id, String username, String password, String mobile, String email) {
			this.id = id;
			this.username = username;
			this.password = password;
			this.mobile = mobile;
			this.email = email;
		}
	}

	private final HttpsServer server;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final String appId, signKey;
	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> bindings = new HashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	/** the SMS and mails sent, as text */
	public final List<String> outbox = new ArrayList<String>();

	private LoginModuleServer(String appId, String signKey) throws IOException {
		this.appId = appId;
		this.signKey = signKey;
		server = Tls.server("app.example");
		server.createContext("/outapp/handle/", this);
		server.start();
	}

	/** Starts the server for the app with that id and sign key. */
	public static LoginModuleServer start(String appId, String signKey) throws IOException {
		return new LoginModuleServer(appId, signKey);
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds a user (password in clear; mobile and email may be empty). */
	public synchronized User addUser(String username, String password, String mobile, String email) {
		User user = new User(1000 + users.size(), username, SecurityUtils.MD5.get32MD5String(password), mobile, email);
		users.add(user);
		return user;
	}

	public synchronized User user(String account) {
		for (User user : users) {
			if (account.equals(user.username) || account.equals(String.valueOf(user.id))
					|| account.equals(user.mobile) || account.equals(user.email)) {
				return user;
			}
		}
		return null;
	}

	/** The last SMS code sent to a mobile number. */
	public synchronized String code(String mobile) {
		String code = codes.get("register:" + mobile);
		return code != null ? code : codes.get("reset:" + mobile);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		Object reply;
		try {
			reply = exchange.getRequestURI().getPath().endsWith("/mobile.ashx") ? social(p) : act(p);
		} catch (Refusal r) {
			reply = Http.map("code", r.code, "message", r.getMessage(), "data", "");
		}
		Http.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes("UTF-8"));
	}

	private Object act(Map<String, String> p) {
		String act = text(p, "act");
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!Arrays.asList("act", "sign", "appid").contains(e.getKey())) {
				pairs.add(e.getKey() + "=" + e.getValue());
			}
		}
		String[] sorted = pairs.toArray(new String[0]);
		Arrays.sort(sorted);
		StringBuilder signed = new StringBuilder(act);
		for (String pair : sorted) {
			signed.append('&').append(pair);
		}
		if (!appId.equals(text(p, "appid")) || !SecurityUtils.MD5.get32MD5String(signed.append(signKey).toString()).equals(text(p, "sign"))) {
			throw new Refusal("-2", "签名错误");
		}
		User user;
		if (act.equals("login")) {
			user = user(text(p, "username"));
			if (user == null || !user.password.equals(text(p, "password"))) {
				throw new Refusal("-1", "用户名或密码错误");
			}
			return ok(signedIn(user));
		} else if (act.equals("check_mobile")) {
			mobile(text(p, "mobile"));
			if (user(text(p, "mobile")) != null) {
				throw new Refusal("-1", "该手机号已注册");
			}
			return ok("");
		} else if (act.equals("send_validation_code")) {
			sms("register:", mobile(text(p, "mobile")));
			return ok("");
		} else if (act.equals("register")) {
			String mobile = text(p, "mobile");
			if (mobile.length() > 0) {
				if (user(mobile) != null) {
					throw new Refusal("-1", "该手机号已注册");
				}
				checkCode("register:" + mobile, text(p, "validationcode"));
				user = new User(1000 + users.size(), "m" + mobile.substring(7) + users.size(), text(p, "password"), mobile, "");
			} else {
				if (!text(p, "email").contains("@") || user(text(p, "email")) != null) {
					throw new Refusal("-1", "邮箱无效或已注册");
				}
				free(text(p, "username"));
				user = new User(1000 + users.size(), text(p, "username"), text(p, "password"), "", text(p, "email"));
			}
			users.add(user);
			return ok(signedIn(user));
		} else if (act.equals("modify_username")) {
			user = existing(text(p, "userid"));
			free(text(p, "username"));
			user.username = text(p, "username");
			return ok("");
		} else if (act.equals("check_bind_mobile")) {
			return ok(Http.map("mobile", existing(text(p, "userid")).mobile));
		} else if (act.equals("get_email")) {
			user = existing(text(p, "userid"));
			if (user.email.isEmpty()) {
				throw new Refusal("-1", "该账号没有绑定邮箱");
			}
			return ok(user.email);
		} else if (act.equals("send_mobilevalidcode_for_resetpassword")) {
			sms("reset:", existing(mobile(text(p, "mobile"))).mobile);
			return ok("");
		} else if (act.equals("reset_password_by_mobile")) {
			user = existing(text(p, "mobile"));
			checkCode("reset:" + user.mobile, text(p, "validcode"));
			user.password = text(p, "password");
			return ok("");
		} else if (act.equals("send_resetpassword_email")) {
			user = existing(text(p, "email"));
			if (!text(p, "email").equals(user.email)) {
				throw new Refusal("-1", "该邮箱没有绑定账号");
			}
			send("mail to " + user.email + ": reset the password of " + user.username
					+ " at https://app.example/outapp/resetpassword?key=" + UUID.randomUUID());
			return ok(user.email);
		}
		throw new Refusal("-3", "unknown act " + act);
	}

	/** The social check: a bound plat/uid signs in; with a user name and password the uid is bound first. */
	private Object social(Map<String, String> p) {
		String key = text(p, "plat") + ":" + text(p, "uid");
		if (text(p, "uid").isEmpty()) {
			return Http.map("ret", 2, "msg", "uid is missing");
		}
		if (p.containsKey("username")) {
			User user = user(text(p, "username"));
			if (user == null || !user.password.equals(text(p, "password"))) {
				return Http.map("ret", 1, "msg", "用户名或密码错误");
			}
			bindings.put(key, user);
		}
		User user = bindings.get(key);
		if (user == null) {
			return Http.map("ret", 1, "msg", "未绑定账号");
		}
		signedIn(user);
		return Http.map("ret", 0, "msg", "", "data", Http.map("uid", user.id, "uname", user.username, "token", user.token,
				"sso_token", SecurityUtils.MD5.get32MD5String(user.token)));
	}

	private Map<String, Object> signedIn(User user) {
		user.token = UUID.randomUUID().toString().replace("-", "");
		return Http.map("user", Http.map("userid", String.valueOf(user.id), "username", user.username), "token", user.token,
				"sso_token", SecurityUtils.MD5.get32MD5String(user.token));
	}

	private User existing(String account) {
		User user = user(account);
		if (user == null) {
			throw new Refusal("-1", "用户不存在");
		}
		return user;
	}

	private void free(String username) {
		if (!username.matches("^[_0-9a-zA-Z\u4e00-\u9fa5]{2,12}$") || user(username) != null) {
			throw new Refusal("-1", "用户名无效或已存在");
		}
	}

	private static String mobile(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			throw new Refusal("-1", "手机号格式不正确");
		}
		return mobile;
	}

	private void sms(String purpose, String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(purpose + mobile, code);
		send("SMS to " + mobile + ": " + code);
	}

	private void checkCode(String key, String code) {
		if (code.isEmpty() || !code.equals(codes.get(key))) {
			throw new Refusal("-1", "动态码错误");
		}
		codes.remove(key);
	}

	private void send(String message) {
		outbox.add(message);
		System.out.println("login stand-in sent " + message);
	}

	private static class Refusal extends RuntimeException {
		final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static Map<String, Object> ok(Object data) {
		return Http.map("code", "0", "message", "", "data", data);
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = Http.form(exchange.getRequestURI().getRawQuery(), new HashMap<String, String>());
		return Http.form(new String(Http.read(exchange.getRequestBody()), "UTF-8"), p);
	}
}
