/*
 * Stand-in for the shop's HTTP back end, which is not part of this project: one small in-memory server
 * (the JDK's com.sun.net.httpserver) seeded from seed.json. Each area of the app registers its endpoints
 * from its own *Api class; every answer is computed from the state and the request.
 * New API replies {"error":0,"message":"...","data":...}; the old API (paths "api/...") replies
 * {"Error":0,"Message":"...","Data":[...]}. A request that carries a sign must carry the right one.
 * Run on its own: java -cp <test class path> com.obdelia.server.ShopServer [port]
 */
package com.obdelia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {

    /** A refusal: its message goes back in the envelope. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    /** One request: the JSON body, or the form fields and files of a multipart/urlencoded one. */
    public static class Request {
        public final String path;
        public final JSONObject json;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Request(String path, JSONObject json) {
            this.path = path;
            this.json = json;
        }

        /** A field of the JSON body or of the form. */
        public String get(String key) {
            return json.has(key) ? json.optString(key) : params.getOrDefault(key, "");
        }
    }

    /** A reply sent as it is, without the envelope (the legacy upload service answers a bare object). */
    public static class Raw {
        final JSONObject body;

        public Raw(JSONObject body) {
            this.body = body;
        }
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final String SIGN_KEY = System.getProperty("shop.signKey", "obdelia-shop");

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> stored = new LinkedHashMap<>();
    private HttpServer http;
    /** The whole state; each area keeps its collections under its own keys. */
    public JSONObject db;

    public ShopServer() {
        reset();
        AccountApi.register(this);
        AppApi.register(this);
        CartApi.register(this);
        DoctorApi.register(this);
        HealthApi.register(this);
        HousekeeperApi.register(this);
        OrderApi.register(this);
        WatchApi.register(this);
        ShopApi.register(this);
        VolunteerApi.register(this);
        MineApi.register(this);
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/seed.json")) {
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        stored.clear();
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    public ShopServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** "http://127.0.0.1:port/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Keeps an uploaded file; it is served at url() + the returned path. */
    public synchronized String store(String name, byte[] bytes) {
        String path = "upload/" + stored.size() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        stored.put(path, bytes);
        return path;
    }

    public synchronized byte[] stored(String path) {
        return stored.get(path);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] raw = ex.getRequestBody().readAllBytes();
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] file = file(path);
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            return;
        }
        boolean old = path.startsWith("api/");
        JSONObject reply = new JSONObject();
        try {
            Request req = parse(path, ex.getRequestHeaders().getFirst("Content-Type"), raw,
                    ex.getRequestURI().getRawQuery());
            Object data;
            synchronized (this) {
                Handler h = routes.get(path);
                if (h == null) {
                    throw new Fail("接口不存在：" + path);
                }
                checkSign(req);
                data = h.handle(req);
            }
            reply = data instanceof Raw ? ((Raw) data).body : reply.put(old ? "Error" : "error", 0)
                    .put(old ? "Message" : "message", "成功").put(old ? "Data" : "data", data == null ? JSONObject.NULL : data);
        } catch (Fail f) {
            reply = failure(old, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = failure(old, "服务器错误：" + e);
        }
        System.out.println("[server] " + path + " -> " + reply.toString().replaceAll("(.{300}).+", "$1..."));
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static JSONObject failure(boolean old, String message) {
        try {
            return new JSONObject().put(old ? "Error" : "error", 1).put(old ? "Message" : "message", message)
                    .put(old ? "Data" : "data", old ? new JSONArray() : JSONObject.NULL);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized byte[] file(String path) throws IOException {
        if (stored.containsKey(path)) {
            return stored.get(path);
        }
        try (InputStream in = ShopServer.class.getResourceAsStream("/" + path)) {
            return in == null || path.endsWith(".json") ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** New and device API: md5(timeStr + key); old API: md5(key + timestr). */
    private static void checkSign(Request req) throws Fail {
        String sign = req.get("sign");
        if (sign.isEmpty()) {
            return;
        }
        String time = req.get("timeStr");
        String expected = !time.isEmpty() ? md5(time + SIGN_KEY) : md5(SIGN_KEY + req.get("timestr"));
        if (!expected.equals(sign)) {
            throw new Fail("签名错误");
        }
    }

    static Request parse(String path, String type, byte[] raw, String query) throws Exception {
        String text = new String(raw, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            Request req = new Request(path, new JSONObject());
            multipart(req, raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            form(req, query);
            return req;
        }
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Request req = new Request(path, new JSONObject());
            form(req, text);
            form(req, query);
            return req;
        }
        Request req = new Request(path, text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject());
        form(req, query);
        return req;
    }

    private static void form(Request req, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void multipart(Request req, byte[] raw, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(raw, sep, start);
            if (next < 0 || start >= raw.length) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(raw, headEnd + 4, next - 2 - (headEnd + 4));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.files.put(name, body.toByteArray());
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 2, head.indexOf('"', i + key.length() + 2));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The first element of a collection whose field equals the value, or null. */
    public JSONObject find(String collection, String field, Object value) {
        JSONArray list = db.optJSONArray(collection);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(o.optString(field))) {
                return o;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = new ShopServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }
}
