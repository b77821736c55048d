package com.ralvitec.evaluation.earlyeducation;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendServer;
import standin.EarlyRoutes;

/** What the early-education, Q&A and report tests share: the stand-in, signing in, screens. */
public class EarlyTestSupport {

    private static BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The stand-in for the process, and the app pointed at it. */
    public static BackendServer server() throws Exception {
        if (server == null) {
            server = new BackendServer();
            server.start();
        }
        UrlConfig.configure(true, server.baseUrl(), server.baseUrl());
        // The question pages' audio player asks its unused MediaPlayer for the duration when it
        // stops; a device answers 0 there, Robolectric's player only once it has a data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
        return server;
    }

    /** Signs in through the app's own calls, as the sign-in screen does (every seed password is a1234567). */
    public static void signIn(String username) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", "a1234567");
        final Object[] result = new Object[1];
        ResponseListener listener = new ResponseListener() {
            public void onSuccess(Response2 response) { result[0] = response.getTag(); }
            public void onFailure(Response2 response) { result[0] = response; }
        };
        RequestClient client = new RequestClient();
        client.setListener(listener);
        client.post(UrlConfig.getMetaUrl() + "/login/token", null, params, OAuthBean.class, 7);
        waitFor(() -> result[0] != null);
        UserSession.saveOAuth(context, (OAuthBean) result[0]);
        result[0] = null;
        client.getCached(UrlConfig.getMetaUrl() + "/kindergarten/api/v1/role/", null, null, Roles.class, 3);
        waitFor(() -> result[0] != null);
        Roles roles = (Roles) result[0];
        UserSession.saveLogin(context, roles, username);
        UserSession.saveRoleType(context, roles.roles.get(0));
    }

    public <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** The screen `from` started next (waits for it). */
    public static Intent nextStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }

    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        opened.clear();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
