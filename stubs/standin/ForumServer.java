// Stand-in: the forum server of com.quavivik.coolbar on api.forum.example (BBSUtil's addresses): topics, replies, likes, boards, banner, uploads and the sign-on, topic and "my" pages, kept in memory.
package standin;

import static standin.Http.text;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in: the forum server. JSON API (POST bodies of BBSUtil, replies {"status": 100 or an error,
 * "msg", "data"}) under /api/, uploads as one JSON line then the file's bytes, files under /files/,
 * and the pages /build?token=&url= (signs the page on with a cookie), /topic/ID and /my/.
 * Writes need the user's live access token from the account stand-in.
 */
public class ForumServer implements HttpHandler {
	public static final String HOST = "http://api.forum.example/";

	public static class Topic {
		public long id, userId, date;
		public String userName, title, content, img, audio, audioTime = "";
		public int board;
		public boolean top, best, hot;
		public final List<Reply> replies = new ArrayList<Reply>();
		public final Set<Long> raters = new HashSet<Long>();
	}

	public static class Reply {
		public int id, parentId;
		public long userId, date;
		public String userName, content, img, audio, audioTime = "";
		public final List<Reply> inner = new ArrayList<Reply>();
	}

	private final HttpServer server;
	private final AccountServer accounts;
	private final Gson gson = new Gson();
	/** Newest first. */
	public final List<Topic> topics = new ArrayList<Topic>();
	public final Map<String, String> boards = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public String bannerImg, bannerUrl;
	private long nextTopic = 1;
	private int nextReply = 1;

	private ForumServer(AccountServer accounts) throws IOException {
		this.accounts = accounts;
		server = HttpServer.create(new InetSocketAddress(Hosts.map("api.forum.example", "www.forum.example", "m.forum.example"), 80), 0);
		server.createContext("/", this);
		server.start();
	}

	public static ForumServer start(AccountServer accounts) throws IOException {
		return new ForumServer(accounts);
	}

	public void stop() {
		server.stop(0);
	}

	/** Sample boards, banner and topics (two pinned, some hot or best, one with a picture, one with a clip). */
	public synchronized void sample() throws IOException {
		boards.put("143", "语法");
		boards.put("144", "口语");
		boards.put("145", "听力");
		bannerImg = HOST + "files/" + file(".png", png(new Color(0x3949AB)));
		String picture = HOST + "files/" + file(".png", png(new Color(0xFFA000)));
		String clip = HOST + "files/" + file(".amr", amr(5));
		for (int i = 1; i <= 14; i++) {
			Topic t = add(900, "teacher", i % 3 == 0 ? 144 : 143, "Lesson " + i + " question", "Sample topic " + i + " about the lesson.", null, null, "");
			t.date -= (15 - i) * 3600;
			t.top = i >= 13;
			t.hot = i % 4 == 0;
			t.best = i % 5 == 0;
			if (i == 11) {
				t.img = picture;
			} else if (i == 12) {
				t.audio = clip;
				t.audioTime = "5";
			}
		}
		bannerUrl = HOST + "topic/" + topics.get(0).id;
	}

	/** Adds a topic on top of the list. */
	public synchronized Topic add(long userId, String userName, int board, String title, String content, String img, String audio, String audioTime) {
		Topic t = new Topic();
		t.id = nextTopic++;
		t.userId = userId;
		t.userName = userName;
		t.board = board;
		t.title = title;
		t.content = content;
		t.img = img;
		t.audio = audio;
		t.audioTime = audioTime;
		t.date = System.currentTimeMillis() / 1000;
		topics.add(0, t);
		return t;
	}

