// Stand-in backend, report paths (notes S12-S33): evaluation histories, class and kindergarten evaluation stats, the multiple-intelligence means, class height/weight levels, nutrition report list and the sport reports, all computed from the seed kids and the stored evaluation, physiology and sport records.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Tables read: "kids", "klasses" (seed), "evaluation_records" (paper.eval_type 1 is the baby
 * evaluation of the larva host, any other the child evaluation), "physiology_records" and
 * "healthy_records" (latest non-zero height and weight per kid), "sport_answers". One term (pk 1)
 * holds every record. A kid's evaluation score is the mean of its choice answers (A 5, B 4, C 3,
 * D 2) and stands for every intelligence; above 4 is excellent, under 3 is poor, as the form reads.
 */
class ReportRoutes {

    private static final String TERM_NAME = "2026-2027学年第一学期";
    private static final String[] CHILD_KEYS = {"1", "2", "3", "4", "5", "6", "7", "8"};
    private static final String[] EARLY_KEYS = {"1", "2", "3", "5", "8"};

    private final BackendServer server;
    private final JsonArray ageStages;
    private final JsonObject sports;

    private ReportRoutes(BackendServer server) {
        this.server = server;
        ageStages = read("standin/framework/framework.json").getAsJsonArray("age_stages");
        sports = read("standin/sports/sports.json");
    }

    static void register(BackendServer server) {
        ReportRoutes p = new ReportRoutes(server);
        String sport = BackendServer.SPORT;
        for (String host : new String[]{BackendServer.FURION, BackendServer.LARVA}) {
            boolean early = host.equals(BackendServer.LARVA);
            String api = host + "/api/v1";
            server.route("GET", api + "/evaluation/history", r -> p.history(r, early));
            server.route("GET", api + "/teacher/age_stages", r -> p.ageStages(r));
            server.route("GET", api + "/director/klass/eval_stats", r -> p.klassStats(r, r.param("function_types") == null ? early
                    : "7".equals(r.param("function_types"))));
            server.route("GET", api + "/director/means_kids", r -> p.means(r, early, false));
            server.route("GET", api + "/teacher/means_kids", r -> p.means(r, early, true));
            server.route("GET", api + "/klass/height", r -> p.klassMeasure(r, "height"));
            server.route("GET", api + "/klass/weight", r -> p.klassMeasure(r, "weight"));
            server.route("GET", api + "/director/eval_stats", r -> p.genderStats(r, early ? "early" : "child"));
            server.route("GET", api + "/teacher/eval_stats", r -> p.genderStats(r, early ? "early" : "child"));
        }
        server.route("GET", BackendServer.FURION + "/api/v1/healthy/reports", p::healthyReports);
        server.route("GET", sport + "/evaluation/api/v1/director/basic/data", r -> p.genderStats(r, "sport"));
        server.route("GET", sport + "/evaluation/api/v1/teacher/basic/data", r -> p.genderStats(r, "sport"));
        server.route("GET", sport + "/pool/api/v1/klasses", p::sportKlasses);
        server.route("GET", sport + "/evaluation/api/v1/teacher/overall/ratings/data", p::overall);
        server.route("GET", sport + "/evaluation/api/v1/teacher/physiology/data", p::physiology);
        server.route("GET", sport + "/evaluation/api/v1/teacher/stand/data", r -> p.sportSix(r, true));
        server.route("GET", sport + "/evaluation/api/v1/teacher/major/data", r -> p.sportSix(r, false));
    }

    // ---------------------------------------------------------------- evaluation reports

    /** klass_id (none for a director) → {history: [{pk, name}], kid_eval_count}. */
    private Reply history(Request r, boolean early) {
        JsonArray terms = new JsonArray();
        JsonObject term = new JsonObject();
        term.addProperty("pk", 1);
        term.addProperty("name", TERM_NAME);
        terms.add(term);
        int evaluated = 0;
        for (JsonObject kid : kids(r)) {
            evaluated += scores(kid, early) != null ? 1 : 0;
        }
        JsonObject reply = new JsonObject();
        reply.add("history", terms);
        reply.addProperty("kid_eval_count", evaluated);
        return Reply.ok(reply);
    }

