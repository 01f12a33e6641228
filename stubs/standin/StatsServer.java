// Stand-in: the statistics receiver (https://stats.example/app/api/client_Utility.ashx).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The statistics receiver, over HTTPS (Tls): keeps the form fields of each POST, in order, in memory.
 */
public class StatsServer implements HttpHandler {
	public final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
	private final HttpServer server;

	private StatsServer() throws IOException {
		server = Tls.server("stats.example");
		server.createContext("/app/api/client_Utility.ashx", this);
		server.start();
	}

	public static StatsServer start() throws IOException {
		return new StatsServer();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 405;
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> fields = Http.form(new String(Http.read(exchange.getRequestBody()), "UTF-8"),
					new LinkedHashMap<String, String>());
			synchronized (posts) {
				posts.add(fields);
			}
			status = 200;
		}
		Http.send(exchange, status, null, (status == 200 ? "ok" : "method not allowed").getBytes("UTF-8"));
	}
}
