/*
 * Stand-in for the network test tool's cloud config / custom pipe server (the host of
 * ConfigConsts.RELEASE_CLOUDCONFIG_URL), which can't be had. Plain HTTP on 127.0.0.1, any free port.
 * POST .../probe_server (the init query) and POST .../custompipe answer from the JSON they get:
 * ret 0 with the caller's openid, appid and cmdid and the fields received ("echo"); the init query
 * also gets an empty task list (cmd_ids). ret 1 when openid or appid is missing; 400 when the body
 * is no JSON object.
 */
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class CloudServer {
    private static HttpServer server;

    /** Starts once; returns the init query URL, e.g. http://127.0.0.1:41234/probe_server. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", CloudServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/probe_server";
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            JSONObject req = new JSONObject(buf.toString("UTF-8"));
            String path = ex.getRequestURI().getPath();
            JSONObject resp = new JSONObject();
            boolean known = req.optString("openid").length() > 0 && req.optString("appid").length() > 0;
            resp.put("ret", known ? 0 : 1);
            resp.put("openid", req.optString("openid"));
            resp.put("appid", req.optString("appid"));
            resp.put("cmdid", req.optString("cmdid"));
            if (path.endsWith("/probe_server")) {
                resp.put("cmd_ids", new JSONArray());
            }
            resp.put("echo", req);
            reply = resp.toString();
        } catch (Exception e) {
            status = 400;
            reply = "{\"ret\":2,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] out = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }
}
