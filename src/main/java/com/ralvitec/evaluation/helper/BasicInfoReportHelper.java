/*
 * Fills the basic-information section of a sports report for one of two roles. loadData chooses
 * the path: a teacher gets one request whose counts fill a four-row table, and a director gets two
 * requests, one feeding a gender bar view and one feeding a stacked bar chart of per-class
 * evaluation progress. Every request goes through requestData, which adds the kindergarten,
 * semester and class parameters and tags the request with the current lock object, so
 * cancelRequests can cancel the previous load. The callbacks set per-request loaded flags and then
 * call updateViewState, which uses those flags to pick between the data view and the failure view.
 * The failure view's refresh link reruns loadData with the last role, term and class.
 */
package com.ralvitec.evaluation.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.resultBean.EarlyBasicInfo;
import com.ralvitec.evaluation.bean.servicebean.KdgEvalStatsBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.bean.sports.SportClasses;
import com.ralvitec.evaluation.chart.GenderBarView;
import com.ralvitec.evaluation.fragment.ReportSportFragment;
import com.ralvitec.evaluation.framework.charts.extend.widget.StackedBarChart;
import com.ralvitec.evaluation.framework.customradarview.CustomTableLayout;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.g.StackedBarChartBinder;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 基本情况
 */
public class BasicInfoReportHelper {
    private View rootView; // 总视图
    private View dataView; // 数据界面
    private View loadFailView; // 加载失败

    // 学生基本情况
    private View basicInfoTableRoot;
    /**
     * Teacher-only table, filled with the rows from buildBasicInfoTable.
     */
    private CustomTableLayout basicInfoTable;

    // 园长基本情况
    private GenderBarView genderBarView;

    // 班级评测进度
    private View klassEvalProgressTag;
    private TextView klassEvalTitle;
    private StackedBarChart klassEvalChart;
    /**
     * Styles klassEvalChart once in initViews and later receives the per-class stats built in
     * directorClassesCallback.
     */
    private StackedBarChartBinder chartRenderer;

    /**
     * Set only by loadData and reused by the refresh link and isAllDataLoaded; any value other
     * than the director type takes the teacher path in loadData.
     */
    private int userRole; // 用户类型:园长或教师
    private Klass klass; // 当前班级
    private TermBean term; // 当前学期

    private Context context;
    private ReportSportFragment fragment;

    // 请求标识,用于取消请求
    private Object lock = new Object();

    /**
     * All three flags are cleared at the start of every load and are read only through
     * isAllDataLoaded.
     */
    private boolean teacherDataLoaded = false; // 教师是否加载成功
    private boolean directorBasicLoaded = false; // 园长是否加载成功
    private boolean directorClassesLoaded = false; // 班级评测信息加载成功

    /**
     * initViews runs here, so rootView must already contain every id it looks up, and the casts
     * there assume those views have the expected widget types.
     */
    public BasicInfoReportHelper(Context context, View rootView, ReportSportFragment fragment) {
        this.context = context;
        this.rootView = rootView;
        this.fragment = fragment;
        initViews();
    }

    private void initViews() {
        dataView = rootView.findViewById(R.id.report_basic_info_data_view);
        loadFailView = rootView.findViewById(R.id.report_basic_info_load_fail);
        TextView tvRefresh = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // Wraps the localized text in an HTML u tag so the refresh prompt shows underlined.
        tvRefresh.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
        tvRefresh.setOnClickListener(refreshClickListener);

        basicInfoTableRoot = rootView.findViewById(R.id.basic_info_table_root);
        CircleDrawable circleDrawable = new CircleDrawable(true);
        circleDrawable.setShape(GradientDrawable.RECTANGLE);
        circleDrawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewUtils.setBackground(basicInfoTableRoot.findViewById(R.id.basic_info_vertical_line), circleDrawable);
        basicInfoTable = (CustomTableLayout) basicInfoTableRoot.findViewById(R.id.basic_info_table);

        genderBarView = new GenderBarView(context, rootView.findViewById(R.id.rl_root));

        chartRenderer = new StackedBarChartBinder();
        klassEvalProgressTag = rootView.findViewById(R.id.view_tag_klass_eval_progress);
        klassEvalTitle = (TextView) rootView.findViewById(R.id.tv_title_klass_eval_progress);
        klassEvalChart = (StackedBarChart) rootView.findViewById(R.id.sbc_klass_eval_progress);
        // The chart is styled and given a loading placeholder before any data arrives, so an empty
        // chart shows that text.
        chartRenderer.styleEvalChart(klassEvalChart);
        klassEvalChart.setNoDataText(getStringOrEmpty(R.string.msg_loading_chart_data));

        // Uses the same blue rectangle drawable as the table's vertical line, applied to the
        // progress section's tag view.
        CircleDrawable progressTagDrawable = new CircleDrawable(true);
        progressTagDrawable.setShape(GradientDrawable.RECTANGLE);
        progressTagDrawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewUtils.setBackground(klassEvalProgressTag, progressTagDrawable);
    }

