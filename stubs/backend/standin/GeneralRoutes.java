// Stand-in backend, general paths: question details of the indoor and outdoor behaviour papers, the evaluation records the group evaluation posts, and the physical-exam data the BLE scale screen posts (healthy/collect); papers and questions from stubs/data/standin/general.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BackendServer.Handler;
import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Tables used: "kids" (seed), "evaluation_records" (each answer posted to evaluation/record: a kid
 * with a record of a paper's eval_type counts as evaluated, see {@link #isEvaluated}),
 * "healthy_records" (each healthy/collect: kid_id, kindergarten_id, klass_id, age_month, created
 * and the measured data, see {@link #physiology}), "physiology_records" ({kid, height, weight} of
 * each healthy/collect, the kid's physiology in the kid lists).
 * question/detail is shared with other areas: ids not in this area's data go to the handler that
 * was registered for the path before this one.
 */
public class GeneralRoutes {

    static final String DATA = "standin/general/questions.json";

    private final BackendServer server;
    private final JsonObject data;
    private final Handler otherDetails;

    private GeneralRoutes(BackendServer server, Handler otherDetails) {
        this.server = server;
        this.otherDetails = otherDetails;
        InputStream in = GeneralRoutes.class.getClassLoader().getResourceAsStream(DATA);
        if (in == null) {
            throw new IllegalStateException("missing class path resource " + DATA);
        }
        this.data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(BackendServer server) {
        String api = BackendServer.FURION + "/api/v1";
        GeneralRoutes g = new GeneralRoutes(server, registered(server, "POST", api + "/question/detail"));
        server.route("POST", api + "/question/detail", g::questionDetail);
        server.route("POST", api + "/evaluation/record", g::record);
        server.route("POST", api + "/healthy/collect", g::collect);
    }

    /** The paper of an eval_type (2 indoor, 3 outdoor) as QuestionTotalBean JSON, or null. */
    public static JsonObject paper(int evalType, int ageStage) {
        GeneralRoutes g = new GeneralRoutes(null, null);
        for (JsonElement e : g.data.getAsJsonArray("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("eval_type").getAsInt() == evalType) {
                JsonArray questions = new JsonArray();
                for (JsonElement id : p.getAsJsonArray("questions")) {
                    JsonObject q = g.question(id.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("question_id", q.get("question_id"));
                    item.add("cover", q.get("cover"));
                    item.add("material", q.get("material"));
                    questions.add(item);
                }
                JsonObject paper = new JsonObject();
                paper.add("paper_id", p.get("paper_id"));
                paper.addProperty("age_stage", ageStage);
                paper.add("semester", p.get("semester"));
                paper.add("questions", questions);
                return paper;
            }
        }
        return null;
    }

    /** One question's detail as question/detail answers it, or null. */
    public static JsonObject questionDetail(String id) {
        return new GeneralRoutes(null, null).question(id);
    }

    /** Whether the kid has an evaluation record of this eval_type. */
    public static boolean isEvaluated(BackendServer server, String kidId, int evalType) {
        for (JsonObject record : server.records("evaluation_records")) {
            if (record.getAsJsonObject("paper").get("eval_type").getAsInt() == evalType
                    && record.getAsJsonObject("kid").get("kid_id").getAsString().equals(kidId)) {
                return true;
            }
        }
        return false;
    }

    /** The kid's latest measured data ({height, weight, gender, ...}), or null before any. */
    public static JsonObject physiology(BackendServer server, String kidId) {
        JsonObject latest = null;
        for (JsonObject record : server.records("healthy_records")) {
            if (record.get("kid_id").getAsString().equals(kidId)) {
                latest = record.getAsJsonObject("data");
            }
        }
        return latest;
    }

    /** question/detail {"question_ids":[ids]}: {data:[detail, ...]} in the order asked. */
    private Reply questionDetail(Request r) throws Exception {
        List<String> others = new ArrayList<>();
        JsonArray out = new JsonArray();
        for (String id : r.params("question_ids")) {
            JsonObject q = question(id);
            if (q != null) {
                out.add(q);
            } else {
                others.add(id);
            }
        }
        if (!others.isEmpty() && otherDetails != null) {
            JsonObject body = new JsonObject();
            JsonArray ids = new JsonArray();
            for (String id : others) {
                ids.add(id);
            }
            body.add("question_ids", ids);
            Reply reply = otherDetails.handle(new Request(r.method, r.path, r.query, body.toString(), r.headers));
            if (reply.status != 200) {
                return reply;
            }
            out.addAll(new JsonParser().parse(reply.body).getAsJsonObject().getAsJsonArray("data"));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", out);
        return Reply.ok(reply);
    }

    /** evaluation/record {"answers":[{evaluator, kid, paper, others}]}: each answer is stored. */
    private Reply record(Request r) {
        JsonObject body = r.json();
        if (body == null || !body.has("answers") || !body.get("answers").isJsonArray()) {
            return Reply.error(400, "answers required");
        }
        for (JsonElement answer : body.getAsJsonArray("answers")) {
            JsonObject a = answer.getAsJsonObject();
            if (!a.has("kid") || !a.has("paper")) {
                return Reply.error(400, "kid and paper required");
            }
        }
        for (JsonElement answer : body.getAsJsonArray("answers")) {
            server.store("evaluation_records", answer.getAsJsonObject());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        return Reply.ok(reply);
    }

    /**
     * healthy/collect {kid_id, kindergarten_id, klass_id, age_month, data: "<JSON text>"}: stored
     * and answered {code: 200}; an unknown kid or data without height and weight is answered with
     * another code and a description.
     */
    private Reply collect(Request r) {
        String kidId = r.param("kid_id");
        String text = r.param("data");
        if (kidId == null || server.find("kids", "id", kidId) == null) {
            return collectFailed(404, "宝宝不存在");
        }
        JsonObject measured;
        try {
            measured = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return collectFailed(400, "体检数据格式错误");
        }
        if (!measured.has("height") || !measured.has("weight")
                || measured.get("height").getAsFloat() <= 0 || measured.get("weight").getAsFloat() <= 0) {
            return collectFailed(400, "身高体重数据无效");
        }
        JsonObject row = new JsonObject();
        row.addProperty("kid_id", kidId);
        row.addProperty("kindergarten_id", r.param("kindergarten_id"));
        row.addProperty("klass_id", r.param("klass_id"));
        row.addProperty("age_month", r.param("age_month"));
        row.addProperty("created", System.currentTimeMillis() / 1000);
        row.add("data", measured);
        server.store("healthy_records", row);
        // the kid's physiology (height and weight) as the kid lists read it
        JsonObject physiology = new JsonObject();
        physiology.addProperty("kid", kidId);
        physiology.add("height", measured.get("height"));
        physiology.add("weight", measured.get("weight"));
        server.store("physiology_records", physiology);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("description", "保存成功");
        return Reply.ok(reply);
    }

    private static Reply collectFailed(int code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("description", description);
        return Reply.ok(reply);
    }

    private JsonObject question(String id) {
        for (JsonElement e : data.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsString().equals(id.trim())) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /**
     * The handler registered so far for this method and path, or null. BackendServer keeps its
     * routes private and lets the last registered one answer, so a shared path is chained here.
     */
    @SuppressWarnings("unchecked")
    private static Handler registered(BackendServer server, String method, String path) {
        try {
            Field routesField = BackendServer.class.getDeclaredField("routes");
            routesField.setAccessible(true);
            List<Object> routes = new ArrayList<>((List<Object>) routesField.get(server));
            Collections.reverse(routes);
            for (Object route : routes) {
                Field methodField = route.getClass().getDeclaredField("method");
                Field patternField = route.getClass().getDeclaredField("pattern");
                Field handlerField = route.getClass().getDeclaredField("handler");
                methodField.setAccessible(true);
                patternField.setAccessible(true);
                handlerField.setAccessible(true);
                if (method.equals(methodField.get(route))
                        && BackendServer.splitPath(path).equals(patternField.get(route))) {
                    return (Handler) handlerField.get(route);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
