// Stand-in: the ad server of HJAdsApi (http://alpha.ads.example/v1 and the beta host).
package standin;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: the ad server of HJAdsApi (http://alpha.ads.example/v1 and the beta host, which the code
 * uses when -Dquavivik.env is ENV_ALPHA or ENV_BETA). GET /v1/ads?ad_id=ID answers
 * {"status":0, "message", "data":[{ad_id, ad_type, ad_item_list}]} from the ads put into it, with an
 * empty data list for an id it does not hold; GET /v1/img/NAME serves the images put into it.
 * The ad ids asked for are kept in order.
 */
public class AdsServer implements HttpHandler {

	private static final String BASE = "http://alpha.ads.example/v1";
	private final HttpServer server;
	private final Map<String, Map<String, Object>> ads = new HashMap<String, Map<String, Object>>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	public final List<String> asked = new ArrayList<String>();

	private AdsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(Hosts.map("alpha.ads.example", "beta.ads.example"), 80), 0);
		server.createContext("/v1/", this);
		server.start();
	}

	public static AdsServer start() throws IOException {
		return new AdsServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** Puts an ad module; each item is a map of the answer's item fields (see item). */
	@SafeVarargs
	public final synchronized void putAd(int adId, int adType, Map<String, Object>... items) {
		Map<String, Object> ad = new LinkedHashMap<String, Object>();
		ad.put("ad_id", adId);
		ad.put("ad_type", adType);
		ad.put("ad_item_list", Arrays.asList(items));
		ads.put(String.valueOf(adId), ad);
	}

	/** An item from field names and values, e.g. item("title", "T", "action_type", 1). */
	public static Map<String, Object> item(Object... fields) {
		return Http.map(fields);
	}

	/** Keeps an image of one colour (a PNG) under the name, and gives its URL. */
	public synchronized String putImage(String name, int color) {
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		images.put(name, png.toByteArray());
		return BASE + "/img/" + name;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type;
		int status = 200;
		if (path.startsWith("/v1/img/")) {
			body = images.get(path.substring("/v1/img/".length()));
			type = "image/png";
			if (body == null) {
				body = new byte[0];
				status = 404;
			}
		} else {
			String id = Http.form(exchange.getRequestURI().getRawQuery(), new HashMap<String, String>()).getOrDefault("ad_id", "");
			asked.add(id);
			body = new Gson().toJson(Http.map("status", 0, "message", "ok",
					"data", ads.containsKey(id) ? Arrays.asList(ads.get(id)) : new ArrayList<Object>())).getBytes("UTF-8");
			type = "application/json; charset=utf-8";
		}
		Http.send(exchange, status, type, body);
	}
}
