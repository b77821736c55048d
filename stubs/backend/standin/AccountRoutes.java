// Stand-in backend, account paths: sign-in and token refresh, roles, kindergarten info, update check, launch stats, password reset by SMS code.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

import standin.BackendServer.Reply;
import standin.BackendServer.Request;

/**
 * Tables used: "users" (seed; password changed by reset), "kindergartens" (seed), "stat" (launch
 * records posted by the app), "mobile_codes" ({mobile, code} of every code sent, newest last).
 */
class AccountRoutes {

    static final int DIRECTOR = 1;
    static final int TEACHER = 2;
    static final long EXPIRES_IN_SECONDS = 7200;

    private final BackendServer server;
    private final Random random = new Random();

    private AccountRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        AccountRoutes a = new AccountRoutes(server);
        server.route("POST", BackendServer.META + "/login/token", a::login);
        server.route("POST", BackendServer.META + "/login/refresh_token", a::refresh);
        server.route("GET", BackendServer.META + "/kindergarten/api/v1/role/", a::roles);
        server.route("GET", BackendServer.META + "/kindergarten/api/v1/role/{role}/retrieve/{id}/",
                a::kindergartenInfo);
        server.route("POST", BackendServer.APP + "/stat/record", a::stat);
        server.route("GET", BackendServer.APP + "/update/check", a::updateCheck);
        server.route("POST", "/us/accounts/api/v1/mobile_code/", a::mobileCode);
        server.route("POST", BackendServer.META + "/user/reset_password", a::resetPassword);
    }

    /** {username, password} as JSON or form → OAuthBean; wrong credentials → 401. */
    private Reply login(Request r) {
        String username = r.param("username");
        String password = r.param("password");
        if (username == null || password == null) {
            return Reply.error(400, "请输入用户名和密码");
        }
        JsonObject user = server.find("users", "username", username.trim());
        if (user == null) {
            user = server.find("users", "mobile", username.trim());
        }
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return Reply.error(401, "用户名或密码错误");
        }
        return Reply.ok(issueTokens(user));
    }

    /** {refresh_token} → a new OAuthBean; the old refresh token stops working. */
    private Reply refresh(Request r) {
        String refreshToken = r.param("refresh_token");
        String userId = refreshToken == null ? null : server.refreshTokens.remove(refreshToken);
        JsonObject user = userId == null ? null : server.find("users", "id", userId);
        if (user == null) {
            return Reply.error(401, "登录已过期，请重新登录");
        }
        return Reply.ok(issueTokens(user));
    }

    private JsonObject issueTokens(JsonObject user) {
        String userId = user.get("id").getAsString();
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        server.accessTokens.put(accessToken, userId);
        server.refreshTokens.put(refreshToken, userId);

        JsonArray groups = new JsonArray();
        for (JsonElement role : user.getAsJsonArray("roles")) {
            int type = role.getAsJsonObject().get("role_type").getAsInt();
            groups.add(type == DIRECTOR ? "director" : type == TEACHER ? "teacher" : "parent");
        }
        JsonObject o = new JsonObject();
        o.addProperty("token_type", "Bearer");
        o.addProperty("access_token", accessToken);
        o.addProperty("expires_in", EXPIRES_IN_SECONDS);
        o.addProperty("refresh_token", refreshToken);
        o.addProperty("scope", "read write");
        o.addProperty("user_id", userId);
        o.add("groups", groups);
        o.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
        o.addProperty("user_username", user.get("username").getAsString());
        o.addProperty("user_nickname", user.get("nickname").getAsString());
        o.addProperty("user_gender", user.get("gender").getAsInt());
        o.addProperty("user_avatar", user.get("avatar").getAsString());
        o.addProperty("user_mobile", user.get("mobile").getAsString());
        return o;
    }

    /** The signed-in user's roles: {roles: [{role_type, name, kindergartens: [KindergartenBean]}]}. */
    private Reply roles(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        JsonArray roles = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("roles")) {
            JsonObject role = e.getAsJsonObject();
            JsonArray kindergartens = new JsonArray();
            for (JsonElement id : role.getAsJsonArray("kindergartens")) {
                JsonObject kindergarten = server.find("kindergartens", "id", id.getAsLong());
                if (kindergarten != null) {
                    kindergartens.add(kindergarten.deepCopy());
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("role_type", role.get("role_type").getAsInt());
            o.addProperty("name", role.get("name").getAsString());
            o.add("kindergartens", kindergartens);
            roles.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("roles", roles);
        return Reply.ok(body);
    }

    /** KindergartenInfoBean of a kindergarten where the user holds that role (director|teacher). */
    private Reply kindergartenInfo(Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        String roleName = r.var("role");
        int roleType = "director".equals(roleName) ? DIRECTOR : "teacher".equals(roleName) ? TEACHER : 0;
        long id;
        try {
            id = Long.parseLong(r.var("id"));
        } catch (NumberFormatException e) {
            return Reply.error(404, "幼儿园不存在");
        }
        JsonObject kindergarten = server.find("kindergartens", "id", id);
        if (roleType == 0 || kindergarten == null) {
            return Reply.error(404, "幼儿园不存在");
        }
        if (!holdsRole(user, roleType, id)) {
            return Reply.error(403, "没有该幼儿园的权限");
        }
        JsonObject o = new JsonObject();
        o.add("id", kindergarten.get("id"));
        o.add("name", kindergarten.get("name"));
        o.add("location", kindergarten.get("location"));
        o.add("address", kindergarten.get("address"));
        o.add("kid_capacity", kindergarten.get("kid_capacity"));
        o.add("subscribed_products", kindergarten.get("subscribed_products").deepCopy());
        o.add("subscribed_functions", server.subscribedFunctions(id));
        return Reply.ok(o);
    }

    static boolean holdsRole(JsonObject user, int roleType, long kindergartenId) {
        for (JsonElement e : user.getAsJsonArray("roles")) {
            JsonObject role = e.getAsJsonObject();
            if (role.get("role_type").getAsInt() == roleType) {
                for (JsonElement id : role.getAsJsonArray("kindergartens")) {
                    if (id.getAsLong() == kindergartenId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Launch statistics (form: pkg, channel, vCode, first_flag, times, platform), stored in "stat". */
    private Reply stat(Request r) {
        JsonObject row = new JsonObject();
        for (String key : r.form().keySet()) {
            row.addProperty(key, r.param(key));
        }
        for (String key : r.query.keySet()) {
            if (!row.has(key) && !key.equals("timestamp") && !key.equals("nonce") && !key.equals("sign_str")) {
                row.addProperty(key, r.param(key));
            }
        }
        row.addProperty("created", System.currentTimeMillis());
        server.store("stat", row);
        JsonObject body = new JsonObject();
        body.addProperty("msg", "ok");
        return Reply.ok(body);
    }

    /** {data: UpdateInfo} of the current version (seed "app_version"); the app compares versionCode. */
    private Reply updateCheck(Request r) {
        JsonObject version = server.seed().getAsJsonObject("app_version").deepCopy();
        String url = version.has("updateUrl") ? version.get("updateUrl").getAsString() : "";
        if (url.startsWith("/")) {
            version.addProperty("updateUrl", server.baseUrl() + url);
        }
        JsonObject body = new JsonObject();
        body.add("data", version);
        return Reply.ok(body);
    }

    /** {mobile} of a known user → a 6-digit code stored in "mobile_codes", {countdown: 60}; else 400. */
    private Reply mobileCode(Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || server.find("users", "mobile", mobile.trim()) == null) {
            return Reply.error(400, "该手机号未注册");
        }
        JsonObject row = new JsonObject();
        row.addProperty("mobile", mobile.trim());
        row.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        server.store("mobile_codes", row);
        JsonObject body = new JsonObject();
        body.addProperty("countdown", 60);
        return Reply.ok(body);
    }

    /**
     * {mobile, code, new_password}: 404 unknown mobile, 400 a parent-only account (parents reset
     * through WeChat), 403 a code that is not the last one sent to the mobile, else 200 and the
     * password changes.
     */
    private Reply resetPassword(Request r) {
        String mobile = r.param("mobile");
        String code = r.param("code");
        String newPassword = r.param("new_password");
        JsonObject user = mobile == null ? null : server.find("users", "mobile", mobile.trim());
        if (user == null) {
            return Reply.error(404, "该手机号未注册");
        }
        boolean staff = false;
        for (JsonElement e : user.getAsJsonArray("roles")) {
            int type = e.getAsJsonObject().get("role_type").getAsInt();
            staff |= type == DIRECTOR || type == TEACHER;
        }
        if (!staff) {
            return Reply.error(400, "家长请在微信公众号中找回密码");
        }
        String sent = null;
        for (JsonObject row : server.table("mobile_codes")) {
            if (row.get("mobile").getAsString().equals(mobile.trim())) {
                sent = row.get("code").getAsString();
            }
        }
        if (sent == null || code == null || !sent.equals(code.trim())) {
            return Reply.error(403, "验证码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return Reply.error(403, "请输入新密码");
        }
        user.addProperty("password", newPassword);
        server.table("mobile_codes").removeIf(row -> row.get("mobile").getAsString().equals(mobile.trim()));
        JsonObject body = new JsonObject();
        body.addProperty("msg", "ok");
        return Reply.ok(body);
    }
}
