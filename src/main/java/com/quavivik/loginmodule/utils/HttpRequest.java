/*
 * Sends HTTP GET and POST requests through the Apache HttpClient and returns the response body as
 * bytes, as a string or as a JSONObject. Each request method builds a new client with
 * getDefaultHttpClient, runs the request and reads the whole entity. Its finally block then aborts
 * the request and shuts the client down, and any failure prints a stack trace and returns null.
 * checkNet inspects the active network and sets the shared static IS_CMWAP flag, which
 * getDefaultHttpClient reads to decide on a proxy, so checkNet has to run before a request for
 * that choice to match the current network. The JSON helpers wrap the string methods and parse
 * only text that JsonUtils classifies as an object.
 */
package com.quavivik.loginmodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求相关类
 */
public class HttpRequest {
	
	/**
	 * Written by checkNet and read by getDefaultHttpClient each time it builds a client; when
	 * true, that client is routed through CMWAP_HOST on CMWAP_PORT.
	 */
	public static boolean IS_CMWAP = false;
	private static final int CMWAP_PORT = 80;
	
	private static final String CMWAP_HOST = "10.0.0.172";
	
	/**
	 * Parameter key under which getDefaultHttpClient stores the proxy HttpHost in the client's
	 * params.
	 */
	private static final String PROXY_NAME = "http.route.default-proxy";
	
	private static final String TAG = "HttpClientUtils";
	
	private static final String CHARSET = "UTF-8";
	
	/**
	 * Socket read timeout in milliseconds passed to setSoTimeout, 20 * 1000 = 20000.
	 */
	private static int TIMEOUT = 20 * 1000;//超时时间
	
	private static final String LINEND = "\r\n";
	
	private static final String MULTIPART_FROM_DATA = "multipart/form-data";
	
	private static final String PREFIX = "--";
	
	/**
	 * Time in milliseconds allowed to establish the connection, passed to setConnectionTimeout.
	 */
	private static int CONNECTIONTIMEOUT = 20*1000;//连接时间
	
	/**
	 *  GET方式,返回Bytes
	 * @param url
	 * @param paramsCharset
	 * @return
	 */
	public static byte[] httpByGet2Bytes(String url , String paramsCharset){
		
		// Stays null for a null or empty url and for any exception, so callers must check for
		// null.
		byte[] returnStr = null;
		if (url != null && !"".equals(url)) {
			HttpClient client = null;
			HttpGet request = null;
			try {
				
				client = getDefaultHttpClient();
				request = new HttpGet(url);
				HttpResponse response = client.execute(request);
				
				// The entity is read fully here, before the finally block aborts the request and
				// discards the connection.
				returnStr = EntityUtils.toByteArray(response.getEntity());
			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether execute succeeded or threw; the null checks inside abortConnection
				// cover a failure before client or request was assigned.
				abortConnection(request, client);
			}
		}
		return returnStr;
	}
	
	/**
	 *  GET方式,返回Bytes
	 * @param url
	 * @param mapParams
	 * @param paramsCharset
	 * @return
	 */
	public static byte[] httpByGet2Bytes(String url , Map<String, String> mapParams , String paramsCharset){
		
		byte[] returnStr = null;
		
		if (url != null && !"".equals(url)) {
			HttpClient client = null;
			HttpGet request = null;
			try {
				
				List<NameValuePair> params = getParamsList(mapParams);
				if ( params != null && params.size() > 0 ) {
					// A null paramsCharset falls back to UTF-8; for example {name: "a b"} is
					// formatted as "name=a+b".
					String tempParams = URLEncodedUtils.format(params, (paramsCharset == null ? CHARSET : paramsCharset));
					if (url.indexOf("?") < 0) {
						url += "?" + tempParams;
					} else {
						// When the URL already has a query, the map's parameters are appended to it.
						// Example: "a?x=1" with {y:2} becomes "a?x=1&y=2".
						url += "&" + tempParams;
					}
				}
				client = getDefaultHttpClient();
				request = new HttpGet(url);
				HttpResponse response = client.execute(request);
				
				returnStr = EntityUtils.toByteArray(response.getEntity());
			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				abortConnection(request, client);
			}
		}
		return returnStr;
	}
	
