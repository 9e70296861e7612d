/*
 * Makes blocking HTTP GET and JSON POST calls to the YFY server and returns the response body as
 * text. Both methods share readResult, which turns a status other than 200 into a marker string.
 * Any exception, including a 15-second connect or read timeout, becomes an empty string. The
 * connection is always disconnected in finally.
 */
package com.selvabex.sdk.utils;

import com.utils.android.library.log.LOG;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * YFY 服务器请求（阻塞，需在子线程调用）。
 * HTTP 状态码不是 200 时返回 "code_not_200:" + 状态码；请求失败返回 ""。
 */
public class U8HttpUtils {

    private static final String TAG = "U8HttpUtils";
    /**
     * U8Proxy.request checks result strings for this prefix to tell HTTP errors from bodies.
     */
    private static final String CODE_NOT_200 = "code_not_200:";
    /**
     * Applies to both the connect and the read timeout, in milliseconds.
     */
    private static final int TIME_OUT = 15000;

    public static String httpGet(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder fullUrl = new StringBuilder(url);
            if (params != null && params.size() > 0) {
                fullUrl.append(url.contains("?") ? "&" : "?");
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!first) {
                        fullUrl.append("&");
                    }
                    first = false;
                    // Keys and values are encoded as UTF-8 form data, so a space becomes "+"; a
                    // null value is sent as an empty value, as in "k=".
                    fullUrl.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            LOG.i(TAG, "httpGet url = " + fullUrl);
            conn = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            return readResult(conn);
        } catch (Exception e) {
            LOG.e(TAG, "httpGet exception: " + e.getMessage());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String httpPostJson(String url, String jsonBody) {
        HttpURLConnection conn = null;
        try {
            LOG.i(TAG, "httpPostJson url = " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            // A null body throws NullPointerException here, which the catch turns into "".
            os.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            os.close();
            return readResult(conn);
        } catch (Exception e) {
            LOG.e(TAG, "httpPostJson exception: " + e.getMessage());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readResult(HttpURLConnection conn) throws Exception {
        int responseCode = conn.getResponseCode();
        // For any status but 200, even another 2xx such as 204, the body is not read; for example,
        // a 404 returns "code_not_200:404".
        if (responseCode != HttpURLConnection.HTTP_OK) {
            return CODE_NOT_200 + responseCode;
        }
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // The stream is read in 1 KB chunks into one buffer and decoded only at the end, so a
        // multi-byte UTF-8 character that spans two chunks still decodes correctly.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
