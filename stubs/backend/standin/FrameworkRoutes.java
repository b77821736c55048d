// Stand-in backend, framework paths: the kid lists of the kid selector (furion, healthy, larva, sports pool) with their filters, age stages, classes, the outdoor tip, the three behaviour papers, question details, materials and the physiology records (stored, and seen in the kids' physiology); seed in stubs/data/standin/framework.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Tables used: "kids", "klasses", "users" (seed), "evaluation_records" (a kid with a record of the
 * listed eval_type can no longer be evaluated; seeded from framework.json), "physiology_records"
 * (what the app posts; a kid's physiology is, per measure, the latest non-zero value posted), and read only: "healthy_records" (GeneralRoutes), "sport_answers" (SportRoutes).
 */
public class FrameworkRoutes {

    private static final String DATA = "standin/framework/";
    private static final String[] MEASURES = {"height", "weight", "sit_height", "high_blood_pressure",
            "low_blood_pressure", "heart_rate", "vital_capacity"};


    private final BackendServer server;
    private final JsonObject data;

    private FrameworkRoutes(BackendServer server) {
        this.server = server;
        this.data = new JsonParser().parse(new InputStreamReader(resource(DATA + "framework.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement record : data.getAsJsonArray("evaluation_records")) {
            server.store("evaluation_records", record.getAsJsonObject());
        }
    }

    static void register(BackendServer server) {
        FrameworkRoutes f = new FrameworkRoutes(server);
        String furion = BackendServer.FURION + "/api/v1";
        String larva = BackendServer.LARVA + "/api/v1";
        String pool = BackendServer.SPORT + "/pool/api/v1";
        server.route("GET", furion + "/kids", r -> f.kids(r, r.param("eval_type")));
        server.route("GET", furion + "/healthy/kids", r -> f.kids(r, "4"));
        server.route("GET", larva + "/kids", r -> f.kids(r, r.param("eval_type")));
        server.route("GET", pool + "/kids", r -> f.kids(r, "9"));
        for (String api : new String[]{furion, larva, pool}) {
            server.route("GET", api + "/age_stages", r -> ageStages(f.data.getAsJsonArray("age_stages")));
            server.route("GET", api + "/klasses", f::klasses);
        }
        server.route("GET", furion + "/tips", f::tips);
        server.route("GET", larva + "/behavior/paper", r -> f.paper(r, "behavior"));
        server.route("GET", furion + "/indoor_behavior/paper", r -> f.paper(r, "indoor_behavior"));
        server.route("GET", furion + "/outdoor_behavior/paper", r -> f.paper(r, "outdoor_behavior"));
        server.route("POST", furion + "/question/detail", f::questionDetail);
        server.route("POST", larva + "/question/detail", f::questionDetail);
        server.route("GET", furion + "/materials", f::materials);
        server.route("POST", furion + "/physiology/record", f::physiologyRecord);
        server.route("POST", larva + "/physiology/record", f::physiologyRecord);
        server.route("POST", BackendServer.SPORT + "/evaluation/api/v1/physiology/record", f::physiologyRecord);
    }

    /**
     * The kids of the asked kindergarten, else of the signed-in user's (all kids when nobody is
     * signed in), filtered by age_stage and klass_id. can_eval is 0 when the kid is in an age stage and has no
     * evaluation record of evalType (for the physiology lists, no evalType: no height and weight
     * yet). The health list marks the measured kids (status, created_str: date of the latest
     * "healthy_records" row), the sports pool list the tested ones (lasted_eval_date: date of the
     * latest "sport_answers" row of question_id).
     */
    private Reply kids(Request r, String evalType) {
        Set<String> gardens = gardens(r);
        Set<String> evaluated = new HashSet<>();
        for (JsonObject record : server.records("evaluation_records")) {
            if (evalType != null && record.getAsJsonObject("paper").get("eval_type").getAsString().equals(evalType)) {
                evaluated.add(record.getAsJsonObject("kid").get("kid_id").getAsString());
            }
        }
        JsonArray kids = new JsonArray();
        for (JsonObject kid : server.records("kids")) {
            String klassId = kid.get("klass_id").getAsString();
            int months = ageInMonths(kid.get("birth_date").getAsString());
            JsonObject stage = stageOf(months);
            String stagePk = stage == null ? "0" : stage.get("pk").getAsString();
            if ((!gardens.isEmpty() && !gardens.contains(kid.get("kindergarten_id").getAsString()))
                    || (r.param("klass_id") != null && !r.param("klass_id").equals(klassId))
                    || (r.param("age_stage") != null && !r.param("age_stage").equals(stagePk))) {
                continue;
            }
            String kidId = kid.get("id").getAsString();
            JsonObject physiology = physiologyOf(kidId);
            boolean measured = physiology.get("height").getAsFloat() > 0 && physiology.get("weight").getAsFloat() > 0;
            boolean done = evalType == null ? measured : evaluated.contains(kidId);
            JsonObject out = new JsonObject();
            out.addProperty("kid_id", kidId);
            out.addProperty("name", kid.get("name").getAsString());
            out.addProperty("gender", kid.get("gender").getAsInt());
            out.addProperty("avatar", kid.has("avatar") ? kid.get("avatar").getAsString() : "");
            out.addProperty("klass", kid.get("klass_id").getAsInt());
            out.addProperty("klass_id", kid.get("klass_id").getAsInt());
            out.addProperty("kindergarten_id", kid.get("kindergarten_id").getAsInt());
            out.addProperty("age_month", months);
            out.addProperty("age_stage", Integer.parseInt(stagePk));
            out.addProperty("can_eval", stage != null && !done ? 0 : 1);
            int daysLeft = stage == null ? 0 : daysToMonth(kid.get("birth_date").getAsString(), stage.get("max").getAsInt());
            out.addProperty("age_warn", stage != null && daysLeft <= 7 ? 1 : 0);
            out.addProperty("age_warn_days", String.valueOf(daysLeft));
            out.addProperty("notice", 0);
            out.addProperty("questionnaire_notice", 0);
            String measuredOn = r.path.endsWith("/healthy/kids") ? healthyDate(kidId) : "";
            out.addProperty("status", measuredOn.isEmpty() ? "" : "已体检");
            out.addProperty("created_str", measuredOn);
            out.addProperty("lasted_eval_date", r.path.endsWith("/pool/api/v1/kids") ? sportDate(kidId, r.param("question_id")) : "");
            out.add("physiology", physiology);
            kids.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("kids", kids);
        return Reply.ok(reply);
    }

    /** The date (yyyy-MM-dd) of the kid's latest "healthy_records" row, "" when none. */
    private String healthyDate(String kidId) {
        long created = -1;
        for (JsonObject row : server.records("healthy_records")) {
            if (row.get("kid_id").getAsString().equals(kidId)) {
                created = Math.max(created, row.get("created").getAsLong());
            }
        }
        return created < 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(created * 1000));
    }

    /** The latest date of the kid's "sport_answers" rows for the question, "" when none. */
    private String sportDate(String kidId, String questionId) {
        String latest = "";
        for (JsonObject row : server.records("sport_answers")) {
            if (row.get("kid_id").getAsString().equals(kidId) && row.get("question_id").getAsString().equals(questionId)
                    && row.get("date").getAsString().compareTo(latest) > 0) {
                latest = row.get("date").getAsString();
            }
        }
        return latest;
    }

    /** Per measure, the latest non-zero value posted for the kid (0 when none). */
    private JsonObject physiologyOf(String kidId) {
        JsonObject physiology = new JsonObject();
        for (String measure : MEASURES) {
            physiology.addProperty(measure, 0f);
        }
        for (JsonObject record : server.records("physiology_records")) {
            if (record.has("kid") && kidId.equals(record.get("kid").getAsString())) {
                for (String measure : MEASURES) {
                    if (record.has(measure) && record.get(measure).getAsFloat() != 0f) {
                        physiology.add(measure, record.get(measure));
                    }
                }
            }
        }
        return physiology;
    }

    /** {age_stages:[{name, pk}]} of the given stages (framework.json's here, early.json's in EarlyRoutes). */
    static Reply ageStages(JsonArray all) {
        JsonArray stages = new JsonArray();
        for (JsonElement e : all) {
            JsonObject stage = new JsonObject();
            stage.add("name", e.getAsJsonObject().get("name"));
            stage.add("pk", e.getAsJsonObject().get("pk"));
            stages.add(stage);
        }
        JsonObject reply = new JsonObject();
        reply.add("age_stages", stages);
        return Reply.ok(reply);
    }

    /** The request's kindergarten_id, else the signed-in user's kindergartens (empty: all). */
    private Set<String> gardens(Request r) {
        Set<String> gardens = new HashSet<>();
        JsonObject user = server.user(r);
        if (r.param("kindergarten_id") != null) {
            gardens.add(r.param("kindergarten_id"));
        } else if (user != null && user.has("roles")) {
            for (JsonElement role : user.getAsJsonArray("roles")) {
                for (JsonElement id : role.getAsJsonObject().getAsJsonArray("kindergartens")) {
                    gardens.add(id.getAsString());
                }
            }
        }
        return gardens;
    }

    /** The classes of the asked kindergarten, else of the signed-in user's, else all. */
    private Reply klasses(Request r) {
        Set<String> gardens = gardens(r);
        JsonArray klasses = new JsonArray();
        for (JsonObject k : server.records("klasses")) {
            if (gardens.isEmpty() || gardens.contains(k.get("kindergarten_id").getAsString())) {
                JsonObject out = new JsonObject();
                for (String field : new String[]{"id", "name", "grade", "grade_name"}) {
                    out.add(field, k.get(field));
                }
                klasses.add(out);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("klasses", klasses);
        return Reply.ok(reply);
    }

    private Reply tips(Request r) {
        JsonObject reply = new JsonObject();
        reply.add("outdoor_behavior_tip", data.get("outdoor_behavior_tip"));
        return Reply.ok(reply);
    }

    /** The paper of the kind for age_stage: {paper_id, age_stage, semester, questions:[{question_id, cover, material}]}. */
    private Reply paper(Request r, String kind) {
        JsonObject paper = data.getAsJsonObject("papers").getAsJsonObject(kind);
        JsonObject reply = new JsonObject();
        reply.add("paper_id", paper.get("paper_id"));
        reply.addProperty("age_stage", r.param("age_stage") == null ? 0 : Integer.parseInt(r.param("age_stage")));
        reply.add("semester", paper.get("semester"));
        JsonArray questions = new JsonArray();
        for (JsonElement id : paper.getAsJsonArray("questions")) {
            JsonObject q = question(id.getAsString());
            JsonObject item = new JsonObject();
            item.add("question_id", q.get("question_id"));
            item.add("cover", q.get("cover"));
            item.add("material", q.get("material"));
            questions.add(item);
        }
        reply.add("questions", questions);
        return Reply.ok(reply);
    }

    /** {"question_ids":[ids]}: {data:[details]}, media paths made absolute. */
    private Reply questionDetail(Request r) {
        JsonArray out = new JsonArray();
        for (String id : r.params("question_ids")) {
            JsonObject q = question(id);
            if (q != null) {
                for (String media : new String[]{"cover", "video"}) {
                    q.addProperty(media, filesUrl() + q.get(media).getAsString());
                }
                out.add(q);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", out);
        return Reply.ok(reply);
    }

    /** {indoor:[...], outdoor:[...]}: the same materials for every age stage, image paths made absolute. */
    private Reply materials(Request r) {
        JsonObject materials = data.getAsJsonObject("materials").deepCopy();
        for (String side : new String[]{"indoor", "outdoor"}) {
            for (JsonElement m : materials.getAsJsonArray(side)) {
                JsonObject material = m.getAsJsonObject();
                material.addProperty("cover", filesUrl() + material.get("cover").getAsString());
                for (JsonElement image : material.getAsJsonArray("material_images")) {
                    JsonObject i = image.getAsJsonObject();
                    i.addProperty("image_url", filesUrl() + i.get("image_url").getAsString());
                }
            }
        }
        return Reply.ok(materials);
    }

    /** A physiology record {kid, height, weight, ...}: stored as posted. */
    private Reply physiologyRecord(Request r) {
        JsonObject body = r.json();
        if (body == null || !body.has("kid") || body.get("kid").isJsonNull()) {
            return Reply.error(400, "kid required");
        }
        server.store("physiology_records", body);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        return Reply.ok(reply);
    }

    /**
     * Base URL of a small file server for the seed folder's images (the JSON replies of
     * BackendServer carry text only); started on first use. The question videos are not served:
     * the player shows its cover.
     */
    static String filesUrl() {
        return BackendServer.filesUrl("framework");
    }

    private JsonObject question(String id) {
        for (JsonElement e : data.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsString().equals(id)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private JsonObject stageOf(int months) {
        for (JsonElement e : data.getAsJsonArray("age_stages")) {
            JsonObject stage = e.getAsJsonObject();
            if (months >= stage.get("min").getAsInt() && months < stage.get("max").getAsInt()) {
                return stage;
            }
        }
        return null;
    }

    private static int ageInMonths(String birthDate) {
        Calendar birth = date(birthDate);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        return now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH) ? months - 1 : months;
    }

    /** Days from today until the kid is the given number of months old. */
    private static int daysToMonth(String birthDate, int months) {
        Calendar day = date(birthDate);
        day.add(Calendar.MONTH, months);
        return (int) ((day.getTimeInMillis() - System.currentTimeMillis()) / 86400000L);
    }

    private static Calendar date(String text) {
        String[] parts = text.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        return c;
    }

    private static InputStream resource(String name) {
        InputStream in = FrameworkRoutes.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing stand-in data " + name);
        }
        return in;
    }
}
