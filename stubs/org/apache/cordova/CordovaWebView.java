// Stand-in: Cordova 3.x's web view (the served Cordova has another API): a WebView whose pages reach the plugins that res/xml/config.xml names through the "_cordovaNative" bridge's exec(service, action, args, callbackId).
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView extends WebView {
	private static final String TAG = "CordovaWebView";
	private final Map<String, String> pluginClasses = new HashMap<String, String>();
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readConfig(context);
		addJavascriptInterface(new Bridge(), "_cordovaNative");
	}

	/** The feature names of config.xml and their android-package classes. */
	private void readConfig(Context context) {
		int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
		if (id == 0)
			return;
		XmlResourceParser xml = context.getResources().getXml(id);
		try {
			String feature = null;
			for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
				if (e == XmlPullParser.START_TAG && xml.getName().equals("feature"))
					feature = xml.getAttributeValue(null, "name");
				else if (e == XmlPullParser.START_TAG && xml.getName().equals("param") && feature != null
						&& "android-package".equals(xml.getAttributeValue(null, "name")))
					pluginClasses.put(feature, xml.getAttributeValue(null, "value"));
			}
		} catch (Exception e) {
			Log.e(TAG, "config.xml", e);
		} finally {
			xml.close();
		}
	}

	public class Bridge {
		/** A page's call of a plugin; false when no plugin answers it. */
		@JavascriptInterface
		public boolean exec(String service, String action, String args, String callbackId) {
			try {
				CordovaPlugin plugin = plugin(service);
				return plugin != null && plugin.execute(action, new JSONArray(args), new CallbackContext());
			} catch (Exception e) {
				Log.e(TAG, service + "." + action, e);
				return false;
			}
		}
	}

	private synchronized CordovaPlugin plugin(String service) throws Exception {
		CordovaPlugin plugin = plugins.get(service);
		if (plugin == null && pluginClasses.containsKey(service)) {
			plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).newInstance();
			// Sets only cordova, unlike Cordova, which calls the plugin's initialize with the host
			// and this web view.
			plugin.cordova = (CordovaInterface) getContext();
			plugins.put(service, plugin);
		}
		return plugin;
	}

	public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
		onResume();
		resumeTimers();
	}

	public void handleDestroy() {
		// Cordova also tells each plugin it is being destroyed; this stub only forgets them.
		plugins.clear();
		destroy();
	}
}
