// Stand-in: the upload host of EditorApiUtils (http://qa.st.example/outapi/..., the yz. and release hosts too).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the file part of each multipart POST to /outapi/... in memory under a new name and answers
 * {"status":0,"message":"success","data":{"url":...}} with the URL where a GET gives the file back;
 * a POST without a file part gets status 1.
 */
public class UploadServer implements HttpHandler {
	private static final Pattern FILENAME = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"");
	private final HttpServer server;
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	private UploadServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(Hosts.map("qa.st.example", "yz.st.example", "st.example"), 80), 0);
		server.createContext("/outapi/", this);
		server.createContext("/files/", this);
		server.start();
	}

	public static UploadServer start() throws IOException {
		return new UploadServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** The file kept under a URL this server gave, or null. */
	public synchronized byte[] file(String url) {
		return files.get(url.substring(url.indexOf("/files/") + 1));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] body = Http.read(exchange.getRequestBody());
		if (exchange.getRequestMethod().equals("GET")) {
			byte[] file = files.get(exchange.getRequestURI().getPath().substring(1));
			Http.send(exchange, file == null ? 404 : 200, null, file == null ? new byte[0] : file);
			return;
		}
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		String head = null;
		int start = -1, end = -1;
		if (b >= 0) {
			byte[] boundary = ("\r\n--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes("ISO-8859-1");
			start = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), 0) + 4;
			end = start < 4 ? -1 : indexOf(body, boundary, start);
			head = start < 4 ? "" : new String(body, 0, start, "ISO-8859-1");
		}
		Matcher m = head == null ? null : FILENAME.matcher(head);
		String json;
		if (m == null || !m.find() || end < 0) {
			json = "{\"status\":1,\"message\":\"no file\"}";
		} else {
			String name = "files/" + (files.size() + 1) + (m.group(1) == null ? "" : m.group(1));
			files.put(name, Arrays.copyOfRange(body, start, end));
			json = "{\"status\":0,\"message\":\"success\",\"data\":{\"url\":\"http://"
					+ exchange.getRequestHeaders().getFirst("Host") + "/" + name + "\"}}";
		}
		Http.send(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j])
				j++;
			if (j == part.length)
				return i;
		}
		return -1;
	}

}
