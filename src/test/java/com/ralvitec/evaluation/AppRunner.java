package com.ralvitec.evaluation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.service.config.UrlConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

import standin.BackendServer;

/**
 * Starts the app: the stand-in backend, then the launcher screen under Robolectric, and prints
 * every screen it reaches as its visible view tree (class, id name, text, bounds), following the
 * screens each one starts. Not a test (no Test suffix, so "mvn test" skips it); run it as
 * <pre>mvn -q test -Dtest=AppRunner -Dapp.script=page:view_pager=3,click:tv_jump,type:et_login_name=13800000002,type:et_login_passw=a1234567,click:custom_btn,idle:3000</pre>
 * Script commands, comma separated: click:ID, type:ID=TEXT, page:ID=N (a ViewPager's page),
 * back, idle:MS. ID is a view's id name in the screen shown (or in its open dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    private static BackendServer server;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** Whether the screen below each one was stopped (not when the one above floats, like a dialog). */
    private final Deque<Boolean> belowStopped = new ArrayDeque<>();
    private String lastToast;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        System.setProperty("evaluation.base_url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        UrlConfig.configure(true, server.baseUrl(), server.baseUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        System.out.println("stand-in backend at " + server.baseUrl() + "; launching " + launch.getComponent().getClassName());
        start(launch);
        settle(3000);

        String script = System.getProperty("app.script", "");
        for (String command : script.split(",")) {
            command = command.trim();
            if (command.isEmpty()) {
                continue;
            }
            System.out.println("\n>> " + command);
            run(command);
            settle(command.startsWith("idle:") ? Long.parseLong(command.substring(5).trim()) : 1500);
            print();
        }
        System.out.println("\nstand-in requests:");
        for (String line : server.requests()) {
            System.out.println("  " + line);
        }
    }

    private void run(String command) throws Exception {
        String verb = command.contains(":") ? command.substring(0, command.indexOf(':')) : command;
        String arg = command.contains(":") ? command.substring(command.indexOf(':') + 1) : "";
        Activity current = current();
        if ("back".equals(verb)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else if (current != null) {
                current.onBackPressed();
            }
        } else if ("idle".equals(verb)) {
            // the wait follows every command
        } else if ("click".equals(verb)) {
            View view = find(arg);
            if (view == null) {
                System.out.println("   no visible view " + arg);
            } else {
                view.performClick();
            }
        } else if ("type".equals(verb) || "page".equals(verb)) {
            String id = arg.substring(0, arg.indexOf('='));
            String value = arg.substring(arg.indexOf('=') + 1);
            View view = find(id);
            if (view instanceof TextView && "type".equals(verb)) {
                ((TextView) view).setText(value);
            } else if (view instanceof ViewPager && "page".equals(verb)) {
                ((ViewPager) view).setCurrentItem(Integer.parseInt(value), false);
            } else {
                System.out.println("   no visible " + ("type".equals(verb) ? "text field " : "pager ") + id);
            }
        } else {
            System.out.println("   unknown command " + command);
        }
        idle();
    }

    /** Lets replies arrive and follows started or finished screens, printing each change. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            followScreens();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        idle();
        followScreens();
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
            lastToast = toast;
        }
    }

    private void followScreens() {
        Activity current = current();
        while (current != null) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            } else if (current.isFinishing() || current.isDestroyed()) {
                ActivityController<? extends Activity> done = screens.pop();
                if (!current.isDestroyed()) {
                    done.pause().stop().destroy();
                }
                System.out.println("   (closed " + current.getClass().getSimpleName() + ")");
                boolean stopped = belowStopped.pop();
                if (!screens.isEmpty()) {
                    if (stopped) {
                        screens.peek().restart();
                    }
                    screens.peek().resume();
                }
            } else {
                break;
            }
            current = current();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.peek();
            if (below != null && !below.get().isFinishing()) {
                below.pause();
            }
            System.out.println("\n-> start " + type.getSimpleName());
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
            boolean stop = below != null && !below.get().isFinishing() && !started.get().getWindow().isFloating();
            if (stop) {
                below.stop();
            }
            screens.push(started);
            belowStopped.push(stop);
            idle();
            print();
        } catch (Exception e) {
            System.out.println("   cannot start " + intent.getComponent().getClassName() + ": " + e);
        }
    }

    private Activity current() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    private View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.ralvitec.evaluation");
        if (id == 0) {
            return null;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View view = findShown(dialog.getWindow().getDecorView(), id);
            if (view != null) {
                return view;
            }
        }
        Activity current = current();
        return current == null ? null : findShown(current.getWindow().getDecorView(), id);
    }

    private static View findShown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findShown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() {
        Activity current = current();
        if (current == null) {
            System.out.println("== no screen");
            return;
        }
        System.out.println("== screen " + current.getClass().getName());
        print(current.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // a generated id
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
