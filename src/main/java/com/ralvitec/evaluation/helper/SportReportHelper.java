/*
 * Builds one sport report screen, either fitness (reportType 1) or basic activity ability
 * (reportType 2), inside a given root view. The constructor binds the title, the radar chart, the
 * four-column form and the load-failure view, so it must run before any callback fills them.
 * refresh is the entry point: for the director role it first loads the kindergarten's class list,
 * and choosing a class in that list requests that class's report; other roles request the report
 * directly for the given term and class. Every request carries the shared requestTag so that
 * cancelRequests can drop the ones still pending. The two network callbacks fill the chart and
 * form and switch between the content view and the failure view.
 */
package com.ralvitec.evaluation.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.form.Form2Bean;
import com.ralvitec.evaluation.bean.form.FormChildInfoBean;
import com.ralvitec.evaluation.bean.optionBean.OptionInfo;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.bean.sports.SportClasses;
import com.ralvitec.evaluation.bean.sports.SportKidInfo;
import com.ralvitec.evaluation.bean.sports.SportSix;
import com.ralvitec.evaluation.bean.sports.SportSixBean;
import com.ralvitec.evaluation.bean.sports.SportSixData;
import com.ralvitec.evaluation.bean.sports.SportSixKids;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.fragment.ReportSportFragment;
import com.ralvitec.evaluation.framework.customradarview.CustomRadarChart;
import com.ralvitec.evaluation.framework.form.ExtraInfoFormView;
import com.ralvitec.evaluation.framework.listener.PageSelectListener;
import com.ralvitec.evaluation.framework.view.OptionListView;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体育评价布局
 */
public class SportReportHelper {

    /**
     * reportType 1:体能 2:活动能力
     */
    private int reportType;

    /**
     * Root layout in which every child view of this screen is looked up.
     */
    private View rootView;

    private Context mContext;

    /**
     * On success the callbacks show contentView and hide loadFailView; on a failure with network
     * available they do the reverse.
     */
    private View contentView, loadFailView;

    /**
     * Used only to show the fragment's error state when no network is available.
     */
    private ReportSportFragment fragment;

    /**
     * 统计一个体能表头，活动能力表头
     */
    private TextView titleView;

    /**
     * 班级列表
     */
    private List<Klass> klasses = new ArrayList<>();

    /**
     * 班级数据
     */
    private List<OptionInfo> optionInfos = new ArrayList<>();



    /**
     * The last role, term and class passed to refresh are kept so the failure view's refresh link
     * can repeat that same call; class selection also overwrites klass.
     */
    private int roleType;
    private TermBean term;
    private Klass klass;

    /**
     * 体能的雷达图
     */
    private View radarChartRoot;
    /**
     * Filled by updateRadarChart, and only for the fitness report.
     */
    private CustomRadarChart radarChart;
    private TextView radarChartLabel;

    /**
     * 统计四个表格
     */
    private ExtraInfoFormView formView;
    private View formRoot;
    /**
     * 班级选择列表
     */
    private OptionListView classListView;

    /**
     * Tested-child count from the latest report; buildFormBeans divides by it to get each
     * percentage.
     */
    private int testedCount;

    /**
     * initViews must come before updateTitle, because updateTitle writes to formView and
     * radarChartRoot, which initViews creates; params go unchanged to the form view.
     */
    public SportReportHelper(Context context, View rootView, int reportType, ReportSportFragment fragment, String... params) {
        this.mContext = context;
        this.rootView = rootView;
        this.reportType = reportType;
        this.fragment = fragment;

        initViews(params);
        updateTitle(reportType);
    }

    /**
     * The title is trimmed, so a class with a null name throws a NullPointerException here.
     */
    private OptionInfo createOptionInfo(String title) {
        OptionInfo info = new OptionInfo();
        info.optionTitle = title.trim();
        return info;
    }

    private void initClassListView() {
        classListView = (OptionListView) rootView.findViewById(R.id.class_list_view);
        classListView.setOnOptionItemClickListener(classSelectListener);
    }


    /**
     * Indexes outside the class list, such as -1 or klasses.size(), are ignored; a valid index
     * stores that class and requests its report with the current term.
     */
    private PageSelectListener classSelectListener = new PageSelectListener() {
        @Override
        public void onPageSelected(int i) {
            if (i >= 0 && i < klasses.size()) {
                klass = klasses.get(i);
                requestReportData(term, klass);
            }
        }
    };

