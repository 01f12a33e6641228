package standin;

import com.google.gson.Gson;
import com.quavivik.common.util.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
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
 * Status 50000 means the access token is not (or no longer) valid.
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

	private AccountServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(Hosts.map("alpha.account.example", "beta.account.example"), 80), 0);
		server.createContext("/v1.1/", this);
		server.start();
	}

	public static AccountServer start() throws IOException {
		return new AccountServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds an account (password in clear) and gives its user id. */
	public synchronized long addAccount(String name, String password, String mobile) {
		Map<String, Object> user = newUser(name, false);
		user.put("password", SecurityUtils.MD5.get32MD5String(password));
		user.put("mobile", mobile);
		return ((Number) user.get("user_id")).longValue();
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
		byte[] body = gson.toJson(reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String route, Map<String, Object> p, String token) {
		Map<String, Object> user;
		switch (route) {
		case "POST /account/login":
			user = find(s(p, "account"));
			boolean bySms = "1001".equals(s(p, "login_type"));
			if (user == null || !(bySms ? s(p, "sms_code").equals(smsCodes.remove(user.get("mobile"))) : s(p, "password").equals(user.get("password")))) {
				throw new Refusal(10001, "wrong account or password");
			}
			return ok(signIn(user));
		case "POST /account":
			if (find(s(p, "user_name")) != null) {
				throw new Refusal(10003, "user name taken");
			}
			if (!s(p, "mobile").isEmpty()) {
				checkSms(s(p, "mobile"), s(p, "sms_code"));
			}
			user = newUser(s(p, "user_name"), false);
			user.put("password", s(p, "password"));
			user.put("email", s(p, "email"));
			user.put("mobile", s(p, "mobile"));
			return ok(signIn(user));
		case "PUT /account/":
			user = auth(token);
			boolean rename = !s(p, "user_name").isEmpty();
			if (rename) {
				if (find(s(p, "user_name")) != null) {
					throw new Refusal(10003, "user name taken");
				}
				user.put("user_name", s(p, "user_name"));
				user.put("name_modified", true);
			}
			if (!s(p, "email").isEmpty()) {
				user.put("email", s(p, "email"));
			}
			return ok(map("update_user_name", rename));
		case "POST /account/username/validation":
			return ok(find(s(p, "user_name")) == null);
		case "POST /account/email/validation":
			return ok(findBy("email", s(p, "email")) == null);
		case "POST /account/mobile/validation":
			return ok(findBy("mobile", s(p, "mobile")) == null);
		case "POST /account/canmodifyusername":
			return ok(!Boolean.TRUE.equals(auth(token).get("name_modified")));
		case "POST /thirdparty/login": {
			String key = s(p, "third_party") + ":" + s(p, "open_id");
			Long id = bindings.get(key);
			user = id != null ? users.get(id) : newUser(s(p, "user_name").isEmpty() ? "u" + key.hashCode() : s(p, "user_name"), false);
			bindings.put(key, (Long) user.get("user_id"));
			return ok(signIn(user));
		}
		case "PUT /thirdparty/bind":
			bindings.put(s(p, "third_party") + ":" + s(p, "open_id"), (Long) auth(token).get("user_id"));
			return ok(null);
		case "POST /thirdparty/bind":
			user = find(s(p, "user_name"));
			if (user == null || !s(p, "password").equals(user.get("password"))) {
				throw new Refusal(10001, "wrong account or password");
			}
			bindings.put(s(p, "third_party") + ":" + s(p, "open_id"), (Long) user.get("user_id"));
			return ok(signIn(user));
		case "GET /thirdparty": {
			Object id = auth(token).get("user_id");
			List<Object> bound = new ArrayList<Object>();
			for (Map.Entry<String, Long> e : bindings.entrySet()) {
				if (e.getValue().equals(id)) {
					bound.add(map("third_party", Integer.parseInt(e.getKey().split(":")[0])));
				}
			}
			return ok(bound);
		}
		case "DELETE /thirdparty": {
			Object id = auth(token).get("user_id");
			for (String key : new ArrayList<String>(bindings.keySet())) {
				if (key.startsWith(s(p, "third_party") + ":") && bindings.get(key).equals(id)) {
					bindings.remove(key);
				}
			}
			return ok(null);
		}
		case "POST /sms":
			smsCodes.put(s(p, "mobile"), String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode() % 900000)));
			return ok(null);
		case "POST /sms/resetpassword":
			user = byValidToken(p);
			smsCodes.put((String) user.get("mobile"), String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode() % 900000)));
			return ok(null);
		case "POST /mobile":
			user = auth(token);
			checkSms(s(p, "mobile"), s(p, "sms_code"));
			user.put("mobile", s(p, "mobile"));
			return ok(null);
		case "DELETE /mobile":
			user = auth(token);
			checkSms((String) user.get("mobile"), s(p, "sms_code"));
			user.put("mobile", "");
			return ok(null);
		case "POST /account/resetpassword":
			user = find(s(p, "account"));
			if (user == null) {
				throw new Refusal(10002, "no such account");
			}
			return ok(map("valid_token", issue(validTokens, user), "email", user.get("email"), "mobile", user.get("mobile"), "user_name", user.get("user_name")));
		case "POST /account/resetpassword/email":
			byValidToken(p);
			return ok(null);
		case "POST /account/resetpassword/mobile":
			user = byValidToken(p);
			checkSms((String) user.get("mobile"), s(p, "sms_code"));
			user.put("password", s(p, "password"));
			return ok(null);
		case "POST /account/changepassword":
			user = auth(s(p, "access_token"));
			if (!s(p, "old_password").equals(user.get("password"))) {
				throw new Refusal(10001, "wrong password");
			}
			user.put("password", s(p, "new_password"));
			return ok(signIn(user));
		case "GET /access_token/transfer/":
			return ok(map("club_auth_cookie", issue(cookies, auth(token))));
		case "POST /access_token/convert/": {
			Long id = cookies.get(s(p, "club_auth_cookie"));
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
			Long id = refreshTokens.remove(s(p, "refresh_token"));
			if (id == null) {
				throw new Refusal(50000, "refresh token not valid");
			}
			Map<String, Object> signed = signIn(users.get(id));
			return ok(map("access_token", signed.get("access_token"), "refresh_token", signed.get("refresh_token"), "expire_in", signed.get("expire_in")));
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
				if (!s(p, key).isEmpty()) {
					user.put(key, s(p, key));
				}
			}
			return ok(null);
		case "POST /account/nickname":
			auth(token);
			throw new Refusal(10005, "nick_name missing");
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
		Map<String, Object> user = map("user_id", id, "user_name", name, "is_guest", guest, "email", "", "mobile", "", "password", "");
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
		Long id = validTokens.get(s(p, "valid_token"));
		if (id == null) {
			throw new Refusal(10006, "valid token not valid");
		}
		return users.get(id);
	}

	private void checkSms(String mobile, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.remove(mobile))) {
			throw new Refusal(10004, "wrong SMS code");
		}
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
		return map("status", status, "message", message, "data", data);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static String s(Map<String, Object> p, String key) {
		Object value = p.get(key);
		return value == null ? "" : value.toString();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> params(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		String body = bytes.toString("UTF-8").trim();
		Map<String, Object> p = new HashMap<String, Object>();
		if (body.startsWith("{")) {
			p.putAll(gson.fromJson(body, Map.class));
			body = "";
		}
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}
}