    /**
     * kindergarten_id, klass_id → {age_stages: [{name, pk}]}: "全部" (pk 0, every kid) first, then
     * the stages the class's kids are in.
     */
    private Reply ageStages(Request r) {
        Set<String> present = new LinkedHashSet<>();
        for (JsonObject kid : kids(r)) {
            JsonObject stage = stageOf(kid);
            if (stage != null) {
                present.add(stage.get("pk").getAsString());
            }
        }
        JsonArray stages = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("name", "全部");
        all.addProperty("pk", "0");
        stages.add(all);
        for (JsonElement e : ageStages) {
            if (present.contains(e.getAsJsonObject().get("pk").getAsString())) {
                JsonObject stage = new JsonObject();
                stage.add("name", e.getAsJsonObject().get("name"));
                stage.add("pk", e.getAsJsonObject().get("pk"));
                stages.add(stage);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("age_stages", stages);
        return Reply.ok(reply);
    }

    /** kindergarten_id → {klasses: [{klass, name, total_kid, eval_count}]}. */
    private Reply klassStats(Request r, boolean early) {
        JsonArray klasses = new JsonArray();
        for (JsonObject k : server.records("klasses")) {
            if (r.param("kindergarten_id") != null && !k.get("kindergarten_id").getAsString().equals(r.param("kindergarten_id"))) {
                continue;
            }
            int total = 0;
            int evaluated = 0;
            for (JsonObject kid : server.records("kids")) {
                if (kid.get("klass_id").getAsString().equals(k.get("id").getAsString())) {
                    total++;
                    evaluated += scores(kid, early) != null ? 1 : 0;
                }
            }
            JsonObject out = new JsonObject();
            out.add("klass", k.get("id"));
            out.add("name", k.get("name"));
            out.addProperty("total_kid", total);
            out.addProperty("eval_count", evaluated);
            klasses.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("klasses", klasses);
        return Reply.ok(reply);
    }

    /**
     * klass_id, semester (, age_stage for a teacher) → {count: {total_kid, eval_kid}, kids: {key:
     * {poor: [kid], excellent: [kid]}}, means: {key: mean score}}.
     */
    private Reply means(Request r, boolean early, boolean byStage) {
        String stagePk = byStage ? r.param("age_stage") : null;
        int total = 0;
        List<JsonObject> excellent = new ArrayList<>();
        List<JsonObject> poor = new ArrayList<>();
        float sum = 0;
        int scored = 0;
        for (JsonObject kid : kids(r)) {
            JsonObject stage = stageOf(kid);
            if (stagePk != null && !stagePk.equals("0") && (stage == null || !stage.get("pk").getAsString().equals(stagePk))) {
                continue;
            }
            total++;
            float[] s = scores(kid, early);
            if (s == null) {
                continue;
            }
            if (s[1] > 0) {
                float score = s[0] / s[1];
                sum += score;
                scored++;
                if (score > 4f) {
                    excellent.add(kidInfo(kid));
                } else if (score < 3f) {
                    poor.add(kidInfo(kid));
                }
            }
        }
        int evaluated = 0;
        for (JsonObject kid : kids(r)) {
            JsonObject stage = stageOf(kid);
            boolean inStage = stagePk == null || stagePk.equals("0") || (stage != null && stage.get("pk").getAsString().equals(stagePk));
            evaluated += inStage && scores(kid, early) != null ? 1 : 0;
        }
        JsonObject count = new JsonObject();
        count.addProperty("total_kid", total);
        count.addProperty("eval_kid", evaluated);
        JsonObject kids = new JsonObject();
        JsonObject means = new JsonObject();
        for (String key : early ? EARLY_KEYS : CHILD_KEYS) {
            JsonObject lists = new JsonObject();
            lists.add("poor", array(poor));
            lists.add("excellent", array(excellent));
            kids.add(key, lists);
            means.addProperty(key, scored == 0 ? 0f : Math.round(sum / scored * 10) / 10f);
        }
        JsonObject reply = new JsonObject();
        reply.add("count", count);
        reply.add("kids", kids);
        reply.add("means", means);
        return Reply.ok(reply);
    }

    /**
     * klass_id → {girl_average_M, boy_average_M, level_count: {"1".."5": "n"}} of the measured kids;
     * the level compares a kid's value with the class mean (under 90 %, 97 %, to 103 %, 110 %, above).
     * The counts are JSON strings: the pie chart parses them as integers.
     */
    private Reply klassMeasure(Request r, String measure) {
        Map<JsonObject, Float> values = measured(r, measure);
        float[] sum = new float[3];
        int[] n = new int[3];
        for (Map.Entry<JsonObject, Float> e : values.entrySet()) {
            int gender = e.getKey().get("gender").getAsInt() == 2 ? 2 : 1;
            sum[gender] += e.getValue();
            n[gender]++;
            sum[0] += e.getValue();
            n[0]++;
        }
        int[] levels = new int[6];
        for (Float v : values.values()) {
            levels[level(v / (sum[0] / n[0]))]++;
        }
        JsonObject levelCount = new JsonObject();
        for (int i = 1; i <= 5; i++) {
            levelCount.addProperty(String.valueOf(i), String.valueOf(levels[i]));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("girl_average_" + measure, n[2] == 0 ? 0f : Math.round(sum[2] / n[2] * 10) / 10f);
        reply.addProperty("boy_average_" + measure, n[1] == 0 ? 0f : Math.round(sum[1] / n[1] * 10) / 10f);
        reply.add("level_count", levelCount);
        return Reply.ok(reply);
    }

    /** kindergarten_id (, klass_id) → {total_girl, total_boy, eval_girl, eval_boy}. */
    private Reply genderStats(Request r, String kind) {
        int[] total = new int[3];
        int[] evaluated = new int[3];
        for (JsonObject kid : kids(r)) {
            int gender = kid.get("gender").getAsInt() == 2 ? 2 : 1;
            total[gender]++;
            boolean done = kind.equals("sport") ? !answers(kid, null).isEmpty() : scores(kid, kind.equals("early")) != null;
            evaluated[gender] += done ? 1 : 0;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total_girl", total[2]);
        reply.addProperty("total_boy", total[1]);
        reply.addProperty("eval_girl", evaluated[2]);
        reply.addProperty("eval_boy", evaluated[1]);
        return Reply.ok(reply);
    }

    /** klass_id (none for a director) → {reports: [{report_id, avatar, name, gender}]}, newest first. */
    private Reply healthyReports(Request r) {
        JsonArray reports = new JsonArray();
        List<JsonObject> rows = server.records("healthy_records");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i);
            JsonObject kid = server.find("kids", "id", row.get("kid_id").getAsString());
            if (kid == null || !inScope(r, kid)) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("report_id", EarlyRoutes.reportId(row));
            out.addProperty("avatar", kid.has("avatar") ? kid.get("avatar").getAsString() : "");
            out.add("name", kid.get("name"));
            out.add("gender", kid.get("gender"));
            reports.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("reports", reports);
        return Reply.ok(reply);
    }

    // ---------------------------------------------------------------- sport reports

    /** kindergarten_id → {klasses: [{id, name, grade, grade_name, eval_progress: {total, tested}}]}. */
    private Reply sportKlasses(Request r) {
        JsonArray klasses = new JsonArray();
        JsonObject user = server.user(r);
        for (JsonObject k : server.records("klasses")) {
            String garden = r.param("kindergarten_id");
            if (garden != null ? !k.get("kindergarten_id").getAsString().equals(garden) : !userGardens(user).isEmpty()
                    && !userGardens(user).contains(k.get("kindergarten_id").getAsString())) {
                continue;
            }
            int total = 0;
            int tested = 0;
            for (JsonObject kid : server.records("kids")) {
                if (kid.get("klass_id").getAsString().equals(k.get("id").getAsString())) {
                    total++;
                    tested += answers(kid, null).isEmpty() ? 0 : 1;
                }
            }
            JsonObject out = new JsonObject();
            for (String field : new String[]{"id", "name", "grade", "grade_name", "is_experience"}) {
                out.add(field, k.get(field));
            }
            JsonObject progress = new JsonObject();
            progress.addProperty("total", total);
            progress.addProperty("tested", tested);
            out.add("eval_progress", progress);
            klasses.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("klasses", klasses);
        return Reply.ok(reply);
    }

    /**
     * klass_id → {data: {total, boy, girl: {excellent, good, qualified, not_qualified}}}: a tested
     * kid's rating is the mean grade of its standard-test answers (3 excellent, 2 up good, 1.5 up
     * qualified).
     */
    private Reply overall(Request r) {
        String[] keys = {"excellent", "good", "qualified", "not_qualified"};
        String[] titles = {"优秀", "良好", "合格", "不合格"};
        Map<JsonObject, Integer> rated = new LinkedHashMap<>();
        for (JsonObject kid : kids(r)) {
            float sum = 0;
            int n = 0;
            for (JsonElement id : sports.getAsJsonArray("standard")) {
                Integer grade = grade(kid, id.getAsInt(), kids(r));
                if (grade != null) {
                    sum += grade;
                    n++;
                }
            }
            if (n > 0) {
                float mean = sum / n;
                rated.put(kid, mean >= 3 ? 0 : mean >= 2 ? 1 : mean >= 1.5f ? 2 : 3);
            }
        }
        return Reply.ok(groups(rated, keys, titles));
    }

    /**
     * klass_id, property height|weight|bmi → {data: {total, boy, girl: {level: list}}}; height and
     * weight levels as for the class charts, BMI by 14, 17 and 18.5.
     */
    private Reply physiology(Request r) {
        String property = r.param("property") == null ? "height" : r.param("property");
        String[] keys;
        String[] titles;
        Map<JsonObject, Integer> rated = new LinkedHashMap<>();
        if (property.equals("bmi")) {
            keys = new String[]{"thin", "normal", "overweight", "fat"};
            titles = new String[]{"偏瘦", "正常", "超重", "肥胖"};
            Map<JsonObject, Float> heights = measured(r, "height");
            Map<JsonObject, Float> weights = measured(r, "weight");
            for (Map.Entry<JsonObject, Float> e : heights.entrySet()) {
                Float w = weights.get(e.getKey());
                if (w != null) {
                    float bmi = w / (e.getValue() / 100f * e.getValue() / 100f);
                    rated.put(e.getKey(), bmi < 14 ? 0 : bmi < 17 ? 1 : bmi < 18.5f ? 2 : 3);
                }
            }
        } else {
            boolean height = property.equals("height");
            keys = height ? new String[]{"low", "lower", "medium", "higher", "high"}
                    : new String[]{"light", "lighter", "normal", "heavier", "heavy"};
            titles = height ? new String[]{"矮", "偏矮", "正常", "偏高", "高"}
                    : new String[]{"轻", "偏轻", "正常", "偏重", "重"};
            Map<JsonObject, Float> values = measured(r, height ? "height" : "weight");
            float sum = 0;
            for (Float v : values.values()) {
                sum += v;
            }
            for (Map.Entry<JsonObject, Float> e : values.entrySet()) {
                rated.put(e.getKey(), level(e.getValue() / (sum / values.size())) - 1);
            }
        }
        return Reply.ok(groups(rated, keys, titles));
    }

    /**
     * klass_id → {data: {total, tested, sport_data: [{title, question_id, radar_name, average,
     * kids: {excellent, standard, not_standard}}]}} over the standard tests (stand) or the class
     * grade's special tests (major).
     */
    private Reply sportSix(Request r, boolean stand) {
        List<JsonObject> kids = kids(r);
        List<Integer> questions = new ArrayList<>();
        if (stand) {
            for (JsonElement id : sports.getAsJsonArray("standard")) {
                questions.add(id.getAsInt());
            }
        } else {
            JsonObject klass = server.find("klasses", "id", r.param("klass_id"));
            JsonArray days = klass == null ? null
                    : sports.getAsJsonObject("major").getAsJsonArray(klass.get("grade").getAsInt() * 100 + "");
            for (int i = 0; days != null && i < days.size(); i++) {
                for (JsonElement id : days.get(i).getAsJsonObject().getAsJsonArray("questions")) {
                    questions.add(id.getAsInt());
                }
            }
        }
        int tested = 0;
        for (JsonObject kid : kids) {
            for (Integer q : questions) {
                if (!answers(kid, q).isEmpty()) {
                    tested++;
                    break;
                }
            }
        }
        JsonArray sportData = new JsonArray();
        for (Integer q : questions) {
            JsonObject question = question(q);
            JsonObject lists = new JsonObject();
            JsonArray[] groups = {new JsonArray(), new JsonArray(), new JsonArray()};
            float sum = 0;
            int n = 0;
            for (JsonObject kid : kids) {
                Integer grade = grade(kid, q, kids);
                if (grade != null) {
                    groups[3 - grade].add(kidInfo(kid));
                    sum += value(latest(answers(kid, q)));
                    n++;
                }
            }
            lists.add("excellent", groups[0]);
            lists.add("standard", groups[1]);
            lists.add("not_standard", groups[2]);
            JsonObject item = new JsonObject();
            item.add("title", question.get("name"));
            item.addProperty("question_id", q);
            item.add("radar_name", question.get("name"));
            item.addProperty("average", n == 0 ? 0f : Math.round(sum / n * 10) / 10f);
            item.add("kids", lists);
            sportData.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", kids.size());
        data.addProperty("tested", tested);
        data.add("sport_data", sportData);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return Reply.ok(reply);
    }

    /**
     * A kid's grade in a test, or null when untested: a choice answer A 3, B 2, C 1; a value 3 when
     * at least 10 % better than the class mean, 1 when 10 % worse, else 2 (fewer seconds is better).
     */
    private Integer grade(JsonObject kid, int questionId, List<JsonObject> klassKids) {
        JsonObject answer = latest(answers(kid, questionId));
        if (answer == null) {
            return null;
        }
        JsonObject question = question(questionId);
        if (question.get("question_type").getAsInt() == 1000) {
            String choice = answer.get("answer").getAsString().replaceAll("[^A-Da-d]", "").toUpperCase();
            return choice.startsWith("A") ? 3 : choice.startsWith("B") ? 2 : 1;
        }
        float sum = 0;
        int n = 0;
        for (JsonObject other : klassKids) {
            JsonObject a = latest(answers(other, questionId));
            if (a != null) {
                sum += value(a);
                n++;
            }
        }
        float ratio = value(answer) / (sum / n);
        if ("秒".equals(question.getAsJsonObject("question_content").get("unit").getAsString())) {
            ratio = 1 / ratio;
        }
        return ratio >= 1.1f ? 3 : ratio <= 0.9f ? 1 : 2;
    }

    /** {data: {total, boy, girl: {key: {title, kids_num, percentage, kids}}}} of the rated kids. */
    private static JsonObject groups(Map<JsonObject, Integer> rated, String[] keys, String[] titles) {
        JsonObject data = new JsonObject();
        for (String part : new String[]{"total", "boy", "girl"}) {
            List<List<JsonObject>> lists = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                lists.add(new ArrayList<JsonObject>());
            }
            int all = 0;
            for (Map.Entry<JsonObject, Integer> e : rated.entrySet()) {
                boolean girl = e.getKey().get("gender").getAsInt() == 2;
                if (part.equals("total") || (part.equals("girl") == girl)) {
                    lists.get(e.getValue()).add(kidInfo(e.getKey()));
                    all++;
                }
            }
            JsonObject groups = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                JsonObject g = new JsonObject();
                g.addProperty("title", titles[i]);
                g.addProperty("kids_num", lists.get(i).size());
                g.addProperty("percentage", (all == 0 ? 0 : Math.round(lists.get(i).size() * 100f / all)) + "%");
                g.add("kids", array(lists.get(i)));
                groups.add(keys[i], g);
            }
            data.add(part, groups);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- data

    /** The kids of klass_id, else of kindergarten_id, else of the signed-in user's kindergartens. */
    private List<JsonObject> kids(Request r) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject kid : server.records("kids")) {
            if (inScope(r, kid)) {
                kids.add(kid);
            }
        }
        return kids;
    }

    private boolean inScope(Request r, JsonObject kid) {
        String klass = r.param("klass_id");
        if (klass != null && !klass.isEmpty() && !klass.equals("0")) {
            return kid.get("klass_id").getAsString().equals(klass);
        }
        String garden = r.param("kindergarten_id");
        if (garden != null && !garden.isEmpty()) {
            return kid.get("kindergarten_id").getAsString().equals(garden);
        }
        Set<String> gardens = userGardens(server.user(r));
        return gardens.isEmpty() || gardens.contains(kid.get("kindergarten_id").getAsString());
    }

    private static Set<String> userGardens(JsonObject user) {
        Set<String> gardens = new LinkedHashSet<>();
        if (user != null && user.has("roles")) {
            for (JsonElement role : user.getAsJsonArray("roles")) {
                for (JsonElement id : role.getAsJsonObject().getAsJsonArray("kindergartens")) {
                    gardens.add(id.getAsString());
                }
            }
        }
        return gardens;
    }

    /**
     * {sum of choice scores, count} over the kid's records of the family (early: eval_type 1), or
     * null when the kid has none.
     */
    private float[] scores(JsonObject kid, boolean early) {
        float[] s = null;
        for (JsonObject record : server.records("evaluation_records")) {
            JsonObject paper = record.getAsJsonObject("paper");
            JsonObject of = record.getAsJsonObject("kid");
            if (paper == null || of == null || !of.get("kid_id").getAsString().equals(kid.get("id").getAsString())
                    || (paper.get("eval_type").getAsInt() == 1) != early) {
                continue;
            }
            if (s == null) {
                s = new float[2];
            }
            JsonObject others = record.has("others") && record.get("others").isJsonObject() ? record.getAsJsonObject("others") : null;
            if (others == null || !others.has("answers") || !others.get("answers").isJsonArray()) {
                continue;
            }
            for (JsonElement a : others.getAsJsonArray("answers")) {
                String text = a.getAsJsonObject().has("answer") ? a.getAsJsonObject().get("answer").toString() : "";
                String choice = text.replaceAll("[^A-Da-d]", "").toUpperCase();
                if (choice.length() == 1) {
                    s[0] += 5 - (choice.charAt(0) - 'A');
                    s[1]++;
                }
            }
        }
        return s;
    }

    /** The kids in scope with a measure (latest non-zero of physiology and healthy records). */
    private Map<JsonObject, Float> measured(Request r, String measure) {
        Map<JsonObject, Float> values = new LinkedHashMap<>();
        for (JsonObject kid : kids(r)) {
            float value = 0;
            String id = kid.get("id").getAsString();
            for (JsonObject row : server.records("physiology_records")) {
                if (row.has("kid") && row.get("kid").getAsString().equals(id) && row.has(measure)
                        && row.get(measure).getAsFloat() != 0f) {
                    value = row.get(measure).getAsFloat();
                }
            }
            for (JsonObject row : server.records("healthy_records")) {
                if (value == 0 && row.get("kid_id").getAsString().equals(id) && row.get("data").isJsonObject()
                        && row.getAsJsonObject("data").has(measure)) {
                    value = row.getAsJsonObject("data").get(measure).getAsFloat();
                }
            }
            if (value > 0) {
                values.put(kid, value);
            }
        }
        return values;
    }

    /** Level 1-5 of a value's ratio to the mean. */
    private static int level(float ratio) {
        return ratio < 0.9f ? 1 : ratio < 0.97f ? 2 : ratio <= 1.03f ? 3 : ratio <= 1.1f ? 4 : 5;
    }

    /** The kid's sport answers, of one question or (null) of any. */
    private List<JsonObject> answers(JsonObject kid, Integer questionId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.records("sport_answers")) {
            if (row.get("kid_id").getAsString().equals(kid.get("id").getAsString())
                    && (questionId == null || row.get("question_id").getAsInt() == questionId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject latest(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** An answer's number (0 for a choice). */
    private static float value(JsonObject answer) {
        try {
            return Float.parseFloat(answer.get("answer").getAsString().trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    private JsonObject question(int id) {
        for (JsonElement e : sports.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no sport question " + id);
    }

    private JsonObject stageOf(JsonObject kid) {
        String[] parts = kid.get("birth_date").getAsString().split("-");
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - Integer.parseInt(parts[0])) * 12 + now.get(Calendar.MONTH) + 1
                - Integer.parseInt(parts[1]) - (now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(parts[2]) ? 1 : 0);
        for (JsonElement e : ageStages) {
            JsonObject stage = e.getAsJsonObject();
            if (months >= stage.get("min").getAsInt() && months < stage.get("max").getAsInt()) {
                return stage;
            }
        }
        return null;
    }

    private static JsonObject kidInfo(JsonObject kid) {
        JsonObject out = new JsonObject();
        out.add("kid", kid.get("id"));
        out.add("name", kid.get("name"));
        out.addProperty("avatar", kid.has("avatar") ? kid.get("avatar").getAsString() : "");
        out.add("gender", kid.get("gender"));
        return out;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    private static JsonObject read(String resource) {
        InputStream in = ReportRoutes.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("missing class path resource " + resource);
        }
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
