/*
 * Drives a class height and weight statistics panel inside a report screen. A two-option switch
 * picks height or weight, an option list picks a class for directors, and a stacked bar chart plus
 * a pie view show the averages. `reload` cancels pending requests, resets state and then takes one
 * of two paths. A director on the old API first fetches the class list through `formCallback`.
 * Every other caller fetches both averages at once through the shared `heightCallback`, which
 * draws only after both results have arrived. On failure a load-fail page is shown, and its
 * refresh link repeats `reload` with the stored arguments.
 */
package com.ralvitec.evaluation.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.SwitchTwoOptionBean;
import com.ralvitec.evaluation.bean.form.FormClassBean;
import com.ralvitec.evaluation.bean.form.FormClassesBean;
import com.ralvitec.evaluation.bean.optionBean.OptionInfo;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.KlassAvgHeightBean;
import com.ralvitec.evaluation.bean.servicebean.KlassAvgWeightBean;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.chart.HeightWeightPieView;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.fragment.ReportEvaluationFragment;
import com.ralvitec.evaluation.framework.listener.ItemClickListener;
import com.ralvitec.evaluation.framework.listener.PageSelectListener;
import com.ralvitec.evaluation.framework.charts.extend.widget.StackedBarChart;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;
import com.ralvitec.evaluation.framework.view.OptionListView;
import com.ralvitec.evaluation.framework.widget.TwoOptionSwitch;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.g.StackedBarChartBinder;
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

public class KlassGrowDevelopHelper implements PageSelectListener, ItemClickListener {

    private Context context;
    private View rootView;

    private TermBean term;
    private Klass klass;
    private boolean isNewApi;
    private int userRole;

    /**
     * Filled in step with `optionInfos`, so list position i shows and refers to the class at index
     * i.
     */
    private List<FormClassBean> formClasses = new ArrayList<>();
    private List<OptionInfo> optionInfos = new ArrayList<>();

    private List<SwitchTwoOptionBean> switchOptions = new ArrayList<>();

    private TwoOptionSwitch switchOptionController;
    private OptionListView optionListView;

    private ReportEvaluationFragment reportFragment;
    private HeightWeightPieView heightWeightPieView;

    private View statsTagView;
    private TextView titleView;
    private StackedBarChart barChart;
    private StackedBarChartBinder chartRenderer;
    private KlassAvgHeightBean heightAvgData;
    private KlassAvgWeightBean weightAvgData;

    private View reportDataView;
    private View loadFailView;

    /**
     * Tab indices equal the `viewId` values 0 and 1 given to the switch options in `initViews`,
     * and `onItemClick` stores the clicked position directly as `currentTab`.
     */
    private final int heightTab = 0;
    private final int weightTab = 1;
    private int currentTab = heightTab;

    /**
     * The class list position last chosen on each tab, restored when a director switches tabs.
     */
    private int heightSelectedOption = 0;
    private int weightSelectedOption = 0;

    /**
     * Cancel handle for the class-list request; each cancel swaps in a new object so later
     * requests are not matched by an old cancel.
     */
    private Object heightLoadToken = new Object();
    /**
     * Shared cancel handle for both average requests, so one cancel stops the height and the
     * weight call together.
     */
    private Object weightLoadToken = new Object();

