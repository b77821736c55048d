package com.ralvitec.evaluation.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ralvitec.evaluation.LoginActivity;
import com.ralvitec.evaluation.MainActivity;
import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.activity.SplashActivity;
import com.ralvitec.evaluation.common.cache.ExpiringCache;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.fragment.SelectRoleFragment;
import com.ralvitec.evaluation.fragment.SignInFragment;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.lzy.okhttputils.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.BackendServer;

/** Start and sign in: splash, guide, the form's error paths, one role, several roles, a kept session in a new process. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final RootTestSupport app = new RootTestSupport();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = RootTestSupport.server();
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void splashPostsLaunchAndOpensTheGuideThenTheForm() throws Exception {
        int stats = server.records("stat").size();
        SplashActivity splash = app.open(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        RootTestSupport.waitFor(() -> server.records("stat").size() > stats);
        assertEquals("true", server.records("stat").get(stats).get("first_flag").getAsString());
        Thread.sleep(2100);
        LoginActivity login = RootTestSupport.skipGuide(app.follow(splash, LoginActivity.class));
        assertTrue(splash.isFinishing());
        assertTrue(RootTestSupport.shown(login, R.id.container) instanceof SignInFragment);
        assertTrue(login.findViewById(R.id.et_login_name).isShown());
    }

    @Test
    public void wrongPasswordAndBadNamesAreRefused() throws Exception {
        RootTestSupport.guideSeen();
        LoginActivity login = app.signInScreen();
        RootTestSupport.submit(login, "", "a1234567");
        assertEquals("请输入手机号或用户名", ShadowToast.getTextOfLatestToast());
        RootTestSupport.submit(login, "1", "a1234567");
        assertEquals("请输入正确的手机号或用户名", ShadowToast.getTextOfLatestToast());
        RootTestSupport.submit(login, "13800000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        RootTestSupport.submit(login, "13800000002", "wrong-password");
        RootTestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void oneRoleGoesStraightToTheMainScreenAndTheSessionIsKept() throws Exception {
        RootTestSupport.guideSeen();
        LoginActivity login = app.signInScreen();
        RootTestSupport.submit(login, "13800000002", "a1234567");
        MainActivity main = app.follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(main.findViewById(R.id.tab_menu).isShown());
        // the name is kept for the next sign-in, the password is not
        assertEquals("13800000002", PreferenceUtil.getString(main, "loginName", null));
        assertEquals("", PreferenceUtil.getString(main, "loginPassword", ""));
    }

    @Test
    public void aNewProcessSignsInWithTheStoredSessionAndKindergarten() throws Exception {
        RootTestSupport.guideSeen();
        LoginActivity login = app.signInScreen();
        RootTestSupport.submit(login, "13800000004", "a1234567");
        RootTestSupport.pickKindergarten(login, 1);
        app.follow(login, MainActivity.class);
        app.closeAll();

        // a new process: no common headers or params, no session in memory; the preferences stay
        OkHttpUtils.getInstance().getCommonHeaders().getValues().clear();
        OkHttpUtils.getInstance().getCommonParams().getValues().clear();
        Field cache = SessionManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((ExpiringCache) cache.get(null)).clear();
        RuntimeEnvironment.getApplication().onCreate();

        SplashActivity splash = app.open(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Thread.sleep(2100);
        MainActivity main = app.follow(app.follow(splash, LoginActivity.class), MainActivity.class);
        main.findViewById(R.id.tab_class).performClick();
        RootTestSupport.waitFor(() -> main.findViewById(R.id.tv_selected_classname) != null
                && "中二班".equals(((TextView) main.findViewById(R.id.tv_selected_classname)).getText().toString()));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("teacher/klasses") && r.contains("kindergarten_id=2")));
        assertEquals("Bearer " + SessionManager.getAccessToken(), server.authOf("teacher/klasses"));
    }

    @Test
    public void severalRolesGoThroughTheRoleAndKindergartenPickers() throws Exception {
        RootTestSupport.guideSeen();
        LoginActivity login = app.signInScreen();
        RootTestSupport.submit(login, "13800000003", "a1234567");
        RootTestSupport.waitFor(() -> RootTestSupport.shown(login, R.id.container) instanceof SelectRoleFragment);
        android.support.v7.widget.RecyclerView roles = login.findViewById(R.id.recycler_view);
        RootTestSupport.waitFor(() -> roles.getChildCount() == 2);
        // the teacher role has two kindergartens: its picker follows
        android.view.View teacher = null;
        for (int i = 0; i < roles.getChildCount(); i++) {
            android.widget.TextView t = roles.getChildAt(i).findViewById(R.id.ctv_message);
            if ("老师".equals(t.getText().toString())) {
                teacher = roles.getChildAt(i);
            }
        }
        teacher.performClick();
        RootTestSupport.idle();
        RootTestSupport.pickKindergarten(login, 1);
        app.follow(login, MainActivity.class);
        assertEquals(2, com.ralvitec.evaluation.service.util.SessionManager.getDefaultKindergartenId());
    }
}
