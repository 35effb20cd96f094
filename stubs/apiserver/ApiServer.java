/*
 * A replacement for the app's HTTP API server, for runs and tests on this machine. The real server
 * can't be had; this one answers the paths the app calls (every call a POST with its parameters in
 * the query, answered in the envelope errno/error/data/extra/server_time), serves the stream audio
 * files and uploaded files, the mobile host's web pages under /mobile, and the websocket host on the
 * next port. Its content comes from data.json beside it and from what clients send while it runs.
 * The app reaches it through the system property tingting.server=127.0.0.1:<port>.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class ApiServer {
    /** The error a handler throws for a bad request; it becomes the error envelope. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int errno;

        Fail(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    /** One API call: its path, its parameters (query, form or multipart fields), uploaded files and the caller. */
    static final class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JsonObject user;

        Req(String path) { this.path = path; }

        String get(String k) { return p.getOrDefault(k, "").trim(); }

        String get(String k, String def) { String v = get(k); return v.isEmpty() ? def : v; }

        int num(String k, int def) {
            try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; }
        }

        String need(String k) {
            String v = get(k);
            if (v.isEmpty()) throw new Fail(40001, "缺少参数 " + k);
            return v;
        }

        JsonObject me() {
            if (user == null) throw new Fail(10001, "请先登录");
            return user;
        }

        String uid() { return user == null ? "" : Store.s(user, "h_user_id"); }

        /** The caller's id; fails when no one is logged in. */
        String muid() { return Store.s(me(), "h_user_id"); }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Store store;
    final Api api;
    private final HttpServer http;
    private final WsHost ws;
    private final int port;

    private ApiServer(int port, Path dir) throws IOException {
        store = new Store(dir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        store.base = "http://127.0.0.1:" + this.port;
        api = new Api(store);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        ws = new WsHost(this.port + 1);
        ws.start();
    }

    /** Starts the HTTP server on 127.0.0.1:port and the websocket host on port+1; data from system property apiserver.dir or stubs/apiserver. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port, Paths.get(System.getProperty("apiserver.dir", "stubs/apiserver")));
        } catch (IOException e) {
            throw new IllegalStateException("apiserver: cannot start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        try { ws.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    public int port() { return port; }

    /** For tests only: marks a payment order as paid, so that the next order confirmation succeeds. */
    public void setOrderPaid(String ttOrderId) {
        synchronized (store) {
            JsonObject order = store.find("orders", "tt_order_id", ttOrderId);
            if (order == null) throw new IllegalArgumentException("no order " + ttOrderId);
            order.addProperty("paid", 1);
        }
    }

    /** For tests only: the operator's grey-mode period (type 1 on, 0 off), in epoch seconds. */
    public void setGrayMode(int type, long start, long end) {
        synchronized (store) {
            JsonObject gray = store.config().getAsJsonObject("gray");
            gray.addProperty("type", type);
            gray.addProperty("s_time", start);
            gray.addProperty("e_time", end);
        }
    }

    /** The SMS code last issued to a mobile number (a real server texts it; here a test or the log reads it). */
    public String smsCode(String mobile) { return store.smsCodes.get(mobile); }

    /** For tests only: the reports clients sent to one path (statistics, device info, push ids), oldest first. */
    public List<JsonObject> records(String path) {
        synchronized (store) {
            return store.list("records").stream().filter(r -> r.get("path").getAsString().equals(path)).collect(Collectors.toList());
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("apiserver: API and pages on " + s.store.base + ", websocket on ws://127.0.0.1:" + (s.port + 1) + "/ws");
        Thread.currentThread().join();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/audio/") || path.startsWith("/files/")) {
                serveFile(ex, path);
            } else if (path.startsWith("/mobile/") || path.startsWith("/v3/app/") || path.startsWith("/privacy_service/")) {
                String page = path.startsWith("/mobile/") ? path.substring(7) : path;
                String html = api.html(page);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body><h1>Not found</h1><p>" + page + "</p></body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(call(ex, path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(HttpExchange ex, String path) throws IOException {
        Req q = new Req(path);
        q.p.putAll(query(ex.getRequestURI().getRawQuery()));
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(q, body, type);
        else if (type.startsWith("application/x-www-form-urlencoded")) q.p.putAll(query(new String(body, StandardCharsets.UTF_8)));
        else if (body.length > 0 && !q.p.containsKey("body")) q.p.put("body", new String(body, StandardCharsets.UTF_8));
        String sid = q.get("session_key");
        String uid = sid.isEmpty() ? null : store.sessions.get(sid);
        q.user = uid == null ? null : store.find("users", "h_user_id", uid);
        JsonObject env = Store.o("errno", 0, "error", "", "server", "apiserver", "api_sign", "", "page_cost_time", "0",
                "extra", Store.o("uid", q.uid()));
        try {
            JsonElement data = api.call(q);
            env.add("data", data);
        } catch (RuntimeException e) {
            Fail f = e instanceof Fail ? (Fail) e : new Fail(40001, "请求有误：" + e.getMessage());
            if (f != e) e.printStackTrace();
            env.addProperty("errno", f.errno);
            env.addProperty("error", f.getMessage());
            env.add("data", null);
        }
        env.addProperty("server_time", Store.now());
        return env;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Splits a multipart body into fields and files. */
    private static void multipart(Req q, byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) {
                q.files.put(name, bytes);
                q.fileNames.put(name, file);
            } else {
                q.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        byte[] bytes = null;
        if (path.startsWith("/files/")) bytes = store.files.get(name);
        else if (!name.contains("..") && !name.contains("/")) {
            Path f = store.dir.resolve("audio").resolve(name);
            if (Files.isRegularFile(f)) bytes = Files.readAllBytes(f);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".ogg") ? "audio/ogg" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }
}