    /**
     * 请求体能统计报告或者活动能力统计报告，reportType 1 为体能，2为能力，同时 klass和term可以为null。
     */
    private void requestReportData(TermBean term, Klass klass) {

        // Without network, the dialog is dismissed, the fragment shows its error and no request is
        // sent.
        if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
            LoadingDialogManager.dismiss();
            fragment.showError();
            return;
        }

        // refresh sets firstLoad, so its first report request opens no dialog here; later class
        // switches do show one.
        if(firstLoad){
            firstLoad = false;
        }else {
            LoadingDialogManager.show(mContext);
        }

        // A reportType other than 1 or 2 leaves the URL empty.
        String url = "";
        if (1 == reportType) {
            url = String.format("%s/evaluation/api/v1/teacher/stand/data", UrlConfig.getSportUrl());
        } else if (2 == reportType) {
            url = String.format("%s/evaluation/api/v1/teacher/major/data", UrlConfig.getSportUrl());
        }
        // A null class or term just leaves that query parameter out.
        Map<String, String> params = new HashMap<String, String>();
        if (klass != null) {
            params.put("klass_id", "" + klass.id);
        }
        if (term != null) {
            params.put("semester", "" + term.getPk());
        }

        // Tagged with requestTag so a later refresh can cancel it through cancelRequests.
        RequestManager.getInstance().submit(0, url, null, params, 0, requestTag, null, sportDataCallback);
    }


    /**
     * Handles the class list: parses SportClasses and rebuilds klasses and optionInfos together so
     * that an option's index matches its class's index in classSelectListener.
     */
    private ResponseListener klassCallback = new ResponseListener() {

        @Override
        public void onSuccess(Response2 response) {
            if (response != null && response.getTag() != null) {
                SportClasses sportClass = JsonUtils.getInstance().fromJson(response.getTag().toString(), SportClasses.class);
                klasses.clear();
                optionInfos.clear();

                if (sportClass != null && sportClass.klasses != null) {
                    klasses.addAll(sportClass.klasses);

                    for (int i = 0; i < sportClass.klasses.size(); i++) {
                        optionInfos.add(createOptionInfo(sportClass.klasses.get(i).name));
                    }
                }

                classListView.setOptions(optionInfos);
                // The first class is selected after every class list load. An empty result leaves
                // no class chosen and clears the previous report.
                classListView.setCurrentSelectOption(0);
                // No report request follows an empty list, so the dialog is dismissed here, the
                // chart is reset to blank axes for the fitness report and the form shows zero
                // counts and no rows.
                if (klasses.isEmpty()) {
                    LoadingDialogManager.dismiss();
                    klass = null;
                    if (1 == reportType) {
                        updateRadarChart(null);
                    }
                    formView.setShouldExam("0人");
                    formView.setActualExam("0人");
                    formView.setItems(buildFormBeans(null));
                }

            } else {
                // A null response or a null tag is handled as a failure.
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            // Without network the fragment shows its error; otherwise the failure view replaces
            // the content.
            LoadingDialogManager.dismiss();

            if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
                fragment.showError();
                return;
            }

            contentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Shared tag for every request; cancelRequests cancels by it and then swaps in a new object
     * for later requests.
     */
    private Object requestTag = new Object();


    /**
     * 园长身份会请求班级信息并且显示，老师身份直接请求其班级数据。
     */
    public void refresh(int roleType, TermBean term, Klass klass) {
        // firstLoad is reset first so the report request that follows opens no loading dialog from
        // requestReportData.
        firstLoad = true;

        // Earlier requests are cancelled before the new role, term and class are stored, so a late
        // answer for the old selection cannot use them.
        cancelRequests();
        this.roleType = roleType;
        this.term = term;
        this.klass = klass;

        if (roleType == UserRole.DIRECTOR.getType()) {
            requestKlasses();
        } else {
            requestReportData(term, klass);
        }
    }


    /**
     * Handles report data: parses SportSix with Gson, then fills the chart, the expected and
     * tested counts, and the form rows.
     */
    private ResponseListener sportDataCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response2) {
            if (response2 != null && response2.getTag() != null) {
                LoadingDialogManager.dismiss();

                contentView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);

                Gson gson = new Gson();
                SportSix sportSix = gson.fromJson(response2.getTag().toString(), SportSix.class);
                // A response without data gets an empty SportSixData with an empty sport_data
                // list, so the chart and form receive an empty list instead of null.
                if (sportSix.data == null) {
                    sportSix.data = new SportSixData();
                    sportSix.data.sport_data = new ArrayList<>();
                }

                if (1 == reportType) {
                    updateRadarChart(sportSix.data.sport_data);
                }

                formView.setShouldExam(sportSix.data.total + "人");
                formView.setActualExam(sportSix.data.tested + "人");

                // Must be stored before buildFormBeans runs, because that method divides by it.
                testedCount = sportSix.data.tested;

                formView.setItems(buildFormBeans(sportSix.data.sport_data));
            } else {
                onFailure(response2);
            }

        }

        @Override
        public void onFailure(Response2 response2) {

            LoadingDialogManager.dismiss();

            if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
                fragment.showError();
                return;
            }

            contentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);

        }
    };


    /**
     * Shows the loading dialog itself and repeats refresh with the last role, term and class.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingDialogManager.show(mContext);
            refresh(roleType, term, klass);
        }
    };


    private void initViews(String... params) {
        titleView = (TextView) rootView.findViewById(R.id.sport_report_six_title);
        contentView = rootView.findViewById(R.id.sport_report_six_content);
        loadFailView = rootView.findViewById(R.id.load_faile);

        TextView refresh = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // The refresh prompt is wrapped in <u> and passed through Html.fromHtml so it appears
        // underlined.
        refresh.setText(Html.fromHtml("<u>" + mContext.getString(R.string.load_fail_click_refresh) + "</u>"));
        refresh.setOnClickListener(refreshClickListener);

        initClassListView();

        initRadarChart();

        initForm(params);
    }

    /**
     * 设置班级列表是否可见
     */
    public void setClassListVisibility(int visibility) {
        classListView.setVisibility(visibility);
    }

    /**
     * Builds one form row per sport item: the title, then the standard, excellent and not-standard
     * counts, each with its integer percentage of testedCount; excellent children fill the top
     * grid and not-standard children the bottom grid. A null or empty list gives no rows.
     */
    private List<Form2Bean> buildFormBeans(List<SportSixBean> sportNumbers) {

        List<Form2Bean> beans = new ArrayList<>();

        if (sportNumbers != null && sportNumbers.size() > 0) {
            for (int i = 0; i < sportNumbers.size(); i++) {
                Form2Bean bean = new Form2Bean();

                SportSixBean sport = sportNumbers.get(i);

                bean.cloumnDatas.add(sport.title);

                // A missing kids object or missing lists are replaced with empty ones so every
                // count is 0; lists set on an existing kids object stay on it.
                SportSixKids kids = sport.kids;
                if (kids == null) {
                    kids = new SportSixKids();
                }

                if (kids.standard == null) {
                    kids.standard = new ArrayList<>();
                }

                if (kids.not_standard == null) {
                    kids.not_standard = new ArrayList<>();
                }

                if (kids.excellent == null) {
                    kids.excellent = new ArrayList<>();
                }

                // Avoids division by zero; the field stays at 1 until the next report sets it.
                if(testedCount == 0){
                    testedCount = 1;
                }

                // Integer division truncates: with 7 tested and 3 standard the column reads
                // "3(42%)".
                bean.cloumnDatas.add(String.format("%d(%d%%)", kids.standard.size(), kids.standard.size() * 100 / testedCount));
                bean.cloumnDatas.add(String.format("%d(%d%%)", kids.excellent.size(), kids.excellent.size() * 100 / testedCount));
                bean.cloumnDatas.add(String.format("%d(%d%%)", kids.not_standard.size(), kids.not_standard.size() * 100 / testedCount));

                bean.topLabelColor = R.color.blue_color_00b9fc;
                bean.topLabel = "优秀";
                bean.topGridDatas.addAll(buildChildInfos(kids.excellent));

                bean.bottomLabelColor = R.color.red1;
                bean.bottomLabel = "不达标";
                bean.bottomGridDatas.addAll(buildChildInfos(kids.not_standard));

                beans.add(bean);
            }
        }

        return beans;
    }

    /**
     * Copies name, avatar and gender of each child into a form child bean; a null or empty list
     * gives an empty list.
     */
    private List<FormChildInfoBean> buildChildInfos(List<SportKidInfo> kids) {

        List<FormChildInfoBean> beans = new ArrayList<>();

        if (kids != null && kids.size() > 0) {
            for (int i = 0; i < kids.size(); i++) {
                SportKidInfo kid = kids.get(i);

                FormChildInfoBean bean = new FormChildInfoBean();
                bean.name = kid.name;
                bean.avatar = kid.avatar;
                bean.gender = kid.gender;

                beans.add(bean);
            }
        }

        return beans;
    }

    /**
     * 雷达图
     */
    @SuppressWarnings("ResourceType")
    private void updateRadarChart(List<SportSixBean> sportNumberData) {
        String[] title = null;

        if (sportNumberData == null) {
            sportNumberData = new ArrayList<SportSixBean>();
        }

        title = new String[sportNumberData.size()];

        ArrayList<Float> datas = new ArrayList<Float>();

        for (int index = 0; index < sportNumberData.size(); index++) {
            title[index] = sportNumberData.get(index).radar_name;
            datas.add(sportNumberData.get(index).average);
        }

        // With no data, six blank titles with value 0 are used, so the chart is still drawn with
        // six axes.
        if (datas.size() <= 0) {
            title = new String[6];
            for (int i = 0; i < 6; i++) {
                title[i] = "";
                datas.add(0f);
            }
        }

        // The axis count passed is title.length, so it always matches the number of values.
        radarChart.setRadarData(datas, title, 4, title.length);

    }


    /**
     * Set by refresh and cleared by the first requestReportData call after it.
     */
    private boolean firstLoad = true;

    /**
     * Sets the chart label and gives the chart's vertical line marker a blue rectangular
     * CircleDrawable background.
     */
    private void initRadarChart() {
        radarChartLabel = (TextView) rootView.findViewById(R.id.evaluate_radar_chart_label);
        radarChartRoot = rootView.findViewById(R.id.evaluate_radar_chart_root);
        radarChart = (CustomRadarChart) radarChartRoot.findViewById(R.id.evaluate_radar_chart);

        radarChartLabel.setText("六项体能雷达图");

        CircleDrawable circleDrawable = new CircleDrawable(true);
        circleDrawable.setShape(GradientDrawable.RECTANGLE);
        circleDrawable.setColor(ContextCompat.getColor(mContext, R.color.blue_00b9fc));

        ViewUtils.setBackground(rootView.findViewById(R.id.evaluate_radar_chart_vertical_line), circleDrawable);
    }


    /**
     * The radar chart is shown only for the fitness report; the activity report hides it. Other
     * values change nothing.
     */
    private void updateTitle(int reportType) {
        if (1 == reportType) {
            titleView.setText("六项体能");
            formView.setLabel("六项体能评估表");
            radarChartRoot.setVisibility(View.VISIBLE);
        } else if (2 == reportType) {
            titleView.setText("基本活动能力");
            formView.setLabel("基本活动能力评估表");
            radarChartRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs the four title view ids with the four column view ids of the sport_four_form_item
     * layout and forwards params to the ExtraInfoFormView it creates.
     */
    private void initForm(String... params) {
        formRoot = rootView.findViewById(R.id.sport_four_form_root);

        CircleDrawable circleDrawable = new CircleDrawable(true);
        circleDrawable.setShape(GradientDrawable.RECTANGLE);
        circleDrawable.setColor(ContextCompat.getColor(mContext, R.color.blue_00b9fc));

        ViewUtils.setBackground(rootView.findViewById(R.id.sport_extra_info_form_vertical_line), circleDrawable);

        int[] formTitleItemIds = new int[]{R.id.sport_four_form_title_1, R.id.sport_four_form_title_2, R.id.sport_four_form_title_3, R.id.sport_four_form_title_4};
        int[] columnIds = new int[]{R.id.sport_four_column_form_item_column_1, R.id.sport_four_column_form_item_column_2, R.id.sport_four_column_form_item_column_3, R.id.sport_four_column_form_item_column_4};
        formView = new ExtraInfoFormView(mContext, formRoot, formTitleItemIds, params, R.layout.sport_four_form_item, columnIds);
    }

    /**
     * Requests the class list for the session's default kindergarten, adding the semester when a
     * term is set; the answer goes to klassCallback.
     */
    private void requestKlasses() {

        if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
            LoadingDialogManager.dismiss();
            fragment.showError();
            return;
        }

        String url = String.format("%s/pool/api/v1/klasses", UrlConfig.getSportUrl());
        Map<String, String> params = new HashMap<String, String>();
        params.put("kindergarten_id", "" + SessionManager.getDefaultKindergartenId());
        if (term != null) {
            params.put("semester", "" + term.getPk());
        }

        RequestManager.getInstance().submit(0, url, null, params, 0, requestTag, null, klassCallback);
    }

    /**
     * Cancels everything under the current tag, then replaces the tag so requests made afterwards
     * are not covered by that cancel.
     */
    private void cancelRequests() {
        RequestManager.getInstance().cancel(requestTag);
        requestTag = new Object();
    }
}
