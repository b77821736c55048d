package com.ralvitec.evaluation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private static BackendServer server;

    /** What a listener got: the first success or failure. */
    static class Result implements ResponseListener {
        Response2 success, failure;
        public void onSuccess(Response2 response) { success = response; }
        public void onFailure(Response2 response) { failure = response; }
        boolean done() { return success != null || failure != null; }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        System.setProperty("evaluation.base_url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    static void await(Result result) throws InterruptedException {
        for (int i = 0; i < 200 && !result.done(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", result.done());
    }

    static Result login(String password) throws InterruptedException {
        RequestClient client = new RequestClient();
        Result result = new Result();
        client.setListener(result);
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000002");
        params.put("password", password);
        client.post(String.format("%s/login/token", UrlConfig.getMetaUrl()), null, params, OAuthBean.class, 7);
        await(result);
        return result;
    }

    static void signIn(Context context) throws InterruptedException {
        UserSession.saveOAuth(context, (OAuthBean) login("a1234567").success.getTag());
        RequestClient client = new RequestClient();
        Result roles = new Result();
        client.setListener(roles);
        client.getCached(String.format("%s/kindergarten/api/v1/role/", UrlConfig.getMetaUrl()), null, null, Roles.class, 3);
        await(roles);
        Roles bean = (Roles) roles.success.getTag();
        UserSession.saveLogin(context, bean, "13800000002");
        UserSession.saveRoleType(context, bean.roles.get(0));
    }

    @Test
    public void jsonPostAndSignedGetDeliverParsedBeans() throws Exception {
        Result result = login("a1234567");
        OAuthBean oauth = (OAuthBean) result.success.getTag();
        assertEquals(7, (int) result.success.getCode());
        assertEquals("1002", oauth.getUserId());

        Context context = RuntimeEnvironment.getApplication();
        signIn(context);
        assertEquals("1002", SessionManager.getUserId());
        assertEquals(2, SessionManager.getRoleTypeCode());
        assertFalse(SessionManager.needsRefresh());
        assertTrue(server.requests().get(server.requests().size() - 1).startsWith("GET /ralvitec_meta/kindergarten/api/v1/role/?"));
    }

    @Test
    public void wrongPasswordReachesTheErrorPathWithTheServerMessage() throws Exception {
        Result result = login("wrong");
        assertEquals(401, result.failure.getKind());
        assertEquals(7, (int) result.failure.getCode());
        assertEquals("用户名或密码错误", result.failure.getMessage());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerReachesTheErrorPath() throws Exception {
        String base = UrlConfig.getBaseUrl();
        UrlConfig.configure(UrlConfig.testMode, "http://127.0.0.1:9", base);
        try {
            Result result = login("a1234567");
            assertEquals(-1, result.failure.getKind());
        } finally {
            UrlConfig.configure(UrlConfig.testMode, base, base);
        }
    }

    @Test
    public void sessionNeedsRefreshNearExpiryAndTokenServiceRefreshesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signIn(context);
        OAuthBean oauth = SessionManager.getOAuth();
        String oldToken = oauth.getAccessToken();
        // the token now ends in five minutes: inside the ten-minute margin
        oauth.setServerTimestamp(System.currentTimeMillis() / 1000 - oauth.getExpiresIn() + 300);
        UserSession.saveOAuth(context, oauth);
        assertTrue(SessionManager.needsRefresh());

        Robolectric.buildService(TokenService.class).create();
        context.sendBroadcast(new Intent("com.ralvitec.evaluation.intent.action.REFRESH"));
        for (int i = 0; i < 200 && oldToken.equals(SessionManager.getAccessToken(true)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(oldToken, SessionManager.getAccessToken(true));
        assertFalse(SessionManager.needsRefresh());
    }
}
