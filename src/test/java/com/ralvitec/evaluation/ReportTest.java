package com.ralvitec.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitec.evaluation.bean.servicebean.HealthyReportsBean;
import com.ralvitec.evaluation.framework.adapter.FragmentStatePagerAdapterCompat;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.nutritionreport.activity.NutritionReportActivity;
import com.ralvitec.evaluation.root.RootTestSupport;
import com.ralvitec.evaluation.service.config.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** The reports tab of the main screen: its pages by role and purchase, and the figures each page shows. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final RootTestSupport app = new RootTestSupport();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // a stand-in of its own per test: the records each test stores stay its own
        server = new BackendServer();
        System.setProperty("evaluation.base_url", server.start());
        UrlConfig.configure(true, server.baseUrl(), server.baseUrl());
        UserSession.clearSession(RuntimeEnvironment.getApplication());
        RootTestSupport.guideSeen();
    }

    @After
    public void tearDown() {
        app.closeAll();
        server.stop();
    }

    /** Signs in and opens the reports tab; waits until its pages are built. */
    private MainActivity reports(String phone, int pages) throws Exception {
        LoginActivity login = app.signInScreen();
        RootTestSupport.submit(login, phone, "a1234567");
        MainActivity main = app.follow(login, MainActivity.class);
        main.findViewById(R.id.tab_report).performClick();
        RootTestSupport.waitFor(() -> main.findViewById(R.id.tab_layout) != null
                && ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() == pages);
        return main;
    }

    /** Shows the page with this title and returns its view once `expected` is among its texts. */
    /** Opens the report page of the tab titled `title` once it shows every expected text: its parts load from separate requests. */
    private static View page(MainActivity main, int title, String... expected) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        int index = -1;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                index = i;
            }
        }
        assertTrue("tab " + main.getString(title), index >= 0);
        pager.setCurrentItem(index, false);
        Fragment fragment = ((FragmentStatePagerAdapterCompat) pager.getAdapter()).getItem(index);
        try {
            RootTestSupport.waitFor(() -> {
                if (fragment.getView() == null) {
                    return false;
                }
                String shown = texts(fragment.getView());
                for (String text : expected) {
                    if (!shown.contains(text)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + java.util.Arrays.toString(expected) + "\" in " + (fragment.getView() == null ? null : texts(fragment.getView())));
        }
        return fragment.getView();
    }

    private static String tabTitles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append('|');
        }
        return titles.toString();
    }

    /** The texts of the visible text views, "|" after each. */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof PieChart) {
            text.append(((PieChart) view).getCenterText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private void evaluated(String kidId, String choice) {
        evaluated(kidId, 2, choice);
    }

    private void evaluated(String kidId, int evalType, String choice) {
        server.store("evaluation_records", new JsonParser().parse("{\"paper\":{\"paper_id\":201,\"eval_type\":" + evalType + "},"
                + "\"kid\":{\"kid_id\":\"" + kidId + "\"},\"others\":{\"answers\":[{\"question_id\":2001,\"answer\":[\""
                + choice + "\"]}]}}").getAsJsonObject());
    }

    private void measured(String kidId, float height, float weight) {
        JsonObject row = new JsonObject();
        row.addProperty("kid", kidId);
        row.addProperty("height", height);
        row.addProperty("weight", weight);
        server.store("physiology_records", row);
    }

    @Test
    public void teacherSeesEveryPageAndUnboughtOnesAskToBuy() throws Exception {
        MainActivity main = reports("13800000002", 5);
        assertEquals("早教测评|幼儿测评|营养|运动测评|打卡排行|", tabTitles(main));
        page(main, R.string.title_child_evaluation, "您所在的幼儿园尚未开通幼儿测评功能，请联系客服购买");
        page(main, R.string.title_baby_evaluation, "您所在的幼儿园尚未开通早教测评功能，请联系客服购买");
    }

    @Test
    public void childReportCountsTheStoredEvaluationsAndMeasures() throws Exception {
        server.setSubscribedFunctions(1, 1, 2);
        // 小一班 (11): 5001 and 5002 evaluated; 5003 has the seed's earlier record with no answers
        evaluated("5001", "A");
        evaluated("5002", "D");
        measured("5001", 100f, 16f);
        measured("5002", 96f, 15f);
        measured("5003", 110f, 20f);
        MainActivity main = reports("13800000002", 5);
        View child = page(main, R.string.title_child_evaluation, "共3人", "3人|3人|", "语言|", "合计|3|3|");
        String texts = texts(child);
        // all ages: of the three evaluated one is excellent (A), one to improve (D), one unscored: 1 kid, 33 % each
        assertTrue(texts, texts.contains("全部月龄|"));
        assertTrue(texts, texts.contains("3人|3人|"));
        assertTrue(texts, texts.contains("语言|1人|33%|1人|33%|"));
        // the table: boys 2 in class, 2 evaluated; girls 1 and 1
        assertTrue(texts, texts.contains("男孩|2|2|女孩|1|1|合计|3|3|"));
        assertTrue(server.requests().toString().contains("/ralvitec_furion/api/v1/teacher/means_kids"));
    }

    @Test
    public void babyReportCountsOnlyTheBabyEvaluations() throws Exception {
        server.setSubscribedFunctions(1, 7, 8);
        evaluated("5001", 1, "A");
        evaluated("5002", 2, "D");
        MainActivity main = reports("13800000002", 5);
        String texts = texts(page(main, R.string.title_baby_evaluation, "3人|1人|", "合计|3|1|"));
        // of 小一班's three kids only 5001 had the baby evaluation (eval_type 1): excellent
        assertTrue(texts, texts.contains("全部月龄|"));
        assertTrue(texts, texts.contains("3人|1人|"));
        assertTrue(texts, texts.contains("男孩|2|1|女孩|1|0|合计|3|1|"));
        assertTrue(server.requests().toString().contains("/ralvitec_larva/api/v1/teacher/means_kids"));
    }

    private void sportAnswer(String kidId, int questionId, int questionType, String answer) {
        JsonObject row = new JsonObject();
        row.addProperty("kid_id", kidId);
        row.addProperty("klass_id", 11);
        row.addProperty("question_id", questionId);
        row.addProperty("question_type", questionType);
        row.addProperty("answer", answer);
        row.addProperty("kindergarten_id", 1);
        server.store("sport_answers", row);
    }

    @Test
    public void sportReportGradesTheStoredResults() throws Exception {
        server.setSubscribedFunctions(1, 9, 10);
        sportAnswer("5001", 3003, 1000, "A");
        sportAnswer("5002", 3003, 1000, "C");
        sportAnswer("5001", 3001, 1100, "100");
        sportAnswer("5002", 3001, 1100, "80");
        measured("5001", 100f, 16f);
        measured("5002", 96f, 15f);
        MainActivity main = reports("13800000002", 5);
        String texts = texts(page(main, R.string.title_sport_evaluation, "立定跳远|", "合计|3|2|", "优秀|"));
        // the table: boys 2 in class, 1 tested (5001); girls 1 and 1 (5002)
        assertTrue(texts, texts.contains("男孩|2|1|女孩|1|1|合计|3|2|"));
        // 5001 jumped 100 of a mean 90 and walked the beam as A: excellent; 5002 (80, C) fails both
        assertTrue(texts, texts.contains("立定跳远|0(0%)|1(50%)|1(50%)|"));
        assertTrue(texts, texts.contains("走平衡木|0(0%)|1(50%)|1(50%)|"));
        assertTrue(texts, texts.contains("优秀|1|50%|良好|0|0%|合格|0|0%|不合格|1|50%|"));
        // 100 and 96 cm are both within 3 % of their mean
        assertTrue(texts, texts.contains("正常|2|100%|"));
    }

    @Test
    public void nutritionRowOpensItsReport() throws Exception {
        server.setSubscribedFunctions(1, 4, 5);
        JsonObject row = new JsonParser().parse("{\"kid_id\":\"5002\",\"kindergarten_id\":\"1\",\"klass_id\":\"11\","
                + "\"age_month\":\"43\",\"created\":1790000000,\"data\":{\"gender\":2,\"height\":\"98.0\",\"weight\":\"15.2\"}}")
                .getAsJsonObject();
        server.store("healthy_records", row);
        MainActivity main = reports("13800000002", 5);
        View nutrition = page(main, R.string.title_nutrition, "陈雨萱");
        RecyclerView list = nutrition.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.nutritonAdapterItemBabyStatusTextView).performClick();
        Intent intent = RootTestSupport.nextStarted(main);
        assertEquals(NutritionReportActivity.class.getName(), intent.getComponent().getClassName());
        HealthyReportsBean.HealthyReport report = (HealthyReportsBean.HealthyReport) intent.getSerializableExtra("extra-args-reportbean");
        assertEquals("5002-1790000000", report.report_id);
    }

    @Test
    public void directorHasNoBabyPageAndSeesTheKindergartensCardRanking() throws Exception {
        MainActivity main = reports("13800000001", 4);
        assertEquals("幼儿测评|营养|运动测评|打卡排行|", tabTitles(main));
        View rank = page(main, R.string.title_card_rank, "刘子涵");
        RecyclerView list = rank.findViewById(R.id.recycler_view);
        // the nine kids of 阳光幼儿园 fit on the first page of ten
        assertEquals(9, list.getAdapter().getItemCount());
        assertTrue(server.requests().toString().contains("/ralvitec_card/card/rank/list/kindergarten"));
    }
}
