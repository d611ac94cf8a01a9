/* Stand-in for the channel's payment API server (com.syvinia.api.Api posts its form there),
 * on 127.0.0.1. It answers from the posted params: none -> an empty reply; a validate that is not
 * the one com.syvinia.api.SdkApi builds from the fields, or a finish call (interface 9) whose
 * signedData the store key (generalClass.MgoConfig) did not sign -> status "0"; a transaction_number
 * -> status "1" with that transNo; otherwise status "0". */
package stubs.channelapi;

import com.sun.net.httpserver.HttpServer;

import generalClass.MgoConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.gateway.GatewayServer;

/**
 * Every parsed form is logged in arrival order for requests(), before any check runs. The reply
 * comes from the first check that fails, in this order: an empty form, the validate digest, then
 * for interface 9 the RSA signature, then the transaction number.
 */
public class ChannelApiServer {
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String[] TRANS_FIELDS = {"interface", "transaction_number", "token", "roleId",
            "userFrom", "gameserver", "productId", "amount", "gamepoint", "appDate", "extra"};
    private static final String[] FINISH_FIELDS = {"interface", "signature", "signedData", "token", "roleId",
            "userFrom", "gameserver", "productId", "amount", "gamepoint", "transaction_number",
            "invoice_number", "status", "appDate", "extra"};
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
                boolean finish = "9".equals(form.get("interface"));
                String reply = form.isEmpty() ? ""
                        : !validate(form, finish ? FINISH_FIELDS : TRANS_FIELDS).equals(form.get("validate"))
                        ? "{\"status\":\"0\",\"msg\":\"bad validate\"}"
                        : finish && !storeSigned(form.get("signedData"), form.get("signature"))
                        ? "{\"status\":\"0\",\"msg\":\"bad signature\"}"
                        : tn != null && !tn.isEmpty()
                        ? "{\"status\":\"1\",\"msg\":\"ok\",\"transNo\":\"" + tn + "\"}"
                        : "{\"status\":\"0\",\"msg\":\"missing transaction_number\"}";
                byte[] out = reply.getBytes("UTF-8");
                // -1 tells HttpServer to send no body at all. This is what an empty form's empty
                // reply needs, since a length of 0 would mean chunked output.
                ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/landing.php";
    }

    /** md5 hex of the fields in SdkApi's order and the key, characters 10 to 26. */
    private static String validate(Map<String, String> form, String[] fields) {
        StringBuilder origin = new StringBuilder();
        for (String field : fields) origin.append(form.get(field));
        try {
            return GatewayServer.md5(origin.append(SIGN_KEY).toString()).substring(10, 26);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean storeSigned(String signedData, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(MgoConfig.getBase64Key()))));
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /** Forms posted so far, oldest first. */
    public static List<Map<String, String>> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }
}
