/*
 * Stand-in for the game's gateway server (CYPlatform.json billing_url), which can't be had here.
 * Listens on 127.0.0.1:38284 and answers the /gateway/cyou/... paths of network.HOST from the
 * request: checks the sign header against its own copy of the app key and secret, creates and
 * remembers orders for any goods (orderSign as NetCenter checks it), verifies receipts against
 * them, pages a user's orders, serves goods.json beside this file, update info for the level set
 * by setUpdate and the package with Range. A bad request gets 400 {"client_message": ...}. As the
 * tests' HTTP proxy it also answers the public-IP lookup with the caller's address; other proxied
 * requests get 502.
 */
package stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All handler threads share static state. The order list, the phone codes and the verified users
 * are each guarded by synchronizing on that collection, while the update level and the package are
 * volatile. handle routes by the request URI: an absolute URI naming another host means the client
 * used this server as its proxy. Otherwise the path picks either the package download or the
 * signed gateway API. Each gateway call first checks the sign header against the MD5 of the app
 * key, the signed text and the secret. The signed text is the raw POST body, or the decoded query
 * pairs rejoined in their original order.
 */
public class GatewayServer {
    private static final String APP_KEY = "100001";
    private static final String APP_SECRET = "9fa83de3236bbda6";
    private static final int PORT = 38284;
    private static final String RUNNING = "stubs.gateway.server";
    private static final String GOODS_FILE = "stubs/server/stubs/gateway/goods.json";

    private static final GatewayServer INSTANCE = new GatewayServer();
    private static HttpServer server;
    private static final List<JSONObject> orders = new ArrayList<>();
    private static final Map<String, String> phoneCodes = new HashMap<>();
    private static final List<String> realUsers = new ArrayList<>();
    private static final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicInteger orderSeq = new AtomicInteger();
    private static volatile int updateLevel;
    private static volatile byte[] updatePackage = new byte[0];

