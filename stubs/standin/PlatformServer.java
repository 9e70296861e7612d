/*
 * Stand-in for the platform's account and pay server and the YFY server (with the analytics and client-log collectors):
 * those are remote services that can't be had here. One small HTTP server on the JDK's com.sun.net.httpserver, state in
 * memory, answering only the paths the SDK calls, in the envelopes it parses. Each area registers its handlers in its own
 * class of this package (InitApi, ...); start() registers them all.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {

    public static final int PORT = 18080;
    static final Gson GSON = new Gson();

    /** One request: query and body parameters merged, plus the headers. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final HttpExchange exchange;
        public String body = "";

        Req(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }
    }

    /** Answers one path; the returned object is written as JSON (a String is written as it is). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Games known to the server: app key -> the secret that signs init (the SDK signs with its app key). */
    public final Map<String, String> games = new ConcurrentHashMap<>();
    public final Accounts accounts = new Accounts();
    /** What the analytics and client-log collectors received (CollectorApi), in order of arrival. */
    public final List<JsonObject> trackedEvents = new CopyOnWriteArrayList<>();
    public final List<JsonObject> clientLogs = new CopyOnWriteArrayList<>();
    /** Orders made by the pay endpoints (PayApi), by order id. */
    public final Map<String, PayApi.Order> orders = new ConcurrentHashMap<>();

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
    }

    public static PlatformServer start(int port) throws IOException {
        PlatformServer server = new PlatformServer(port);
        InitApi.register(server);
        LoginApi.register(server);
        YfyApi.register(server);
        YfyVersionApi.register(server);
        MiscApi.register(server);
        AccountApi.register(server);
        CollectorApi.register(server);
        PayApi.register(server);
        server.http.start();
        return server;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The envelope every SDK call parses: {code, msg, data}. */
    public static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(200, "success", data);
    }

    public static Map<String, Object> error(int code, String msg) {
        return envelope(code, msg, null);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange);
        int status = 200;
        Object result;
        try {
            parse(req);
            Handler handler = routes.get(req.path);
            if (handler == null) {
                status = 404;
                result = error(404, "no such path " + req.path);
            } else {
                result = handler.handle(req);
            }
        } catch (Exception e) {
            status = 500;
            result = error(500, String.valueOf(e));
        }
        // A String is sent as it is (HTML when it starts with '<'), bytes as a PNG image, anything else as JSON.
        String out = result instanceof String ? (String) result : GSON.toJson(result);
        byte[] bytes = result instanceof byte[] ? (byte[]) result : out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "image/png"
                : out.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(Req req) throws IOException {
        parseForm(req.exchange.getRequestURI().getRawQuery(), req.params);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = req.exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        req.body = buffer.toString("UTF-8");
        String body = req.body.trim();
        if (body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!body.isEmpty()) {
            parseForm(body, req.params);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Runs the server on its port until the process is stopped. */
    public static void main(String[] args) throws Exception {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on " + server.baseUrl());
    }
}
