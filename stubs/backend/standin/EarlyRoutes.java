// Stand-in backend, early-education, Q&A and nutrition-report paths: Larva age stages, materials, behaviour papers, question details and evaluation records (stored); the Q&A lists by role (paged) and details; the body-composition report computed from a kid's stored health record; data in stubs/data/standin/early.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.BackendServer.Handler;
import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Tables used: "evaluation_records" (each answer posted to the Larva evaluation/record, as posted),
 * "healthy_records" (what healthy/collect stores: {kid_id, kindergarten_id, klass_id, age_month,
 * created (seconds), data:{gender, height, weight, name, valr10..valr14, valr20..valr24}}; two
 * seed rows come from early.json), "kids" (seed). A report's id is {@link #reportId}.
 * behavior/paper and question/detail on the Larva base are shared with other areas: stages and ids
 * not in this area's data go to the handler registered for the path before this one.
 */
public class EarlyRoutes {

    static final String DATA = "standin/early/";


    private final BackendServer server;
    private final JsonObject data;
    private final Handler otherPapers;
    private final Handler otherDetails;

    private EarlyRoutes(BackendServer server, Handler otherPapers, Handler otherDetails) {
        this.server = server;
        this.otherPapers = otherPapers;
        this.otherDetails = otherDetails;
        InputStream in = EarlyRoutes.class.getClassLoader().getResourceAsStream(DATA + "early.json");
        if (in == null) {
            throw new IllegalStateException("missing class path resource " + DATA + "early.json");
        }
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> stored = new ArrayList<>();
        for (JsonObject row : server.records("healthy_records")) {
            stored.add(reportId(row));
        }
        for (JsonElement row : data.getAsJsonArray("healthy_records")) {
            if (!stored.contains(reportId(row.getAsJsonObject()))) {
                server.store("healthy_records", row.getAsJsonObject().deepCopy());
            }
        }
    }

    /**
     * Registers the paths. Register after the other areas' files that serve the Larva
     * behavior/paper and question/detail: this file answers for its own stages and questions and
     * hands the rest to them.
     */
    static void register(BackendServer server) {
        String larva = BackendServer.LARVA + "/api/v1";
        EarlyRoutes e = new EarlyRoutes(server, server.registered("GET", larva + "/behavior/paper"),
                server.registered("POST", larva + "/question/detail"));
        // age_stages?teacher_id=: early.json's stages, "全部月龄" first
        server.route("GET", larva + "/age_stages", r -> FrameworkRoutes.ageStages(e.data.getAsJsonArray("age_stages")));
        server.route("GET", larva + "/materials", e::materials);
        server.route("GET", larva + "/behavior/paper", e::paper);
        server.route("POST", larva + "/question/detail", e::questionDetail);
        server.route("POST", larva + "/evaluation/record", e::record);
        server.route("GET", BackendServer.CASE + "/view/qc/list", e::qcList);
        server.route("GET", BackendServer.CASE + "/view/qc/detail", e::qcDetail);
        server.route("GET", BackendServer.FURION + "/api/v1/healthy/report/detail", e::reportDetail);
    }

    /** The id of the report made of one "healthy_records" row: kid id and time of the record. */
    public static String reportId(JsonObject healthyRecord) {
        return healthyRecord.get("kid_id").getAsString() + "-" + healthyRecord.get("created").getAsString();
    }

    // ---------------------------------------------------------------- early education (Larva)

