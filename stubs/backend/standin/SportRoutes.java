// Stand-in backend, sports paths: the standard and special (by grade) test questions, question details, the results submit (stored) and the sending of media to kids (stored); data in stubs/data/standin/sports.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Tables used: "sport_answers" (one row per kid of each submitted result: kid_id, kid_name,
 * klass_id, question_id, question_type, answer, like_type, medias, kindergarten_id, grade, date),
 * "sport_media" (each {kid_ids, files} sent). The media themselves are uploaded like the class
 * circle's (CircleRoutes: upload policy, object store). The pool kid list (pool/api/v1/kids) and
 * the physiology records are FrameworkRoutes' paths.
 */
class SportRoutes {

    private static final String DATA = "standin/sports/";


    private final BackendServer server;
    private final JsonObject data;

    private SportRoutes(BackendServer server) {
        this.server = server;
        InputStream in = SportRoutes.class.getClassLoader().getResourceAsStream(DATA + "sports.json");
        if (in == null) {
            throw new IllegalStateException("missing class path resource " + DATA + "sports.json");
        }
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(BackendServer server) {
        SportRoutes s = new SportRoutes(server);
        String pool = BackendServer.SPORT + "/pool/api/v1";
        String eval = BackendServer.SPORT + "/evaluation/api/v1";
        server.route("GET", pool + "/stand/questions", s::standQuestions);
        server.route("GET", pool + "/major/questions", s::majorQuestions);
        server.route("GET", pool + "/question/detail", s::questionDetail);
        server.route("POST", eval + "/submit/question", s::submit);
        server.route("POST", eval + "/media/send", s::sendMedia);
    }

    /** {questions: [{question_id, name, image_path}]}. */
    private Reply standQuestions(Request r) {
        JsonArray questions = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("standard")) {
            JsonObject q = question(id.getAsInt());
            JsonObject out = new JsonObject();
            out.add("question_id", q.get("question_id"));
            out.add("name", q.get("name"));
            out.addProperty("image_path", filesUrl() + "/" + q.get("image").getAsString());
            questions.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("questions", questions);
        return Reply.ok(reply);
    }

    /** gid 100/200/300 → {data: [{question_date, questions: [{question_id, title, image_path}]}]}. */
    private Reply majorQuestions(Request r) {
        JsonArray days = data.getAsJsonObject("major").getAsJsonArray(String.valueOf(r.param("gid")));
        JsonArray out = new JsonArray();
        if (days != null) {
            for (JsonElement e : days) {
                JsonObject day = new JsonObject();
                day.add("question_date", e.getAsJsonObject().get("question_date"));
                JsonArray questions = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject q = question(id.getAsInt());
                    JsonObject item = new JsonObject();
                    item.add("question_id", q.get("question_id"));
                    item.add("title", q.get("name"));
                    item.addProperty("image_path", filesUrl() + "/" + q.get("image").getAsString());
                    questions.add(item);
                }
                day.add("questions", questions);
                out.add(day);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", out);
        return Reply.ok(reply);
    }

    /** question_id → SportQuestionDetailBean's fields; unknown id → 404. */
    private Reply questionDetail(Request r) {
        String id = r.param("question_id");
        JsonObject q = id == null || !id.matches("\\d+") ? null : question(Integer.parseInt(id));
        if (q == null) {
            return Reply.error(404, "题目不存在");
        }
        JsonObject out = new JsonObject();
        for (String field : new String[]{"question_id", "question_type", "grade", "month", "tg_num",
                "age_stage", "question_content", "projects"}) {
            out.add(field, q.get(field));
        }
        out.addProperty("question_content_id", q.get("question_id").getAsInt());
        JsonArray images = new JsonArray();
        images.add(filesUrl() + "/" + q.get("image").getAsString());
        out.add("show_images", images);
        return Reply.ok(out);
    }

    /**
     * {"question": {kindergarten_id, question_id, question_type, grade, kids_answers: [{kid_id,
     * kid_name, klass_id, like_type, answer, medias}]}} → each answer stored, {"message":
     * "success"}. A body without a known question or without answers → 400.
     */
    private Reply submit(Request r) {
        JsonObject body = r.json();
        JsonObject question = body == null || !body.has("question") || !body.get("question").isJsonObject()
                ? null : body.getAsJsonObject("question");
        if (question == null || !question.has("question_id") || question(question.get("question_id").getAsInt()) == null
                || !question.has("kids_answers") || question.getAsJsonArray("kids_answers").size() == 0) {
            return message(400, "参数错误");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        for (JsonElement e : question.getAsJsonArray("kids_answers")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            for (String field : new String[]{"question_id", "question_type", "kindergarten_id", "grade"}) {
                row.add(field, question.get(field));
            }
            row.addProperty("date", date);
            server.store("sport_answers", row);
        }
        return message(200, "success");
    }

    /** {"kid_ids": [...], "files": [{file_type, file_url}]} → stored; no kids or files → 400. */
    private Reply sendMedia(Request r) {
        JsonObject body = r.json();
        if (body == null || !body.has("kid_ids") || body.getAsJsonArray("kid_ids").size() == 0
                || !body.has("files") || body.getAsJsonArray("files").size() == 0) {
            return message(400, "参数错误");
        }
        server.store("sport_media", body.deepCopy());
        return message(200, "success");
    }

    private static Reply message(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        return new Reply(status, reply.toString());
    }

    private JsonObject question(int id) {
        for (JsonElement e : data.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Base URL of a small file server for this folder's pictures; started on first use. */
    static String filesUrl() {
        return BackendServer.filesUrl("sports");
    }
}
