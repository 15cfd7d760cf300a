/*
 * Stand-in for the app's HTTP servers (hosts outside this project), on this machine's loopback:
 * the share server (createCode.php, getShareData.php), the app update server (getSoftwareInfo.php
 * and its files/ folder) and the mesh firmware server (AppCheckUpdatedByMac.php,
 * AppSaveMacUpdated.php). start() points the app's URLs at it through the system property
 * "simble.server". It answers from what it was given: posted share data, the offered version and
 * APK file, the MACs reported as updated.
 */
package cn.calvito.simble.start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    private static StandInServer running;

    private final HttpServer http;
    /** Share code -> the posted data (ower, contentdesc, content, createtime). */
    public final Map<String, JsonObject> codes = new ConcurrentHashMap<>();
    /** MACs (lowercase, no colons) whose firmware was reported updated. */
    public final Set<String> updatedMacs = ConcurrentHashMap.newKeySet();
    private volatile String version;
    private volatile String forceUpdate = "0";
    private volatile File apk;
    /** While down, every request gets 503. */
    public volatile boolean down;

    /** Starts the server once (later calls return it) and points simble.server at it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        System.setProperty("simble.server", running.address());
        return running;
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The version getSoftwareInfo.php offers (null: no update), whether forced, and the APK served. */
    public void offer(String version, boolean force, File apk) {
        this.version = version;
        this.forceUpdate = force ? "1" : "0";
        this.apk = apk;
    }

    /** Stores share data as createCode.php does and returns its fresh 32-character code. */
    public String createCode(JsonObject data) {
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        StringBuilder code = new StringBuilder();
        for (byte b : random) {
            code.append(String.format("%02x", b));
        }
        if (!data.has("createtime")) {
            data.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        }
        codes.put(code.toString(), data);
        return code.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (down) {
            send(exchange, 503, "server down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        JsonObject reply = new JsonObject();
        if (path.endsWith("/createCode.php")) {
            String data = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("data");
            try {
                String code = createCode(JsonParser.parseString(data).getAsJsonObject());
                reply.addProperty("isSuccess", true);
                reply.addProperty("result", code);
                reply.addProperty("createtime", codes.get(code).get("createtime").getAsString());
            } catch (RuntimeException e) {
                reply.addProperty("isSuccess", false);
                reply.addProperty("errorCode", "no data");
            }
        } else if (path.endsWith("/getShareData.php")) {
            JsonObject data = query.get("shareCode") == null ? null : codes.get(query.get("shareCode"));
            reply.addProperty("isSuccess", data != null);
            if (data == null) {
                reply.addProperty("errorMsg", "share code not found");
            } else {
                JsonObject result = new JsonObject();
                result.add("ower", data.get("ower"));
                result.add("content", data.get("content"));
                result.add("createtime", data.get("createtime"));
                reply.add("result", result);
            }
        } else if (path.endsWith("/getSoftwareInfo.php")) {
            reply.addProperty("success", version != null);
            if (version == null) {
                reply.addProperty("errorMsg", "no version offered");
            } else {
                JsonObject result = new JsonObject();
                result.addProperty("version", version);
                result.addProperty("updateDesc", "Version " + version);
                result.addProperty("forceUpdate", forceUpdate);
                result.addProperty("uploadDate", new java.sql.Date(System.currentTimeMillis()).toString());
                result.addProperty("url", apk == null ? "" : apk.getName());
                reply.add("result", result);
            }
        } else if (path.contains("/SoftwareUpdate/files/")) {
            File file = apk;
            if (file == null || !path.endsWith("/" + file.getName())) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
            return;
        } else if (path.endsWith("/AppCheckUpdatedByMac.php") || path.endsWith("/AppSaveMacUpdated.php")) {
            String mac = query.get("mac");
            reply.addProperty("success", mac != null && !mac.isEmpty());
            if (mac != null && !mac.isEmpty() && path.endsWith("/AppSaveMacUpdated.php")) {
                updatedMacs.add(mac.toLowerCase());
            }
            reply.addProperty("result", mac != null && updatedMacs.contains(mac.toLowerCase()));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
