// Stand-in: the Weibo open API's token revoke (https://api.weibo.com/oauth2/revokeoauth2), for LogoutAPI.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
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
		Map<String, String> params = Http.form(new String(Http.read(exchange.getRequestBody()), "UTF-8"),
				new HashMap<String, String>());
		String token = params.get("access_token");
		int status = 200;
		String reply = "{\"result\":\"true\"}";
		if (!"POST".equals(exchange.getRequestMethod()) || token == null || token.isEmpty() || revoked.containsKey(token)) {
			status = 400;
			reply = "{\"error\":\"invalid_access_token\",\"error_code\":21332,\"request\":\"/oauth2/revokeoauth2\"}";
		} else {
			revoked.put(token, params.get("source") == null ? "" : params.get("source"));
		}
		Http.send(exchange, status, "application/json", reply.getBytes("UTF-8"));
	}
}