    /**
     * Receives both the height and the weight response and tells them apart by the runtime type of
     * the response tag.
     */
    private ResponseListener heightCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            showLoadState(View.GONE);
            if(null != response && response.getTag() instanceof KlassAvgHeightBean) {
                heightAvgData = (KlassAvgHeightBean)response.getTag();

                // The first of the two responses only stores its data and returns here, because
                // `loadKlassAvgData` nulled both fields before sending the requests.
                if(null == heightAvgData || null == weightAvgData) {
                    return;
                }

                // Directors always see the panel with the current tab drawn, while other roles
                // have the whole panel hidden when both height and weight data are empty.
                if (isDirector()) {
                    setRootVisibility(View.VISIBLE);
                    showChart(currentTab);
                }
                else {
                    if(!heightAvgData.isEmpty() || !weightAvgData.isEmpty()) {
                        setRootVisibility(View.VISIBLE);
                        switchOptionController.setSelectedId(currentTab);
                    }
                    else {
                        setRootVisibility(View.GONE);
                    }
                }
            }
            else if(null != response && response.getTag() instanceof KlassAvgWeightBean) {
                weightAvgData = (KlassAvgWeightBean)response.getTag();

                if(null == heightAvgData || null == weightAvgData) {
                    return;
                }

                if (isDirector()) {
                    setRootVisibility(View.VISIBLE);
                    showChart(currentTab);
                }
                else {
                    if(!heightAvgData.isEmpty() || !weightAvgData.isEmpty()) {
                        setRootVisibility(View.VISIBLE);
                        switchOptionController.setSelectedId(currentTab);
                    }
                    else {
                        setRootVisibility(View.GONE);
                    }
                }
            }
            else {
                // A response with no tag, or a tag of any other type, takes the failure path.
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            // The root stays visible on failure so the fail page can be seen, and the chart's
            // empty text becomes the server message.
            setRootVisibility(View.VISIBLE);
            if(null != response) {
                barChart.setNoDataText(response.getMessage());
            }
            barChart.clear();
            heightWeightPieView.setData(null, HeightWeightPieView.TYPE_HEIGHT);

            // The fail page appears only when `checkNetWork()` returns true; otherwise only the
            // cleared chart remains.
            if(reportFragment.checkNetWork()) {
                showLoadState(View.VISIBLE);
            }
        }
    };

    /**
     * Rebuilds the class list from the response and hides the panel when no classes come back.
     */
    private ResponseListener formCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            formClasses.clear();
            optionInfos.clear();

            if(null != response && null != response.getTag() && response.getTag() instanceof FormClassesBean) {
                FormClassesBean classes = (FormClassesBean) response.getTag();
                if(classes.klasses != null) {
                    formClasses.addAll(classes.klasses);

                    for (int i = 0; i < formClasses.size(); i ++) {
                        FormClassBean klass = formClasses.get(i);
                        OptionInfo info = new OptionInfo();
                        info.optionTitle = klass.name;
                        optionInfos.add(info);
                    }

                    optionListView.setOptions(optionInfos);
                }

                // An empty class list, including a null `klasses`, hides the whole panel and
                // switches back to the data page.
                if(formClasses.size() == 0) {
                    setRootVisibility(View.GONE);
                    showLoadState(View.GONE);
                }
                else {
                    setRootVisibility(View.VISIBLE);
                    // Selects the current tab on the switch once classes exist.
                    switchOptionController.setSelectedId(currentTab);
                }
            }
            else {
                // Pushes the just-cleared, empty option list to the view before handling the
                // failure.
                optionListView.setOptionsAndSelectFirst(optionInfos);
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            if(reportFragment.checkNetWork()){
                showLoadState(View.VISIBLE);
            }
        }
    };

    /**
     * The `viewId` serves as the switch option's id and matches the tab constants.
     */
    private SwitchTwoOptionBean createSwitchOption(String title, int viewId) {
        SwitchTwoOptionBean option = new SwitchTwoOptionBean();
        option.title = title;
        option.viewId = viewId;
        return option;
    }

    /**
     * Views are looked up immediately, so `rootView` must already contain every id used in
     * `initViews`.
     */
    public KlassGrowDevelopHelper(Context context, View rootView, ReportEvaluationFragment fragment) {
        this.context   = context;
        this.rootView  = rootView;
        this.reportFragment = fragment;
        initViews();
    }

    private void initViews() {
        reportDataView = rootView.findViewById(R.id.report_grow_develop_data_view);
        loadFailView   = rootView.findViewById(R.id.report_grow_develop_load_fail);

        TextView refreshTextView = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // Shows the refresh text underlined so it reads as a link.
        refreshTextView.setText(Html.fromHtml(("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>")));
        refreshTextView.setOnClickListener(retryListener);

        switchOptions.add(createSwitchOption(context.getString(R.string.grow_develop_height), 0));
        switchOptions.add(createSwitchOption(context.getString(R.string.grow_develop_weight), 1));

        switchOptionController = new TwoOptionSwitch(context, rootView.findViewById(R.id.switch_two_option_root), switchOptions);

        optionListView = (OptionListView) rootView.findViewById(R.id.list_view);
        optionListView.setOnOptionItemClickListener(this);

        // Switch selections arrive in `onItemClick`.
        switchOptionController.setCallback(this);

        heightWeightPieView = new HeightWeightPieView(context, rootView);
        chartRenderer = new StackedBarChartBinder();
        statsTagView = rootView.findViewById(R.id.view_tag_klass_avg_stats);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_klass_avg_stats);
        barChart = (StackedBarChart) rootView.findViewById(R.id.sbc_klass_avg_stats);
        chartRenderer.styleBodyChart(barChart);
        // The chart starts with the loading message as its empty text until data arrives.
        barChart.setNoDataText(getString(R.string.msg_loading_chart_data));
        // Small colored rectangle used as the tag beside the chart title.
        CircleDrawable statsTagDrawable = new CircleDrawable(true);
        statsTagDrawable.setShape(GradientDrawable.RECTANGLE);
        statsTagDrawable.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewUtils.setBackground(statsTagView, statsTagDrawable);
    }

    @Override
    public void onPageSelected(int position) {

        // Remembers the chosen class for the active tab only.
        if (currentTab == heightTab) {
            heightSelectedOption = position;
        }
        else if (currentTab == weightTab) {
            weightSelectedOption = position;
        }

        // Position indexes `formClasses`, so position 2 selects the third class returned by the
        // server; a `Klass` is built from that entry's `klass` id and name.
        FormClassBean  newClass = formClasses.get(position);

        Klass oldKlass = new Klass();
        oldKlass.id   = newClass.klass;
        oldKlass.name = newClass.name;
        selectKlass(oldKlass);
    }

    private void selectKlass(Klass newKlass) {
        if(newKlass != null) {

            // Choosing the class already loaded only redraws the current tab from cached data,
            // while a different id triggers a fresh load. The first selection after a director
            // `reload` always loads, because `klass` is null then.
            if ((newKlass != null && klass != null) && newKlass.id == klass.id) {
                showChart(currentTab);
            } else {
                klass = newKlass;
                loadKlassAvgData();
            }
        }
    }

    /**
     * Shows the loading dialog, which `showLoadState` later dismisses, and repeats the last
     * `reload` arguments.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingDialogManager.show(context);
            reload(isNewApi, userRole, term, klass);
        }
    };

    /**
     * 园长获取班级列表
     */
    private void loadFormClasses(TermBean term) {
        // Query uses the default kindergarten, adds the semester only when a term is given, and
        // picks `function_types` from `isNewApi`.
        String kindergartenId = String.valueOf(SessionManager.getDefaultKindergartenId(context));
        String url = String.format("%s/api/v1/director/klass/eval_stats", UrlConfig.getFurionUrl());
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId);
        if(null != term) {
            params.put("semester", term.getPk() + "");
        }

        if(isNewApi) {
            params.put("function_types", "7");
        }
        else {
            params.put("function_types", "1");
        }

        // Tagged with `heightLoadToken` so that `cancelFormRequest` can cancel it.
        RequestManager.getInstance().submit(0, url, null, params, 0,
                heightLoadToken, FormClassesBean.class, formCallback);
    }

    /**
     * Shared request for one average type; `beanClass` sets the parsed tag type that
     * `heightCallback` branches on.
     */
    private void loadKlassStats(String url, TermBean semester, Klass klass, Class beanClass) {
        String kindergartenId = String.valueOf(SessionManager.getDefaultKindergartenId(context));
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId);


        // Semester and class filters are left out when null.
        if(null != semester) {
            params.put("semester", semester.getPk() + "");
        }

        if(null != klass) {
            params.put("klass_id", klass.id + "");
        }

        RequestManager.getInstance().submit(0, url, null, params, 0,
                weightLoadToken, beanClass, heightCallback);
    }

    /**
     * reload
     * @param newAPI 是否使用新接口
     * @param role 用户角色
     * @param semester 学期
     * @param klass 班级
     */
    public void reload(boolean newAPI, int role, TermBean semester, Klass klass) {
        // Pending requests are cancelled first so that responses for an earlier term or class
        // cannot land after the reset.
        cancelFormRequest();
        cancelStatsRequest();
        resetState();
        this.isNewApi = newAPI;
        this.userRole = role;
        this.term = semester;
        this.klass = klass;

        // Non-directors and new-API callers load averages directly, with the passed class.
        if (newAPI || role != UserRole.DIRECTOR.getType()) { // 新接口或非园长不需要获取班级列表
            loadKlassAvgData();
        } else if(role == UserRole.DIRECTOR.getType()) { // 园长需要获取班级列表
            // Cleared so that the first list selection counts as a new class and loads.
            this.klass = null;
            loadFormClasses(semester);
        }
    }

    /**
     * Returns to the height tab with no remembered positions, an empty option list and no switch
     * selection.
     */
    private void resetState() {
        currentTab = heightTab;
        heightSelectedOption = 0;
        weightSelectedOption = 0;
        formClasses.clear();
        optionInfos.clear();
        optionListView.setOptions(optionInfos);
        switchOptionController.clearSelection();
    }

    private void loadKlassAvgData() {
        // Drops the cached results so that the both-arrived check in `heightCallback` waits for a
        // fresh pair.
        cancelStatsRequest();
        barChart.setNoDataText(getString(R.string.msg_loading_chart_data));
        barChart.clear();
        heightAvgData = null;
        weightAvgData = null;

        // Both API modes request the same paths and differ only in the host.
        if(isNewApi) {
            String url = String.format("%s/api/v1/klass/height", UrlConfig.getLarvaUrl());
            loadKlassStats(url, term, klass, KlassAvgHeightBean.class);
            String weightUrl = String.format("%s/api/v1/klass/weight", UrlConfig.getLarvaUrl());
            loadKlassStats(weightUrl, term, klass, KlassAvgWeightBean.class);
        }
        else {
            String url = String.format("%s/api/v1/klass/height", UrlConfig.getFurionUrl());
            loadKlassStats(url, term, klass, KlassAvgHeightBean.class);
            String weightUrl = String.format("%s/api/v1/klass/weight", UrlConfig.getFurionUrl());
            loadKlassStats(weightUrl, term, klass, KlassAvgWeightBean.class);
        }
    }

    private String getString(int resId) {
        // Returns an empty string when there is no context.
        return context != null ? context.getString(resId) : "";
    }

    private void cancelFormRequest() {
        // Cancels the pending class-list request, then replaces the token so requests sent after
        // this are not caught by it.
        RequestManager.getInstance().cancel(heightLoadToken);
        heightLoadToken = new Object();
    }

    private void cancelStatsRequest() {
        RequestManager.getInstance().cancel(weightLoadToken);
        // Cancels both pending average requests, then replaces their shared token.
        weightLoadToken = new Object();
    }

    /**
     * Directors switch tabs only once classes exist; the option list is shown and its remembered
     * position restored. Other roles hide the list and draw the chart for the new tab directly.
     */
    @Override
    public void onItemClick(int position) {
        if (isDirector()) {
            if (formClasses.size() > 0) {
                currentTab = position;
                optionListView.setVisibility(View.VISIBLE);

                if (currentTab == heightTab) {
                    optionListView.setCurrentSelectOption(heightSelectedOption);
                } else if (currentTab == weightTab) {
                    optionListView.setCurrentSelectOption(weightSelectedOption);
                }
            }
        } else {
            currentTab = position;
            optionListView.setVisibility(View.GONE);
            showChart(currentTab);
        }
    }

    /**
     * Position 1 draws weight and any other value draws height. The pie view gets the same data as
     * JSON. When the chosen data is missing, the chart is cleared and shows "no data".
     */
    private void showChart(int position) {
        if (position == weightTab) {
            if (weightAvgData != null) {
                titleView.setText(getString(R.string.title_chart_klass_avg_weight));
                chartRenderer.setWeightData(barChart, weightAvgData);
                String data = JsonUtils.toJson(weightAvgData);
                if(null != data) {
                    heightWeightPieView.setData(data, HeightWeightPieView.TYPE_WEIGHT);
                }
                return;
            }
        } else {
            if (heightAvgData != null) {
                titleView.setText(getString(R.string.title_chart_klass_avg_height));
                chartRenderer.setHeightData(barChart, heightAvgData);
                String data = JsonUtils.toJson(heightAvgData);
                if(null != data) {
                    heightWeightPieView.setData(data, HeightWeightPieView.TYPE_HEIGHT);
                }
                return;
            }
        }

        barChart.setNoDataText(getString(R.string.no_data));
        barChart.clear();
    }

    // VISIBLE 显示加载失败页，其他值显示数据页
    private void showLoadState(int state) {
        // Always dismisses the loading dialog that a retry may have opened.
        LoadingDialogManager.dismiss();
        if (state == View.VISIBLE) {
            reportDataView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            reportDataView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }

    public void setRootVisibility(int visibility) {
        // Does nothing when there is no root view.
        if(rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    private boolean isDirector() {
        return userRole == UserRole.DIRECTOR.getType();
    }
}
