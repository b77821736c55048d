package com.ralvitec.evaluation.root;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.ralvitec.evaluation.LoginActivity;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.fragment.SelectKindergartinFragment;
import com.ralvitec.evaluation.service.config.UrlConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** What the root screen tests share: the stand-in, screens opened and followed, waiting for replies. */
public class RootTestSupport {

    private static BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The stand-in for the process; the app is pointed at it at each start (MApplication). */
    public static BackendServer server() throws Exception {
        if (server == null) {
            server = new BackendServer();
            server.start();
        }
        System.setProperty("evaluation.base_url", server.baseUrl());
        UrlConfig.configure(true, server.baseUrl(), server.baseUrl());
        com.ralvitec.evaluation.helper2.UserSession.clearSession(RuntimeEnvironment.getApplication());
        return server;
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Starts the screen `from` started (waits for it) and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        return open(expected, nextStarted(from, expected));
    }

    /** The sign-in form of a first start: the guide is skipped by its last page's "jump". */
    public LoginActivity signInScreen() throws Exception {
        return skipGuide(open(LoginActivity.class, new Intent()));
    }

    /** Pages to the guide's last page and taps "jump" when the guide is shown. */
    public static LoginActivity skipGuide(LoginActivity login) {
        android.support.v4.view.ViewPager pager = login.findViewById(com.ralvitec.evaluation.R.id.view_pager);
        if (pager != null && pager.isShown()) {
            pager.setCurrentItem(3, false);
            idle();
            View jump = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i).findViewById(com.ralvitec.evaluation.R.id.tv_jump);
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    jump = v;
                }
            }
            assertNotNull("jump button", jump);
            jump.performClick();
            idle();
        }
        return login;
    }

    /** Types the name and password and taps login. */
    public static void submit(Activity login, String name, String password) {
        ((EditText) login.findViewById(com.ralvitec.evaluation.R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(com.ralvitec.evaluation.R.id.et_login_passw)).setText(password);
        login.findViewById(com.ralvitec.evaluation.R.id.custom_btn).performClick();
        idle();
    }

    /** Waits for the kindergarten picker and its two rows, and taps the row at position. */
    public static void pickKindergarten(LoginActivity login, int position) throws Exception {
        waitFor(() -> shown(login, com.ralvitec.evaluation.R.id.container) instanceof SelectKindergartinFragment);
        android.support.v7.widget.RecyclerView gardens =
                shown(login, com.ralvitec.evaluation.R.id.container).getView().findViewById(com.ralvitec.evaluation.R.id.recycler_view);
        waitFor(() -> gardens.getChildCount() == 2);
        gardens.getChildAt(position).performClick();
    }

    /** The fragment shown in the activity's container. */
    public static Fragment shown(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Marks the guide as seen, so the next LoginActivity opens on the sign-in form. */
    public static void guideSeen() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.putValue(context, "key_last_version", 1);
        PreferenceUtil.putValue(context, "key_show_guider_fragment", false);
    }

    /** The next start of `expected`: the started-screens queue is the app's, so what other open screens start meanwhile is skipped. */
    public static Intent nextStarted(Activity from, Class<?> expected) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    public static Intent nextStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                if (!opened.get(i).get().isDestroyed()) {
                    opened.get(i).pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen that finished itself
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
