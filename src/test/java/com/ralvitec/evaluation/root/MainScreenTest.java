package com.ralvitec.evaluation.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.LoginActivity;
import com.ralvitec.evaluation.MainActivity;
import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.activity.BabyEvaluationActivity;
import com.ralvitec.evaluation.activity.FindPasswActivity;
import com.ralvitec.evaluation.activity.HomeDialogActivity;
import com.ralvitec.evaluation.activity.ProgrammeDetailActivity;
import com.ralvitec.evaluation.activity.SettingActivity;
import com.ralvitec.evaluation.activity.SynthesizeActivity;
import com.ralvitec.evaluation.fragment.FeedbackFragment;
import com.ralvitec.evaluation.fragment.MeFragment;
import com.ralvitec.evaluation.fragment.MyRolesFragment;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.framework.activity.guide.TabLayoutActivity;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** The main screen reached by signing in: home tiles, count dialog, update, me tab, programs tab, evaluation menus. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final RootTestSupport app = new RootTestSupport();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = RootTestSupport.server();
        UserSession.clearSession(RuntimeEnvironment.getApplication());
        RootTestSupport.guideSeen();
    }

    @After
    public void tearDown() {
        server.setSubscribedFunctions(1);
        app.closeAll();
    }

    /** Signs in as the teacher of kindergarten 1 (one role, one kindergarten) through the form. */
    private MainActivity signIn() throws Exception {
        LoginActivity login = app.signInScreen();
        RootTestSupport.submit(login, "13800000002", "a1234567");
        return app.follow(login, MainActivity.class);
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void homeTilesOpenOnlyWhatTheKindergartenBought() throws Exception {
        server.setSubscribedFunctions(1, 7, 8);
        MainActivity main = signIn();
        // the questionnaires parents filled in are counted after the update check
        Intent counts = RootTestSupport.nextStarted(main, HomeDialogActivity.class);
        assertEquals(2, counts.getIntExtra("count", 0));

        main.findViewById(R.id.baby_evaluation_view).performClick();
        app.follow(main, BabyEvaluationActivity.class);

        main.findViewById(R.id.child_evaluation_view).performClick();
        RootTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("尚未开通幼儿测评功能"));
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        server.seed().getAsJsonObject("app_version").addProperty("versionCode", 2);
        try {
            MainActivity main = signIn();
            RootTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialogText(dialog).contains("发现新版本"));
            clickText(dialog.getWindow().getDecorView(), "立即更新");
            Intent service = shadowOf(main).getNextStartedService();
            while (service != null && !UpdateService.class.getName().equals(service.getComponent().getClassName())) {
                service = shadowOf(main).getNextStartedService();
            }
            assertNotNull("UpdateService started", service);
            assertNotNull(service.getSerializableExtra("extra-args-intent-data"));
            // the service fetches the update file from the update info's address
            org.robolectric.Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            RootTestSupport.waitFor(() -> server.requests().stream().anyMatch(l -> l.startsWith("GET /app/download/")));
        } finally {
            server.seed().getAsJsonObject("app_version").addProperty("versionCode", 1);
        }
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            view.performClick();
            RootTestSupport.idle();
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void meTabShowsTheProfileFeedbackRolesAndLogsOut() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.tab_me).performClick();
        RootTestSupport.idle();
        assertEquals("李静", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());

        main.findViewById(R.id.piv_feedback).performClick();
        Intent feedback = RootTestSupport.nextStarted(main, SettingActivity.class);
        assertEquals(FeedbackFragment.TAG, feedback.getStringExtra("extra-args-switch-fragment"));
        SettingActivity setting = app.open(SettingActivity.class, feedback);
        setting.findViewById(R.id.tv_base_title_function).performClick();
        assertEquals("请填写反馈内容或添加图片", ShadowToast.getTextOfLatestToast());
        ((EditText) setting.findViewById(R.id.etv_feedback_content)).setText("希望增加导出报告");
        setting.findViewById(R.id.tv_base_title_function).performClick();
        RootTestSupport.idle();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.piv_switch_role).performClick();
        RootTestSupport.idle();
        RootTestSupport.waitFor(() -> RootTestSupport.shown(main, R.id.container) instanceof MyRolesFragment);

        main.onBackPressed();
        RootTestSupport.idle();
        main.findViewById(R.id.rl_logout).performClick();
        RootTestSupport.idle();
        assertTrue(main.isFinishing());
        RootTestSupport.nextStarted(main, LoginActivity.class);
    }

    @Test
    public void programsTabListsThePlansOfTheClassAndOpensOne() throws Exception {
        server.setSubscribedFunctions(1, 1, 2);
        MainActivity main = signIn();
        main.findViewById(R.id.tab_scheme).performClick();
        RootTestSupport.idle();
        RootTestSupport.waitFor(() -> {
            ListView list = findShown(main.getWindow().getDecorView(), R.id.lv_program_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 3;
        });
        ListView list = findShown(main.getWindow().getDecorView(), R.id.lv_program_list);
        // the newest term (4) of 小一班 has plans in weeks 1 to 3
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView name = v.findViewById(R.id.tv_ability_infoname);
            TextView ability = v.findViewById(R.id.tv_ability_name);
            if ((name != null && name.getText().toString().contains("看图说话"))
                    || (ability != null && ability.getText().toString().contains("看图说话"))) {
                row = v;
            }
        }
        assertNotNull("plan row", row);
        row.performClick();
        ProgrammeDetailActivity detail = app.follow(main, ProgrammeDetailActivity.class);
        assertNotNull(detail.findViewById(R.id.wv_desc));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findShown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = findShown(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void evaluationMenusOpenTheEvaluationScreens() throws Exception {
        signIn();
        BabyEvaluationActivity baby = app.open(BabyEvaluationActivity.class, new Intent());
        baby.findViewById(R.id.ll_synthesize_room).performClick();
        Intent room = RootTestSupport.nextStarted(baby, SelecetorBabyActivity.class);
        assertEquals(2, room.getIntExtra("status", -1));
        assertEquals(1, room.getIntExtra("children", -1));

        SynthesizeActivity child = app.open(SynthesizeActivity.class, new Intent());
        child.findViewById(R.id.ll_synthesize_pre).performClick();
        Intent pre = RootTestSupport.nextStarted(child, TabLayoutActivity.class);
        assertEquals("1002", pre.getStringExtra("teacher_id"));
        child.findViewById(R.id.ll_outside_room).performClick();
        assertEquals(3, RootTestSupport.nextStarted(child, SelecetorBabyActivity.class).getIntExtra("status", -1));
        child.finish();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(child).getResultCode());
    }

    @Test
    public void forgottenPasswordSendsACodeCountsDownAndResets() throws Exception {
        Intent intent = new Intent().putExtra("title", "忘记密码");
        FindPasswActivity find = app.open(FindPasswActivity.class, intent);
        ((EditText) find.findViewById(R.id.et_phone_name)).setText("13800000001");
        find.findViewById(R.id.btn_gain_check_code).performClick();
        RootTestSupport.waitFor(() -> !server.records("mobile_codes").isEmpty());
        TextView button = find.findViewById(R.id.btn_gain_check_code);
        RootTestSupport.waitFor(() -> button.getText().toString().contains("秒后重新获取"));

        ((EditText) find.findViewById(R.id.et_check_code)).setText("000000");
        ((EditText) find.findViewById(R.id.et_reset_passw)).setText("a1234567");
        find.findViewById(R.id.custom_btn).performClick();
        RootTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        String code = server.records("mobile_codes").get(server.records("mobile_codes").size() - 1).get("code").getAsString();
        ((EditText) find.findViewById(R.id.et_check_code)).setText(code);
        find.findViewById(R.id.custom_btn).performClick();
        RootTestSupport.waitFor(find::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }
}
