/*
 * Static helpers send one-shot HTTP GET and POST requests through the Apache client and return the
 * response body as bytes or as a decoded string. Each request method builds a fresh client from
 * getDefaultHttpClient, executes the request and reads the whole entity. It then tears the request
 * and client down in abortConnection in a finally block, so no connection is kept between calls.
 * Failures are printed and come back as a null result instead of an exception. checkNet writes the
 * shared static IS_CMWAP flag and getDefaultHttpClient reads it to decide on the WAP proxy, so
 * checkNet must run before requests for the proxy setting to apply.
 */
package com.hj.nce.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavivik.common.util.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class HttpUtil {

    /**
     * TAG
     */
    private static final String TAG      = "HttpClientUtils";

    /**
     * CMWAP 代理地址
     */
    private static final String CMWAP_HOST = "10.0.0.172";

    /**
     * CMWAP 代理端口
     */
    private static final int CMWAP_PORT = 80;

    /**
     * 设置的代理名
     */
    private static final String PROXY_NAME = "http.route.default-proxy";

    /**
     * 是否WAP代理
     */
    public static boolean IS_CMWAP = false;

    //内容返回指定编码 UTF-8
    private static final String CHARSET                 = "UTF-8";
    /**
     * 换行
     */
    private static final String LINEND                  = "\r\n";
    /**
     * 前缀
     */
    private static final String PREFIX                  = "--";
    /**
     * multipart 表单类型
     */
    private static final String MULTIPART_FROM_DATA     = "multipart/form-data";

    /**
     * get请求,返回byte[]
     * 
     * @param url
     * @param paramsCharset
     * @return
     */
    public static byte[] httpByGet2Bytes(String url, String paramsCharset) {
        // Stays null when the URL is null or empty or when any step below throws, so callers must
        // check for null rather than catch.
        byte[] result = null;
        if (url == null || "".equals(url)) {
            return result;
        }
        DefaultHttpClient httpClient = null;
        HttpGet req = null;
        try {
            // A new client per call; its connection manager is shut down in the finally block, so
            // nothing outlives this request.
            httpClient = getDefaultHttpClient();
            req = new HttpGet(url);
            HttpResponse resp = httpClient.execute(req);
            // The whole body is read into memory whatever the status code, so an error page comes
            // back like a successful one.
            result = EntityUtils.toByteArray(resp.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; req or httpClient may still be null if an earlier
            // line threw, which abortConnection tolerates.
            abortConnection(req, httpClient);
        }
        return result;
    }

    /**
     * get请求,返回byte[],带参数
     * 
     * @param url
     * @param params
     * @param paramsCharset
     * @return
     */
    public static byte[] httpByGet2Bytes(String url, Map<String, String> params, String paramsCharset) {
        byte[] result = null;
        if (url == null || "".equals(url)) {
            return result;
        }
        DefaultHttpClient httpClient = null;
        HttpGet req = null;
        try {
            // getParamsList returns an empty list for a null or empty map, so in that case the URL
            // is sent unchanged.
            List<NameValuePair> paramsList = getParamsList(params);
            // The query string is encoded in paramsCharset, falling back to UTF-8 only when it is
            // null; pair order follows the map's iteration order.
            if (paramsList != null && paramsList.size() > 0) {
                // 拼接为查询字符串
                String str = URLEncodedUtils.format(paramsList, paramsCharset == null ? CHARSET : paramsCharset);
                // 如果url中已经有参数,则替换原有参数
                if (url.indexOf("?") < 0) {
                    url += "?" + str;
                } else {
                    url = url.substring(0, url.indexOf("?") + 1) + str;
                }
            }
            httpClient = getDefaultHttpClient();
            req = new HttpGet(url);
            HttpResponse resp = httpClient.execute(req);
            result = EntityUtils.toByteArray(resp.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            abortConnection(req, httpClient);
        }
        return result;
    }

    /**
     * get请求,返回指定编码String
     * 
     * @param url
     * @param paramsCharset
     * @return
     */
    public static String httpByGet2String(String url, String paramsCharset, String retCharset) {
        String result = null;
        if (url == null || "".equals(url)) {
            return result;
        }
        DefaultHttpClient httpClient = null;
        HttpGet req = null;
        try {
            httpClient = getDefaultHttpClient();
            req = new HttpGet(url);
            HttpResponse resp = httpClient.execute(req);
            // A null or empty retCharset decodes the body as UTF-8, otherwise the named charset is
            // used; an unsupported name throws and the method returns null.
            result = (retCharset == null || "".equals(retCharset)) ? EntityUtils.toString(resp.getEntity(), CHARSET) : EntityUtils.toString(resp
                                                                                                                                                       .getEntity(),
                                                                                                                                               retCharset);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            abortConnection(req, httpClient);
        }
        return result;
    }

    /**
     * get请求,返回指定编码String,带参数
     * 
     * @param url
     * @param params
     * @param paramsCharset
     * @return
     */
    public static String httpByGet2String(String url, Map<String, String> params, String paramsCharset, String retCharset) {
        String result = null;
        if (url == null || "".equals(url)) {
            return result;
        }
        DefaultHttpClient httpClient = null;
        HttpGet req = null;
        try {
            // Same query rule as the byte[] variant: an existing query after '?' is replaced by
            // the encoded map.
            List<NameValuePair> paramsList = getParamsList(params);
            if (paramsList != null && paramsList.size() > 0) {
                // 拼接为查询字符串
                String str = URLEncodedUtils.format(paramsList, paramsCharset == null ? CHARSET : paramsCharset);
                // 如果url中已经有参数,则替换原有参数
                if (url.indexOf("?") < 0) {
                    url += "?" + str;
                } else {
                    url = url.substring(0, url.indexOf("?") + 1) + str;
                }
            }
            httpClient = getDefaultHttpClient();
            req = new HttpGet(url);
            HttpResponse resp = httpClient.execute(req);
            result = (retCharset == null || "".equals(retCharset)) ? EntityUtils.toString(resp.getEntity(), CHARSET) : EntityUtils.toString(resp
                                                                                                                                                       .getEntity(),
                                                                                                                                               retCharset);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            abortConnection(req, httpClient);
        }
        return result;
    }

    /**
     * post请求,带参数返回bytes[]
     * 
     * @param url
     * @param params
     * @param paramsCharset
     * @return
     */
    public static byte[] httpByPost2Bytes(String url, Map<String, String> params, String paramsCharset) {
        byte[] result = null;
        if (url == null || "".equals(url)) {
            return result;
        }
        DefaultHttpClient httpClient = null;
        HttpPost req = null;
        try {
            httpClient = getDefaultHttpClient();
            req = new HttpPost(url);
            // Here both null and empty paramsCharset fall back to UTF-8. The body is a
            // form-urlencoded entity of the map's pairs; a null or empty map sends an empty form.
            if (paramsCharset == null || "".equals(paramsCharset)) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(getParamsList(params), CHARSET);
                req.setEntity(entity);
            } else {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(getParamsList(params), paramsCharset);
                req.setEntity(entity);
            }
            HttpResponse resp = httpClient.execute(req);
            result = EntityUtils.toByteArray(resp.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            abortConnection(req, httpClient);
        }
        return result;
    }

    /**
     * post请求,带参数返回指定编码String
     * 
     * @param url
     * @param paramsCharset
     * @return
     */
    public static String httpByPost2String(String url, Map<String, String> params, String paramsCharset, String retCharset) {
        String result = null;
        if (url == null || "".equals(url)) {
            return result;
        }
        DefaultHttpClient httpClient = null;
        HttpPost req = null;
        try {
            httpClient = getDefaultHttpClient();
            req = new HttpPost(url);
            if (paramsCharset == null || "".equals(paramsCharset)) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(getParamsList(params), CHARSET);
                req.setEntity(entity);
            } else {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(getParamsList(params), paramsCharset);
                req.setEntity(entity);
            }
            HttpResponse resp = httpClient.execute(req);
            // Same decoding rule as the GET string variants: UTF-8 unless a non-empty retCharset
            // is given.
            result = (retCharset == null || "".equals(retCharset)) ? EntityUtils.toString(resp.getEntity(), CHARSET) : EntityUtils.toString(resp
                                                                                                                                                        .getEntity(),
                                                                                                                                                retCharset);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            abortConnection(req, httpClient);
        }
        return result;
    }

    /**
     * 
     * 登陆
     */
    public static String login(String name, String pwd) {
        // An empty string signals failure of any kind: no response (a null jsonStr makes the
        // JSONObject constructor throw), Success other than 1, or an empty uid.
        String ret = "";

        try {
            Map<String,String> params = new HashMap<String, String>();
            params.put("loginname", name);
            // The password is passed through SecurityUtils.MD5.get32MD5String before it is sent,
            // so the server receives that value, not the typed text.
            params.put("password", SecurityUtils.MD5.get32MD5String(pwd));
            String jsonStr = HttpUtil.httpByPost2String("https://pass.example/signup/api/login.aspx",params,null,null);
            JSONObject json = new JSONObject(jsonStr);
            // The reply must be a JSON object with an integer Success and, when it is 1, a Result
            // object holding uid; a missing key throws JSONException, which the catch turns into
            // the empty result.
            if (1 == json.getInt("Success")) {
                String uid = json.getJSONObject("Result")
                        .getString("uid");

                if (!"".equals(uid)) {
                    ret = uid;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    
    public static void main(String[]args){
        login(null,null);
    }

    /**
     * 获取流中的字节
     * 
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies in 1024-byte chunks until read returns -1, so the whole stream is held in memory;
        // both streams are closed afterwards, so the caller must not reuse inStream.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ( (len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * Always returns a new mutable list, empty for a null or empty map, so the result can go
     * straight to UrlEncodedFormEntity or URLEncodedUtils.format.
     */
    public static List<NameValuePair> getParamsList(Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.size() == 0) {
            return new ArrayList<NameValuePair>();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> map : paramsMap.entrySet()) {
            params.add(new BasicNameValuePair(map.getKey(), map.getValue()));
        }
        return params;
    }

    /**
     * Unlike getParamsList, a null or empty map gives null. Each key and value is URL-encoded as
     * UTF-8 and joined with '&', and the final substring cuts the trailing '&'. Example: {a=1, b=x
     * y} gives a=1&b=x+y, in map iteration order.
     */
    public static String getParamsString(Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.size() == 0) {
            return null;
        }
        StringBuffer params = new StringBuffer();
        for (Map.Entry<String, String> map : paramsMap.entrySet()) {
            try {
                params.append(URLEncoder.encode(map.getKey(), CHARSET) + "=" + URLEncoder.encode(map.getValue(), CHARSET) + "&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String paramsStr = params.toString();
        return paramsStr.substring(0, paramsStr.length() - 1);
    }

    /**
     * Aborts the request, then shuts down the client's connection manager, swallowing any
     * exception from either so cleanup in a finally block cannot replace the method's result; both
     * arguments may be null.
     */
    private static void abortConnection(final HttpRequestBase req, final HttpClient httpclient) {
        if (req != null) {
            try {
                req.abort();
            } catch (Exception e) {
            }
        }
        if (httpclient != null) {
            try {
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 检测网络是否是联网状态
     */
    public static int checkNet(Context context) {
        // Return codes: 0 for no connected network or an exception, 1 for Wi-Fi or any non-mobile
        // type, 2 for mobile on the cmwap APN, 3 for other mobile. Every path except a null
        // ConnectivityManager also resets IS_CMWAP.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取当前活动网络信息
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // 判断当前网络类型
                    if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                        // WIFI
                        IS_CMWAP = false;
                        return 1;
                    } else if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                        // MOBILE
                        String apn = info.getExtraInfo();
                        // The APN match is exact and case-sensitive, so only the extra info string
                        // cmwap turns the proxy on.
                        if (apn != null && apn.equals("cmwap")) {
                            IS_CMWAP = true;
                            return 2;
                        } else {
                            IS_CMWAP = false;
                            return 3;
                        }
                    } else {
                        IS_CMWAP = false;
                        return 1;
                    }
                } else {
                    IS_CMWAP = false;
                    return 0;
                }
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            IS_CMWAP = false;
        }
        return 0;
    }

    /**
     * 获取DefaultHttpClient的实例化对象
     */
    private static DefaultHttpClient getDefaultHttpClient() {
        // 创建 HttpParams 以用来设置 HTTP 参数
        HttpParams httpParams = new BasicHttpParams();

        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
        // Connect and read timeouts are both 20 seconds; exceeding either makes execute throw,
        // which the request methods turn into a null result.
        HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        // 设置重定向
        HttpClientParams.setRedirecting(httpParams, true);
        // 设置 user agent
        String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
        // Every request carries this fixed browser-style user agent instead of the client
        // library's default.
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);

        // 如果是 CMWAP 上网方式
        if (IS_CMWAP) {
            // The proxy is attached only when checkNet last set IS_CMWAP to true; the flag is read
            // when the client is created, so a change affects the next request, not one already
            // running.
            HttpHost proxy = new HttpHost(CMWAP_HOST, CMWAP_PORT);
            httpclient.getParams().setParameter(PROXY_NAME, proxy);
        }
        return httpclient;
    }
    
    
    /**
     *获取Bitmap对象
     * @param pic
     * @param options
     * @return
     */
    public static Bitmap getPicFromBytes(byte[] pic, BitmapFactory.Options options) {
        // Returns null when pic is null or cannot be decoded; a null options argument decodes with
        // BitmapFactory's defaults.
        Bitmap cc = null;
        if (pic != null) {
            if (options != null){
                cc = BitmapFactory.decodeByteArray(pic, 0, pic.length, options);
            }else{
                cc = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            } 
        }
        return cc;
    }
}
