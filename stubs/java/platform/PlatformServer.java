package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the platform server (certificate authority, PIN records, QR-code tasks), which can't
 * be had here: a small HTTP server on 127.0.0.1 at a port of its choosing that answers the SDK's
 * JSON POSTs to the ApiPaths paths with {"code":0,"msg":"…","data":{…}}. It refuses a request
 * without "Authorization: SDK-TOKEN" and the token it was started with. The SDK reaches it only
 * through the base URL a caller configures (baseUrl()).
 */
public class PlatformServer {

    /** Answers one path: the request's JSON body in, the whole answer out. */
    public interface Route {
        JSONObject handle(JSONObject body) throws Exception;
    }

    /** A certificate the CA issued, with its owner and state. */
    public static final class IssuedCert {
        public String personId;
        public String companyId;
        public X509Certificate certificate;
        /** Serial number, upper-case hex. */
        public String sn;
        /** true for an encryption certificate; signSn names its signing certificate. */
        public boolean encryption;
        public String signSn;
        public volatile int state;
        public volatile String revokeReason;
        /** The CA code and certificate type asked for, and the trading platforms granted. */
        public String caCode;
        public String certType;
        public JSONArray grants;
    }

    /** Every certificate the CA has issued, oldest first. */
    public final List<IssuedCert> issued = new CopyOnWriteArrayList<>();

    /** The QR-code part: its platform side creates the tasks a phone scans. */
    public final QrTasks qr;

    /** The PIN records; resetCode hands out a person's reset code. */
    public final PinRecords pins;

    /** The certificate authority. */
    public final CertAuthority ca;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final String token;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public PlatformServer(String token) throws IOException {
        this.token = token;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        qr = new QrTasks(this);
        pins = new PinRecords(this);
        ca = new CertAuthority(this);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String token() {
        return token;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "success");
        answer.put("data", data);
        return answer;
    }

    public static JSONObject fail(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", message);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        Route route = routes.get(exchange.getRequestURI().getPath());
        if (!("SDK-TOKEN " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            answer = fail(401, "invalid token");
        } else if (route == null) {
            status = 404;
            answer = fail(404, "no such path");
        } else {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject request = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
                answer = route.handle(request);
            } catch (Exception e) {
                answer = fail(500, String.valueOf(e.getMessage()));
            }
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
