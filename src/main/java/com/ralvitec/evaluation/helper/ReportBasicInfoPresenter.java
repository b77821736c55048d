/*
 * Loads the basic evaluation statistics for a report screen and shows them, choosing requests and
 * widgets by the user's role. load clears the loaded flags, cancels earlier requests by replacing
 * the shared request token, and then sends one teacher request or two director requests, the
 * overall stats and the per-class progress. The three ResponseListeners fill the table, the gender
 * bar view or the stacked chart, and each sets its own loaded flag. updateViewState then shows the
 * data view, unless a failure arrives while isDataLoaded is false; in that case it shows the retry
 * view, and its click reloads with the last arguments.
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
import com.ralvitec.evaluation.g.StackedBarChartBinder;
import com.ralvitec.evaluation.chart.GenderBarView;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.fragment.ReportEvaluationFragment;
import com.ralvitec.evaluation.framework.charts.extend.widget.StackedBarChart;
import com.ralvitec.evaluation.framework.customradarview.CustomTableLayout;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportBasicInfoPresenter {

    private Context context;

    // 根布局
    private View rootView;

    /**
     * Shown or hidden by updateViewState, always opposite to failView.
     */
    private View dataView;

    private View failView;

    // 当前登录用户的教育角色
    private int roleType;

    // 当前学期
    private TermBean term;

    // 当前班级
    private Klass klass;

    // 是否使用备用服务地址
    private boolean useAlternateHost;

    // 请求标签
    private Object requestToken = new Object();

    // 基础信息表格的根布局
    private View basicInfoRoot;

    // 基础信息表格
    private CustomTableLayout basicInfoTable;

    // 性别比例表
    private GenderBarView tableRenderer;
    // 评估进度图表的数据绑定
    private StackedBarChartBinder chartRenderer;
    // 评估进度标识
    private View progressTagView;
    // 评估进度标题
    private TextView progressTitle;
    //评估进度图表
    private StackedBarChart progressChart;

    /**
     * Owns the loading, empty and content views and the refresh animation, which the callbacks
     * drive.
     */
    private ReportEvaluationFragment reportFragment;

    // 老师身份的标记
    private boolean teacherDataLoaded = false;
    // 园长身份的标记
    private boolean directorKdgLoaded = false;
    /**
     * A director counts as loaded only when this flag and directorKdgLoaded are both true.
     */
    private boolean directorEvalLoaded = false;

    //教师身份回调
    private ResponseListener teacherCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            // A null response, or a tag of any other type, is handled as a failure.
            if (response == null || !(response.getTag() instanceof EarlyBasicInfo)) {
                onFailure(response);
                return;
            }
            // The flag is set before the emptiness check, so an empty result still counts as
            // loaded and later failures won't bring up the retry view for it.
            teacherDataLoaded = true;
            EarlyBasicInfo anObject = (EarlyBasicInfo) response.getTag();
            if (checkHasData(anObject)) {
                List<List<String>> anData = buildTableData(anObject);
                basicInfoTable.setViewIsTextView(anData);
                anData.clear();
                updateViewState(View.GONE);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            teacherDataLoaded = false;
            //判断网络连接状况
            if (reportFragment.checkNetWork()) {
                reportFragment.showContentView();
                updateViewState(View.VISIBLE);
            }
        }
    };

    // 园长身份回调
    private ResponseListener directorCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            if (response == null || !(response.getTag() instanceof EarlyBasicInfo)) {
                onFailure(response);
                return;
            }
            directorEvalLoaded = true;
            EarlyBasicInfo anObject = (EarlyBasicInfo) response.getTag();
            if (checkHasData(anObject)) {
                String anJsonObject = JsonUtils.toJson(anObject);
                // The gender bar view receives the statistics serialized as a JSON string.
                tableRenderer.setStatistics(anJsonObject);
                updateViewState(View.GONE);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            directorEvalLoaded = false;
            //判断网络连接状况
            if (reportFragment.checkNetWork()) {
                reportFragment.showContentView();
                updateViewState(View.VISIBLE);
            }
        }
    };

    // 园长身份回调
    private ResponseListener klassCallback = new ResponseListener() {

        @Override
        public void onSuccess(Response2 response) {
            // The flag is set before the type check, and onFailure clears it again when the tag
            // doesn't match.
            directorKdgLoaded = true;
            if (response.getTag() instanceof KdgEvalStatsBean) {
                KdgEvalStatsBean anObject = (KdgEvalStatsBean) response.getTag();
                chartRenderer.setEvalStats(progressChart, anObject);
                updateViewState(View.GONE);
            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            directorKdgLoaded = false;
            // The server's message becomes the chart's no-data text. Unlike the other callbacks,
            // this one does not call showContentView.
            progressChart.setNoDataText(response.getMessage());
            progressChart.clear();
            if (reportFragment.checkNetWork()) {
                updateViewState(View.VISIBLE);
            }
        }
    };

    // 加载数据重试
    private View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The stored role, term and class are reused, so a retry repeats the last load
            // exactly.
            LoadingDialogManager.show(context);
            resetLoadFlags();
            load(useAlternateHost, roleType, term, klass);
        }
    };

    public ReportBasicInfoPresenter(Context pContext, View pRootView, ReportEvaluationFragment reportFragment) {
        this.context = pContext;
        this.rootView = pRootView;
        this.reportFragment = reportFragment;
        initViews();
    }

    private void initViews() {
        dataView = rootView.findViewById(R.id.report_basic_info_data_view);

        failView = rootView.findViewById(R.id.report_basic_info_load_fail);

        TextView anRefreshButton = (TextView) failView.findViewById(R.id.report_load_fail_refresh);
        anRefreshButton.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
        anRefreshButton.setOnClickListener(refreshListener);

        basicInfoRoot = rootView.findViewById(R.id.basic_info_table_root);

        CircleDrawable aLineDrawable = new CircleDrawable(true);
        aLineDrawable.setShape(GradientDrawable.RECTANGLE);
        aLineDrawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewUtils.setBackground(basicInfoRoot.findViewById(R.id.basic_info_vertical_line), aLineDrawable);

        basicInfoTable = (CustomTableLayout) basicInfoRoot.findViewById(R.id.basic_info_table);
        tableRenderer = new GenderBarView(context, rootView.findViewById(R.id.rl_root));
        chartRenderer = new StackedBarChartBinder();
        progressTagView = rootView.findViewById(R.id.view_tag_klass_eval_progress);
        progressTitle = (TextView) rootView.findViewById(R.id.tv_title_klass_eval_progress);
        progressChart = (StackedBarChart) rootView.findViewById(R.id.sbc_klass_eval_progress);
        chartRenderer.styleEvalChart(progressChart);
        progressChart.setNoDataText(getStringSafe(R.string.msg_loading_chart_data));

        CircleDrawable aDrawable = new CircleDrawable(true);
        aDrawable.setShape(GradientDrawable.RECTANGLE);
        aDrawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewUtils.setBackground(progressTagView, aDrawable);
    }

    private void setTableVisibility(int state) {
        basicInfoRoot.setVisibility(state);
    }

    /**
     * Overload used when the request needs no extra parameters.
     */
    private void requestData(String anUrl, TermBean pBuilding, Klass pClass, Object pTag, Class pTypeClass, ResponseListener pCallback) {
        requestData(anUrl, null, pBuilding, pClass, pTag, pTypeClass, pCallback);
    }

    private void requestData(String anUrl, Map<String, String> paramsMap,
                             TermBean pBuilding, Klass pClass, Object pTag, Class pTypeClass, ResponseListener pCallback) {
        // Every request carries the session's kindergarten id, while semester and klass_id are
        // added only for a non-null term or class. A map passed in by the caller is changed in
        // place.
        String anKindergartenId = String.valueOf(SessionManager.getDefaultKindergartenId(context));
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("kindergarten_id", anKindergartenId);
        if (pBuilding != null) {
            paramsMap.put("semester", pBuilding.getPk()+"");
        }
        if (pClass != null) {
            paramsMap.put("klass_id", pClass.id+"");
        }
        // All requests share the current requestToken as their tag, so cancelRequests can cancel
        // them together.
        RequestManager.getInstance().submit(0, anUrl, null, paramsMap, 0, pTag, pTypeClass, pCallback);
    }

    private boolean checkHasData(EarlyBasicInfo pData) {
        reportFragment.stopFreshAnimation();
        // Only the evaluated counts decide emptiness; totals are ignored. For example, eval_boy 0
        // and eval_girl 0 show the empty view even if total_boy is 12.
        if (pData == null || (pData.eval_girl <= 0 && pData.eval_boy <= 0)) {
            LoadingDialogManager.dismiss();
            reportFragment.showEmptyView(getStringSafe(R.string.tip_report_empty));
            return false;
        }
        reportFragment.showContentView();
        return true;
    }

    /**
     * The rows are header, boy, girl and total. The total row sums each column, so total_boy 12
     * with total_girl 10 gives "22".
     */
    private List<List<String>> buildTableData(EarlyBasicInfo pData) {
        List<List<String>> anTableData = new ArrayList<>();

        List<String> anHeadRow = new ArrayList<>();
        anHeadRow.add(context.getString(R.string.sex));
        anHeadRow.add(context.getString(R.string.practicalpeople));
        anHeadRow.add(context.getString(R.string.participationpeople));

        List<String> aBoyRow = new ArrayList<>();
        aBoyRow.add(context.getString(R.string.boy));
        aBoyRow.add(pData.total_boy + "");
        aBoyRow.add(pData.eval_boy + "");

        List<String> aGirlRow = new ArrayList<>();
        aGirlRow.add(context.getString(R.string.girl));
        aGirlRow.add(pData.total_girl + "");
        aGirlRow.add(pData.eval_girl + "");

        List<String> aTotalRow = new ArrayList<>();
        aTotalRow.add(context.getString(R.string.total));
        aTotalRow.add((pData.total_girl + pData.total_boy) + "");
        aTotalRow.add((pData.eval_girl + pData.eval_boy) + "");

        anTableData.add(anHeadRow);
        anTableData.add(aBoyRow);
        anTableData.add(aGirlRow);
        anTableData.add(aTotalRow);
        return anTableData;
    }

    private void resetLoadFlags() {
        teacherDataLoaded = false;
        directorKdgLoaded = false;
        directorEvalLoaded = false;
    }

    private void setTableState(int state) {
        tableRenderer.setVisibility(state);
    }

    private void setProgressVisibility(int state) {
        progressTagView.setVisibility(state);
        progressTitle.setVisibility(state);
        progressChart.setVisibility(state);
    }

    private boolean isDataLoaded() {
        // A director needs both requests loaded and a teacher needs one. Any other role is never
        // loaded, so for that role every failure that reaches here shows the retry view.
        if (roleType == UserRole.DIRECTOR.getType()) {
            return directorEvalLoaded && directorKdgLoaded;
        } else if (roleType == UserRole.TEACHER.getType()) {
            return teacherDataLoaded;
        }
        return false;
    }

    private void cancelRequests() {
        RequestManager.getInstance().cancel(requestToken);
        // A fresh token means that requests from the next load are not covered by the cancel of
        // the old one.
        requestToken = new Object();
    }

    private void updateViewState(int state) {
        LoadingDialogManager.dismiss();
        reportFragment.stopFreshAnimation();
        // The retry view appears only for a failure (VISIBLE) while the role's requests are not
        // all loaded. For example, a director whose overall stats loaded but whose class stats
        // failed sees the retry view, while any GONE call shows the data view.
        if (state != View.VISIBLE || isDataLoaded()) {
            dataView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
        } else {
            dataView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
        }
    }

    private String getStringSafe(int pResId) {
        // Returns an empty string when there is no context.
        return context != null ? context.getString(pResId) : "";
    }

    public void load(boolean pUseTest, int pRole, TermBean pBuilding, Klass pClass) {
        resetLoadFlags();
        // Cancelling here, before the new requests, targets only the previous load's requests,
        // because cancelRequests then issues a new token.
        cancelRequests();
        reportFragment.showLoadingView();
        useAlternateHost = pUseTest;
        roleType = pRole;
        term = pBuilding;
        klass = pClass;
        // The director view hides the teacher table and shows the gender view and progress chart;
        // it sends two requests, and both must succeed.
        if (roleType == UserRole.DIRECTOR.getType()) {
            setTableVisibility(View.GONE);

            setTableState(View.VISIBLE);
            setProgressVisibility(View.VISIBLE);
            // 园长身份
            String basicUrl = String.format("%s/api/v1/director/eval_stats",
                    pUseTest ? UrlConfig.getLarvaUrl() : UrlConfig.getFurionUrl());
            requestData(basicUrl, pBuilding, pClass, requestToken, EarlyBasicInfo.class, directorCallback);
            progressChart.setNoDataText(getStringSafe(R.string.msg_loading_chart_data));
            progressChart.clear();

            String aUrl = String.format("%s/api/v1/director/klass/eval_stats", pUseTest ? UrlConfig.getLarvaUrl() : UrlConfig.getFurionUrl());
            Map<String, String> aParamMap = new HashMap<>();
            if (pUseTest) {
                aParamMap.put("function_types", "7");
            } else {
                aParamMap.put("function_types", "1");
            }

            requestData(aUrl, aParamMap,pBuilding, pClass, requestToken, KdgEvalStatsBean.class, klassCallback);
        } else {
            setTableVisibility(View.VISIBLE);

            setTableState(View.GONE);
            setProgressVisibility(View.GONE);
            // 老师身份
            String anUrl = String.format("%s/api/v1/teacher/eval_stats",
                    pUseTest ? UrlConfig.getLarvaUrl() : UrlConfig.getFurionUrl());
            requestData(anUrl, pBuilding, pClass, requestToken, EarlyBasicInfo.class, teacherCallback);
        }
    }

}
