// Stand-in: the Weibo open API's token revoke (https://api.weibo.com/oauth2/revokeoauth2), for LogoutAPI.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps in memory the access tokens revoked so far and the app key ("source") each came with. A
 * token is revoked once: {"result":"true"}; a token missing or already revoked gets HTTP 400 with
 * Weibo's error JSON.
 */
public class WeiboServer implements HttpHandler {

	private final HttpsServer server;
	private final Map<String, String> revoked = new HashMap<String, String>();

	private WeiboServer() throws IOException {
		server = Tls.server("api.weibo.com");
		server.createContext("/oauth2/revokeoauth2", this);
		server.start();
	}

	public static WeiboServer start() throws IOException {
		return new WeiboServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** The app key the token was revoked with, or null while it is not revoked. */
	public synchronized String revokedWith(String token) {
		return revoked.get(token);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String token = params.get("access_token");
		int status = 200;
		String reply = "{\"result\":\"true\"}";
		if (!"POST".equals(exchange.getRequestMethod()) || token == null || token.isEmpty() || revoked.containsKey(token)) {
			status = 400;
			reply = "{\"error\":\"invalid_access_token\",\"error_code\":21332,\"request\":\"/oauth2/revokeoauth2\"}";
		} else {
			revoked.put(token, params.get("source") == null ? "" : params.get("source"));
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
