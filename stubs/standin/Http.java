// Stand-in: what the stand-in servers share: a request's body, form fields and field text, and the reply.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Http {

	/** All the bytes of a request body. */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}

	/** Puts the fields of an "a=b&c=d" text (a query or a form body, URL-encoded; null is none) into the map. */
	public static <M extends Map<String, ? super String>> M form(String text, M into) throws IOException {
		for (String pair : (text == null ? "" : text).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return into;
	}

	/** Sends the reply with its status and content type (null: none); an empty body is sent as none. */
	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null)
			exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A request field as text, "" when it is missing. */
	public static String text(Map<String, ?> p, String key) {
		Object value = p.get(key);
		return value == null ? "" : value.toString();
	}

	/** A map of the keys and values given in turn, in their order (a JSON object of a reply). */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}
}
