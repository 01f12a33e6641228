// Stand-in: the statistics receiver (https://stats.example/app/api/client_Utility.ashx).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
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
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (String pair : read(exchange.getRequestBody()).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			synchronized (posts) {
				posts.add(fields);
			}
			status = 200;
		}
		byte[] body = (status == 200 ? "ok" : "method not allowed").getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}
}