	/**
	 *  GET方式,返回String
	 * @param url
	 * @param paramsCharset
	 * @param resultCharset
	 * @return
	 */
	public static String httpByGet2String(String url , String paramsCharset, String resultCharset){
		
		String returnStr = null;
		if (url != null && !"".equals(url)) {
			HttpClient client = null;
			HttpGet request = null;
			try {
				
				client = getDefaultHttpClient();
				request = new HttpGet(url);
				HttpResponse response = client.execute(request);
				
				// A null or empty resultCharset decodes the body as UTF-8.
				if(resultCharset != null && !"".equals(resultCharset)) {
					returnStr = EntityUtils.toString(response.getEntity(), resultCharset);
				} else {
					returnStr = EntityUtils.toString(response.getEntity(), CHARSET);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				abortConnection(request, client);
			}
		}
		return returnStr;
	}
	
	/**
	 *  GET方式,返回String
	 * @param url
	 * @param mapParams
	 * @param paramsCharset
	 * @param resultCharset
	 * @return
	 */
	public static String httpByGet2String(String url , Map<String, String> mapParams , String paramsCharset, String resultCharset) {
		
		String returnStr = null;
		
		if (url != null && !"".equals(url)) {
			HttpClient client = null;
			HttpGet request = null;
			try {
				
				List<NameValuePair> params = getParamsList(mapParams);
				if ( params != null && params.size() > 0 ) {
					String tempParams = URLEncodedUtils.format(params, (paramsCharset == null ? CHARSET : paramsCharset));
					if (url.indexOf("?") < 0) {
						url += "?" + tempParams;
					} else {
						// As in the bytes variant, the map's parameters are appended to any query
						// already in the URL.
						url += "&" + tempParams;
					}
				}
				client = getDefaultHttpClient();
				request = new HttpGet(url);
				HttpResponse response = client.execute(request);
				
				if ( resultCharset != null && !"".equals(resultCharset) ) {
					returnStr = EntityUtils.toString(response.getEntity(), resultCharset);
				} else {
					returnStr = EntityUtils.toString(response.getEntity(), CHARSET);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}  finally {
				abortConnection(request, client);
			}
		}
		return returnStr;
	}
	
	/**
	 *  POST方式,返回Bytes
	 * @param url
	 * @param mapParams
	 * @param paramsCharset
	 * @return
	 */
	public static byte[] httpByPost2Bytes(String url , Map<String, String> mapParams , String paramsCharset){
		
		byte[] returnStr = null;
		
		if (url != null && !"".equals(url)) {
			HttpClient client = null;
			HttpPost request = null;
			try {
				
				client = getDefaultHttpClient();
				request = new HttpPost(url);
				UrlEncodedFormEntity myEntity = null;
				// A null or empty paramsCharset encodes the form as UTF-8 instead.
				if ( paramsCharset != null && !"".equals(paramsCharset) ){
					// getParamsList returns an empty list for a null or empty map, which sends an
					// empty form.
					myEntity = new UrlEncodedFormEntity( getParamsList(mapParams) , paramsCharset);
				}else{
					myEntity = new UrlEncodedFormEntity( getParamsList(mapParams) , CHARSET);
				}
				request.setEntity(myEntity);
				
				HttpResponse response = client.execute(request);
				
				// The body is read as raw bytes, so resultCharset does not apply to this variant.
				returnStr = EntityUtils.toByteArray(response.getEntity());
			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				abortConnection(request, client);
			}
		}
		return returnStr;
	}
	
	/**
	 *  POST方式,返回String
	 * @param url
	 * @param mapParams
	 * @param paramsCharset
	 * @param resultCharset
	 * @return
	 */
	public static String httpByPost2String(String url , Map<String, String> mapParams , String paramsCharset, String resultCharset){
		
		String returnStr = null;
		
		if (url != null && !"".equals(url)) {
			HttpClient client = null;
			HttpPost request = null;
			try {
				
				client = getDefaultHttpClient();
				request = new HttpPost(url);
				UrlEncodedFormEntity myEntity = null;
				if ( paramsCharset != null && !"".equals(paramsCharset) ){
					myEntity = new UrlEncodedFormEntity( getParamsList(mapParams) , paramsCharset);
				}else{
					myEntity = new UrlEncodedFormEntity( getParamsList(mapParams) , CHARSET);
				}
				request.setEntity(myEntity);
				
				HttpResponse response = client.execute(request);
				
				// Same fallback as the GET variants: a blank resultCharset decodes as UTF-8.
				if ( resultCharset != null && !"".equals(resultCharset) ) {
					returnStr = EntityUtils.toString(response.getEntity(), resultCharset);
				} else {
					returnStr = EntityUtils.toString(response.getEntity(), CHARSET);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				abortConnection(request, client);
			}
		}
		return returnStr;
	}
	
	/**
	 * 取得JSONObject返回对象
	 * @param url
	 * @param mapParams
	 * @param paramsCharset
	 * @param resultCharset
	 * @return
	 */
	public static JSONObject getHttpPostJsonObj(String url , Map<String, String> mapParams , String paramsCharset, String resultCharset) throws JSONException{
		// jsonStr is null when the request failed; jsonObj stays null unless JsonUtils reports an
		// object, and a JSONException from parsing reaches the caller.
		String jsonStr = httpByPost2String(url, mapParams, paramsCharset, resultCharset);
		JSONObject jsonObj = null;
		if(JsonUtils.JSON_TYPE.JSON_TYPE_OBJECT == JsonUtils.getJSONType(jsonStr)){
			jsonObj = new JSONObject(jsonStr);
		}
		return jsonObj;
	}
	
	/**
	 * 取得JSONObject返回对象
	 * @param url
	 * @param paramsCharset
	 * @param resultCharset
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getHttpGetJsonObj(String url , String paramsCharset, String resultCharset) throws JSONException{
		// Uses the url exactly as given; the result is null unless the body is classified as a
		// JSON object.
		String jsonStr = httpByGet2String(url, paramsCharset, resultCharset);
		JSONObject jsonObj = null;
		if(JsonUtils.JSON_TYPE.JSON_TYPE_OBJECT == JsonUtils.getJSONType(jsonStr)){
			jsonObj = new JSONObject(jsonStr);
		}
		return jsonObj;
	}
	
	/**
	 * 取得JSONObject返回对象
	 * @param url
	 * @param mapParams
	 * @param paramsCharset
	 * @param resultCharset
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getHttpGetJsonObj(String url , Map<String, String> mapParams , String paramsCharset, String resultCharset) throws JSONException{
		// The map's parameters are added to the url's query before the request, as in
		// httpByGet2String.
		String jsonStr = httpByGet2String(url, mapParams, paramsCharset, resultCharset);
		JSONObject jsonObj = null;
		if(JsonUtils.JSON_TYPE.JSON_TYPE_OBJECT == JsonUtils.getJSONType(jsonStr)){
			jsonObj = new JSONObject(jsonStr);
		}
		return jsonObj;
	}
	
	/**
	 * 取得InputStream中读取bytes
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
		// so the caller's inStream cannot be used afterwards.
		byte[] buff = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buff)) != -1) {
			outStream.write(buff, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}
	
	public static List<NameValuePair> getParamsList(Map<String, String> paramsMap){
		// Returns an empty list for a null or empty map: GET callers then add no query, and the
		// POST methods send an empty form.
		if(paramsMap == null || paramsMap.size() == 0){
			return new ArrayList<NameValuePair>();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs follow the map's iteration order, which sets their order in the query string or
		// form body.
		for (Map.Entry<String, String> map : paramsMap.entrySet()) {
			params.add(new BasicNameValuePair(map.getKey(), map.getValue()));
		}
		return params;
	}
	
	/**
	 * Unlike getParamsList, returns null for a null or empty map; otherwise each key and value is
	 * URL-encoded as UTF-8 and the pairs are joined with "&".
	 */
	public static String getParamsString(Map<String, String> paramsMap) {
		if(paramsMap == null || paramsMap.size() == 0){
			return null;
		}
		StringBuffer params = new StringBuffer();	
		for (Map.Entry<String, String> map : paramsMap.entrySet()) {
			try {
				params.append(URLEncoder.encode(map.getKey(), "UTF-8") + "=" + URLEncoder.encode(map.getValue(), "UTF-8") + "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String result = params.toString();
		// Drops the "&" added after the last pair; for example {a: "1", b: "x y"} gives
		// "a=1&b=x+y&", which becomes "a=1&b=x+y".
		result = result.substring(0, result.length() - 1);
		return result;
	}
	
	/**
	 * Each step swallows its own exception so that cleanup never throws out of the callers'
	 * finally blocks and never replaces the value they return.
	 */
	private static void abortConnection(HttpRequestBase request, HttpClient client){
		if(request != null){
			try{
				request.abort(); 
			}catch(Exception e){}
		}
		if(client != null){
			try{
				// Shutting down the client's connection manager closes its connections; this is
				// safe only because each client is used for one request.
				client.getConnectionManager().shutdown();
			}catch(Exception e){}
		}
	}
	
	/**
	 * 0: 无网络, 1: WIFI或其他, 2: cmwap, 3: 其他移动网络
	 */
	public static int checkNet(Context mContext)
	  {
	    // Starts at 1, which is kept for a connected network whose type is neither WIFI nor
	    // MOBILE.
	    int type = 1;
	    try {
	      ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	      // Returns 0 here without touching IS_CMWAP, so the flag keeps its previous value in this
	      // case.
	      if (cm == null) {
	        type = 0;
	        return type;
	      }
	      NetworkInfo ni = cm.getActiveNetworkInfo();
	      if ((ni != null) && (ni.isConnected())) {
	        // Type names are compared ignoring case, so "wifi" and "WIFI" both match.
	        if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
	          type = 1;
	          IS_CMWAP = false;
			} else if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
			  String netMode = ni.getExtraInfo();
			  // A case-sensitive exact match of the extra info against "cmwap" gives 2 and turns
			  // the proxy flag on; any other extra info, including null, gives 3.
			  if ((netMode != null) && (netMode.equals("cmwap"))) {
				  type = 2;
				  IS_CMWAP = true;
			  } else {
				  type = 3;
				  IS_CMWAP = false;
			  }
	        } else {
	          IS_CMWAP = false;
	        }
	      } else {
	        // There is no active network, or it is not connected.
	        type = 0;
	        IS_CMWAP = false;
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	      // Any exception is reported as 0, with no network and no proxy.
	      IS_CMWAP = false;
	      type = 0;
	    }

	    return type;
	  }
	
	/**
	 * Every call builds a new client with the two timeouts, an 8192-byte socket buffer, redirects
	 * enabled and a fixed user agent, and maps http to port 80 and https to port 443.
	 */
	private static DefaultHttpClient getDefaultHttpClient(){

		HttpParams mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams,CONNECTIONTIMEOUT);
		HttpConnectionParams.setSoTimeout(mHttpParams, TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);
		HttpClientParams.setRedirecting(mHttpParams, true);
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(mHttpParams, userAgent);
		// The schemes as the platform's own SSLSocketFactory (the older socket-factory form) serves them.
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The connection manager belongs to this client alone; abortConnection shuts it down after
		// the request.
		DefaultHttpClient httpclient = new DefaultHttpClient(new ThreadSafeClientConnManager(mHttpParams, schemes), mHttpParams);
		
		// The flag is read once, here, so a client keeps its proxy setting even if checkNet
		// changes IS_CMWAP later.
		if (IS_CMWAP) {
			HttpHost proxy = new HttpHost(CMWAP_HOST, CMWAP_PORT);
			httpclient.getParams().setParameter(PROXY_NAME, proxy);
		}
		return httpclient;
	}
}
