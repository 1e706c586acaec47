// Stand-in for the project's stat server at AppInfo.statDomainName: a loopback HTTP server answering StatService's paths.
package com.ss.baselib.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves HTTP on a loopback port chosen at start and records each request so that tests can check
 * what was sent and set what comes back. start creates the server once and keeps its URL; config
 * can be swapped at any time through setConfig or a file passed to start. Each request goes
 * through these steps in order: the query is parsed, mobile is DES-decrypted, the body is parsed
 * as JSON, a status is picked from the failNext countdown, and for shot and intermediary paths the
 * configured JSON is DES-encrypted into "data". The request is added to requests before the reply
 * is written.
 */
public final class StatServer {

    /** One received request; mobile is decrypted when it was DES-encrypted, body is JsonNull when empty. */
    public static final class Request {
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public String mobile;
        public JsonElement body = JsonNull.INSTANCE;
        public int status;

        /**
         * Gives null when the body is not a JSON object or has no "event" key.
         */
        public String event() {
            return body.isJsonObject() && body.getAsJsonObject().has("event") ? body.getAsJsonObject().get("event").getAsString() : null;
        }

        @Override
        public String toString() {
            // Works on a copy, so removing mobile leaves the recorded query intact; mobile is
            // printed on its own, in decrypted form where that applied.
            Map<String, String> params = new LinkedHashMap<>(query);
            params.remove("mobile");
            return path + " " + status + " event=" + event() + " params=" + params + " mobile=" + mobile + " body=" + body;
        }
    }

    /** Every request received, in order (those answered with 500 too). */
    public static final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The next N requests are answered with HTTP 500. */
    public static final AtomicInteger failNext = new AtomicInteger();
    /** Config served per path, e.g. {"rest/v1/shot/new": {"shot": [{"key": "shot_adc", "value": "x"}]}}. */
    private static volatile JsonObject config = new JsonObject();
    private static String baseUrl;

    /** Starts the server once per JVM and returns its base URL ("http://127.0.0.1:PORT/"); a non-null file (re)loads the config. */
    public static synchronized String start(String configFile) throws IOException {
        // The file is read before the started check, so a later call with a file reloads config on
        // a server that is already running.
        if (configFile != null) {
            setConfig(new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8));
        }
        if (baseUrl == null) {
            // Port 0 lets the OS pick a free port, which is read back when baseUrl is built.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StatServer::handle);
            // started from a daemon thread so its dispatcher thread does not keep the JVM alive
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                // Waits until start has returned, so the URL handed back is already listening.
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    public static void setConfig(String json) {
        // Replaces the whole config; input that is not a JSON object throws here. The field is
        // volatile, so handler threads see the new object.
        config = JsonParser.parseString(json).getAsJsonObject();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Request r = new Request();
        // Drops the leading slash, so config keys look like "rest/v1/shot/new".
        r.path = exchange.getRequestURI().getPath().substring(1);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                // A pair with no '=' gets an empty value, and a repeated key keeps its last value:
                // "a=1&b&a=2" gives {a=2, b=}.
                r.query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String mobile = r.query.get("mobile");
        String decrypted = mobile == null ? null : DESUtils.decrypt(mobile);
        // Keeps the raw value unless decryption yields text starting with "{". It is null when
        // there is no mobile parameter.
        r.mobile = decrypted != null && decrypted.startsWith("{") ? decrypted : mobile;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // A blank body leaves JsonNull; any other body must parse as JSON.
        if (!body.isBlank()) {
            r.body = JsonParser.parseString(body);
        }

        JsonObject answer = new JsonObject();
        // The counter only goes down while it is positive: with failNext at 2, two requests get
        // 500, then every later one gets 200 and the counter stays at 0.
        r.status = failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0 ? 500 : 200;
        answer.addProperty("success", r.status == 200);
        answer.addProperty("time", System.currentTimeMillis());
        if (r.path.startsWith("rest/v1/shot/") || r.path.equals("api/intermediary/get")) {
            // A path with no config entry is served an encrypted empty object.
            JsonElement served = config.has(r.path) ? config.get(r.path) : new JsonObject();
            answer.addProperty("data", DESUtils.encrypt(served.toString()));
        }
        // Recorded whatever the status, so 500 replies show up too.
        requests.add(r);
        System.out.println("[StatServer] " + r);

        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(r.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
