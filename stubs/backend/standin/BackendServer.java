// Stand-in backend for the app's server: a small HTTP server on 127.0.0.1 that answers the paths the app calls, from the seed data (stubs/data/standin/seed.json) and from what the app posts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage: {@code BackendServer server = new BackendServer(); String base = server.start();} then
 * {@code UrlConfig.configure(true, base, base)}; {@code server.stop()} at the end.
 * <p>
 * Paths are registered with {@link #route}; each area adds its own file in this package with a
 * static {@code register(BackendServer)} called from the constructor. The data lives in named
 * tables of JSON objects: each top-level array of the seed file is a table ("users", "kids", ...),
 * and what the app posts is added to a table too, so it shows up in what is read back. The signing
 * query params (timestamp, nonce, sign_str) are ignored; X-TECHU-AUTH only tells the signed-in
 * user. Kindergartens have no subscribed functions unless a test calls
 * {@link #setSubscribedFunctions}.
 */
public class BackendServer {

    // Path prefixes under the base URL, as UrlConfig.configure builds them.
    public static final String META = "/ralvitec_meta";
    public static final String FURION = "/ralvitec_furion";
    public static final String LARVA = "/ralvitec_larva";
    public static final String SPORT = "/ralvitec_sport";
    public static final String CARD = "/ralvitec_card";
    public static final String APP = "/app";
    public static final String CIRCLE = "/ralvitec_circle";
    public static final String CASE = "/case";

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** What a handler gets: method, path segments, query multi-map, body, headers. */
    public static class Request {
        public final String method;
        public final String path;
        public final List<String> segments;
        /** Values of the {name} segments of the matched pattern. */
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, List<String>> query;
        public final String body;
        public final Map<String, List<String>> headers;
        private Map<String, List<String>> form;
        private JsonObject json;

        public Request(String method, String path, Map<String, List<String>> query, String body,
                       Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.segments = splitPath(path);
            this.query = query;
            this.body = body == null ? "" : body;
            this.headers = headers;
        }

        public String var(String name) {
            return vars.get(name);
        }

        /** The header's first value; HttpServer's header map ignores case. */
        public String header(String name) {
            List<String> values = headers == null ? null : headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The body as a JSON object, or null when it is not one. */
        public JsonObject json() {
            if (json == null) {
                String text = body.trim();
                if (text.startsWith("{")) {
                    try {
                        json = new JsonParser().parse(text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        json = null;
                    }
                }
            }
            return json;
        }

        /** The body as form fields (empty when the body is JSON). */
        public Map<String, List<String>> form() {
            if (form == null) {
                form = body.trim().startsWith("{") ? new LinkedHashMap<String, List<String>>()
                        : parseQuery(body);
            }
            return form;
        }

        /** A value from the query, else the form body, else the JSON body; null if absent. */
        public String param(String name) {
            List<String> values = params(name);
            return values.isEmpty() ? null : values.get(0);
        }

        /** All values of a repeated param (query, then form body, then JSON body). */
        public List<String> params(String name) {
            List<String> values = query.get(name);
            if (values == null) {
                values = form().get(name);
            }
            if (values == null && json() != null && json().has(name) && !json().get(name).isJsonNull()) {
                values = new ArrayList<>();
                JsonElement e = json().get(name);
                if (e.isJsonArray()) {
                    for (JsonElement item : e.getAsJsonArray()) {
                        values.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                    }
                } else {
                    values.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
            }
            return values == null ? Collections.<String>emptyList() : values;
        }
    }

    /** What a handler returns: the HTTP status and the JSON text of the body. */
    public static class Reply {
        public final int status;
        public final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(JsonElement body) {
            return new Reply(200, body.toString());
        }

        /** An error as the app reads it: {"msg": ...}. */
        public static Reply error(int status, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("msg", msg);
            return new Reply(status, o.toString());
        }
    }

    private static class Route {
        final String method;
        final List<String> pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = splitPath(pattern);
            this.handler = handler;
        }

        /** Number of literal segments when the path matches, else -1. */
        int match(Request request) {
            if (!(method.equals("*") || method.equalsIgnoreCase(request.method))
                    || pattern.size() != request.segments.size()) {
                return -1;
            }
            int literals = 0;
            for (int i = 0; i < pattern.size(); i++) {
                String p = pattern.get(i);
                if (!(p.startsWith("{") && p.endsWith("}"))) {
                    if (!p.equals(request.segments.get(i))) {
                        return -1;
                    }
                    literals++;
                }
            }
            return literals;
        }
    }

    private final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<Long, List<Integer>> subscribedFunctions = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    private final List<String> authLog = new ArrayList<>();
    /** Issued tokens: access token -> user id, refresh token -> user id. */
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    private HttpServer server;
    private String baseUrl;

    /** Loads the seed from the class path resource standin/seed.json. */
    public BackendServer() {
        this("standin/seed.json");
    }

    /** Loads the seed from a class path resource, else from a file of that name. */
    public BackendServer(String seedResource) {
        seed = loadSeed(seedResource);
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                List<JsonObject> rows = table(entry.getKey());
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        AccountRoutes.register(this);
        CircleRoutes.register(this);
        SportRoutes.register(this);
        // question/detail and behavior/paper are shared: each later area answers for its own data
        // and hands the rest to the one registered before it; of other shared paths the later wins
        FrameworkRoutes.register(this);
        GeneralRoutes.register(this);
        EarlyRoutes.register(this);
        RootRoutes.register(this);
        ReportRoutes.register(this);
        BabypadRoutes.register(this);
    }

    /** Starts on 127.0.0.1 at a free port; returns the base URL, e.g. http://127.0.0.1:PORT. */
    private static String filesBase;

    /**
     * Base URL (no trailing '/') of the seed folder standin/{folder}/ on a small file server for
     * pictures and audio (the JSON replies carry text only); one server, started on first use.
     */
    static synchronized String filesUrl(String folder) {
        if (filesBase == null) {
            try {
                HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                files.createContext("/", BackendServer::serveFile);
                files.start();
                filesBase = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return filesBase + folder;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = path.contains("..") ? null
                : BackendServer.class.getClassLoader().getResourceAsStream("standin" + path);
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".mp3") ? "audio/mpeg" : "image/png");
        exchange.sendResponseHeaders(200, bytes.size());
        OutputStream out = exchange.getResponseBody();
        out.write(bytes.toByteArray());
        out.close();
    }

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Registers a handler. method is GET, POST, PUT, DELETE or "*"; pathPattern is the path under
     * the base URL with {name} for a variable segment, e.g. META + "/role/{role}/retrieve/{id}/".
     * Trailing slashes do not matter. Of the matching routes the one with the most literal
     * segments wins, and of equals the one registered last (so a test can replace a path).
     */
    public synchronized BackendServer route(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method, pathPattern, handler));
        return this;
    }

    /**
     * The handler registered last for exactly this method and path pattern, or null. An area that
     * shares a path registers after it and hands on what is not its own.
     */
    synchronized Handler registered(String method, String pathPattern) {
        List<String> pattern = splitPath(pathPattern);
        for (int i = routes.size() - 1; i >= 0; i--) {
            Route route = routes.get(i);
            if (route.method.equals(method) && route.pattern.equals(pattern)) {
                return route.handler;
            }
        }
        return null;
    }

    /**
     * Hands the question ids an area does not hold on to the question/detail handler registered
     * before it, and adds their details to out. Returns that handler's reply when it fails, else null.
     */
    static Reply handOnDetails(Handler other, Request r, List<String> ids, JsonArray out) throws Exception {
        if (ids.isEmpty() || other == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id);
        }
        body.add("question_ids", array);
        Reply reply = other.handle(new Request(r.method, r.path, r.query, body.toString(), r.headers));
        if (reply.status != 200) {
            return reply;
        }
        out.addAll(new JsonParser().parse(reply.body).getAsJsonObject().getAsJsonArray("data"));
        return null;
    }

    /** A copy of the rows of a table: seed rows first, then what was stored. */
    public synchronized List<JsonObject> records(String name) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject row : table(name)) {
            copy.add(row.deepCopy());
        }
        return copy;
    }

    /** Adds a row to a table (used by handlers for what the app posts). */
    public synchronized JsonObject store(String name, JsonObject row) {
        table(name).add(row);
        return row;
    }

    /** The live rows of a table, created empty when missing. For handlers. */
    synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field has the given value (compared as text), or null. */
    synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            JsonElement e = row.get(field);
            if (e != null && e.isJsonPrimitive() && e.getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** The seed's non-table values, e.g. "app_version"; live, so a test may change them. */
    public JsonObject seed() {
        return seed;
    }

    /** Sets the paid functions a kindergarten's info reports (tests only). */
    public synchronized void setSubscribedFunctions(long kindergartenId, int... functions) {
        List<Integer> list = new ArrayList<>();
        for (int f : functions) {
            list.add(f);
        }
        subscribedFunctions.put(kindergartenId, list);
    }

    /** The functions set for a kindergarten; empty (unpaid) unless a test set them. */
    public synchronized JsonArray subscribedFunctions(long kindergartenId) {
        JsonArray array = new JsonArray();
        List<Integer> list = subscribedFunctions.get(kindergartenId);
        if (list != null) {
            for (Integer f : list) {
                array.add(f);
            }
        }
        return array;
    }

    /** "METHOD /path?query -> status" of every request served, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    /** The X-TECHU-AUTH header of the latest request whose log line contains the text, or null. */
    public synchronized String authOf(String text) {
        for (int i = requestLog.size() - 1; i >= 0; i--) {
            if (requestLog.get(i).contains(text)) {
                return authLog.get(i);
            }
        }
        return null;
    }

    /**
     * The signed-in user's row in "users": by the access token of X-TECHU-AUTH, else by
     * X-TECHU-USER, else by the nonce param (the user id the signing adds). Null if none.
     */
    public synchronized JsonObject user(Request request) {
        String auth = request.header("X-TECHU-AUTH");
        if (auth != null) {
            String token = auth.trim();
            int space = token.lastIndexOf(' ');
            String userId = accessTokens.get(space < 0 ? token : token.substring(space + 1));
            if (userId != null) {
                return find("users", "id", userId);
            }
        }
        for (String id : new String[]{request.header("X-TECHU-USER"), request.param("nonce")}) {
            if (id != null && !id.isEmpty()) {
                JsonObject user = find("users", "id", id);
                if (user != null) {
                    return user;
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                + (rawQuery == null ? "" : "?" + rawQuery);
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawPath(), parseQuery(rawQuery), body,
                    exchange.getRequestHeaders());
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        synchronized (this) {
            requestLog.add(line + " -> " + reply.status);
            authLog.add(exchange.getRequestHeaders().getFirst("X-TECHU-AUTH"));
        }
        if (reply.status >= 500) {
            System.err.println("[stand-in backend] " + line + " -> " + reply.body);
        }
        byte[] bytes = (reply.body == null ? "" : reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized Reply dispatch(Request request) throws Exception {
        Route best = null;
        int bestScore = -1;
        for (Route route : routes) {
            int score = route.match(request);
            if (score >= 0 && score >= bestScore) {
                best = route;
                bestScore = score;
            }
        }
        if (best == null) {
            System.err.println("[stand-in backend] no such path: " + request.method + " " + request.path);
            return Reply.error(404, "no such path: " + request.method + " " + request.path);
        }
        for (int i = 0; i < best.pattern.size(); i++) {
            String p = best.pattern.get(i);
            if (p.startsWith("{") && p.endsWith("}")) {
                request.vars.put(p.substring(1, p.length() - 1), request.segments.get(i));
            }
        }
        return best.handler.handle(request);
    }

    /** Non-empty, decoded path segments: "/a//b/" gives [a, b]. */
    static List<String> splitPath(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(decode(s));
            }
        }
        return segments;
    }

    /** a=1&a=2&b=x gives {a: [1, 2], b: [x]}; empty pieces are skipped. */
    static Map<String, List<String>> parseQuery(String text) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = map.get(key);
            if (values == null) {
                values = new ArrayList<>();
                map.put(key, values);
            }
            values.add(value);
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject loadSeed(String name) {
        try {
            InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(name);
            if (in == null) {
                in = new FileInputStream(new File(name).exists() ? name : "stubs/data/" + name);
            }
            try {
                return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in seed " + name, e);
        }
    }
}
