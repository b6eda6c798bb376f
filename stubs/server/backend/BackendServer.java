// Stand-in for the app's own backend (http://n1.app.example/appV6/*.php and the image, upload and chat relay hosts): one in-memory HTTP server on 127.0.0.1.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The app reaches this server through the JVM proxy setting (http.proxyHost/http.proxyPort), so every request keeps its
 * full URL and is routed here on its path alone: /appV6/&lt;name&gt;.php and /appV5/&lt;name&gt;.php on any host, image.php,
 * avatarGet.php, share.php, /Statement.html, /relay/..., the Qiniu upload calls and zone queries.
 */
public class BackendServer {
    public static final String TOKEN_MESSAGE = "用户没有权限(令牌)";

    final Store store = new Store();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Uploads uploads;
    final Relay relay;
    private HttpServer http;

    public BackendServer() {
        AccountApi.register(this);
        ContentApi.register(this);
        relay = new Relay(store);
        ChatApi.register(this, relay);
        uploads = new Uploads(store);
        uploads.register(this);
        store.relay = relay;
    }

    /** Starts on 127.0.0.1 with a free port and returns the port. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Starts a server and points the JVM's HTTP proxy setting at it, so the app's own URLs reach it unchanged. */
    public static BackendServer startWithProxy() throws IOException {
        BackendServer server = new BackendServer();
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return server;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = startWithProxy();
        System.out.println("[backend] listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    interface Endpoint {
        Reply handle(Req q);
    }

    /** One API request: its parameters (query and form body; the last value of a repeated name wins) and the caller. */
    static final class Req {
        final String name;
        final Map<String, String> p;
        Store.User me;
        String token;

        Req(String name, Map<String, String> p) {
            this.name = name;
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        boolean has(String k) {
            return p.get(k) != null && !p.get(k).isEmpty();
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) l(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }

    /** The envelope {success, code, message, data} plus the extra top-level keys some callers read. */
    static final class Reply {
        final JsonObject json = new JsonObject();

        static Reply ok(JsonElement data) {
            Reply r = new Reply();
            r.json.addProperty("success", true);
            r.json.addProperty("code", 0);
            r.json.addProperty("message", "ok");
            if (data != null) {
                r.json.add("data", data);
            }
            return r;
        }

        static Reply ok() {
            return ok(new JsonObject());
        }

        static Reply fail(int code, String message) {
            Reply r = new Reply();
            r.json.addProperty("success", false);
            r.json.addProperty("code", code);
            r.json.addProperty("message", message);
            return r;
        }

        Reply with(String key, Object value) {
            json.add(key, Store.tree(value));
            return this;
        }

        Reply message(String message) {
            json.addProperty("message", message);
            return this;
        }
    }

    void on(String name, Endpoint e) {
        endpoints.put(name, e);
    }

    /** API names that are answered without a session token. */
    static final java.util.Set<String> OPEN = new java.util.HashSet<>(java.util.Arrays.asList("login", "SSOLogin",
            "SSOLoginLite", "mobileVerification", "resetPassword", "upToken", "getInfoListAsNewbie"));

    /** Answers one API call by name (without ".php"); used by HTTP and by tests through {@link #call}. */
    JsonObject api(String name, Map<String, String> params) {
        Endpoint e = endpoints.get(name);
        if (e == null) {
            return Reply.fail(404, "接口不存在").json;
        }
        synchronized (store) {
            Req q = new Req(name, params);
            q.token = params.get("token");
            q.me = store.byToken(q.token);
            if (q.me == null && !OPEN.contains(name)) {
                return Reply.fail(401, TOKEN_MESSAGE).json;
            }
            return e.handle(q).json;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean binary = path.startsWith("/relay/upload") || path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/");
            if (!binary && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                try {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                } catch (IllegalArgumentException e) {
                    send(ex, 400, "text/plain; charset=utf-8", "bad form body");
                    return;
                }
            }
            String last = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/relay/")) {
                synchronized (store) {
                    relay.serve(ex, path.substring(7), params, body);
                }
            } else if (uploads.serve(ex, path, last, params, body, type)) {
                return;
            } else if (last.endsWith(".php")) {
                send(ex, 200, "application/json; charset=utf-8", api(last.substring(0, last.length() - 4), params).toString());
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- Java methods for tests

    /** A created account: its user id, session token and chat token (rytoken). */
    public static final class Account {
        public final long uid;
        public final String mobile, token, rytoken;

        Account(long uid, String mobile, String token, String rytoken) {
            this.uid = uid;
            this.mobile = mobile;
            this.token = token;
            this.rytoken = rytoken;
        }
    }

    /** Calls an API endpoint in-process, e.g. call("commentAdd", "token", t, "rid", "5", "comment", "hi"); returns the envelope. */
    public JsonObject call(String name, String... keyValues) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return api(name, p);
    }

    /** The last SMS code the stand-in's gateway sent to this phone number (also printed as "[sms] &lt;mobile&gt; code &lt;code&gt;"). */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            String[] c = store.smsCodes.get(mobile);
            return c == null ? null : c[0];
        }
    }

    /** Creates a complete account (profile and 5 tags from category 1), as registration would leave it. */
    public Account createUser(String mobile, String password) {
        return createUser(mobile, password, "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), 1);
    }

    /** Creates a complete account with a name and sex (1 male, 0 female); password is the plain text. */
    public Account createUser(String mobile, String password, String uname, int sex) {
        synchronized (store) {
            Store.User u = store.newUser(mobile, Store.md5(password));
            u.uname = uname;
            u.sex = sex;
            u.birthday = "1995-06-01";
            int n = 0;
            for (Store.Tag t : store.tags.values()) {
                if (t.tcid == 1 && n++ < 5) {
                    store.follow(u, t);
                }
            }
            return new Account(u.uid, mobile, store.newToken(u), u.rytoken);
        }
    }

    /** Logs a user in without the app (a new session token), as login.php would. */
    public String tokenFor(long uid) {
        synchronized (store) {
            return store.newToken(store.users.get(uid));
        }
    }

    /** Invalidates every session token of the user (the app's keep-alive then logs in again). */
    public void expireTokens(long uid) {
        synchronized (store) {
            store.tokens.values().removeIf(v -> v == uid);
        }
    }

    public long uidOf(String mobile) {
        synchronized (store) {
            Store.User u = store.byMobile(mobile);
            return u == null ? 0 : u.uid;
        }
    }

    /** Sends a chat message as a user through the relay (type PRIVATE, GROUP, DISCUSSION, CHATROOM or SYSTEM); returns the message id or -code. */
    public long sendChat(long fromUid, String type, String targetId, String objectName, byte[] content) {
        synchronized (store) {
            return relay.deliver(fromUid, type, targetId, objectName, content);
        }
    }

    /** Sends an RC:TxtMsg with content {"content": text} from one user to another. */
    public long sendText(long fromUid, long toUid, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("content", text);
        return sendChat(fromUid, "PRIVATE", String.valueOf(toUid), "RC:TxtMsg", c.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The messages waiting in a user's relay queue (not removed), with content decoded to text. */
    public List<JsonObject> pendingChat(long uid) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : relay.queue(uid)) {
                JsonObject c = m.deepCopy();
                c.addProperty("text", new String(Base64.getDecoder().decode(m.get("content").getAsString()), StandardCharsets.UTF_8));
                out.add(c);
            }
            return out;
        }
    }

    /** Snapshot of stored state as JSON: "users", "posts", "comments", "follows", "blocks", "reports", "discussions", "channels", "tags", "collects", "uploads", "shares" (share-page id to "r&lt;rid&gt;" or "c&lt;channelid&gt;"). */
    public JsonElement state(String what) {
        synchronized (store) {
            return JsonParser.parseString(store.dump(what).toString());
        }
    }

    /** The rids of a user's posts, newest first. */
    public JsonArray postsOf(long uid) {
        synchronized (store) {
            JsonArray a = new JsonArray();
            store.records.values().stream().filter(r -> r.uid == uid).sorted((x, y) -> Long.compare(y.rid, x.rid)).forEach(r -> a.add(r.rid));
            return a;
        }
    }

    /** The bytes stored for an uploaded image or avatar id, or null. */
    public byte[] uploadBytes(long id) {
        synchronized (store) {
            Store.Upload u = store.uploads.get(id);
            return u == null ? null : u.bytes;
        }
    }
}