	public synchronized Topic topic(long id) {
		for (Topic t : topics) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = Http.read(exchange.getRequestBody());
		if (path.startsWith("/api/")) {
			Object reply;
			try {
				reply = api(path.substring(4), body);
			} catch (Refusal r) {
				reply = reply(r.status, r.getMessage(), null);
			}
			Http.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes("UTF-8"));
		} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
			Http.send(exchange, 200, path.endsWith(".amr") ? "audio/amr" : "image/png", files.get(path.substring(7)));
		} else if (path.equals("/build")) {
			Map<String, String> q = Http.form(exchange.getRequestURI().getRawQuery(), new HashMap<String, String>());
			exchange.getResponseHeaders().add("Set-Cookie", "forum_token=" + q.get("token") + "; Path=/");
			exchange.getResponseHeaders().add("Location", q.get("url"));
			Http.send(exchange, 302, "text/html; charset=utf-8", new byte[0]);
		} else if (path.startsWith("/topic/") && topic(number(path.substring(7))) != null) {
			Http.send(exchange, 200, "text/html; charset=utf-8", page(topic(number(path.substring(7)))).getBytes("UTF-8"));
		} else if (path.equals("/my/")) {
			Http.send(exchange, 200, "text/html; charset=utf-8", myPage(exchange.getRequestHeaders().getFirst("Cookie")).getBytes("UTF-8"));
		} else {
			Http.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	@SuppressWarnings("unchecked")
	private Object api(String route, byte[] body) throws IOException {
		if (route.startsWith("/upload/")) {
			int line = 0;
			while (line < body.length && body[line] != '\n') {
				line++;
			}
			Map<String, Object> head = gson.fromJson(new String(body, 0, line, "UTF-8"), Map.class);
			auth(head);
			byte[] data = Arrays.copyOfRange(body, Math.min(line + 1, body.length), body.length);
			return ok(HOST + "files/" + file(text(head, "Suffix"), data));
		}
		Map<String, Object> p = gson.fromJson(new String(body, "UTF-8"), Map.class);
		if (p == null) {
			p = new HashMap<String, Object>();
		}
		Topic t;
		switch (route) {
		case "/topics":
		case "/topics/typed":
			return list(route.equals("/topics") ? 0 : (int) numeric(p, "TopicType"), (int) numeric(p, "Page"), (int) numeric(p, "PageSize"), (long) numeric(p, "UserID"));
		case "/banner":
			if (bannerImg == null) {
				throw new Refusal(101, "没有横幅");
			}
			return ok(Http.map("data", Http.map("img", bannerImg, "url", bannerUrl)));
		case "/boards":
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, String> b : boards.entrySet()) {
				list.add(Http.map("BoardID", b.getKey(), "Title", b.getValue()));
			}
			return ok(list);
		case "/rate":
			auth(p);
			t = existing(p);
			if (!t.raters.add((long) numeric(p, "UserID"))) {
				throw new Refusal(10024, "已经赞过了");
			}
			return reply(100, "点赞成功", null);
		case "/reply":
			String name = auth(p);
			t = existing(p);
			if (text(p, "Content").trim().isEmpty() && text(p, "ImgPath").isEmpty() && text(p, "AudioPath").isEmpty()) {
				throw new Refusal(103, "回复为空");
			}
			Reply r = reply(p, name);
			r.img = text(p, "ImgPath");
			r.audio = text(p, "AudioPath");
			r.audioTime = String.valueOf((long) numeric(p, "AudioTime"));
			t.replies.add(r);
			return ok(Http.map("PostID", r.id));
		case "/reply/inner":
			name = auth(p);
			t = existing(p);
			for (Reply post : t.replies) {
				if (post.id == numeric(p, "PostID")) {
					Reply inner = reply(p, name);
					inner.parentId = (int) numeric(p, "ParentID");
					post.inner.add(inner);
					return ok(Http.map("PostID", inner.id));
				}
			}
			throw new Refusal(104, "回复不存在");
		case "/topic/new":
			name = auth(p);
			if (!boards.containsKey(String.valueOf((long) numeric(p, "BoardID")))) {
				throw new Refusal(102, "版块不存在");
			}
			if (text(p, "Title").trim().isEmpty() || text(p, "Content").trim().length() < 10) {
				throw new Refusal(103, "标题为空或内容不足10个字");
			}
			t = add((long) numeric(p, "UserID"), name, (int) numeric(p, "BoardID"), text(p, "Title"), text(p, "Content"),
					blankToNull(text(p, "ImgPath")), blankToNull(text(p, "AudioPath")), String.valueOf((long) numeric(p, "AudioTime")));
			return ok(Http.map("TopicID", String.valueOf(t.id)));
		default:
			throw new Refusal(404, "no such call");
		}
	}

	/** A page of a list: all (0, with the pinned ones on top of page 1), hot (2) or best (9). */
	private Object list(int type, int page, int size, long userId) {
		List<Topic> pinned = new ArrayList<Topic>();
		List<Topic> rest = new ArrayList<Topic>();
		for (Topic t : topics) {
			if (type == 0 && t.top) {
				pinned.add(t);
			} else if (type == 0 || type == 2 && t.hot || type == 9 && t.best) {
				rest.add(t);
			}
		}
		int from = Math.max(0, (page - 1) * size);
		List<Object> data = new ArrayList<Object>();
		for (Topic t : rest.subList(Math.min(from, rest.size()), Math.min(from + size, rest.size()))) {
			data.add(item(t, userId));
		}
		List<Object> top = new ArrayList<Object>();
		for (Topic t : page == 1 ? pinned : new ArrayList<Topic>()) {
			top.add(item(t, userId));
		}
		return ok(Http.map("data", data.isEmpty() ? null : data, "topData", top.isEmpty() ? null : top, "totalCount", pinned.size() + rest.size()));
	}

	private Map<String, Object> item(Topic t, long userId) {
		Reply last = t.replies.isEmpty() ? null : t.replies.get(t.replies.size() - 1);
		String summary = t.content.length() > 100 ? t.content.substring(0, 100) : t.content;
		return Http.map("TopicID", String.valueOf(t.id), "Title", t.title, "Summary", summary, "IsTop", String.valueOf(t.top),
				"IsBest", String.valueOf(t.best), "IsHot", String.valueOf(t.hot), "BoardID", String.valueOf(t.board),
				"ReplyNum", String.valueOf(t.replies.size()), "LastReplyUserID", String.valueOf(last == null ? t.userId : last.userId),
				"LastReplyUserName", last == null ? t.userName : last.userName,
				"LastReplyDate", String.valueOf(last == null ? t.date : last.date),
				"AudioPath", t.audio, "AudioTime", t.audioTime, "ThumbImg", t.img,
				"RateSum", String.valueOf(t.raters.size()), "IsRate", t.raters.contains(userId));
	}

	private Reply reply(Map<String, Object> p, String name) {
		Reply r = new Reply();
		r.id = nextReply++;
		r.userId = (long) numeric(p, "UserID");
		r.userName = name;
		r.content = text(p, "Content");
		r.date = System.currentTimeMillis() / 1000;
		return r;
	}

	/** The topic page; its buttons reach the STPlugin through Cordova's bridge. */
	private String page(Topic t) {
		StringBuilder html = new StringBuilder("<html><body><h1>").append(esc(t.title)).append("</h1><p>").append(esc(t.userName))
				.append("</p><p>").append(esc(t.content)).append("</p>").append(media(t.img, t.audio))
				.append(button("STReplyTopic", "[\"" + t.id + "\"]", "回复")).append("<ol>");
		for (Reply r : t.replies) {
			html.append("<li id=\"post").append(r.id).append("\">").append(esc(r.userName)).append(": ").append(esc(r.content))
					.append(media(r.img, r.audio)).append(button("STPostReply", "[\"" + t.id + "\",\"" + r.id + "\",\"0\",\"" + esc(r.userName) + "\"]", "@")).append("<ul>");
			for (Reply inner : r.inner) {
				html.append("<li>").append(esc(inner.userName)).append(": ").append(esc(inner.content)).append("</li>");
			}
			html.append("</ul></li>");
		}
		return html.append("</ol></body></html>").toString();
	}

	private String myPage(String cookie) {
		String token = cookie == null || !cookie.contains("forum_token=") ? "" : cookie.substring(cookie.indexOf("forum_token=") + 12).split(";")[0];
		StringBuilder html = new StringBuilder("<html><body><ul>");
		for (Topic t : topics) {
			if (accounts.userOf(decode(token), t.userId) != null) {
				html.append("<li><a href=\"").append(HOST).append("topic/").append(t.id).append("\">").append(esc(t.title)).append("</a></li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	private static String media(String img, String audio) {
		return (img == null || img.isEmpty() ? "" : "<img src=\"" + img + "\">") + (audio == null || audio.isEmpty() ? "" : "<audio src=\"" + audio + "\"></audio>");
	}

	private static String button(String action, String args, String label) {
		return "<button onclick='_cordovaNative.exec(\"STPlugin\",\"" + action + "\",JSON.stringify(" + args + "),\"\")'>" + label + "</button>";
	}

	/** The user name of a write's live token and user id. */
	private String auth(Map<String, Object> p) {
		String name = accounts.userOf(decode(text(p, "Token")), (long) numeric(p, "UserID"));
		if (name == null) {
			throw new Refusal(10001, "请先登录");
		}
		return name;
	}

	private Topic existing(Map<String, Object> p) {
		Topic t = topic((long) numeric(p, "TopicID"));
		if (t == null) {
			throw new Refusal(104, "帖子不存在");
		}
		return t;
	}

	private synchronized String file(String suffix, byte[] data) {
		String name = (files.size() + 1) + suffix;
		files.put(name, data);
		return name;
	}

	private static byte[] png(Color color) throws IOException {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** An AMR-NB clip of silence: the header, then 50 frames of 20 ms a second. */
	private static byte[] amr(int seconds) {
		byte[] clip = new byte[6 + seconds * 50 * 32];
		System.arraycopy("#!AMR\n".getBytes(), 0, clip, 0, 6);
		for (int f = 6; f < clip.length; f += 32) {
			clip[f] = 0x3C;
		}
		return clip;
	}

	private static Map<String, Object> ok(Object data) {
		return reply(100, "", data);
	}

	private static Map<String, Object> reply(int status, String msg, Object data) {
		return Http.map("status", status, "msg", msg, "data", data);
	}

	private static double numeric(Map<String, Object> p, String key) {
		Object value = p.get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text.replace("/", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String blankToNull(String text) {
		return text.isEmpty() ? null : text;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static class Refusal extends RuntimeException {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
