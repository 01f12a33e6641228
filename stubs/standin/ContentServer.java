// Stand-in: the lesson package server that BookDB's URLs name (http://m.nce-app.example/android/nce/all/).
package standin;

import com.hj.nce.structure.BookInfo;
import com.hj.nce.structure.NCE;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the segment packages NCEn_from_to.hj (zip files of the sample lessons, paths relative to
 * the resource root) from dir, building each on first use; HEAD and GET, with byte ranges.
 */
public class ContentServer implements HttpHandler {
	public static final String HOST = "m.nce-app.example";
	public static final String PATH = "/android/nce/all/";
	private static final Pattern NAME = Pattern.compile("(NCE[1-4])_(\\d+)_(\\d+)\\.hj");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private final File dir;
	private final Set<String> american;
	private HttpServer server;

	/** american: the segments, as "NCE1_1_24", whose package holds the American recordings too. */
	public ContentServer(File dir, String... american) {
		this.dir = dir;
		this.american = new HashSet<String>(Arrays.asList(american));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(Hosts.map(HOST), 80), 0);
		server.createContext(PATH, this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The package file for a name such as "NCE1_1_24.hj", or null if there is no such segment. */
	public synchronized File packageFile(String name) throws IOException {
		Matcher m = NAME.matcher(name);
		if (!m.matches())
			return null;
		NCE nce = NCE.valueOf(m.group(1));
		int from = Integer.parseInt(m.group(2)), to = Integer.parseInt(m.group(3));
		int span = BookInfo.SPANS[nce.ordinal()];
		if (from % span != 1 || to != from + span - 1 || to > span * 6)
			return null;
		File zip = new File(dir, name);
		if (!zip.exists()) {
			File lessons = new File(dir, name + ".d");
			String segment = name.substring(0, name.length() - 3);
			SampleLessons.writeSegment(lessons, nce, from, to, american.contains(segment));
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			for (String top : new String[] { "res", "amres" })
				add(out, new File(lessons, top), top);
			out.close();
		}
		return zip;
	}

	private static void add(ZipOutputStream out, File file, String entry) throws IOException {
		File[] children = file.listFiles();
		if (children == null) {
			if (!file.isFile())
				return;
			out.putNextEntry(new ZipEntry(entry));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			return;
		}
		Arrays.sort(children);
		for (File child : children)
			add(out, child, entry + "/" + child.getName());
	}

	public void handle(HttpExchange exchange) throws IOException {
		File file = packageFile(exchange.getRequestURI().getPath().substring(PATH.length()));
		if (file == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		long length = file.length(), from = 0, to = length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty())
				to = Math.min(to, Long.parseLong(m.group(2)));
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			code = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			exchange.sendResponseHeaders(code, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(code, to - from + 1);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = exchange.getResponseBody();
		byte[] buffer = new byte[8192];
		in.seek(from);
		for (long left = to - from + 1; left > 0;) {
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
			out.write(buffer, 0, n);
			left -= n;
		}
		in.close();
		out.close();
	}
}
