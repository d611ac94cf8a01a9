/*
 * Builds a query string from key-value pairs kept in insertion order. Putting a key again replaces
 * its value but keeps the key's first position.
 */
package com.ixraro.mgp.sdk.volley.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters in the order they were put. */
public class UrlParam {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null value becomes empty, so the key still appears, as "k=".
        params.put(key, value == null ? "" : value);
    }

    /** "k=v&k2=v2", keys and values URL-encoded (UTF-8) when encode is true. */
    public String url(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode ? encode(e.getKey()) : e.getKey()).append('=')
                    .append(encode ? encode(e.getValue()) : e.getValue());
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // URLEncoder turns a space into +, so "a b" becomes "a+b". UTF-8 is always available
            // in Java, so the catch is not reached in practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
