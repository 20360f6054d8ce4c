/*
 * Static HTTP helpers built on HttpURLConnection: query building, GET and POST text requests, a
 * raw connection opener, multipart file upload, URL parameter parsing, error-JSON parsing and MD5
 * hex digests. The request paths share one pattern. They read the proxy host from NetworkUtil2 and
 * open through an HTTP Proxy only when a host exists and CommonUtil says one is needed. Otherwise
 * they open directly, and with no proxy host they also clear the JVM proxy properties. Where set,
 * the connect and read timeouts are 20 and 30 seconds. Failures are mostly logged and rethrown as
 * RuntimeException, but openUrlByProxy only logs them and returns an empty string.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import logic.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Appends lines read with the platform default charset and drops the line terminators, so a
     * multi-line body comes back joined; for example "a\nb" yields "ab".
     */
    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    /**
     * A direct GET with no parameters through the given proxy host and port; any failure yields ""
     * rather than an exception.
     */
    private static String getWithProxy(String url, String proxy, int port) {
        return openUrlByProxy(url, METHOD_GET, null, proxy, port);
    }

    private static String openUrl(String url, String method, Map params) {
        if (method.equals(METHOD_GET) && params != null) {
            url = url + "?" + buildQuery(params);
        }

        try {
            HttpURLConnection conn;

            AppLog.logDefault(method + " URL: " + url);

            String proxy = NetworkUtil2.getProxyHost();

            if ((proxy != null) && (proxy.length() > 0)) {
                // 若使用代理，添加代理
				if (CommonUtil.isNeedSetProxyForNetRequest()) {
					URL u = new URL(url);
					Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy,
							NetworkUtil2.getProxyPort()));
					conn = (HttpURLConnection) u.openConnection(p);
				}else {
					URL u = new URL(url);
					conn = (HttpURLConnection) u.openConnection();
				}

			} else {
				URL u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
				AppBuildInfo.isSyncEnabled();
				// These are JVM-wide system properties, so removing them affects every later
				// connection in the process that reads them, not only this one.
				System.getProperties().remove("proxySet");
				System.getProperties().remove("http.proxyHost");
				System.getProperties().remove("http.proxyPort");
			}

            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            // The body has to be written before getInputStream below, which sends the request and
            // reads the response.
            if (!method.equals(METHOD_GET)) {
                conn.setRequestMethod(METHOD_POST);
                conn.setDoOutput(true);
                if (params != null) {
                    conn.getOutputStream().write(
                            buildQuery(params).getBytes("UTF-8"));
                }
            }

            String rs = readStream(conn.getInputStream());

            conn.disconnect();
            return rs;
        } catch (Exception e) {
            AppLog.logErrorMessage("openUrl:", e.toString());
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Returns the body text, or the initial empty string if anything fails, since the exception is
     * only logged here.
     */
    private static String openUrlByProxy(String url, String method, Map params,
            String proxy, int port) {
        HttpURLConnection conn;
        String rs = "";

        method.equals(METHOD_GET);
        try {
            AppLog.logDefault(method + " URL: " + url);

			// Timeouts are set only on the proxied connection; the direct one keeps the connection
			// defaults.
			if (CommonUtil.isNeedSetProxyForNetRequest()) {
				URL u = new URL(url);
				Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy, port));
				conn = (HttpURLConnection) u.openConnection(p);
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(30000);

			} else {
				URL u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
			}

            if (!method.equals(METHOD_GET)) {
                conn.setRequestMethod(METHOD_POST);
                conn.setDoOutput(true);
            }
            rs = readStream(conn.getInputStream());
            conn.disconnect();

        } catch (Exception e) {
            AppLog.logErrorMessage("openUrlByProxy:", e.toString());
            AppLog.logDefault(e.getMessage());

        }
        return rs;
    }

    private static String getUrlWithParams(String url, Map params) {
        return openUrl(url, METHOD_GET, params);
    }

    /**
     * Posts a multipart/form-data request made of one text part per query entry, then one file
     * part per attachment, then the closing delimiter. It returns the response body only for HTTP
     * 200. Both query and files must be non-null; unlike buildQuery, there is no null check here.
     */
    private static String uploadFile(String url, Map query,
            AttachmentData[] files) {
        String cardPicReturn = "";
        AppLog.logDefault("upload:URL:" + url);
        try {
            AppLog.logDefault("uploadFileByPost___start");
            HttpURLConnection conn;
            // 内容类型
            String CONTENT_TYPE = "multipart/form-data";
            // 结束符
            final String end = "\r\n";
            // 分开符
            String twoHyphens = "--";
            // 分界线
            String boundary = "---------7d4a6d158c9";
            URL serverUrl = new URL(url);
            
            String proxy = NetworkUtil2.getProxyHost();
            if ((proxy != null) && (proxy.length() > 0)) {
            	
            	if (CommonUtil.isNeedSetProxyForNetRequest()) {
				Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy,
						NetworkUtil2.getProxyPort()));
				conn = (HttpURLConnection) serverUrl.openConnection(p);
            	}else {
					conn = (HttpURLConnection) serverUrl.openConnection();
				}

        	} else {
				conn = (HttpURLConnection) serverUrl.openConnection();
				AppBuildInfo.isSyncEnabled();
				System.getProperties().remove("proxySet");
				System.getProperties().remove("http.proxyHost");
				System.getProperties().remove("http.proxyPort");
			}

            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);

            // 允许输入输出流
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 使用POST方法
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");// 设置编码
            // 设置内容类型
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary="
                    + boundary);

            // Each text part is two hyphens and the boundary, CRLF, a Content-Disposition line
            // naming the field, a blank line, the value and CRLF. For example, {k=v} writes
            // "--<boundary>\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n".
            StringBuilder sb = new StringBuilder();
            for (Object key : query.keySet()) {
            	String s1 = (String)key;
                sb.append(twoHyphens);
                sb.append(boundary);
                sb.append(end);
                sb.append("Content-Disposition: form-data; name=\"" + s1
                        + "\"");
                sb.append(end);
                sb.append(end);
                sb.append((String) query.get(s1));
                sb.append(end);
            }

            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());

            // Part headers and text values are turned into bytes with the platform default
            // charset, not the UTF-8 named in the Charset header.
            ds.write(sb.toString().getBytes());
            // 上传
            for (AttachmentData file : files) {
                // 第一行
                StringBuilder sb1 = new StringBuilder();

                sb1.append(twoHyphens);
                sb1.append(boundary);
                sb1.append(end);
                // Each file part puts file.name in the field name, file.label in the filename and
                // file.mimeType in Content-Type. A blank line, the raw content bytes and a closing
                // CRLF follow.
                sb1.append("Content-Disposition: form-data;" + "name=\""
                        + file.name + "\"" + ";filename=\""
                        + file.label + "\"" + end);
                sb1.append("Content-Type: " + file.mimeType + end
                        + end);

                ds.write(sb1.toString().getBytes());

                ds.write(file.content, 0, file.content.length);

                ds.write(end.getBytes());

                AppLog.logInfoTagged("picdown", "发送" + "url=" + url + ";file length="
                        + file.content.length);

            }

            // 请求结束标志
            byte[] endData = (twoHyphens + boundary + twoHyphens + end)
                    .getBytes();
            // The final delimiter wraps the boundary in two hyphens on both sides and ends with
            // CRLF, which closes the multipart body.
            ds.write(endData);
            ds.flush();

            // 写完之后去拿服务器返回值
            final int resCode = conn.getResponseCode();
            String result = "";
            // getResponseCode sends the request and waits for the reply. Only 200 counts as
            // success, so even 201 or 204 lead to the RuntimeException below.
            if (resCode == HttpURLConnection.HTTP_OK) {
            	result = readStream(conn.getInputStream());

                AppLog.logInfoTagged("upload response", result);

            } else {
                throw new RuntimeException("请求url失败");
            }
            cardPicReturn = result;

            ds.close();
            conn.disconnect();
            AppLog.logDefault("uploadFileByPost___end");
        } catch (Exception e) {
        	AppLog.logErrorMessage("upload:", e.toString());
        	AppLog.logErrorMessage("picdown", "文件上传失败 message=" + e.getMessage());
            throw new RuntimeException(e);
        }
        return cardPicReturn;
    }

    /**
     * Joins name=value pairs with "&", each value URL-encoded as UTF-8, in the map's iteration order; for
     * example {a=1, b=2} may give "a=1&b=2". A null map gives "", a null value becomes "null".
     */
    private static String buildQuery(Map params) {
        if (params == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        boolean hasParam = false;

        Set paramName = params.keySet();
        for (Object element : paramName) {
            String name = (String) element;
            if (hasParam) {
                query.append("&");
            } else {
                hasParam = true;
            }

            String value = (String) params.get(name);

            query.append(name).append("=").append(encodeValue(value));
        }
        return query.toString();
    }

    /**
     * URLEncoder applies form encoding, so a space becomes "+" and "a&b" becomes "a%26b".
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Each digest byte is written as its high nibble and then its low nibble, one lowercase hex
     * digit each, so the leading zero is kept; byte 0x0A becomes "0a" and the full result is
     * always 32 characters.
     */
    private static String md5Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuffer buf = new StringBuffer();
            for (byte element : digest.digest(data)) {
                buf.append(Integer.toHexString((element & 0xF0) >>> 4));
                buf.append(Integer.toHexString(element & 0x0F));
            }
            return buf.toString();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Maps each name=value pair to its URL-decoded value and also stores the whole string under
     * "url". A pair without "=" or with an empty value is skipped, a value is cut at any further
     * "=", and a later duplicate name overwrites an earlier one. For example, "a=1&b&c=x%20y"
     * gives a=1 and c="x y" besides url. A null query gives an empty map.
     */
    private static Map parseQuery(String query) {
        Map params = new HashMap();

        if (query != null) {
            params.put("url", query);
            String[] parts = query.split("&");
            for (String part : parts) {
                String[] pair = part.split("=");
                if (pair.length > 1) {
                    params.put(pair[0], URLDecoder.decode(pair[1]));
                }
            }
        }

        return params;
    }

    private static String postUrl(String url, Map params) {
        return openUrl(url, METHOD_POST, params);
    }

    /**
     * Prepares a connection the same way openUrl does, including writing any POST body. It returns
     * the connection unread, so the caller reads the response and disconnects it.
     */
    private static HttpURLConnection openConnection2(String url, String method,
            Map params) {
        if (method.equals(METHOD_GET) && params != null) {
            url = url + "?" + buildQuery(params);
        }

        try {
            AppLog.logDefault("download:" + method + " URL: " + url);

            HttpURLConnection conn;
            URL u;
            String proxy = NetworkUtil2.getProxyHost();

            if ((proxy != null) && (proxy.length() > 0)) {
                // 若使用代理，添加代理
				if (CommonUtil.isNeedSetProxyForNetRequest()) {
					u = new URL(url);
					Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy,
							NetworkUtil2.getProxyPort()));
					conn = (HttpURLConnection) u.openConnection(p);
				}else {
					u = new URL(url);
					conn = (HttpURLConnection) u.openConnection();
				}

			} else {
				u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
				AppBuildInfo.isSyncEnabled();
				System.getProperties().remove("proxySet");
				System.getProperties().remove("http.proxyHost");
				System.getProperties().remove("http.proxyPort");
			}

            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            if (!method.equals(METHOD_GET)) {
                conn.setRequestMethod(METHOD_POST);
                conn.setDoOutput(true);
                if (params != null) {
                    conn.getOutputStream().write(
                            buildQuery(params).getBytes("UTF-8"));
                }
            }

            return conn;
        } catch (Exception e) {
            AppLog.logErrorMessage("getHttpURLConnectionByUrl:", e.toString());
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Collects the parameters of both the query and the fragment, and fragment values override
     * same-named query values. When both parts exist, the "url" entry ends up holding the
     * fragment. Every "rrconnect" is first replaced with "http" so that java.net.URL can parse the
     * text; an unparseable URL gives an empty map.
     */
    private static Map parseUrlParams(String url) {
        Map params;

        url = url.replace("rrconnect", "http");

        try {
            URL aURL = new URL(url);

            params = parseQuery(aURL.getQuery());
            params.putAll(parseQuery(aURL.getRef()));

        } catch (MalformedURLException e) {
            params = new HashMap();
        }

        return params;
    }

    private static String getUrl(String url) {
        return openUrl(url, METHOD_GET, null);
    }

    private static HttpURLConnection openGetConnection(String url, Map params) {
        return openConnection2(url, METHOD_GET, params);
    }

    private static HttpURLConnection openPostConnection(String url, Map params) {
        return openConnection2(url, METHOD_POST, params);
    }

    /**
     * A cheap text check comes first: only a body containing error_code is parsed as JSON, and
     * null means no error.
     */
    private static ApiException parseErrorResponse(String response) {
        if (response.indexOf("error_code") < 0) {
            return null;
        }

        return parseError(response);
    }

    /**
     * Needs a JSON object with an integer error_code and a string error_msg; malformed JSON or a
     * missing key becomes a RuntimeException.
     */
    private static ApiException parseError(String response) {
        try {
            JSONObject err = new JSONObject(response);
            return new ApiException(err.getInt("error_code"),
                    err.getString("error_msg"), response);
        } catch (JSONException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Null, empty or whitespace-only input gives null instead of a digest. Other strings are
     * hashed from their untrimmed UTF-8 bytes, so " a" and "a" differ.
     */
    private static String md5String(String string) {
        String s = null;
        if ((string == null) || (string.trim().length() <= 0)) {
            return null;
        }
        try {
            byte[] bytes = string.getBytes("UTF-8");
            s = md5Hex(bytes);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return s;
    }
}
