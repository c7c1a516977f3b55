/*
 * Sends plain HTTP requests with HttpURLConnection. Both openUrl methods end in the Map version:
 * the Bundle version turns each value into a string and delegates. Parameters become a UTF-8 form
 * string, appended to the URL for GET or written as the body for POST. The whole response is read
 * into memory, decoded as UTF-8, and the connection is always released.
 */
package com.welbetec.gaeagame.lib.http;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP requests: the parameters go as a form body for POST, or as the query for GET.
 */
public class GaeaHttpUtil {

    /**
     * In milliseconds. It applies to connecting and to each read separately, so a slow body can
     * take longer in total.
     */
    private static final int TIMEOUT = 15000;

    public static String openUrl(String url, String method, Bundle params, String userAgent, String sdkVersion) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Null values stay null here so that encodeUrl leaves them out.
            map.put(key, value == null ? null : value.toString());
        }
        return openUrl(url, method, map, userAgent, sdkVersion);
    }

    /**
     * Sends the request and returns the response body; an HTTP error status throws an IOException.
     */
    public static String openUrl(String url, String method, Map<String, String> params, String userAgent, String sdkVersion) throws IOException {
        String query = encodeUrl(params);
        // Any method other than POST, compared case-insensitively, is sent as GET; for example
        // "PUT" goes out as GET.
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && query.length() > 0) {
            // Example: a URL that already holds "?" with {a:"1 2"} gains "&a=1+2". An empty query
            // leaves the URL untouched.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(post ? "POST" : "GET");
            // A null or empty agent keeps the connection's default User-Agent.
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.setRequestProperty("sdkVersion", sdkVersion);
            if (post) {
                // Output must be enabled before getOutputStream can be used to write a body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.close();
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the stream in 4096-byte chunks until read returns -1 at the end.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            // Always decodes as UTF-8, whatever charset the server declares.
            return bos.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so each call releases its connection.
            conn.disconnect();
        }
    }

    /**
     * key=value pairs joined by '&', each URL-encoded in UTF-8; null values are left out.
     */
    public static String encodeUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A null map yields "", which means no query for GET and an empty body for POST.
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // The separator goes only between pairs, so there is never a leading or trailing
                // '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into '+'; for example {a:"1 2", b:null} encodes to
                // "a=1+2".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only wraps the checked exception.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
