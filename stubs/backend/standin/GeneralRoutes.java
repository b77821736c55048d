// Stand-in backend, general paths: the evaluation records the group evaluation posts, and the physical-exam data the BLE scale screen posts (healthy/collect); the papers and questions are FrameworkRoutes'.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Tables used: "kids" (seed), "evaluation_records" (each answer posted to evaluation/record: a kid
 * with a record of a paper's eval_type counts as evaluated, see {@link #isEvaluated}),
 * "healthy_records" (each healthy/collect: kid_id, kindergarten_id, klass_id, age_month, created
 * and the measured data, see {@link #physiology}), "physiology_records" ({kid, height, weight} of
 * each healthy/collect, the kid's physiology in the kid lists).
 */
public class GeneralRoutes {

    private final BackendServer server;

    private GeneralRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        String api = BackendServer.FURION + "/api/v1";
        GeneralRoutes g = new GeneralRoutes(server);
        server.route("POST", api + "/evaluation/record", g::record);
        server.route("POST", api + "/healthy/collect", g::collect);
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
}
