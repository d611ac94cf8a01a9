/*
 * Sends one JSON POST per call with the configured timeouts. It returns the body of a 200 response
 * as UTF-8 text; any other status gives null. The connection is disconnected in finally, whatever
 * the outcome.
 */
package com.tencent.gcloud.transceivertool.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP(S) 请求，超时单位为毫秒
 */
public class HttpUtil {
    /**
     * Defaults are 3000 ms each, used unless the setters are called before post.
     */
    private int mConnectTimeout = 3000;
    private int mReadTimeout = 3000;

    public void setmConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setmReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    /**
     * POST 一段 JSON，返回 HTTP 200 的回包；其他状态码返回 null，网络错误抛出 IOException
     */
    public String post(String urlPath, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
        try {
            conn.setConnectTimeout(mConnectTimeout);
            conn.setReadTimeout(mReadTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // A null body throws NullPointerException here, and disconnect still runs.
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The connection keeps the status after the first getResponseCode call, so this
                // second call sends no new request.
                LogUtil.e("HttpUtil", "[post] " + urlPath + " code " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Stops at end of stream (-1). A 0 read only happens for a zero-length buffer, so the
            // > 0 test has the same effect here.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
