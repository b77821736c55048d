package com.ralvitec.evaluation.nutritionreport;

import static com.ralvitec.evaluation.earlyeducation.EarlyTestSupport.idle;
import static com.ralvitec.evaluation.earlyeducation.EarlyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.HealthyReportsBean;
import com.ralvitec.evaluation.earlyeducation.EarlyTestSupport;
import com.ralvitec.evaluation.nutritionreport.activity.NutritionReportActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackendServer;
import standin.EarlyRoutes;

/** The body-composition report: computed by the stand-in from the kid's health record, shown in three tabs. */
@RunWith(RobolectricTestRunner.class)
public class NutritionReportTest {
    private BackendServer server;
    private final EarlyTestSupport screens = new EarlyTestSupport();

    @Before
    public void setUp() throws Exception {
        server = EarlyTestSupport.server();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void reportShowsHeaderWeightBodyAndWarningTabsWithFolding() throws Exception {
        Activity screen = open(report("5012", "郭诗琪", 2));
        waitFor(() -> "郭诗琪".equals(text(screen, R.id.name)));
        assertEquals("65 个月", text(screen, R.id.dataTextView));
        assertEquals("2026-09-09", text(screen, R.id.cePingDataTextView));
        assertEquals("14.7", text(screen, R.id.bmiTextView));
        assertEquals("正常", text(screen, R.id.pingJiTextView));

        // weight tab: weight, height, body fat, visceral fat; a row unfolds on a tap and folds again
        RecyclerView weightRows = rows(screen, R.id.recycler_nutritionWeight);
        assertEquals(4, weightRows.getAdapter().getItemCount());
        View weight = bind(weightRows, 0);
        assertEquals("体重", text(weight, R.id.tv_dynamic_text));
        assertEquals("18.6", text(weight, R.id.tv_dynamic_state_info));
        assertEquals("正常", text(weight, R.id.tv_dynamic_state));
        assertEquals(View.GONE, weight.findViewById(R.id.controlItemViewWeight_Height).getVisibility());
        weight.findViewById(R.id.clickItem).performClick();
        weight = bind(weightRows, 0);
        assertEquals(View.VISIBLE, weight.findViewById(R.id.controlItemViewWeight_Height).getVisibility());
        assertEquals("体重18.6kg，同龄女孩的中位数是20.0kg，处于正常水平。", text(weight, R.id.height_dis));
        weight.findViewById(R.id.clickItem).performClick();
        assertEquals(View.GONE, bind(weightRows, 0).findViewById(R.id.controlItemViewWeight_Height).getVisibility());
        View bodyFat = bind(weightRows, 2);
        assertEquals("19.8", text(bodyFat, R.id.tv_dynamic_state_info));
        assertEquals("偏高", text(bodyFat, R.id.body_left_hand));
        assertEquals("3.0", text(bind(weightRows, 3), R.id.tv_dynamic_state_info));

        // body tab: six body-composition rows
        screen.findViewById(R.id.radioButtonBody).performClick();
        idle();
        RecyclerView bodyRows = rows(screen, R.id.lv_dynamic_list);
        assertEquals(6, bodyRows.getAdapter().getItemCount());
        View metabolism = bind(bodyRows, 0);
        assertEquals("基础代谢", text(metabolism, R.id.tv_dynamic_text));
        assertEquals("863.8", text(metabolism, R.id.tv_dynamic_state_info));
        assertEquals("kcal/d", text(metabolism, R.id.tv_dynamic_state_info_units));
        assertEquals("偏低", text(bind(bodyRows, 1), R.id.body_left_hand));

        // warning tab
        screen.findViewById(R.id.radioButtonWarn).performClick();
        idle();
        GridView warnings = screen.findViewById(R.id.risk_warning_gridview);
        assertNotNull(warnings);
        assertEquals(4, warnings.getAdapter().getCount());
        assertEquals("未成年肥胖", text(warnings.getAdapter().getView(0, null, warnings), R.id.risk_item_title));
    }

    @Test
    public void aNewHealthRecordIsJudgedByItsOwnValues() throws Exception {
        // a boy of 60 months weighed at 24 kg and 110 cm, posted as the scale screen posts it
        Map<String, String> body = new HashMap<>();
        body.put("kid_id", "5005");
        body.put("kindergarten_id", "1");
        body.put("klass_id", "12");
        body.put("age_month", "60");
        body.put("data", new JSONObject().put("gender", 1).put("height", 110).put("weight", 24.0).put("name", "周俊熙").toString());
        final Object[] answer = new Object[1];
        RequestManager.getInstance().postMapAsJson(String.format("%s/api/v1/healthy/collect", UrlConfig.getFurionUrl()),
                null, body, 1, "test", JSONObject.class, new ResponseListener() {
                    public void onSuccess(Response2 response) { answer[0] = response.getTag(); }
                    public void onFailure(Response2 response) { answer[0] = response; }
                });
        waitFor(() -> answer[0] != null);
        List<JsonObject> records = server.records("healthy_records");
        String reportId = EarlyRoutes.reportId(records.get(records.size() - 1));

        HealthyReportsBean.HealthyReport report = report("5005", "周俊熙", 1);
        report.report_id = reportId;
        Activity screen = open(report);
        waitFor(() -> "周俊熙".equals(text(screen, R.id.name)));
        assertEquals("19.8", text(screen, R.id.bmiTextView));
        assertEquals("肥胖", text(screen, R.id.pingJiTextView));
        RecyclerView weightRows = rows(screen, R.id.recycler_nutritionWeight);
        assertEquals("偏高", text(bind(weightRows, 0), R.id.tv_dynamic_state));
        assertEquals("正常", text(bind(weightRows, 1), R.id.tv_dynamic_state));
        View bodyFat = bind(weightRows, 2);
        assertEquals("24.3", text(bodyFat, R.id.tv_dynamic_state_info));
        assertEquals("偏高", text(bodyFat, R.id.tv_dynamic_state));
    }

    @Test
    public void anUnknownReportShowsNoData() throws Exception {
        HealthyReportsBean.HealthyReport report = report("5001", "刘子涵", 1);
        report.report_id = "5001-0";
        open(report);
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The report bean NutritionReportAdapter hands on; its id is the seed health record's. */
    private static HealthyReportsBean.HealthyReport report(String kidId, String name, int gender) {
        HealthyReportsBean.HealthyReport report = new HealthyReportsBean.HealthyReport();
        report.report_id = kidId + "-1788946200";
        report.name = name;
        report.gender = gender;
        report.avatar = "";
        return report;
    }

    private Activity open(HealthyReportsBean.HealthyReport report) {
        // as NutritionReportAdapter starts it
        return screens.open(NutritionReportActivity.class, new Intent().putExtra("extra-args-reportbean", report));
    }

    private static RecyclerView rows(Activity screen, int id) throws Exception {
        waitFor(() -> screen.findViewById(id) != null
                && ((RecyclerView) screen.findViewById(id)).getAdapter() != null);
        return screen.findViewById(id);
    }

    /** A row of the list as its adapter binds it now. */
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