    private void setTableVisibility(int visibility) {
        basicInfoTableRoot.setVisibility(visibility);
    }

    /**
     * Passes null params, so the full overload starts from a new empty map.
     */
    private void requestData(String url, TermBean term, Klass klass, Object key, Class<?> clazz, ResponseListener listener) {
        this.requestData(url, null, term, klass, key, clazz, listener);
    }

    /**
     * Keys set here replace same-named keys already in a caller's map, and semester and klass_id
     * are added only when term or klass is non-null.
     */
    private void requestData(String url, Map<String, String> params, TermBean term, Klass klass, Object key,
                             Class<?> clazz, ResponseListener listener) {
        String id = String.valueOf(SessionManager.getDefaultKindergartenId(context));
        if (params == null) params = new HashMap<String, String>();
        params.put("kindergarten_id", id); // 幼儿园ID
        if (term != null) params.put("semester", "" + term.getPk() ); // 学期
        if (klass != null) params.put("klass_id", "" + klass.id); // 班级ID
        // The key is the same object that cancelRequests later hands to RequestManager.cancel.
        RequestManager.getInstance().submit(0, url, null, params, 0, key, clazz, listener);
    }

    private ResponseListener teacherBasicCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            // A response counts as success only when its tag is an EarlyBasicInfo; anything else,
            // including a null response, goes to onFailure.
            if (response != null && response.getTag() instanceof EarlyBasicInfo) {
                // Set before validation, so an empty report still counts as loaded and
                // isAllDataLoaded will not show the failure view for it.
                teacherDataLoaded = true;
                EarlyBasicInfo earlyBasicInfo = (EarlyBasicInfo) response.getTag();
                // When the info is invalid, isBasicInfoValid has already shown the empty message
                // and the table keeps its previous rows.
                if (isBasicInfoValid(earlyBasicInfo)) {
                    List<List<String>> list = buildBasicInfoTable(earlyBasicInfo);
                    basicInfoTable.setViewIsTextView(list);
                    list.clear();
                    updateViewState(View.GONE);
                }
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            teacherDataLoaded = false;
            // The content and the failure view are shown only when the fragment's network
            // check passes.
            if (fragment.checkNetwork()) {
                fragment.showContent();
                // Because the teacher flag was just cleared, isAllDataLoaded is false here and the
                // failure view replaces the data view.
                updateViewState(View.VISIBLE);
            }
        }
    };

    private ResponseListener directorBasicCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            if (response != null && response.getTag() instanceof EarlyBasicInfo) {
                directorBasicLoaded = true;
                EarlyBasicInfo earlyBasicInfo = (EarlyBasicInfo) response.getTag();
                if (isBasicInfoValid(earlyBasicInfo)) {
                    // The bean is serialized to a JSON string because GenderBarView.setStatistics
                    // takes a string.
                    String statistics = JsonUtils.toJson(earlyBasicInfo);
                    genderBarView.setStatistics(statistics);
                    updateViewState(View.GONE);
                }
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            // In director mode, clearing this flag makes the whole section show the failure view,
            // even when the classes chart loaded.
            directorBasicLoaded = false;
            if (fragment.checkNetwork()) {
                fragment.showContent();
                updateViewState(View.VISIBLE);
            }
        }
    };

    private ResponseListener directorClassesCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            // Set before the type check; a wrong tag sends control to onFailure, which clears it
            // again.
            directorClassesLoaded = true;
            if (response.getTag() instanceof SportClasses) {
                SportClasses sports = (SportClasses) response.getTag();
                KdgEvalStatsBean kdgEvalStats = new KdgEvalStatsBean();
                kdgEvalStats.klasses = new ArrayList<>();
                // A null class list still gives an empty stats bean, which is passed to the chart.
                if (sports.klasses != null) {
                    for (int i = 0; i < sports.klasses.size(); i++) {
                        Klass sportClass = sports.klasses.get(i);
                        KdgEvalStatsBean.EvalStatsItem item = new KdgEvalStatsBean.EvalStatsItem();
                        // Each class maps one to one onto a chart item, for example eval_progress
                        // total 30 and tested 12 become total_kid 30 and eval_count 12.
                        item.total_kid = sportClass.eval_progress.total;
                        item.eval_count = sportClass.eval_progress.tested;
                        item.name = sportClass.name;
                        item.klass = sportClass.id;
                        kdgEvalStats.klasses.add(item);
                    }
                }
                chartRenderer.setEvalStats(klassEvalChart, kdgEvalStats);
                updateViewState(View.GONE);
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            directorClassesLoaded = false;
            // The failure message from the response replaces the loading placeholder, and the
            // chart is cleared so no stale bars remain.
            klassEvalChart.setNoDataText(response.getMessage());
            klassEvalChart.clear();
            // Unlike the other two failure handlers, this one does not call fragment.showContent
            // before updating the views.
            if (fragment.checkNetwork()) {
                updateViewState(View.VISIBLE);
            }
        }
    };

    /**
     * Valid only when at least one boy or girl was evaluated. eval_boy 0 and eval_girl 0 close the
     * loading dialog and give the empty message and false. Both outcomes also stop the fragment's
     * refresh.
     */
    private boolean isBasicInfoValid(EarlyBasicInfo earlyBasicInfo) {
        fragment.stopRefreshing();
        // A null bean also takes the empty branch; eval_boy 0 with eval_girl 3 is valid.
        if (earlyBasicInfo != null
                && (earlyBasicInfo.eval_boy > 0 || earlyBasicInfo.eval_girl > 0)) {
            fragment.showContent();
            return true;
        } else {
            LoadingDialogManager.dismiss();
            fragment.showEmptyMessage(getStringOrEmpty(R.string.tip_report_empty));
            return false;
        }
    }

    /**
     * Builds a 4×3 grid of a header row, then boys, girls and totals, each holding a label, total
     * and evaluated count. For example, total_boy 20, eval_boy 15, total_girl 18 and eval_girl 10
     * give a total row of "38" and "25".
     */
    private List<List<String>> buildBasicInfoTable(EarlyBasicInfo earlyBasicInfo) {
        List<List<String>> list = new ArrayList<>();
        List<String> list1 = new ArrayList<>(); list1.add(context.getString(R.string.sex)); list1.add(context.getString(R.string.practicalpeople)); list1.add(context.getString(R.string.participationpeople));
        List<String> list2 = new ArrayList<>(); list2.add(context.getString(R.string.boy)); list2.add("" + earlyBasicInfo.total_boy);list2.add(earlyBasicInfo.eval_boy+"");
        List<String> list3 = new ArrayList<>(); list3.add(context.getString(R.string.girl)); list3.add(earlyBasicInfo.total_girl+"");list3.add(earlyBasicInfo.eval_girl+"");
        List<String> list4 = new ArrayList<>(); list4.add(context.getString(R.string.total)); list4.add((earlyBasicInfo.total_girl + earlyBasicInfo.total_boy) + ""); list4.add((earlyBasicInfo.eval_girl + earlyBasicInfo.eval_boy) + "");

        list.add(list1);
        list.add(list2);
        list.add(list3);
        list.add(list4);
        return list;
    }

    private void resetLoadFlags() {
        teacherDataLoaded = false;
        directorClassesLoaded = false;
        directorBasicLoaded = false;
    }

    private void setProgressVisibility(int visibility) {
        genderBarView.setVisibility(visibility);
    }

    private void setChartVisibility(int visibility) {
        klassEvalProgressTag.setVisibility(visibility);
        klassEvalTitle.setVisibility(visibility);
        klassEvalChart.setVisibility(visibility);
    }

    /**
     * A director needs both director flags, a teacher needs only its own flag, and any other role
     * value always yields false.
     */
    private boolean isAllDataLoaded() {
        return (userRole == UserRole.DIRECTOR.getType() && directorBasicLoaded && directorClassesLoaded) ||
                (userRole == UserRole.TEACHER.getType() && teacherDataLoaded);
    }

    /**
     * After cancelling, a fresh lock object is made so the next requests carry a key different
     * from the cancelled ones.
     */
    private void cancelRequests() {
        RequestManager.getInstance().cancel(lock);
        lock = new Object();
    }

    /**
     * Success callbacks pass GONE and failure callbacks pass VISIBLE. Any argument other than
     * VISIBLE shows the data view, and VISIBLE shows the failure view only while isAllDataLoaded
     * is false. In director mode, if the basic request fails first, a later successful classes
     * response switches back to the data view.
     */
    private void updateViewState(int errorViewVisibility) {
        LoadingDialogManager.dismiss();
        fragment.stopRefreshing();
        if (errorViewVisibility != View.VISIBLE || isAllDataLoaded()) {
            dataView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        } else {
            dataView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Falls back to an empty string when context is null.
     */
    private String getStringOrEmpty(int resId) {
        return context != null ? context.getString(resId) : "";
    }

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The loading dialog shown here is dismissed by updateViewState or by
            // isBasicInfoValid.
            LoadingDialogManager.show(context);
            resetLoadFlags();
            loadData(userRole, term, klass);
        }
    };

    /**
     * Flags are reset and earlier requests are cancelled before the new role, term and class are
     * stored and the new requests are submitted with the fresh lock.
     */
    public void loadData(int userRole, TermBean term, Klass klass) {
        resetLoadFlags();
        cancelRequests();
        fragment.showContent();
        this.userRole = userRole;
        this.term = term;
        this.klass = klass;
        // The director path shows the gender bar and class chart and hides the table; the teacher
        // branch does the reverse.
        if (userRole == UserRole.DIRECTOR.getType()) {
            setTableVisibility(View.GONE);
            setProgressVisibility(View.VISIBLE);
            setChartVisibility(View.VISIBLE);

            // 园长-基本信息
            requestData(String.format("%s/evaluation/api/v1/director/basic/data", UrlConfig.getSportUrl()),
                    term, klass, lock, EarlyBasicInfo.class, directorBasicCallback);

            // 园长-班级评测
            String url = String.format("%s/pool/api/v1/klasses", UrlConfig.getSportUrl()); // 获取班级评测信息
            // Resets the chart to the loading placeholder so an earlier error text or stale bars
            // are not shown while the new request runs.
            klassEvalChart.setNoDataText(getStringOrEmpty(R.string.msg_loading_chart_data));
            klassEvalChart.clear();
            Map<String, String> params = new HashMap<>();
            params.put("kindergarten_id", SessionManager.getDefaultKindergartenId() + "");
            if (term != null) params.put("semester", term.getPk() + "");
            // requestData then adds kindergarten_id from the context-based lookup and the semester
            // again, replacing these two entries, and adds klass_id when klass is set.
            params.put("type", "1");
            requestData(url, params, term, klass, lock, SportClasses.class, directorClassesCallback);
        } else {
            // Only the table is visible for teachers, and only one request is sent, so only
            // teacherDataLoaded decides the failure view.
            setTableVisibility(View.VISIBLE);
            setProgressVisibility(View.GONE);
            setChartVisibility(View.GONE);
            // 老师-基本信息
            requestData(String.format("%s/evaluation/api/v1/teacher/basic/data", UrlConfig.getSportUrl()),
                    term, klass, lock, EarlyBasicInfo.class, teacherBasicCallback);
        }
    }
}
