/*
 * Builds a form-encoded body from a map, posts it over HttpURLConnection with ten-second connect
 * and read limits, and returns the reply as UTF-8 text. Failures never throw to the caller: they
 * come back as the TIMEOUT or ERROR strings, which Util.hasResult turns into "0" or "1".
 */
package com.landevel.zhixin.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's one way to its server: a form POST that answers the body as a String.
 */
public class HttpUtil {

    /** The server's root; the system property {@code zhixin.server} points it elsewhere. */
    public static String BaseURL = System.getProperty("zhixin.server", "http://localhost:9595/smartHeart/");
    /**
     * Computed once when the class loads, so changing BaseURL afterwards does not change Url.
     */
    public static String Url = BaseURL + "front/";
    public static String pagesize = "10";

    /** What {@link #getResult} answers when the server does not answer in time. */
    public static final String TIMEOUT = "0";
    /** What {@link #getResult} answers when the server answers with an error or can't be read. */
    public static final String ERROR = "1";

    private static final int TIMEOUT_MS = 10000;

    /**
     * Posts the parameters to the url, form-encoded, and answers the body; never null:
     * {@link #TIMEOUT} or {@link #ERROR} when no usable answer comes.
     */
    public static String getResult(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Entries with a null value are left out entirely; a null or empty map sends
                    // an empty body.
                    if (e.getValue() == null) continue;
                    // Example: a map holding a=1 and b="x y" becomes a=1&b=x+y, in the map's
                    // iteration order, since URLEncoder turns spaces into plus signs.
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 reads as a server error, even other success codes.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ERROR;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            return TIMEOUT;
        } catch (java.net.ConnectException e) {
            return TIMEOUT;
        } catch (Exception e) {
            return ERROR;
        } finally {
            // Runs on every path, including the early ERROR return.
            if (conn != null) conn.disconnect();
        }
    }
}
