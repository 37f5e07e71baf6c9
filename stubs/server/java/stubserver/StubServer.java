// Part of the stand-in for the app's backend: HTTP core, in-memory store seeded from data.json, start-up.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer testInstance;

    final HttpServer http;
    final Path dataFile, filesDir, uploadDir;
    final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    /** The whole store (users, posts, comments, messages, catalogue...): data.json as read, then changed by the calls. */
    public JsonObject db;

    interface Handler { Object handle(Req r) throws Exception; }
    record Route(String method, Pattern path, Handler handler) { }
    record Reply(int status, String type, byte[] body) { }

    static class Refusal extends RuntimeException {
        final int status;
        Refusal(int status, String message) { super(message); this.status = status; }
    }

    private final List<Route> routes = new ArrayList<>();

    StubServer(int port, Path dataFile, Path filesDir) throws IOException {
        this.dataFile = dataFile;
        this.filesDir = filesDir.toAbsolutePath().normalize();
        this.uploadDir = Files.createTempDirectory("stubserver-uploads");
        reset();
        Accounts.register(this);
        Blogs.register(this);
        Catalogue.register(this);
        Uploads.register(this);
        Im.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
        http.createContext("/", this::exchange);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18463;
        new StubServer(port, Paths.get("stubs/server/data.json"), Paths.get("stubs/server/files")).http.start();
        System.out.println("stub server listening on http://127.0.0.1:" + port + " (REST under /api/, files under /files/)");
    }

    /**
     * Starts the server on 18463 (daemon threads), then puts the store back to data.json. Each
     * Robolectric sandbox (e.g. another graphics mode) loads its own copy of this class: the copy
     * last started holds the port, and another copy's start stops it first.
     */
    public static synchronized StubServer startForTests() {
        try {
            if (testInstance == null || System.getProperties().get("stubserver.owner") != testInstance) {
                Object running = System.getProperties().get("stubserver.stop");
                if (running != null) {
                    ((Runnable) running).run();
                }
                StubServer s = new StubServer(18463, Paths.get("stubs/server/data.json"), Paths.get("stubs/server/files"));
                System.getProperties().put("stubserver.owner", s);
                System.getProperties().put("stubserver.stop", (Runnable) () -> s.http.stop(0));
                Thread t = new Thread(s.http::start);
                t.setDaemon(true);
                t.start();
                t.join();
                testInstance = s;
            }
            testInstance.reset();
            return testInstance;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last captcha sent to that phone, or null. */
    public synchronized String lastCaptcha(String phone) {
        JsonObject c = obj(db, "captchas").getAsJsonObject(phone);
        return c == null ? null : str(c, "code");
    }

    synchronized void reset() throws IOException {
        db = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        blocks.clear();
        try (var files = Files.walk(uploadDir)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                if (!p.equals(uploadDir)) Files.delete(p);
            }
        }
    }

    void on(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.startsWith("/") ? path : "/api/" + path), h));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Object out;
        try {
            out = dispatch(new Req(this, ex));
        } catch (Refusal e) {
            // The upload SDK reads its error text under "error"; the app reads "message".
            String key = ex.getRequestURI().toString().replaceAll("^/+", "/").matches("/(api|im)/.*") ? "message" : "error";
            out = new Reply(e.status, "application/json", GSON.toJson(obj(key, e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            out = new Reply(500, "application/json", GSON.toJson(obj("message", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
        Reply rp = out instanceof Reply ? (Reply) out : out instanceof String
                ? new Reply(200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8))
                : new Reply(200, "application/json", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", rp.type);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(rp.status, rp.body.length == 0 ? -1 : rp.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(rp.body);
        }
    }

    private Object dispatch(Req r) throws Exception {
        for (Route rt : routes) {
            Matcher m = rt.path.matcher(r.path);
            if (rt.method.equals(r.method) && m.matches()) {
                r.m = m;
                synchronized (this) {
                    return rt.handler.handle(r);
                }
            }
        }
        throw new Refusal(404, "接口不存在");
    }

    /** One request: path (double slashes collapsed), query, body, caller. */
    static class Req {
        final StubServer s;
        final String method, path, host, token;
        final Map<String, String> q = new HashMap<>();
        final byte[] body;
        final String contentType;
        Matcher m;
        JsonObject as;

        Req(StubServer s, HttpExchange ex) throws IOException {
            this.s = s;
            method = ex.getRequestMethod();
            String raw = ex.getRequestURI().toString();
            int qi = raw.indexOf('?');
            path = URLDecoder.decode(qi < 0 ? raw : raw.substring(0, qi), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
            String rq = qi < 0 ? null : raw.substring(qi + 1);
            if (rq != null) {
                for (String kv : rq.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : h;
            token = ex.getRequestHeaders().getFirst("Authorization");
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            body = ex.getRequestBody().readAllBytes();
        }

        String arg(int i) { return m.group(i); }
        String q(String n) { String v = q.get(n); return v == null || v.isEmpty() ? null : v; }
        Long qLong(String n) { String v = q(n); return v == null ? null : Long.valueOf(v); }
        int qInt(String n, int def) { String v = q(n); return v == null ? def : Integer.parseInt(v); }

        JsonObject json() {
            String t = new String(body, StandardCharsets.UTF_8).trim();
            return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
        }

        /** The logged-in caller, or null. */
        JsonObject user() {
            if (as != null) return as;
            JsonElement id = token == null ? null : obj(s.db, "tokens").get(token);
            JsonObject u = id == null ? null : s.byId("users", id);
            return u == null || bool(u, "deleted") ? null : u;
        }

        JsonObject login() {
            JsonObject u = user();
            if (u == null) throw new Refusal(401, "请先登录");
            return u;
        }

        long uid() { return lng(login(), "id"); }

        /** The query's userId, else the caller's. */
        long userOrMe() { Long id = qLong("userId"); return id != null ? id : uid(); }

        /** Full URL of a stored file key, as the app shows it. */
        String fileUrl(String key) { return key == null || key.startsWith("http") ? key : "http://" + host + "/files/" + key; }
    }

    // --- store helpers ---

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject byId(String name, Object id) {
        if (id == null) return null;
        String s = id instanceof JsonElement ? ((JsonElement) id).getAsString() : id.toString();
        for (JsonElement e : arr(name)) {
            if (s.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject need(String name, Object id, String message) {
        JsonObject o = byId(name, id);
        if (o == null) throw new Refusal(404, message);
        return o;
    }

    /** Adds o to the named list under the next free id and returns it. */
    JsonObject add(String name, JsonObject o) {
        long max = lng(obj(db, "lastIds"), name);
        for (JsonObject e : all(name)) max = Math.max(max, Long.parseLong(str(e, "id")));
        obj(db, "lastIds").addProperty(name, max + 1);
        if (name.equals("comments")) o.addProperty("id", String.valueOf(max + 1));
        else o.addProperty("id", max + 1);
        arr(name).add(o);
        return o;
    }

    void remove(String name, java.util.function.Predicate<JsonObject> f) {
        JsonArray kept = new JsonArray();
        for (JsonObject o : all(name)) if (!f.test(o)) kept.add(o);
        db.add(name, kept);
    }

    /** Page of items (query page, pageSize; 0-based), each rendered by fn. */
    static <T> JsonObject page(Req r, List<T> items, Function<T, JsonElement> fn) {
        int page = Math.max(0, r.qInt("page", 0)), size = Math.max(1, r.qInt("pageSize", 20));
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) content.add(fn.apply(items.get(i)));
        return obj("content", content, "number", page, "totalElements", items.size(),
                "lastPage", (long) (page + 1) * size >= items.size());
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject obj(JsonObject parent, String name) {
        if (!parent.has(name)) parent.add(name, new JsonObject());
        return parent.getAsJsonObject(name);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long lng(JsonObject o, String k) { String s = str(o, k); return s == null ? 0 : (long) Double.parseDouble(s); }

    static boolean bool(JsonObject o, String k) { return "true".equals(str(o, k)); }

    static boolean eq(JsonObject o, String k, Object v) { return v != null && v.toString().equals(str(o, k)); }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static Refusal refuse(String message) { return new Refusal(400, message); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
