package com.ralvitec.evaluation.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvitec.evaluation.bean.questionBean.QuestionTotalBean;
import com.ralvitec.evaluation.bean.servicebean.KindergartenBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.framework.activity.guide.PictureActivity;
import com.ralvitec.evaluation.framework.activity.guide.TabLayoutActivity;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.fragment.guide.MetralPalyFragment;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** The framework's jobs: the kid selector, the material guide, the question video guide, the base fragment. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    static BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new BackendServer();
            server.start();
        }
        UrlConfig.configure(true, server.baseUrl(), server.baseUrl());
        RoleType role = new RoleType();
        role.role_type = 2;
        role.kindergarten = new KindergartenBean();
        role.kindergarten.id = 1;
        SessionManager.saveRoleType(RuntimeEnvironment.getApplication(), role);
        // signed in as the teacher 1002 of kindergarten 1
        SessionManager.saveOAuth(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"user_id\":\"1002\",\"token_type\":\"Bearer\",\"access_token\":\"-\"}", OAuthBean.class));
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        idle();
    }

    // ---- kid selector ----

    @Test
    public void behaviourEvaluationOpensTheNextScreenWithPaperAndFirstQuestion() throws Exception {
        SelecetorBabyActivity selector = selector(new Intent().putExtra("status", 2));
        ListView list = selector.findViewById(R.id.babyListView);
        List<MyBabyBean> kids = kids(list);
        int first = -1, second = -1;
        for (int i = 0; i < kids.size() && second < 0; i++) {
            for (int j = i + 1; j < kids.size() && second < 0; j++) {
                if (kids.get(i).can_eval == 0 && kids.get(j).can_eval == 0 && kids.get(i).age_stage == kids.get(j).age_stage) {
                    first = i;
                    second = j;
                }
            }
        }
        tap(list, first);
        tap(list, second);
        selector.findViewById(R.id.sureBt).performClick();

        Intent next = nextStarted(selector);
        assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("activityidType", -1));
        List<?> picked = (List<?>) next.getSerializableExtra("baby_list");
        assertEquals(2, picked.size());
        QuestionTotalBean paper = (QuestionTotalBean) next.getSerializableExtra("question");
        assertEquals(3, paper.questions.size());
        assertTrue(next.getStringExtra("first_question_detail").contains("1011"));
        assertTrue(requested("indoor_behavior/paper", "age_stage=" + kids.get(first).age_stage));
    }

    @Test
    public void onlyEvaluableKidsOfOneAgeStageCanBePicked() throws Exception {
        SelecetorBabyActivity selector = selector(new Intent().putExtra("status", 2));
        ListView list = selector.findViewById(R.id.babyListView);
        List<MyBabyBean> kids = kids(list);
        int evaluated = indexOf(kids, "5003");
        assertEquals(1, kids.get(evaluated).can_eval);
        tap(list, evaluated);
        assertFalse(kids.get(evaluated).isCheck);

        int picked = -1, other = -1;
        for (int i = 0; i < kids.size(); i++) {
            if (kids.get(i).can_eval != 0) continue;
            if (picked < 0) picked = i;
            else if (other < 0 && kids.get(i).age_stage != kids.get(picked).age_stage) other = i;
        }
        tap(list, picked);
        tap(list, other);
        assertTrue(kids.get(picked).isCheck);
        assertFalse(kids.get(other).isCheck);
        assertEquals(selector.getString(R.string.selecetBabyalike), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthAndClassFiltersReloadTheKids() throws Exception {
        SelecetorBabyActivity selector = selector(new Intent().putExtra("status", 2));
        ListView list = selector.findViewById(R.id.babyListView);
        int allKids = kids(list).size();

        selector.findViewById(R.id.rl_klass).performClick();
        PopupWindow popup = waitForPopup();
        GridView grid = popup.getContentView().findViewById(R.id.popupWindowListView);
        assertEquals("全部班级", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        shadowOf(grid).performItemClick(1);   // 小一班
        waitFor(() -> kids(list).size() < allKids);
        assertEquals("小一班", ((TextView) selector.findViewById(R.id.klassText)).getText().toString());
        for (MyBabyBean kid : kids(list)) {
            assertEquals(11, kid.klass);
        }

        int stage = kids(list).get(0).age_stage;
        selector.findViewById(R.id.rl_month).performClick();
        popup = waitForPopup();
        grid = popup.getContentView().findViewById(R.id.popupWindowListView);
        shadowOf(grid).performItemClick(stage);   // stage pk n is the n-th entry after "全部月龄"
        idle();
        waitFor(() -> {
            for (MyBabyBean kid : kids(list)) {
                if (kid.age_stage != stage) return false;
            }
            return true;
        });
        assertTrue(requested("/ralvitec_furion/api/v1/kids", "age_stage=" + stage));
    }

    @Test
    public void nutritionAndSportsHandThePickedKidsOn() throws Exception {
        SelecetorBabyActivity nutrition = selector(new Intent().putExtra("status", 4));
        ListView list = nutrition.findViewById(R.id.babyListView);
        kids(list);
        tap(list, 0);
        nutrition.findViewById(R.id.sureBt).performClick();
        Intent next = nextStarted(nutrition);
        assertEquals(1, ((List<?>) next.getSerializableExtra("baby")).size());

        SelecetorBabyActivity sports = selector(new Intent().putExtra("status", 9).putExtra("children", 2)
                .putExtra("sports", "sports").putExtra("title", "立定跳远").putExtra("question_id", 7));
        ListView sportsList = sports.findViewById(R.id.babyListView);
        kids(sportsList);
        tap(sportsList, 0);
        sports.findViewById(R.id.sureBt).performClick();
        next = nextStarted(sports);
        assertEquals(1, ((List<?>) next.getSerializableExtra("baby")).size());
        assertEquals("立定跳远", next.getStringExtra("title"));
        assertEquals(7, next.getIntExtra("question_id", -1));
        assertTrue(requested("/ralvitec_sport/pool/api/v1/kids", "eval_type=9"));
    }

    @Test
    public void heightAndWeightAreCheckedThenSavedToTheKid() throws Exception {
        SelecetorBabyActivity selector = selector(new Intent().putExtra("status", 0));
        ExpandableListView list = selector.findViewById(R.id.physicalSignsEV);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        MyBabyBean kid = (MyBabyBean) adapter.getGroup(0);
        list.expandGroup(0);
        View child = adapter.getChildView(0, 0, true, null, list);
        View group = adapter.getGroupView(0, true, null, list);

        ((EditText) child.findViewById(R.id.inputEt1)).setText("0.5");
        ((EditText) child.findViewById(R.id.inputEt2)).setText("0.4");
        group.findViewById(R.id.save).performClick();
        assertEquals(selector.getString(R.string.heightandweightaltercontent), ShadowToast.getTextOfLatestToast());

        ((EditText) child.findViewById(R.id.inputEt1)).setText("103.5");
        ((EditText) child.findViewById(R.id.inputEt2)).setText("16.8");
        group.findViewById(R.id.save).performClick();
        waitFor(() -> selector.getString(R.string.savesucceed).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = null;
        for (JsonObject r : server.records("physiology_records")) {
            if (kid.kid_id.equals(r.get("kid").getAsString())) stored = r;
        }
        assertEquals(103.5f, stored.get("height").getAsFloat(), 0.01f);
        assertEquals(1, stored.get("kindergarten").getAsInt());

        SelecetorBabyActivity again = selector(new Intent().putExtra("status", 0));
        ExpandableListView list2 = again.findViewById(R.id.physicalSignsEV);
        waitFor(() -> list2.getExpandableListAdapter().getGroupCount() > 0);
        MyBabyBean reloaded = (MyBabyBean) list2.getExpandableListAdapter().getGroup(0);
        assertEquals(16.8f, reloaded.physiology.weight, 0.01f);
        assertEquals(1, reloaded.can_eval);
    }

    @Test
    public void bloodPressureRefusesAValueBelowOne() throws Exception {
        SelecetorBabyActivity selector = selector(new Intent().putExtra("status", 5).putExtra("children", 2)
                .putExtra("adapterFlag", 2).putExtra("title", "血压"));
        ExpandableListView list = selector.findViewById(R.id.sportsEv);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        MyBabyBean kid = (MyBabyBean) adapter.getGroup(1);
        list.expandGroup(1);
        View child = adapter.getChildView(1, 0, true, null, list);
        View group = adapter.getGroupView(1, true, null, list);
        ((EditText) child.findViewById(R.id.inputEt1)).setText("0.5");
        ((EditText) child.findViewById(R.id.inputEt2)).setText("80");
        group.findViewById(R.id.save).performClick();
        assertEquals(selector.getString(R.string.lowblood_highblood), ShadowToast.getTextOfLatestToast());

        ((EditText) child.findViewById(R.id.inputEt1)).setText("95");
        ((EditText) child.findViewById(R.id.inputEt2)).setText("60");
        group.findViewById(R.id.save).performClick();
        waitFor(() -> {
            for (JsonObject r : server.records("physiology_records")) {
                if (kid.kid_id.equals(r.get("kid").getAsString()) && r.get("high_blood_pressure").getAsFloat() == 95f) {
                    return r.get("low_blood_pressure").getAsFloat() == 60f;
                }
            }
            return false;
        });

        // a save the server refuses is reported as failed
        UrlConfig.configure(true, server.baseUrl() + "/moved", server.baseUrl() + "/moved");
        ((EditText) child.findViewById(R.id.inputEt1)).setText("96");
        group.findViewById(R.id.save).performClick();
        waitFor(() -> selector.getString(R.string.saveerror).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- material guide and question video guide ----

    @Test
    public void materialGuideShowsStagesMaterialsAndSavesAPicture() throws Exception {
        TabLayoutActivity guide = open(TabLayoutActivity.class, new Intent().putExtra("teacher_id", "1002"));
        TabLayout tabs = guide.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(8, tabs.getTabCount());
        assertEquals("24-30个月", tabs.getTabAt(0).getText().toString());
        assertTrue(requested("/api/v1/age_stages", "teacher_id=1002"));

        MetralPalyFragment page = currentPage(guide);
        page.getView().findViewById(R.id.rb_metral).performClick();
        idle();
        View materials = page.getView().findViewById(R.id.fragment_container);
        ListView list = materials.findViewById(R.id.lv_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_desc)).getText().toString().startsWith("图片卡片"));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());

        GridView pictures = row.findViewById(R.id.gv_pic);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_pic).performClick();
        Intent shown = nextStarted(guide);
        assertEquals(PictureActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("path").endsWith("/material2.png"));

        PictureActivity picture = open(PictureActivity.class, shown);
        picture.findViewById(R.id.iv_download).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && (ShadowToast.getTextOfLatestToast().equals(picture.getString(R.string.image_saved))
                || ShadowToast.getTextOfLatestToast().equals(picture.getString(R.string.image_save_failed))));
        assertEquals(picture.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionGuideShowsTheQuestionAndSteps() throws Exception {
        TabLayoutActivity guide = open(TabLayoutActivity.class, new Intent().putExtra("teacher_id", "1002"));
        TabLayout tabs = guide.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        MetralPalyFragment page = currentPage(guide);
        View preview = page.getView();
        waitFor(() -> "1/3".equals(text(preview, R.id.tv_option_num)));
        assertEquals("在安静的教室里，宝贝坐在老师对面。", text(preview, R.id.tv_desc));
        assertEquals("图片卡片 4 张", text(preview, R.id.tv_metral_desc));
        assertEquals("1不要提示答案\n2每张图片只问一次", text(preview, R.id.tv_attention_desc));

        preview.findViewById(R.id.iv_next_title).performClick();
        waitFor(() -> "2/3".equals(text(preview, R.id.tv_option_num)));
        assertEquals("积木 10 块", text(preview, R.id.tv_metral_desc));
        preview.findViewById(R.id.iv_first_title).performClick();
        waitFor(() -> "1/3".equals(text(preview, R.id.tv_option_num)));

        // the player's full-screen button turns the screen and hides the host's panels
        ArrayList<View> found = new ArrayList<>();
        preview.findViewsWithText(found, "全屏", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the page is hidden 200 ms after the tap
        waitFor(() -> guide.findViewById(R.id.rl_tab).getVisibility() == View.GONE);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, guide.getRequestedOrientation());

        // the outdoor tab shows the outdoor paper
        page.titlePreviewFragment.getView().findViewById(R.id.rb_metral).performClick();
        waitFor(() -> "1/2".equals(text(page.titlePreviewFragment.outdoorFragment.getView(), R.id.tv_option_num)));
        assertEquals("地垫 1 块", text(page.titlePreviewFragment.outdoorFragment.getView(), R.id.tv_metral_desc));
    }

    // ---- base fragment ----

    public static class ProbeFragment extends RalvitecFragment {
        boolean loaded;

        boolean canEvaluateHealth() {
            return hasFunctionFourOrFive();
        }

        boolean teacher() {
            return isTeacher();
        }

        void load(LoadCallback callback) {
            fetchKindergartenInfo(callback);
        }
    }

    @Test
    public void baseFragmentReadsRoleAndSubscribedFunctions() throws Exception {
        server.setSubscribedFunctions(1, 4);
        FragmentActivity host = open(FragmentActivity.class, new Intent());
        ProbeFragment probe = new ProbeFragment();
        host.getSupportFragmentManager().beginTransaction().add(probe, "probe").commitNow();
        SessionManager.clearKindergartenInfo();
        assertFalse(probe.canEvaluateHealth());
        assertTrue(probe.teacher());

        probe.load(new RalvitecFragment.LoadCallback() {
            public void onStart() { }
            public void onSuccess() { probe.loaded = true; }
            public void onFailure() { }
        });
        waitFor(() -> probe.loaded);
        assertTrue(probe.canEvaluateHealth());
        assertTrue(server.requests().toString().contains("/role/teacher/retrieve/1/"));
    }

    // ---- helpers ----

    /** Whether a request to the path carried the query part. */
    private static boolean requested(String path, String queryPart) {
        for (String line : server.requests()) {
            if (line.contains(path) && line.contains(queryPart)) return true;
        }
        return false;
    }

    private SelecetorBabyActivity selector(Intent intent) {
        return open(SelecetorBabyActivity.class, intent.putExtra("extra-args-class-activity", PictureActivity.class));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The kids the list shows, once loaded (the list also has a footer). */
    private List<MyBabyBean> kids(ListView list) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<MyBabyBean> kids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MyBabyBean) {
                kids.add((MyBabyBean) list.getAdapter().getItem(i));
            }
        }
        return kids;
    }

    private static int indexOf(List<MyBabyBean> kids, String kidId) {
        for (int i = 0; i < kids.size(); i++) {
            if (kidId.equals(kids.get(i).kid_id)) return i;
        }
        throw new AssertionError("no kid " + kidId);
    }

    private static void tap(ListView list, int position) {
        shadowOf(list).populateItems();
        list.setSelection(position);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        idle();
    }

    private static MetralPalyFragment currentPage(TabLayoutActivity guide) throws Exception {
        ViewPager pager = guide.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitFor(() -> page.getView() != null);
        return (MetralPalyFragment) page;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private Intent nextStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static PopupWindow waitForPopup() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
