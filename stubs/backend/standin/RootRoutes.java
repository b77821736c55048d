// Stand-in backend, paths of the app's root screens: questionnaire counts of the home tab, the teacher's classes, the programs tab (plan terms, weeks, abilities, weekly plan pages, a plan's detail page) and the update file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Data: stubs/data/standin/root/programs.json, loaded into the tables "questionnaire_counts",
 * "plan_terms", "plan_weeks", "eval_types" and "plans"; classes, kids and users come from the
 * seed. A test may change the counts with {@code server.store("questionnaire_counts", row)}
 * (the last row of a kindergarten and kind counts).
 */
class RootRoutes {

    private static final String DATA = "standin/root/programs.json";
    /** Plans per page of the plan list; a shorter page ends the paging. */
    static final int PAGE_SIZE = 10;

    private final BackendServer server;

    private RootRoutes(BackendServer server) {
        this.server = server;
        JsonObject data = new JsonParser().parse(new InputStreamReader(resource(DATA), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (String table : new String[]{"questionnaire_counts", "plan_terms", "plan_weeks", "eval_types", "plans"}) {
            for (JsonElement row : data.getAsJsonArray(table)) {
                server.store(table, row.getAsJsonObject());
            }
        }
    }

    static void register(BackendServer server) {
        RootRoutes r = new RootRoutes(server);
        String furion = BackendServer.FURION + "/api/v1";
        server.route("GET", furion + "/kindergarten/questionnaire/count", q -> r.questionnaireCount(q, "baby"));
        server.route("GET", BackendServer.LARVA + "/api/v1/kindergarten/questionnaire/count",
                q -> r.questionnaireCount(q, "early"));
        server.route("GET", furion + "/teacher/klasses", r::teacherKlasses);
        server.route("GET", furion + "/plan/teacher/history", r::planHistory);
        server.route("GET", furion + "/plan/teacher/week", r::planWeek);
        server.route("GET", furion + "/eval_types", r::evalTypes);
        server.route("GET", furion + "/plan/teacher", q -> r.plans(q, 4));
        server.route("GET", BackendServer.SPORT + "/plan/api/v1/teacher/data/list", q -> r.plans(q, 5));
        server.route("GET", "/plan/detail/{pk}", r::planPage);
        server.route("GET", BackendServer.APP + "/download/{file}", r::download);
    }

    /** kindergarten_id → {"count": n} of questionnaires parents filled in (baby: Furion, early: Larva). */
    private Reply questionnaireCount(Request r, String kind) {
        int count = 0;
        String kindergarten = r.param("kindergarten_id");
        for (JsonObject row : server.records("questionnaire_counts")) {
            if (kind.equals(row.get("kind").getAsString())
                    && row.get("kindergarten_id").getAsString().equals(kindergarten)) {
                count = row.get("count").getAsInt();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return Reply.ok(o);
    }

    /**
     * teacher_id (else the signed-in user), kindergarten_id → {"klasses": [...]} of the classes the
     * teacher owns, with their owners and evaluation progress.
     */
    private Reply teacherKlasses(Request r) {
        String teacherId = r.param("teacher_id");
        JsonObject user = server.user(r);
        if (teacherId == null || teacherId.isEmpty()) {
            if (user == null) {
                return Reply.error(401, "请先登录");
            }
            teacherId = user.get("id").getAsString();
        }
        String kindergarten = r.param("kindergarten_id");
        JsonArray klasses = new JsonArray();
        for (JsonObject k : server.records("klasses")) {
            if (kindergarten != null && !k.get("kindergarten_id").getAsString().equals(kindergarten)) {
                continue;
            }
            if (!owners(k).contains(teacherId)) {
                continue;
            }
            klasses.add(klass(k));
        }
        JsonObject reply = new JsonObject();
        reply.add("klasses", klasses);
        return Reply.ok(reply);
    }

    /** klass_id → {"history": [{pk, name}], "kid_eval_count"} of the terms that have plans. */
    private Reply planHistory(Request r) {
        String klassId = r.param("klass_id");
        JsonArray history = new JsonArray();
        for (JsonObject t : server.records("plan_terms")) {
            if (t.get("klass_id").getAsString().equals(klassId)) {
                JsonObject term = new JsonObject();
                term.add("pk", t.get("pk"));
                term.add("name", t.get("name"));
                history.add(term);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("history", history);
        reply.addProperty("kid_eval_count", kidsOf(klassId).size());
        return Reply.ok(reply);
    }

    /** klass_id, semester → {"week": n}, the last week with a plan. */
    private Reply planWeek(Request r) {
        int week = 0;
        for (JsonObject w : server.records("plan_weeks")) {
            if (w.get("klass_id").getAsString().equals(r.param("klass_id"))
                    && w.get("semester").getAsString().equals(r.param("semester"))) {
                week = w.get("week").getAsInt();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("week", week);
        return Reply.ok(reply);
    }

    /** → {"data": [{pk, name}]} of the abilities a plan can train. */
    private Reply evalTypes(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject t : server.records("eval_types")) {
            data.add(t.deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return Reply.ok(reply);
    }

    /**
     * klass_id, semester, week (or week_work), ability (or project_type), page (from 1) → the
     * weekly plans of the class: type 4 as a bare JSON array, type 5 (sports) as {"data": [...]}.
     */
    private Reply plans(Request r, int type) {
        String klassId = r.param("klass_id");
        String semester = r.param("semester");
        String week = r.param("week") != null ? r.param("week") : r.param("week_work");
        String ability = r.param("ability") != null ? r.param("ability") : r.param("project_type");
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray matched = new JsonArray();
        for (JsonObject p : server.records("plans")) {
            if (p.get("type").getAsInt() != type
                    || !p.get("klass_id").getAsString().equals(klassId)
                    || (semester != null && !p.get("semester").getAsString().equals(semester))
                    || (week != null && !p.get("week").getAsString().equals(week))
                    || (ability != null && !p.get("ability").getAsString().equals(ability))) {
                continue;
            }
            matched.add(schemeWeek(p, klassId));
        }
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < matched.size() && i < page * PAGE_SIZE; i++) {
            pageRows.add(matched.get(i));
        }
        if (type == 4) {
            return Reply.ok(pageRows);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", pageRows);
        return Reply.ok(reply);
    }

    /** A plan's detail page, shown in the app's web view. */
    private Reply planPage(Request r) {
        JsonObject plan = server.find("plans", "pk", r.var("pk"));
        if (plan == null) {
            return new Reply(404, "<html><body>没有这个方案</body></html>");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + plan.get("title").getAsString()
                + "</title></head><body><h2>" + plan.get("title").getAsString() + "</h2><p>"
                + plan.get("ability_name").getAsString() + " · " + plan.get("age_stage").getAsString()
                + "</p><p>" + plan.get("sub_title").getAsString() + "</p><p>user_id=" + r.param("user_id")
                + " kindergarten_id=" + r.param("kindergarten_id") + " role=" + r.param("role")
                + "</p></body></html>";
        return new Reply(200, html);
    }

    /** The file of an update (updateUrl of the update check); its bytes are a placeholder. */
    private Reply download(Request r) {
        return new Reply(200, "stand-in update package " + r.var("file"));
    }

    private JsonObject schemeWeek(JsonObject p, String klassId) {
        JsonObject plan = new JsonObject();
        for (String field : new String[]{"pk", "ability_name", "title", "sub_title", "week", "ability", "age_stage"}) {
            plan.add(field, p.get(field));
        }
        plan.addProperty("content", server.baseUrl() + "/plan/detail/" + p.get("pk").getAsString());
        plan.addProperty("ability_icon", "");
        JsonArray kids = new JsonArray();
        for (JsonObject kid : kidsOf(klassId)) {
            JsonObject k = new JsonObject();
            k.add("kid_id", kid.get("id"));
            k.add("kid_name", kid.get("name"));
            k.add("gender", kid.get("gender"));
            k.add("avatar", kid.get("avatar"));
            k.addProperty("class_id", klassId);
            kids.add(k);
        }
        JsonObject row = new JsonObject();
        row.add("week", p.get("week"));
        row.add("plan", plan);
        row.add("kids", kids);
        row.addProperty("klass_id", klassId);
        return row;
    }

    private JsonObject klass(JsonObject k) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "grade", "name", "grade_name", "is_experience"}) {
            out.add(field, k.get(field));
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("total", kidsOf(k.get("id").getAsString()).size());
        progress.addProperty("tested", 0);
        out.add("eval_progress", progress);
        JsonArray owners = new JsonArray();
        for (String id : owners(k)) {
            JsonObject user = server.find("users", "id", id);
            JsonObject u = new JsonObject();
            u.addProperty("identifier", id);
            if (user != null) {
                u.add("nickname", user.get("nickname"));
                u.add("gender", user.get("gender"));
                u.add("mobile", user.get("mobile"));
            }
            JsonObject owner = new JsonObject();
            owner.add("user", u);
            owners.add(owner);
        }
        out.add("owners", owners);
        return out;
    }

    private static Set<String> owners(JsonObject klass) {
        Set<String> ids = new HashSet<>();
        if (klass.has("owners")) {
            for (JsonElement id : klass.getAsJsonArray("owners")) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private java.util.List<JsonObject> kidsOf(String klassId) {
        java.util.List<JsonObject> kids = new java.util.ArrayList<>();
        for (JsonObject kid : server.records("kids")) {
            if (kid.has("klass_id") && kid.get("klass_id").getAsString().equals(klassId)) {
                kids.add(kid);
            }
        }
        return kids;
    }

    private static InputStream resource(String name) {
        InputStream in = RootRoutes.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            try {
                in = new FileInputStream("stubs/data/" + name);
            } catch (IOException e) {
                throw new IllegalStateException("missing " + name, e);
            }
        }
        return in;
    }
}
