/*
 * Sends one GET or POST over HttpURLConnection on the worker thread and turns the outcome into
 * callbacks. perform serves a GET from the shared Cache when it can. Otherwise it sends with the
 * retry policy's timeout, reads the body, caches a 2xx GET by its max-age, then runs the
 * callback's parser. A failure at any step goes through error instead, and both paths end in
 * deliver on the main thread.
 */
package com.ixraro.mgp.sdk.volley.request;

import com.ixraro.mgp.sdk.volley.Request;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.retry.DefaultRetryPolicy;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A GET (method 0) or POST (method 1) whose body the callback parses into T. An HTTP error gives
 * its status and body; a network error gives NETWORK_ERROR, a parser exception PARSE_ERROR.
 */
public class BeanRequest<T> extends Request<T> {
    private static final int NETWORK_ERROR = -1;
    private static final int PARSE_ERROR = -2;
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    private final int method;
    private final String url;
    private final OnNetworkCallBack<T> callBack;
    private String body;
    private RequestHeaders headers;
    /**
     * The default is a 2500 ms timeout and one retry, whose timeout grows to 5000 ms. The policy
     * object keeps its retry count, so a policy shared by several requests carries its count from
     * one to the next.
     */
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    public BeanRequest(String url, String label, OnNetworkCallBack<T> callBack) {
        this(0, url, label, callBack);
    }

    public BeanRequest(int method, String url, String label, OnNetworkCallBack<T> callBack) {
        super(label);
        this.method = method;
        this.url = url;
        this.callBack = callBack;
    }

    public void setRequestBody(JSONObject json) {
        body = json == null ? null : json.toString();
    }

    public void setAsyncHeaders(RequestHeaders headers) {
        this.headers = headers;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    @Override
    protected void perform(final Object id) {
        int code;
        String response;
        // Any method other than 1 is sent as a GET, and only GETs use the cache.
        boolean get = method != 1;
        String cached = get ? Volley.getRequestQueue().getCache().get(url) : null;
        try {
            // A cache hit skips the network entirely: no headers, no retries and no server date.
            if (cached != null) {
                code = HttpURLConnection.HTTP_OK;
                response = cached;
            } else {
                // Headers are asked for once and reused on every retry.
                Map<String, String> h = headers == null ? null : headers.getHeaders(getTag());
                while (true) {
                    try {
                        HttpURLConnection conn = send(h, retryPolicy.getCurrentTimeout());
                        code = conn.getResponseCode();
                        serverDate(conn.getHeaderFieldDate("Date", 0));
                        // A status of 400 or above reads the error stream, so the callback gets
                        // the server's error body. read turns a null stream into "".
                        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        response = read(in);
                        if (get && code / 100 == 2) {
                            Matcher m = MAX_AGE.matcher(String.valueOf(conn.getHeaderField("Cache-Control")));
                            // The body is cached only when max-age is above 0, so "public,
                            // max-age=60" keeps it for 60000 ms. A missing header becomes "null"
                            // through String.valueOf and never matches.
                            if (m.find() && Long.parseLong(m.group(1)) > 0) {
                                Volley.getRequestQueue().getCache().put(url, response, Long.parseLong(m.group(1)) * 1000);
                            }
                        }
                        conn.disconnect();
                        break;
                    } catch (IOException e) {
                        log(url + " attempt failed: " + e);
                        // Throws once the retries are used up, and the IOException then reaches
                        // the outer catch as NETWORK_ERROR.
                        retryPolicy.retry(e);
                    }
                }
            }
        } catch (Exception e) {
            // Also catches failures that are not IO, such as an exception from the header
            // callback, and reports them all as NETWORK_ERROR.
            error(id, NETWORK_ERROR, String.valueOf(e));
            return;
        }
        log(url + " -> " + code + " " + response);
        // A cached body always counts as 200. A fresh non-2xx response, such as 404 with its body,
        // is passed to onHandleError as code and description.
        if (code / 100 != 2) {
            error(id, code, response);
            return;
        }
        final T result;
        try {
            // Parsing runs here on the worker thread, so onHandleResult receives a ready T on the
            // main thread.
            result = callBack.onResultParser(id, response);
        } catch (Exception e) {
            error(id, PARSE_ERROR, String.valueOf(e));
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onHandleResult(id, result);
                callBack.onHandleFinish(id);
            }
        });
    }

    private HttpURLConnection send(Map<String, String> h, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        // The connection's own cache is off, so caching happens only through the shared Cache.
        conn.setUseCaches(false);
        if (h != null) {
            for (Map.Entry<String, String> e : h.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        if (method == 1) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
            // Fixed-length mode sends Content-Length up front. A null body is sent as zero bytes.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
        }
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns -1. The body is decoded as UTF-8 whatever charset the server
        // names.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void error(final Object id, final int code, final String description) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onHandleError(id, code, description);
                callBack.onHandleFinish(id);
            }
        });
    }
}
