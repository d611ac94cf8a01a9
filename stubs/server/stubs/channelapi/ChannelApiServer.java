/* Stand-in for the channel's payment API server (com.syvinia.api.Api posts its form there),
 * on 127.0.0.1. It answers from the posted params: none -> an empty reply; a transaction_number
 * -> status "1" with that transNo; otherwise status "0". */
package stubs.channelapi;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelApiServer {
    private static HttpServer server;
    private static final List<Map<String, String>> requests = new ArrayList<>();

    /** Starts once on a free port; returns the landing URL. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
                Map<String, String> form = new LinkedHashMap<>();
                for (String kv : body.toString("UTF-8").split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"),
                            URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
                synchronized (requests) { requests.add(form); }
                String tn = form.get("transaction_number");
                String reply = form.isEmpty() ? ""
                        : tn != null && !tn.isEmpty()
                        ? "{\"status\":\"1\",\"msg\":\"ok\",\"transNo\":\"" + tn + "\"}"
                        : "{\"status\":\"0\",\"msg\":\"missing transaction_number\"}";
                byte[] out = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/landing.php";
    }

    /** Forms posted so far, oldest first. */
    public static List<Map<String, String>> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }
}