    /** Starts the server unless it runs; one started by another class loader is replaced. */
    public static synchronized GatewayServer start() {
        if (server != null) {
            return INSTANCE;
        }
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("gateway port " + PORT, e);
        }
        server.createContext("/", GatewayServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(RUNNING, server);
        return INSTANCE;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            System.getProperties().remove(RUNNING);
            server = null;
        }
    }

    /** What version/getNewVersion.json answers: level 0 no update, 1 optional, 2 forced. */
    public static void setUpdate(int level, byte[] packageBytes) {
        updateLevel = level;
        updatePackage = packageBytes == null ? new byte[0] : packageBytes;
    }

    /** Range headers the package requests carried, in arrival order. */
    public static List<String> rangeHeaders() {
        synchronized (ranges) {
            return new ArrayList<>(ranges);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host != null && !host.equals("127.0.0.1") && !host.equals("localhost")) {
                proxy(ex, uri);
            } else if (uri.getPath().startsWith("/gateway/package/")) {
                sendPackage(ex);
            } else if (uri.getPath().startsWith("/gateway/cyou/")) {
                gateway(ex, uri.getPath().substring("/gateway/cyou/".length()));
            } else {
                send(ex, 404, "{\"client_message\":\"not found\"}");
            }
        } catch (Exception e) {
            send(ex, 500, "{\"client_message\":" + JSONObject.quote(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    private static void proxy(HttpExchange ex, URI uri) throws IOException {
        if ("pv.sohu.com".equals(uri.getHost()) && "/cityjson".equals(uri.getPath())) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            send(ex, 200, "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"unknown\"};");
        } else {
            send(ex, 502, "");
        }
    }

    private static void gateway(HttpExchange ex, String path) throws Exception {
        boolean post = "POST".equals(ex.getRequestMethod());
        String signed;
        Map<String, String> q = new LinkedHashMap<>();
        JSONObject body = new JSONObject();
        if (post) {
            signed = new String(readAll(ex.getRequestBody()), "UTF-8");
            body = signed.isEmpty() ? body : new JSONObject(signed);
        } else {
            StringBuilder sb = new StringBuilder();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                q.put(k, v);
                sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v);
            }
            signed = sb.toString();
        }
        String sign = ex.getRequestHeaders().getFirst("sign");
        if (!APP_KEY.equals(ex.getRequestHeaders().getFirst("app_key"))
                || sign == null || !sign.equals(md5(APP_KEY + signed + APP_SECRET))) {
            fail(ex, "sign error");
            return;
        }
        String channel = String.valueOf(ex.getRequestHeaders().getFirst("channel_id"));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "serverlist/query.json": {
                JSONObject r = new JSONObject().put("status", 1).put("host", base)
                        .put("os", q.get("os")).put("app_version", q.get("app_version")).put("time", q.get("time"));
                send(ex, 200, r.toString());
                return;
            }
            case "version/getNewVersion.json":
                send(ex, 200, update(base, String.valueOf(q.get("app_version"))).toString());
                return;
            case "goods/goodslist.json":
                send(ex, 200, goods().toString());
                return;
            case "order/serverCreate.json":
                createOrder(ex, body, channel);
                return;
            case "order/verify.json":
                verify(ex, body);
                return;
            case "order/query.json":
                query(ex, q);
                return;
            case "user/culture/cy/get.json":
                if (body.optString("user_id").isEmpty()) {
                    fail(ex, "user_id required");
                } else synchronized (realUsers) {
                    send(ex, 200, new JSONObject().put("isReal", realUsers.contains(body.getString("user_id")) ? 1 : 0).toString());
                }
                return;
            case "user/culture/cy/send.json":
                sendCode(ex, body);
                return;
            case "user/culture/cy/save.json":
                saveAuth(ex, body);
                return;
            default:
                send(ex, 404, "{\"client_message\":\"not found\"}");
        }
    }

    private static JSONObject update(String base, String appVersion) throws Exception {
        int level = updateLevel;
        String version = appVersion;
        if (level > 0) {
            int dot = appVersion.lastIndexOf('.');
            String last = appVersion.substring(dot + 1);
            // The last dot-separated part is bumped when it is numeric, e.g. 1.2.9 gives 1.2.10
            // and 5 gives 6. A non-numeric ending gets .1 appended, e.g. 1.2.b gives 1.2.b.1, and
            // an empty version gives 1.
            version = last.matches("\\d+") ? appVersion.substring(0, dot + 1) + (Integer.parseInt(last) + 1)
                    : appVersion.isEmpty() ? "1" : appVersion + ".1";
        }
        return new JSONObject().put("update_level", level)
                .put("app_new_version", version)
                .put("download_url", level > 0 ? base + "/gateway/package/update-" + version + ".apk" : "")
                .put("update_title", level > 0 ? "New version " + version : "")
                .put("update_description", level == 2 ? "This update is required." : level == 1 ? "An update is available." : "")
                .put("package_size", level > 0 ? (updatePackage.length + 1023) / 1024 : 0); // KB
    }

    private static void sendPackage(HttpExchange ex) throws IOException {
        byte[] data = updatePackage;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (updateLevel == 0 || !"GET".equals(ex.getRequestMethod())) {
            send(ex, 404, "");
            return;
        }
        int from = 0, to = data.length - 1, code = 200;
        if (range != null) {
            ranges.add(range);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (!m.matches() || Integer.parseInt(m.group(1)) >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "");
                return;
            }
            from = Integer.parseInt(m.group(1));
            // An end past the data is clamped, e.g. bytes=100-999 on a 500-byte package serves
            // 100-499.
            to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        // With an empty package and no Range, from is 0 and to is -1, so the length is 0 and -1 is
        // passed to mean no body.
        ex.sendResponseHeaders(code, to - from + 1 > 0 ? to - from + 1 : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, to - from + 1);
        } catch (IOException ignored) {
            // the client may read only the headers (the downloader's size request)
        }
    }

    private static JSONArray goods() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(GOODS_FILE)), "UTF-8"));
    }

    private static void createOrder(HttpExchange ex, JSONObject b, String channel) throws Exception {
        String uid = b.optString("user_id");
        double price;
        try {
            price = Double.parseDouble(b.optString("goods_price"));
        } catch (NumberFormatException e) {
            price = -1;
        }
        if (uid.isEmpty() || b.optString("goods_register_id").isEmpty() || price <= 0) {
            fail(ex, uid.isEmpty() ? "user_id required" : price <= 0 ? "invalid goods price" : "goods_register_id required");
            return;
        }
        String name = b.optString("goods_id");
        JSONArray list = goods();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("goods_register_id").equals(b.getString("goods_register_id"))) {
                name = list.getJSONObject(i).getString("goods_name");
            }
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", orderSeq.incrementAndGet());
        JSONObject order = new JSONObject().put("order_id", orderId).put("user_id", uid)
                .put("account_id", b.optString("account_id")).put("goods_id", b.optString("goods_id"))
                .put("goods_register_id", b.getString("goods_register_id")).put("goods_name", name)
                .put("goods_number", b.optInt("goods_number")).put("goods_price", b.optString("goods_price"))
                .put("push_info", b.optString("push_info")).put("role_id", b.optString("role_id"))
                .put("group_id", b.optString("group_id")).put("game_channel", b.optString("game_channel"))
                .put("status", "0").put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (orders) {
            orders.add(order);
        }
        String orderSign = md5(md5(uid + "|" + orderId + "|" + channel).substring(0, 10));
        send(ex, 200, new JSONObject().put("order_id", orderId).put("orderSign", orderSign).toString());
    }

    private static void verify(HttpExchange ex, JSONObject b) throws Exception {
        JSONObject receipt;
        try {
            receipt = new JSONObject(new String(Base64.getDecoder().decode(b.optString("receipt")), "UTF-8"));
        } catch (Exception e) {
            fail(ex, "invalid receipt");
            return;
        }
        synchronized (orders) {
            for (JSONObject o : orders) {
                if (o.getString("order_id").equals(receipt.optString("orderId"))
                        && o.getString("user_id").equals(b.optString("user_id"))
                        && o.getString("goods_register_id").equals(receipt.optString("goodsRegisterId"))
                        && o.getString("goods_register_id").equals(b.optString("goods_register_id"))
                        && Double.parseDouble(o.getString("goods_price")) == receipt.optDouble("goodsPrice", -1)) {
                    o.put("status", "1");
                    send(ex, 200, new JSONObject().put("message", "success").put("order_id", o.getString("order_id")).toString());
                    return;
                }
            }
        }
        send(ex, 200, new JSONObject().put("message", "order not matched").toString());
    }

    private static void query(HttpExchange ex, Map<String, String> q) throws Exception {
        String uid = q.getOrDefault("user_id", "");
        int page, size;
        try {
            page = Integer.parseInt(q.get("page_no"));
            size = Integer.parseInt(q.get("page_size"));
        } catch (NumberFormatException e) {
            page = size = 0;
        }
        if (uid.isEmpty() || page < 1 || size < 1) {
            fail(ex, uid.isEmpty() ? "user_id required" : "invalid page");
            return;
        }
        String status = q.getOrDefault("status", "");
        List<JSONObject> mine = new ArrayList<>();
        synchronized (orders) {
            // Orders are appended as they are created, so walking backwards lists this user's
            // orders newest first.
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.get(i);
                if (o.getString("user_id").equals(uid) && (status.isEmpty() || status.equals(o.getString("status")))) {
                    mine.add(o);
                }
            }
        }
        JSONArray out = new JSONArray();
        // Page 2 with a size of 10 takes indices 10 to 19 of the newest-first list, or fewer if
        // the list runs out first.
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            out.put(mine.get(i));
        }
        send(ex, 200, out.toString());
    }

    private static void sendCode(HttpExchange ex, JSONObject b) throws Exception {
        String phone = b.optString("phone");
        if (!phone.matches("1\\d{10}")) {
            fail(ex, "invalid phone number");
            return;
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        synchronized (phoneCodes) {
            phoneCodes.put(phone, code);
        }
        System.out.println("gateway SMS to " + phone + ": " + code);
        send(ex, 200, new JSONObject().put("status", 1).put("message", "code sent").put("phone", phone).toString());
    }

    private static void saveAuth(HttpExchange ex, JSONObject b) throws Exception {
        String uid = b.optString("user_id");
        String error = uid.isEmpty() ? "user_id required" : null;
        if (error == null && b.has("idcard")) {
            error = b.optString("name").isEmpty() || !b.getString("idcard").matches("\\d{17}[\\dXx]") ? "invalid name or idcard" : null;
        } else if (error == null) {
            synchronized (phoneCodes) {
                String code = phoneCodes.get(b.optString("phone"));
                error = code == null || !code.equals(b.optString("code")) ? "wrong verification code" : null;
            }
        }
        if (error != null) {
            fail(ex, error);
            return;
        }
        synchronized (realUsers) {
            if (!realUsers.contains(uid)) {
                realUsers.add(uid);
            }
        }
        send(ex, 200, new JSONObject().put("status", 1).put("message", "success").put("user_id", uid).toString());
    }

    private static void fail(HttpExchange ex, String message) throws IOException {
        send(ex, 400, "{\"client_message\":" + JSONObject.quote(message) + "}");
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", body.startsWith("var") ? "text/javascript; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Lower-case hex MD5 of the UTF-8 text; the channel API stand-in signs with it too. */
    public static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
