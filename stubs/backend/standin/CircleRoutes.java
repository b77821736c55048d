// Stand-in backend, class circle paths (practiceplan): topic feed by class, likes, delete, who can see a post, teacher ranking, the kids' card ranking, the upload policy with a small object store for the uploaded media (served back), and publishing a post.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Tables used: "topics" (seeded from standin/circle/topics.json, then what the app publishes),
 * "topic_likes" (seeded likes, then the app's), "kids", "klasses", "users" (seed). A topic keeps
 * the publisher's user id, class ids, the kid ids who may see it and its files' URLs. Likes carry
 * teacher_id (the liking user's id) for liker_type 1. Media go to an object store on its own port
 * (the upload policy's host), with the policy and signature the policy call issued; a post's
 * files must have been stored there.
 */
class CircleRoutes {

    static final String TOPIC = BackendServer.CIRCLE + "/api/v2/topic";
    static final int PAGE_SIZE = 10;
    /** Answer code the app reads as success in like/unlike/delete/publish replies. */
    static final int OK = 100;

    private final BackendServer server;
    /** Uploaded objects by key, and the content types they were stored with. */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** Policies issued: policy text -> signature. */
    private final Map<String, String> policies = new HashMap<>();
    private String storeUrl;

    private CircleRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        CircleRoutes c = new CircleRoutes(server);
        c.seed();
        server.route("GET", TOPIC + "/list", c::list);
        server.route("POST", TOPIC + "/like", c::like);
        server.route("POST", TOPIC + "/unlike", c::unlike);
        server.route("POST", TOPIC + "/delete/{id}", c::delete);
        server.route("GET", TOPIC + "/visible", c::visible);
        server.route("GET", TOPIC + "/teacher/rank", c::teacherRank);
        server.route("GET", BackendServer.CARD + "/card/rank/list/{scope}", c::cardRank);
        server.route("GET", TOPIC + "/upload/policy", c::policy);
        server.route("POST", TOPIC + "/publish", c::publish);
    }

    private void seed() {
        InputStream in = CircleRoutes.class.getClassLoader().getResourceAsStream("standin/circle/topics.json");
        if (in == null) {
            return;
        }
        JsonObject data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("topics")) {
            server.store("topics", e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("likes")) {
            server.store("topic_likes", e.getAsJsonObject());
        }
    }

    // ---- feed ----

    /**
     * topic_type 4 all / 5 mine, klass_id (else every class of the user's kindergartens), last_id
     * (topic_id of the last row shown; newer ones are left out): {"topics": [...]}, newest first,
     * PAGE_SIZE at most.
     */
    private Reply list(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        String userId = user.get("id").getAsString();
        Set<Integer> klasses = new HashSet<>();
        if (notEmpty(r.param("klass_id"))) {
            klasses.add(Integer.parseInt(r.param("klass_id")));
        } else {
            Set<Integer> kindergartens = kindergartens(user, 0);
            for (JsonObject k : server.table("klasses")) {
                if (kindergartens.contains(k.get("kindergarten_id").getAsInt())) {
                    klasses.add(k.get("id").getAsInt());
                }
            }
        }
        boolean mine = "5".equals(r.param("topic_type"));
        int lastId = notEmpty(r.param("last_id")) ? Integer.parseInt(r.param("last_id")) : Integer.MAX_VALUE;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : server.table("topics")) {
            if (t.get("topic_id").getAsInt() < lastId && inKlasses(t, klasses)
                    && (!mine || t.get("publisher").getAsString().equals(userId))) {
                rows.add(t);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("topic_id").getAsInt() - a.get("topic_id").getAsInt();
            }
        });
        JsonArray topics = new JsonArray();
        for (JsonObject t : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
            topics.add(topicView(t));
        }
        JsonObject reply = new JsonObject();
        reply.add("topics", topics);
        return Reply.ok(reply);
    }

    /** A stored topic as the feed shows it: with publisher_info and its likes. */
    private JsonObject topicView(JsonObject t) {
        JsonObject view = t.deepCopy();
        view.remove("publisher_name");
        JsonObject info = new JsonObject();
        JsonObject publisher = server.find("users", "id", t.get("publisher").getAsString());
        info.addProperty("name", publisher != null ? publisher.get("nickname").getAsString()
                : t.get("publisher_name").getAsString());
        info.addProperty("avatar", publisher != null ? publisher.get("avatar").getAsString() : "");
        info.addProperty("gender", publisher != null ? publisher.get("gender").getAsInt() : 0);
        info.addProperty("age_month", 0);
        view.add("publisher_info", info);
        JsonArray likes = new JsonArray();
        for (JsonObject like : server.table("topic_likes")) {
            if (like.get("topic").getAsInt() == t.get("topic_id").getAsInt()) {
                likes.add(like.deepCopy());
            }
        }
        view.add("likes", likes);
        return view;
    }

    // ---- likes and delete ----

    /**
     * {topic, liker_name, liker_type}: {code 100, topic_like} with the new like; code 101 when the
     * user already liked the topic; 404 for an unknown topic.
     */
    private Reply like(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        JsonObject topic = notEmpty(r.param("topic")) ? server.find("topics", "topic_id", r.param("topic")) : null;
        if (topic == null) {
            return Reply.error(404, "动态不存在");
        }
        int userId = user.get("id").getAsInt();
        int likerType = notEmpty(r.param("liker_type")) ? Integer.parseInt(r.param("liker_type")) : 1;
        JsonObject reply = new JsonObject();
        if (ownLike(topic.get("topic_id").getAsInt(), userId, likerType) != null) {
            reply.addProperty("code", 101);
            reply.addProperty("description", "已经赞过了");
            return Reply.ok(reply);
        }
        JsonObject like = new JsonObject();
        like.addProperty("like_id", nextId("topic_likes", "like_id"));
        like.addProperty("topic", topic.get("topic_id").getAsInt());
        like.addProperty("teacher_id", likerType == 1 ? userId : 0);
        like.addProperty("parent_id", likerType == 2 ? userId : 0);
        like.addProperty("kid_id", "");
        like.addProperty("liker_name", notEmpty(r.param("liker_name")) ? r.param("liker_name")
                : user.get("nickname").getAsString());
        like.addProperty("liker_type", likerType);
        server.store("topic_likes", like);
        reply.addProperty("code", OK);
        reply.addProperty("description", "点赞成功");
        reply.add("topic_like", like.deepCopy());
        return Reply.ok(reply);
    }

    /** {like_id, liker_type}: removes the user's own like; 404 unknown, 403 someone else's. */
    private Reply unlike(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        JsonObject like = notEmpty(r.param("like_id")) ? server.find("topic_likes", "like_id", r.param("like_id")) : null;
        if (like == null) {
            return Reply.error(404, "没有找到这个赞");
        }
        String userId = user.get("id").getAsString();
        boolean own = like.get("liker_type").getAsInt() == 1 ? like.get("teacher_id").getAsString().equals(userId)
                : like.get("parent_id").getAsString().equals(userId);
        if (!own) {
            return Reply.error(403, "只能取消自己的赞");
        }
        server.table("topic_likes").remove(like);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", OK);
        reply.addProperty("description", "已取消");
        return Reply.ok(reply);
    }

    /** Deletes a topic and its likes; only its publisher may (403 otherwise), 404 if unknown. */
    private Reply delete(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        JsonObject topic = server.find("topics", "topic_id", r.var("id"));
        if (topic == null) {
            return Reply.error(404, "动态不存在");
        }
        if (!topic.get("publisher").getAsString().equals(user.get("id").getAsString())
                || topic.get("publisher_type").getAsInt() != 1) {
            return Reply.error(403, "只能删除自己发布的动态");
        }
        server.table("topics").remove(topic);
        for (Iterator<JsonObject> it = server.table("topic_likes").iterator(); it.hasNext(); ) {
            if (it.next().get("topic").getAsInt() == topic.get("topic_id").getAsInt()) {
                it.remove();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", OK);
        reply.addProperty("description", "删除成功");
        return Reply.ok(reply);
    }

    // ---- who sees a post, rankings ----

    /** topic_id: {"visible_kids": [{name, avatar, gender, birth_date, kid_id}]} of the kids the post was made visible to. */
    private Reply visible(Request r) {
        JsonObject topic = notEmpty(r.param("topic_id")) ? server.find("topics", "topic_id", r.param("topic_id")) : null;
        if (topic == null) {
            return Reply.error(404, "动态不存在");
        }
        JsonArray kids = new JsonArray();
        for (String kidId : visibleKids(topic)) {
            JsonObject kid = server.find("kids", "id", kidId);
            if (kid != null) {
                JsonObject view = new JsonObject();
                for (String field : new String[]{"name", "avatar", "gender", "birth_date"}) {
                    view.add(field, kid.get(field));
                }
                view.addProperty("kid_id", kidId);
                kids.add(view);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("visible_kids", kids);
        return Reply.ok(reply);
    }

    /**
     * The teachers of the user's kindergartens by number of posts published (ties by user id):
     * {mine_rank, teacher_ranks: [{name, rank, teacher_id, total}]}. A user who is not among them
     * gets rank 0.
     */
    private Reply teacherRank(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        Set<Integer> kindergartens = kindergartens(user, 0);
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonObject u : server.table("users")) {
            Set<Integer> taught = kindergartens(u, AccountRoutes.TEACHER);
            taught.retainAll(kindergartens);
            if (!taught.isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("name", u.get("nickname").getAsString());
                row.addProperty("teacher_id", u.get("id").getAsInt());
                row.addProperty("total", postsOf(u.get("id").getAsString()));
                teachers.add(row);
            }
        }
        Collections.sort(teachers, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTotal = b.get("total").getAsInt() - a.get("total").getAsInt();
                return byTotal != 0 ? byTotal : a.get("teacher_id").getAsInt() - b.get("teacher_id").getAsInt();
            }
        });
        JsonArray ranks = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < teachers.size(); i++) {
            JsonObject row = teachers.get(i);
            row.addProperty("rank", i + 1);
            ranks.add(row);
            if (row.get("teacher_id").getAsString().equals(user.get("id").getAsString())) {
                mine = row.deepCopy();
            }
        }
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("name", user.get("nickname").getAsString());
            mine.addProperty("teacher_id", user.get("id").getAsInt());
            mine.addProperty("total", postsOf(user.get("id").getAsString()));
            mine.addProperty("rank", 0);
        }
        JsonObject reply = new JsonObject();
        reply.add("mine_rank", mine);
        reply.add("teacher_ranks", ranks);
        return Reply.ok(reply);
    }

    /**
     * scope kindergarten (the user's kindergartens) or teacher (kid = the class id); pageNo,
     * pageSize: {"kids": [...]} ranked by cards, a card being a class circle post the kid was made
     * visible to (card_num = their number, ties by kid id); each kid also as "bid".
     */
    private Reply cardRank(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        boolean byKlass = "teacher".equals(r.var("scope"));
        if (byKlass && !notEmpty(r.param("kid"))) {
            return Reply.error(400, "kid required");
        }
        Set<Integer> kindergartens = kindergartens(user, 0);
        Map<String, Integer> cards = new HashMap<>();
        for (JsonObject t : server.table("topics")) {
            for (String kidId : visibleKids(t)) {
                cards.put(kidId, cards.containsKey(kidId) ? cards.get(kidId) + 1 : 1);
            }
        }
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject kid : server.table("kids")) {
            if (byKlass ? kid.get("klass_id").getAsString().equals(r.param("kid"))
                    : kindergartens.contains(kid.get("kindergarten_id").getAsInt())) {
                JsonObject row = kid.deepCopy();
                String id = kid.get("id").getAsString();
                row.addProperty("bid", id);
                row.addProperty("kid_id", id);
                row.addProperty("card_num", String.valueOf(cards.containsKey(id) ? cards.get(id) : 0));
                kids.add(row);
            }
        }
        Collections.sort(kids, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byCards = Integer.parseInt(b.get("card_num").getAsString()) - Integer.parseInt(a.get("card_num").getAsString());
                return byCards != 0 ? byCards : a.get("id").getAsString().compareTo(b.get("id").getAsString());
            }
        });
        int pageNo = notEmpty(r.param("pageNo")) ? Integer.parseInt(r.param("pageNo")) : 1;
        int pageSize = notEmpty(r.param("pageSize")) ? Integer.parseInt(r.param("pageSize")) : PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(kids.size(), pageNo * pageSize); i++) {
            kids.get(i).addProperty("rank", i + 1);
            page.add(kids.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("kids", page);
        return Reply.ok(reply);
    }

    // ---- upload and publish ----

    /**
     * An upload policy for the signed-in user: {"data": {accessid, dir, expire, host, policy,
     * signature}, "msg": "success"}; host is the object store.
     */
    private Reply policy(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        long expire = System.currentTimeMillis() / 1000 + 3600;
        String dir = "circle/" + user.get("id").getAsString() + "/";
        String policy = Base64.getEncoder().encodeToString(("{\"expiration\":" + expire
                + ",\"conditions\":[[\"starts-with\",\"$key\",\"" + dir + "\"]]}").getBytes(StandardCharsets.UTF_8));
        String signature = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            policies.put(policy, signature);
        }
        JsonObject data = new JsonObject();
        data.addProperty("accessid", "standin");
        data.addProperty("dir", dir);
        data.addProperty("expire", String.valueOf(expire));
        data.addProperty("host", storeUrl());
        data.addProperty("policy", policy);
        data.addProperty("signature", signature);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("msg", "success");
        return Reply.ok(reply);
    }

    /**
     * A StatusBean {publisher_name, message, publisher_type, klass_id: [ids], labels,
     * visible: {kid_ids, klass_ids}, files: [{file_type, file_url, duration}]}: stored as a new
     * topic of the signed-in user; {code 100, topic_id}. 400 without a class, without kids to see
     * it, with neither text nor files, or with a file the store does not hold.
     */
    private Reply publish(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        JsonObject body = r.json();
        if (body == null || !body.has("klass_id") || body.getAsJsonArray("klass_id").size() == 0) {
            return Reply.error(400, "请选择班级");
        }
        JsonObject visible = body.has("visible") ? body.getAsJsonObject("visible") : null;
        if (visible == null || !visible.has("kid_ids") || visible.getAsJsonArray("kid_ids").size() == 0) {
            return Reply.error(400, "请选择谁可以看");
        }
        JsonArray files = new JsonArray();
        if (body.has("files")) {
            for (JsonElement e : body.getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject();
                String url = f.get("file_url").getAsString();
                if (!hasObject(url)) {
                    return Reply.error(400, "文件没有上传: " + url);
                }
                JsonObject file = new JsonObject();
                file.addProperty("file", url);
                file.addProperty("file_type", Integer.parseInt(f.get("file_type").getAsString()));
                file.addProperty("duration", f.has("duration") ? f.get("duration").getAsString() : "0");
                files.add(file);
            }
        }
        String message = body.has("message") ? body.get("message").getAsString() : "";
        if (message.trim().isEmpty() && files.size() == 0) {
            return Reply.error(400, "内容不能为空");
        }
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject topic = new JsonObject();
        int topicId = nextId("topics", "topic_id");
        topic.addProperty("topic_id", topicId);
        topic.addProperty("message", message);
        topic.add("labels", body.has("labels") ? body.get("labels") : new JsonArray());
        topic.addProperty("publisher", user.get("id").getAsInt());
        topic.addProperty("publisher_type", body.has("publisher_type") ? body.get("publisher_type").getAsInt() : 1);
        topic.addProperty("publisher_name", body.has("publisher_name") ? body.get("publisher_name").getAsString()
                : user.get("nickname").getAsString());
        topic.addProperty("create_time", gmt.format(new Date()));
        topic.add("klass_id", body.getAsJsonArray("klass_id"));
        topic.add("visible", visible);
        topic.add("files", files);
        server.store("topics", topic);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", OK);
        reply.addProperty("description", "发布成功");
        reply.addProperty("topic_id", topicId);
        return Reply.ok(reply);
    }

    /** Base URL of the object store, started on first use. */
    synchronized String storeUrl() {
        if (storeUrl == null) {
            try {
                HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                store.createContext("/", this::serveStore);
                store.start();
                storeUrl = "http://127.0.0.1:" + store.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return storeUrl;
    }

    /** Whether url is an object the store holds. */
    synchronized boolean hasObject(String url) {
        return storeUrl != null && url.startsWith(storeUrl + "/") && objects.containsKey(url.substring(storeUrl.length() + 1));
    }

    /**
     * POST / (multipart form: key, policy, OSSAccessKeyId, signature, success_action_status,
     * file): stores the file under key when the policy and signature are ones issued and key is
     * inside the policy's dir; GET /key serves it back.
     */
    private void serveStore(HttpExchange exchange) throws IOException {
        byte[] reply = new byte[0];
        int status;
        String contentType = "text/plain; charset=utf-8";
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, byte[]> form = multipart(readAll(exchange.getRequestBody()),
                        exchange.getRequestHeaders().getFirst("Content-Type"));
                String key = text(form.get("key"));
                String policy = text(form.get("policy"));
                String signature;
                synchronized (this) {
                    signature = policies.get(policy);
                }
                if (key == null || form.get("file") == null) {
                    status = 400;
                } else if (signature == null || !signature.equals(text(form.get("signature")))
                        || !new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)
                        .contains("\"" + key.substring(0, key.lastIndexOf('/') + 1) + "\"")) {
                    status = 403;
                } else {
                    synchronized (this) {
                        objects.put(key, form.get("file"));
                    }
                    String wanted = text(form.get("success_action_status"));
                    status = wanted != null ? Integer.parseInt(wanted) : 204;
                }
            } else {
                String key = exchange.getRequestURI().getPath().substring(1);
                synchronized (this) {
                    reply = objects.get(key);
                }
                status = reply == null ? 404 : 200;
                contentType = contentType(key);
                if (reply == null) {
                    reply = new byte[0];
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    // ---- helpers ----

    /** Kindergarten ids of a user's roles, of one role type (0: any). */
    private static Set<Integer> kindergartens(JsonObject user, int roleType) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement role : user.getAsJsonArray("roles")) {
            JsonObject o = role.getAsJsonObject();
            if (roleType == 0 || o.get("role_type").getAsInt() == roleType) {
                for (JsonElement k : o.getAsJsonArray("kindergartens")) {
                    ids.add(k.getAsInt());
                }
            }
        }
        return ids;
    }

    private static boolean inKlasses(JsonObject topic, Set<Integer> klasses) {
        for (JsonElement k : topic.getAsJsonArray("klass_id")) {
            if (klasses.contains(k.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> visibleKids(JsonObject topic) {
        List<String> ids = new ArrayList<>();
        JsonElement visible = topic.get("visible");
        if (visible != null && visible.isJsonObject() && visible.getAsJsonObject().has("kid_ids")) {
            for (JsonElement k : visible.getAsJsonObject().getAsJsonArray("kid_ids")) {
                ids.add(k.getAsString());
            }
        }
        return ids;
    }

    private JsonObject ownLike(int topicId, int userId, int likerType) {
        for (JsonObject like : server.table("topic_likes")) {
            if (like.get("topic").getAsInt() == topicId && like.get("liker_type").getAsInt() == likerType
                    && like.get(likerType == 1 ? "teacher_id" : "parent_id").getAsInt() == userId) {
                return like;
            }
        }
        return null;
    }

    private int postsOf(String userId) {
        int n = 0;
        for (JsonObject t : server.table("topics")) {
            if (t.get("publisher").getAsString().equals(userId) && t.get("publisher_type").getAsInt() == 1) {
                n++;
            }
        }
        return n;
    }

    private int nextId(String table, String field) {
        int max = 0;
        for (JsonObject row : server.table(table)) {
            max = Math.max(max, row.get(field).getAsInt());
        }
        return max + 1;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static String contentType(String key) {
        String name = key.toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name (the file part's bytes as sent). */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] value = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            start = next;
        }
        return parts;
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
