/*
 * Stand-in for the data-collection (MBI) upload server, which can't be had here. Listens on
 * 127.0.0.1 (a free port); UploadTask POSTs each log file to url() + "?file=<name>" with the file as
 * body. It keeps each accepted body by file name and answers 200; a request without a file name or
 * not a POST is refused (400/405). Every reply carries the server's Date header.
 */
package stubs.mbi;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class MbiUploadServer {
    private final HttpServer server;
    private final List<String[]> received = new ArrayList<>();

    private MbiUploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mbi/upload", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            String name = query != null && query.startsWith("file=") ? query.substring(5) : "";
            int code = !"POST".equals(ex.getRequestMethod()) ? 405 : name.isEmpty() ? 400 : 200;
            if (code == 200) {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                synchronized (received) {
                    received.add(new String[] {name, body.toString("UTF-8")});
                }
            }
            ex.sendResponseHeaders(code, -1);
            ex.close();
        });
        server.start();
    }

    public static MbiUploadServer start() throws IOException {
        return new MbiUploadServer();
    }

    /** The upload address: what the mbi.upload.url setting is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mbi/upload";
    }

    /** Bodies received under this file name, in arrival order. */
    public List<String> received(String name) {
        List<String> out = new ArrayList<>();
        synchronized (received) {
            for (String[] r : received) {
                if (r[0].equals(name)) {
                    out.add(r[1]);
                }
            }
        }
        return out;
    }

    public void stop() {
        server.stop(0);
    }
}
