// Stand-in backend, babypad paths: the experience paper (eval_type 5), its question details, the pad's version check, network time and messaging token; question images and audio from stubs/data/standin/babypad.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * The pad's kids (kids?eval_type=5 with age_stage and klass_id filters), age_stages and klasses are
 * FrameworkRoutes' paths, and evaluation/record is GeneralRoutes' (stored in "evaluation_records",
 * after which the kid can no longer be evaluated). The
 * paper and questions come from standin/babypad/questions.json; question/detail is shared with other
 * areas: ids not in this data go to the handler registered for the path before this one. Images
 * and audio are served from the files next to it by a small file server (the JSON replies of
 * BackendServer carry text only).
 */
public class BabypadRoutes {

    private static final String DATA = "standin/babypad/";

    private final BackendServer server;
    private final JsonObject data;
    private final BackendServer.Handler otherDetails;

    private BabypadRoutes(BackendServer server, BackendServer.Handler otherDetails) {
        this.server = server;
        this.otherDetails = otherDetails;
        this.data = new JsonParser().parse(new InputStreamReader(resource(DATA + "questions.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(BackendServer server) {
        String api = BackendServer.FURION + "/api/v1";
        BabypadRoutes b = new BabypadRoutes(server, server.registered("POST", api + "/question/detail"));
        server.route("GET", api + "/experience/paper", b::paper);
        server.route("POST", api + "/question/detail", b::questionDetail);
        server.route("POST", "/version/getUserVersion", b::version);
        server.route("GET", "/service/get_token_api.php", b::token);
        // the pad reads the network time from the Date header of this address
        server.route("GET", "/", r -> Reply.ok(new JsonObject()));
    }

    /**
     * experience/paper?age_stage=&dev_sys_type=: {paper_id, age_stage, semester, questions:[...]}, and
     * the same paper as {code, data:[stems]} for the pad's own mode, which reads that shape.
     */
    private Reply paper(Request r) {
        JsonObject paper = data.getAsJsonObject("paper");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.add("paper_id", paper.get("paper_id"));
        reply.addProperty("age_stage", r.param("age_stage") == null ? 0 : Integer.parseInt(r.param("age_stage")));
        reply.add("semester", paper.get("semester"));
        JsonArray questions = new JsonArray();
        JsonArray stems = new JsonArray();
        for (JsonElement id : paper.getAsJsonArray("questions")) {
            JsonObject q = question(id.getAsString());
            JsonObject item = new JsonObject();
            item.add("question_id", q.get("question_id"));
            item.add("cover", q.get("cover"));
            item.add("material", q.get("material"));
            item.add("sub_questions", q.get("sub_questions"));
            questions.add(item);
            JsonObject stem = new JsonObject();
            stem.addProperty("q_num", q.get("question_id").getAsString());
            stem.addProperty("title", q.get("knowledge").getAsString());
            JsonArray subs = new JsonArray();
            for (JsonElement sub : q.getAsJsonArray("sub_questions")) {
                JsonObject s = new JsonObject();
                s.addProperty("sup_id", sub.getAsString());
                subs.add(s);
                if (!stem.has("operate")) {
                    stem.addProperty("operate", question(sub.getAsString()).getAsJsonObject("context").get("op_type").getAsString());
                }
            }
            stem.add("qs", subs);
            stems.add(stem);
        }
        reply.add("questions", questions);
        reply.add("data", stems);
        return Reply.ok(reply);
    }

    /** question/detail {"question_ids":[ids, as numbers or text]}: {data:[...]}, sub-questions in full. */
    private Reply questionDetail(Request r) throws Exception {
        JsonArray out = new JsonArray();
        List<String> others = new ArrayList<>();
        for (String id : r.params("question_ids")) {
            JsonObject q = question(id);
            if (q == null) {
                others.add(id);
                continue;
            }
            JsonArray subs = new JsonArray();
            for (JsonElement sub : q.getAsJsonArray("sub_questions")) {
                subs.add(question(sub.getAsString()));
            }
            q.add("sub_questions", subs);
            out.add(q);
        }
        Reply failed = BackendServer.handOnDetails(otherDetails, r, others, out);
        if (failed != null) {
            return failed;
        }
        JsonObject reply = new JsonObject();
        reply.add("data", out);
        return Reply.ok(reply);
    }

    /** platform=4&type=06&version_number=x: state 0 when x is the current version, else 2 (offer) */
    private Reply version(Request r) {
        JsonObject current = server.seed().getAsJsonObject("app_version");
        String mine = r.param("version_number");
        boolean latest = mine == null || mine.equals(current.get("versionName").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("state", latest ? "0" : "2");
        reply.addProperty("download_link", latest ? "" : server.baseUrl() + current.get("updateUrl").getAsString());
        return Reply.ok(reply);
    }

    /** get_token_api.php?userid=&name=: a messaging token with which that user id can connect. */
    private Reply token(Request r) {
        String user = r.param("userid");
        if (user == null || user.isEmpty()) {
            return Reply.error(400, "userid required");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("userId", user);
        reply.addProperty("token", RongIMClient.issueToken(user));
        return Reply.ok(reply);
    }

    /** A copy of the question with {files} set to where the files are served. */
    private JsonObject question(String id) {
        for (JsonElement e : data.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsString().equals(id.trim())) {
                return new JsonParser().parse(e.toString().replace("{files}", filesUrl())).getAsJsonObject();
            }
        }
        return null;
    }

    private static InputStream resource(String name) {
        InputStream in = BabypadRoutes.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing stand-in data " + name);
        }
        return in;
    }

    /** The address of the babypad files; their server starts on first use and runs for the process. */
    static String filesUrl() {
        return BackendServer.filesUrl("babypad");
    }
}
