// Stand-in: the promotions server (class-promotion update check, promoted books, the More page).
package standin;

import com.google.gson.Gson;
import com.quavivik.common.util.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The promotions server on the hosts of RuntimeConstantData (port 80), answering from what the start
 * or a test gives it:
 * - the update check (AppOperation.ashx?op=HasUpdateInfo&datetime=...): HasUpdate when the class
 *   promotions were published (published, "yyyy-MM-dd HH:mm:ss") after the time the client sends;
 * - the promoted books (books): served only with a Server-Token that is the SHA1 of the salt and
 *   the Server-Timestamp sent; each request's headers are kept (bookRequests);
 * - the More page (Default.aspx?token=...): shows the fields of the AES token the app makes.
 */
public class PromotionServer implements HttpHandler {
	public static final String SALT = "YOUR_SERVER_TOKEN_SALT";
	public static final String AES_KEY = "YOUR_AES_KEY_16B";
	public String published;
	public final List<Map<String, String>> books = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> bookRequests = new ArrayList<Map<String, String>>();
	private final HttpServer server;

	private PromotionServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(Hosts.map("qa.api.site.learnsite.example",
				"yz.api.site.learnsite.example", "api.site.learnsite.example", "dev.wordapi.example",
				"qa.m.learnsite.example", "yz.m.learnsite.example", "m.learnsite.example"), 80), 0);
		server.createContext("/", this);
		server.start();
	}

	public static PromotionServer start() throws IOException {
		return new PromotionServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds a promoted book. */
	public synchronized void addBook(String bookName, String introduction, String picUrl, String scheme) {
		Map<String, String> book = new LinkedHashMap<String, String>();
		book.put("bookName", bookName);
		book.put("introduction", introduction);
		book.put("picUrl", picUrl);
		book.put("scheme", scheme);
		books.add(book);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = Http.form(exchange.getRequestURI().getRawQuery(), new HashMap<String, String>());
		int status = 200;
		String type = "application/json";
		Object answer;
		if (path.equals("/Web/AppOperation.ashx") && "HasUpdateInfo".equals(q.get("op")) && q.containsKey("datetime")) {
			Map<String, Object> value = new LinkedHashMap<String, Object>();
			value.put("HasUpdate", published != null && published.compareTo(q.get("datetime")) > 0);
			value.put("ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			answer = Http.map("Value", value);
		} else if (path.equals("/v2/internal/contentapps/recommend/books")) {
			Map<String, String> headers = new LinkedHashMap<String, String>();
			for (String name : new String[] { "Access-Token", "Server-Token", "Server-Timestamp" })
				headers.put(name, exchange.getRequestHeaders().getFirst(name));
			bookRequests.add(headers);
			String stamp = headers.get("Server-Timestamp");
			if (stamp != null && SecurityUtils.SHA1.encrypt(SALT + stamp).equals(headers.get("Server-Token"))) {
				answer = Http.map("data", books);
			} else {
				status = 401;
				answer = Http.map("data", null);
			}
		} else if (path.equals("/zt/app/contentApp/Default.aspx") && q.containsKey("token")) {
			type = "text/html; charset=utf-8";
			try {
				String[] fields = decrypt(q.get("token")).split("\\|");
				answer = "<html><body>appcode " + fields[0] + ", phone " + fields[1] + ", used days " + fields[2]
						+ "</body></html>";
			} catch (Exception e) {
				status = 400;
				answer = "<html><body>bad token</body></html>";
			}
		} else {
			status = 404;
			answer = Http.map("data", null);
		}
		Http.send(exchange, status, type, (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes("UTF-8"));
	}

	/** The hex AES token of the More page's URL, in clear. */
	static String decrypt(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(bytes), "UTF-8");
	}
}