    /** materials?teacher_id=&age_stage=: {materials:[{cover, material, material_images:[{image_url}]}]}. */
    private Reply materials(Request r) {
        String stage = r.param("age_stage");
        JsonObject all = data.getAsJsonObject("materials");
        if (stage == null || !all.has(stage)) {
            return Reply.error(404, "没有这个月龄段");
        }
        JsonArray materials = all.getAsJsonArray(stage).deepCopy();
        for (JsonElement m : materials) {
            JsonObject material = m.getAsJsonObject();
            material.addProperty("cover", filesUrl() + material.get("cover").getAsString());
            for (JsonElement image : material.getAsJsonArray("material_images")) {
                JsonObject i = image.getAsJsonObject();
                i.addProperty("image_url", filesUrl() + i.get("image_url").getAsString());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("materials", materials);
        return Reply.ok(reply);
    }

    /** behavior/paper?age_stage=: {paper_id, age_stage, semester, questions:[{question_id, cover, material}]}. */
    private Reply paper(Request r) throws Exception {
        String stage = r.param("age_stage");
        JsonObject papers = data.getAsJsonObject("papers");
        if (stage == null || !papers.has(stage)) {
            return otherPapers != null ? otherPapers.handle(r) : Reply.error(404, "没有这个月龄段的试卷");
        }
        JsonObject paper = papers.getAsJsonObject(stage);
        JsonArray questions = new JsonArray();
        for (JsonElement id : paper.getAsJsonArray("questions")) {
            JsonObject q = question(id.getAsString());
            JsonObject item = new JsonObject();
            item.add("question_id", q.get("question_id"));
            item.addProperty("cover", filesUrl() + q.get("cover").getAsString());
            item.add("material", q.get("material"));
            questions.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("paper_id", paper.get("paper_id"));
        reply.addProperty("age_stage", Integer.parseInt(stage));
        reply.add("semester", paper.get("semester"));
        reply.add("questions", questions);
        return Reply.ok(reply);
    }

    /** question/detail {"question_ids":[ids]}: {data:[detail, ...]} in the order asked. */
    private Reply questionDetail(Request r) throws Exception {
        List<String> others = new ArrayList<>();
        JsonArray out = new JsonArray();
        for (String id : r.params("question_ids")) {
            JsonObject q = question(id);
            if (q != null) {
                q.addProperty("cover", filesUrl() + q.get("cover").getAsString());
                q.addProperty("video", filesUrl() + q.get("video").getAsString());
                out.add(q);
            } else {
                others.add(id);
            }
        }
        Reply failed = BackendServer.handOnDetails(otherDetails, r, others, out);
        if (failed != null) {
            return failed;
        }
        JsonObject reply = new JsonObject();
        reply.add("data", out);
        return Reply.ok(reply);
    }

    /** evaluation/record {"answers":[{evaluator, kid, paper, others}]}: each answer is stored. */
    private Reply record(Request r) {
        JsonObject body = r.json();
        if (body == null || !body.has("answers") || !body.get("answers").isJsonArray()
                || body.getAsJsonArray("answers").size() == 0) {
            return Reply.error(400, "没有测评结果");
        }
        for (JsonElement answer : body.getAsJsonArray("answers")) {
            JsonObject a = answer.getAsJsonObject();
            if (!a.has("kid") || !a.has("paper") || !a.has("others")) {
                return Reply.error(400, "测评结果缺少宝宝、试卷或答案");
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

    private JsonObject question(String id) {
        for (JsonElement e : data.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsString().equals(id.trim())) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- Q&A (case)

    /** view/qc/list?roleId=&p=&ps=: {msg, data:{count, list:[{id, title, roleId, qcType, qcStem}]}}, page p (from 1) of ps rows. */
    private Reply qcList(Request r) {
        int page = intParam(r, "p", 1);
        int size = intParam(r, "ps", 10);
        String role = r.param("roleId");
        if (page < 1 || size < 1) {
            return Reply.error(400, "分页参数错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("qc")) {
            JsonObject q = e.getAsJsonObject();
            if (role == null || q.get("roleId").getAsString().equals(role)) {
                rows.add(q);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject q = rows.get(i);
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "title", "roleId", "qcType", "qcStem"}) {
                item.add(field, q.get(field));
            }
            list.add(item);
        }
        JsonObject page1 = new JsonObject();
        page1.addProperty("count", rows.size());
        page1.add("list", list);
        JsonObject reply = new JsonObject();
        reply.addProperty("msg", "ok");
        reply.add("data", page1);
        return Reply.ok(reply);
    }

    /** view/qc/detail?id=: {msg, data:[{id, title, qcStem, qcType, qcAnswer, roleId, media:[{thumbnail, urls, urlNames}]}]}. */
    private Reply qcDetail(Request r) {
        String id = r.param("id");
        for (JsonElement e : data.getAsJsonArray("qc")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            if (q.get("id").getAsString().equals(id)) {
                for (JsonElement m : q.getAsJsonArray("media")) {
                    JsonObject media = m.getAsJsonObject();
                    media.addProperty("thumbnail", filesUrl() + media.get("thumbnail").getAsString());
                    media.addProperty("urls", filesUrl() + media.get("urls").getAsString());
                }
                JsonArray list = new JsonArray();
                list.add(q);
                JsonObject reply = new JsonObject();
                reply.addProperty("msg", "ok");
                reply.add("data", list);
                return Reply.ok(reply);
            }
        }
        return Reply.error(404, "问题不存在");
    }

    private static int intParam(Request r, String name, int fallback) {
        try {
            return r.param(name) == null ? fallback : Integer.parseInt(r.param(name).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- nutrition report

    private static final String GREEN = "#7ED321";
    private static final String ORANGE = "#F5A623";
    private static final String RED = "#FA7475";
    private static final String BLUE = "#4A90E2";

    /**
     * healthy/report/detail?pk=: the report of the health record whose {@link #reportId} is pk.
     * Height and weight are placed on growth curves (median and ±1, ±2 SD by month and sex, a
     * linear model of the usual reference tables); BMI = weight / height²; body fat % by
     * Deurenberg's formula for children (1.51 BMI − 0.70 age − 3.6 sex + 1.4); fat-free mass,
     * water (73 %), protein (19 %), bone (4.5 %) and muscle from it; basal metabolism by Schofield
     * (weight). The per-part levels compare each part's impedance (valr10..valr14: left arm, right
     * arm, left leg, right leg, trunk) with their mean: higher impedance means more fat and less
     * muscle.
     */
    private Reply reportDetail(Request r) {
        String pk = r.param("pk");
        JsonObject record = null;
        for (JsonObject row : server.records("healthy_records")) {
            if (reportId(row).equals(pk)) {
                record = row;
            }
        }
        if (record == null) {
            return Reply.error(404, "报告不存在");
        }
        JsonObject measured = record.get("data").isJsonObject() ? record.getAsJsonObject("data")
                : new JsonParser().parse(record.get("data").getAsString()).getAsJsonObject();
        JsonObject kid = server.find("kids", "id", record.get("kid_id").getAsString());
        boolean boy = num(measured, "gender") != 2;
        int months = Math.round(num(record, "age_month"));
        float height = num(measured, "height");
        float weight = num(measured, "weight");
        float years = months / 12f;

        JsonObject report = new JsonObject();
        report.addProperty("report_id", reportId(record));
        report.addProperty("name", kid != null ? kid.get("name").getAsString()
                : measured.has("name") ? measured.get("name").getAsString() : "");
        report.addProperty("age_month", String.valueOf(months));
        report.addProperty("created", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(record.get("created").getAsLong() * 1000)));

        float bmi = weight / (height / 100f * height / 100f);
        JsonObject bmiValue = new JsonObject();
        bmiValue.addProperty("name", "bmi");
        bmiValue.addProperty("displayname", "BMI");
        bmiValue.addProperty("value", round1(bmi));
        bmiValue.addProperty("text", bmi < 13.5f ? "偏瘦" : bmi <= 17.5f ? "正常" : bmi <= 19f ? "超重" : "肥胖");
        report.add("bmi", bmiValue);

        report.add("height", growth("height", "身高", "cm", height, months, boy));
        report.add("weight", growth("weight", "体重", "kg", weight, months, boy));

        float fatRate = clamp(1.51f * bmi - 0.70f * years - 3.6f * (boy ? 1 : 0) + 1.4f, 5f, 45f);
        float fatFree = weight * (1 - fatRate / 100f);
        float[] parts = partRatios(measured);
        String[] partNames = {"al", "ar", "ll", "lr", "t"};

        JsonObject bodyWeight = new JsonObject();
        float fatLow = boy ? 12f : 15f;
        float fatHigh = boy ? 22f : 25f;
        bodyWeight.add("bodyfatrate", state("bodyfatrate", "体脂率", fatRate, fatLow, fatHigh, 45f,
                "体脂率是体内脂肪占体重的比例，学龄前儿童男孩约12%~22%、女孩约15%~25%为宜。"));
        float visceral = Math.max(1f, Math.round((fatRate - 10f) / 3f));
        bodyWeight.add("visceralfatindex", state("visceralfatindex", "内脏脂肪指数", visceral, 0f, 9f, 20f,
                "内脏脂肪指数在9以下为正常，过高会增加代谢疾病的风险。"));
        bodyWeight.add("weight", plain("weight", "体重", weight));
        bodyWeight.add("height", plain("height", "身高", height));
        bodyWeight.add("bodyfat", plain("bodyfat", "脂肪量", weight * fatRate / 100f));
        for (int i = 0; i < parts.length; i++) {
            bodyWeight.add("bfm" + partNames[i], part("bfm" + partNames[i], parts[i] > 1.03f ? "偏高" : parts[i] < 0.97f ? "偏低" : "正常"));
        }
        report.add("bodyweight", bodyWeight);

        // reference: the same quantities for a child of median weight and a middle fat rate
        float refFatFree = median("weight", months, boy) * (1 - (boy ? 17f : 20f) / 100f);
        JsonObject vitality = new JsonObject();
        float bmr = years < 3 ? (boy ? 59.512f * weight - 30.4f : 58.317f * weight - 31.1f)
                : (boy ? 22.706f * weight + 504.3f : 20.315f * weight + 485.9f);
        float refBmr = years < 3 ? (boy ? 59.512f : 58.317f) * median("weight", months, boy) - 31f
                : (boy ? 22.706f : 20.315f) * median("weight", months, boy) + (boy ? 504.3f : 485.9f);
        vitality.add("basalmetabolicrate", lean("basalmetabolicrate", "基础代谢", bmr, refBmr,
                "基础代谢是维持生命活动每天消耗的最低能量。"));
        float bone = fatFree * 0.045f;
        vitality.add("musclemass", lean("musclemass", "肌肉量", fatFree - bone, refFatFree * 0.955f,
                "肌肉量包括骨骼肌、平滑肌和其中的水分。"));
        vitality.add("bonemass", lean("bonemass", "骨量", bone, refFatFree * 0.045f,
                "骨量是骨骼中矿物质的含量。"));
        vitality.add("protein", lean("protein", "蛋白质", fatFree * 0.19f, refFatFree * 0.19f,
                "蛋白质是构成肌肉和器官的重要成分。"));
        vitality.add("watercontentrate", lean("watercontentrate", "水分", fatFree * 0.73f, refFatFree * 0.73f,
                "身体水分约占去脂体重的73%。"));
        vitality.add("fatfreemass", lean("fatfreemass", "去脂体重", fatFree, refFatFree,
                "去脂体重是体重中除去脂肪的部分。"));
        for (int i = 0; i < parts.length; i++) {
            vitality.add("lm" + partNames[i], part("lm" + partNames[i], parts[i] > 1.03f ? "偏低" : parts[i] < 0.97f ? "偏高" : "正常"));
        }
        report.add("bodyvitality", vitality);
        return Reply.ok(report);
    }

    /** Median of the growth reference of a measure ("height" cm, "weight" kg) at a month. */
    static float median(String measure, int months, boolean boy) {
        float girlsLess = Math.min(1f, months / 12f);
        if (measure.equals("height")) {
            float m = months < 24 ? 50f + 37f * months / 24f : 87f + 0.62f * (months - 24);
            return boy ? m : m - girlsLess;
        }
        float m = months < 24 ? 3.3f + 8.9f * months / 24f : 12.2f + 0.2f * (months - 24);
        return boy ? m : m - 0.4f * girlsLess;
    }

    /** One standard deviation of the growth reference of a measure at a month. */
    static float sd(String measure, int months) {
        return measure.equals("height") ? 1.9f + 0.04f * months : 0.4f + 0.045f * months;
    }

    /** Level of a measure against its growth reference: 低 / 偏低 / 正常 / 偏高 / 高. */
    static String level(String measure, float value, int months, boolean boy) {
        float z = (value - median(measure, months, boy)) / sd(measure, months);
        return z < -2 ? "低" : z < -1 ? "偏低" : z <= 1 ? "正常" : z <= 2 ? "偏高" : "高";
    }

    /** The height or weight item: value, level and the five reference curves six months around the age. */
    private static JsonObject growth(String name, String display, String unit, float value, int months, boolean boy) {
        int start = Math.max(0, months - 6);
        int end = months + 6;
        JsonArray curves = new JsonArray();
        for (int m = start; m <= end; m++) {
            JsonArray row = new JsonArray();
            for (int k = -2; k <= 2; k++) {
                row.add(round1(median(name, m, boy) + k * sd(name, m)));
            }
            curves.add(row);
        }
        String text = level(name, value, months, boy);
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("displayname", display);
        item.addProperty("value", round1(value));
        item.addProperty("text", text);
        item.addProperty("colour", text.equals("正常") ? GREEN : text.length() == 2 ? ORANGE : RED);
        item.addProperty("description", display + round1(value) + unit + "，同龄" + (boy ? "男孩" : "女孩")
                + "的中位数是" + round1(median(name, months, boy)) + unit + "，处于" + text + "水平。");
        item.addProperty("startpos", start);
        item.addProperty("endpos", end);
        item.addProperty("x_pos", months);
        item.add("data", curves);
        item.add("bars", new JsonArray());
        return item;
    }

    /** A state with a scale of three bands: below low 偏低, up to high 正常, above 偏高. */
    private static JsonObject state(String name, String display, float value, float low, float high, float top, String description) {
        String text = value < low ? "偏低" : value <= high ? "正常" : "偏高";
        JsonObject item = plain(name, display, value);
        item.addProperty("text", text);
        item.addProperty("colour", text.equals("正常") ? GREEN : ORANGE);
        item.addProperty("description", description);
        JsonArray bars = new JsonArray();
        bars.add(bar(0f, BLUE, ""));
        if (low > 0) {
            bars.add(bar(low, ORANGE, "偏低"));
        }
        bars.add(bar(high, GREEN, "正常"));
        bars.add(bar(Math.max(top, value), ORANGE, "偏高"));
        item.add("bars", bars);
        return item;
    }

    /** A lean-mass item judged against its reference: within ±10 % 标准, else 偏低 / 偏高. */
    private static JsonObject lean(String name, String display, float value, float reference, String description) {
        float low = reference * 0.9f;
        float high = reference * 1.1f;
        String text = value < low ? "偏低" : value <= high ? "标准" : "偏高";
        JsonObject item = plain(name, display, value);
        item.addProperty("text", text);
        item.addProperty("colour", text.equals("标准") ? GREEN : ORANGE);
        item.addProperty("description", description);
        JsonArray bars = new JsonArray();
        bars.add(bar(0f, BLUE, ""));
        bars.add(bar(round1(low), ORANGE, "偏低"));
        bars.add(bar(round1(high), GREEN, "标准"));
        bars.add(bar(round1(Math.max(reference * 1.5f, value)), BLUE, "偏高"));
        item.add("bars", bars);
        return item;
    }

    private static JsonObject plain(String name, String display, float value) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("displayname", display);
        item.addProperty("value", round1(value));
        item.addProperty("text", "");
        item.addProperty("colour", GREEN);
        item.addProperty("description", "");
        return item;
    }

    private static JsonObject part(String name, String text) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("text", text);
        return item;
    }

    private static JsonObject bar(float v, String c, String d) {
        JsonObject bar = new JsonObject();
        bar.addProperty("v", v);
        bar.addProperty("c", c);
        bar.addProperty("d", d);
        return bar;
    }

    /** Each part's impedance (valr10..valr14) over their mean; all 1 when they are missing. */
    static float[] partRatios(JsonObject measured) {
        float[] parts = new float[5];
        float sum = 0;
        for (int i = 0; i < 5; i++) {
            parts[i] = num(measured, "valr1" + i);
            sum += parts[i];
        }
        for (int i = 0; i < 5; i++) {
            parts[i] = sum > 0 ? parts[i] / (sum / 5) : 1f;
        }
        return parts;
    }

    private static float num(JsonObject o, String field) {
        if (!o.has(field) || o.get(field).isJsonNull()) {
            return 0f;
        }
        try {
            return Float.parseFloat(o.get(field).getAsString().trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static float round1(float v) {
        return Math.round(v * 10f) / 10f;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    // ---------------------------------------------------------------- pictures

    /**
     * Base URL (ending in '/') of a small file server for the pictures of the data folder (the JSON
     * replies of BackendServer carry text only); started on first use. The videos are not served.
     */
    static String filesUrl() {
        return BackendServer.filesUrl("early") + "/";
    }
}
