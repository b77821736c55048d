/*
 * Loads and shows the multiple-intelligence report: reloadReport clears the views and fetches a
 * list of options, which is classes for a non-early director and age stages otherwise. Selections
 * in the option list come back through onPageSelected, which fetches the means data for that
 * option. formCallback turns that data into form rows and radar values. The mode, role, term and
 * class passed to reloadReport are kept in fields and reused by onPageSelected, the retry link and
 * the response callbacks. Two request tags group the in-flight list and form requests so that each
 * group can be cancelled on its own.
 */
package com.ralvitec.evaluation.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.evaluationFormBean.EvaluateFormItemInfo;
import com.ralvitec.evaluation.bean.form.EarlyFormBean;
import com.ralvitec.evaluation.bean.form.EarlyFormChildBean;
import com.ralvitec.evaluation.bean.form.FormBean;
import com.ralvitec.evaluation.bean.form.FormChildBean;
import com.ralvitec.evaluation.bean.form.FormChildItemBean;
import com.ralvitec.evaluation.bean.form.FormClassBean;
import com.ralvitec.evaluation.bean.form.FormClassesBean;
import com.ralvitec.evaluation.bean.form.FormTitleBean;
import com.ralvitec.evaluation.bean.optionBean.OptionInfo;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.Month;
import com.ralvitec.evaluation.bean.servicebean.MonthBean;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.fragment.ReportEvaluationFragment;
import com.ralvitec.evaluation.framework.customradarview.CustomRadarChart;
import com.ralvitec.evaluation.framework.listener.PageSelectListener;
import com.ralvitec.evaluation.framework.view.OptionListView;
import com.ralvitec.evaluation.framework.widget.EvaluateFormView;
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

public class MultipleIntelligenceReportHelper implements PageSelectListener {

    private Context context;
    private View rootView;
    private View loadFailView, dataView;
    private OptionListView optionListView;
    private EvaluateFormView evaluateFormView;
    private CustomRadarChart radarChart;

    /**
     * Titles for the option list, built in the same order as formClasses or ageStages so a
     * selected position maps back to its source entry.
     */
    private List<OptionInfo> optionInfos = new ArrayList<>();

    private List<EvaluateFormItemInfo> formItemInfos = new ArrayList<>();
    private List<FormClassBean> formClasses = new ArrayList<>();
    private List<Month> ageStages = new ArrayList<>();

    /**
     * Tags passed to RequestManager.submit so cancelClassesRequest and cancelFormRequest can
     * cancel each group of requests separately.
     */
    private Object classesRequestTag = new Object();
    private Object formRequestTag = new Object();

    /**
     * Copies of the last reloadReport arguments; onPageSelected, formCallback and the retry
     * listener read them.
     */
    private boolean earlyMode;
    private int userRole;
    private TermBean term;
    private Klass klass;

    private ReportEvaluationFragment fragment;

    public MultipleIntelligenceReportHelper(Context context, View rootView, ReportEvaluationFragment fragment) {
        this.context = context;
        this.rootView = rootView;
        this.fragment = fragment;
        dataView = rootView.findViewById(R.id.report_mutiple_intelligence_data_view);
        loadFailView = rootView.findViewById(R.id.report_mutiple_intelligence_load_fail);
        TextView tv = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
        // The refresh prompt is wrapped in <u> tags so Html.fromHtml renders it underlined,
        // marking it as clickable.
        tv.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
        tv.setOnClickListener(retryClickListener);
        optionListView = (OptionListView) rootView.findViewById(R.id.list_view);
        evaluateFormView = new EvaluateFormView(context, rootView.findViewById(R.id.evaluate_form_root));

        // The vertical line beside the radar chart gets a blue rectangle drawable as its
        // background.
        CircleDrawable dot = new CircleDrawable(true);
        dot.setShape(GradientDrawable.RECTANGLE);
        dot.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewUtils.setBackground(rootView.findViewById(R.id.evaluate_radar_chart_vertical_line), dot);

        radarChart = (CustomRadarChart) rootView.findViewById(R.id.evaluate_radar_chart);

        // Option selections are delivered to this helper's onPageSelected.
        optionListView.setOnOptionItemClickListener(this);
    }

    private ResponseListener classesCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            // Both lists are cleared together so optionInfos never keeps entries from an earlier
            // load, even when this response carries no classes.
            formClasses.clear();
            optionInfos.clear();
            // The tag is expected to be an already parsed FormClassesBean, because
            // requestEvalStats passes FormClassesBean.class to the request.
            if (response != null && response.getTag() != null && response.getTag() instanceof FormClassesBean) {
                FormClassesBean item = (FormClassesBean) response.getTag();
                if (item.klasses != null) {
                    formClasses.addAll(item.klasses);

                    for (int i = 0; i < formClasses.size(); i++) {
                        FormClassBean c = formClasses.get(i);
                        OptionInfo o = new OptionInfo();
                        o.optionTitle = c.name;
                        optionInfos.add(o);
                    }
                    // 设置option
                    optionListView.setOptionsAndSelectFirst(optionInfos);
                }
                // An empty class list is not an error: the data view is shown with the empty form,
                // and the loading dialog is dismissed.
                if (formClasses.isEmpty()) {
                    setLoadState(View.GONE);
                }
            } else {
                // The cleared option list is pushed to the view before the failure handling, so
                // options from an earlier load are removed.
                optionListView.setOptionsAndSelectFirst(optionInfos);
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            // The fail view is shown only when the fragment's network check returns true;
            // otherwise the views keep their current state.
            if (fragment.checkNetWork()){
                setLoadState(View.VISIBLE);
            }

        }
    };

    private ResponseListener ageStagesCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            optionInfos.clear();
            ageStages.clear();
            if (response != null && response.getTag() != null &&
                    !TextUtils.isEmpty(response.getTag().toString())) {
                // Here the tag is raw JSON text, because requestAgeStages passes no response
                // class; Gson parses it into a MonthBean.
                String json = response.getTag().toString();
                MonthBean item = new Gson().fromJson(json, MonthBean.class);

                if (item.age_stages != null && item.age_stages.size() > 0) {
                    ageStages.addAll(item.age_stages);
                }

                for (int i = 0; i < ageStages.size(); i++) {
                    Month age = ageStages.get(i);
                    OptionInfo o = new OptionInfo();
                    // Each option title is the trimmed age name followed by the age suffix string.
                    o.optionTitle = age.age_name.trim() + context.getString(R.string.multiple_intelligence_age);
                    optionInfos.add(o);
                }

                // 设置option
                optionListView.setOptionsAndSelectFirst(optionInfos);
                // As with classes, an empty age-stage list shows the data view instead of the fail
                // view.
                if (ageStages.isEmpty()) {
                    setLoadState(View.GONE);
                }
            } else {
                optionListView.setOptionsAndSelectFirst(optionInfos);
                onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            if (fragment.checkNetWork()){
                setLoadState(View.VISIBLE);
            }

        }
    };

    private ResponseListener formCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            if (response != null && response.getTag() != null && !TextUtils.isEmpty(response.getTag().toString())) {
                // A non-empty response hides the fail view before parsing, so a later refresh
                // leaves the error state.
                setLoadState(View.GONE);

                String json = response.getTag().toString();
                Gson gson = new Gson();
                // earlyMode chooses the bean shape: early beans have five dimensions and regular
                // beans have eight.
                if (earlyMode) {
                    EarlyFormBean formBean = gson.fromJson(json, EarlyFormBean.class);
                    showEarlyForm(formBean);
                    showEarlyRadar(formBean);
                } else {
                    FormBean formBean = gson.fromJson(json, FormBean.class);
                    showForm(formBean);
                    showRadar(formBean);
                }
            } else {
                this.onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            if (fragment.checkNetWork()){
                setLoadState(View.VISIBLE);
            }
        }
    };

    private void showEarlyRadar(EarlyFormBean formBean) {
        if (formBean != null) {
            ArrayList<Float> datas = new ArrayList<>();
            // These five values are added in a fixed order, which must match the order of the
            // type-1 label array returned by getRadarLabels.
            datas.add(formBean.means.rough_action);
            datas.add(formBean.means.exact_action);
            datas.add(formBean.means.langeuage);
            datas.add(formBean.means.know);
            datas.add(formBean.means.society);
            radarChart.setRadarData(datas, getRadarLabels(1), 5, 8);
        }
    }

    private void showRadar(FormBean formBean) {
        if (formBean != null) {
            // These eight values are added in a fixed order, which must match the order of the
            // default label array returned by getRadarLabels.
            ArrayList<Float> datas = new ArrayList<>();
            datas.add(formBean.means.natural);
            datas.add(formBean.means.langeuage);
            datas.add(formBean.means.sport);
            datas.add(formBean.means.know);
            datas.add(formBean.means.associate);
            datas.add(formBean.means.music);
            datas.add(formBean.means.math);
            datas.add(formBean.means.vision);
            radarChart.setRadarData(datas, getRadarLabels(0), 6, 10);
        }
    }

    private void showEarlyForm(EarlyFormBean formBean) {
        // The list is cleared first so setItems never receives rows from a previous option; a null
        // bean shows zero counts and an empty form.
        formItemInfos.clear();
        if (formBean == null) {
            evaluateFormView.setTestNumbers(0, 0);
            evaluateFormView.setItems(formItemInfos);
        } else {
            FormTitleBean formTitleBean = formBean.count;
            // count supplies the header totals, and its eval_kid is also the denominator for the
            // percentages in buildFormItem.
            evaluateFormView.setTestNumbers(formTitleBean.total_kid, formTitleBean.eval_kid);
            EarlyFormChildBean earlyFormChildBean = formBean.kids;
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_rough_action), R.mipmap.pic_rough_action, formTitleBean, earlyFormChildBean.rough_action));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_exact_action), R.mipmap.pic_exact_action, formTitleBean, earlyFormChildBean.exact_action));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_language), R.mipmap.pic_early_language, formTitleBean, earlyFormChildBean.langeuage));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_know), R.mipmap.pic_early_know, formTitleBean, earlyFormChildBean.know));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_society), R.mipmap.pic_early_society, formTitleBean, earlyFormChildBean.society));
            evaluateFormView.setItems(formItemInfos);
        }
    }

    private void showForm(FormBean formBean) {
        formItemInfos.clear();
        if (formBean == null) {
            evaluateFormView.setTestNumbers(0, 0);
            evaluateFormView.setItems(formItemInfos);
        } else {
            // A non-null bean is expected to carry count and kids; both are dereferenced without a
            // check.
            FormTitleBean formTitleBean = formBean.count;
            evaluateFormView.setTestNumbers(formTitleBean.total_kid, formTitleBean.eval_kid);
            FormChildBean formChildBeen = formBean.kids;
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_language), R.mipmap.pic_language, formTitleBean, formChildBeen.langeuage));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_math), R.mipmap.pic_math, formTitleBean, formChildBeen.math));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_sport), R.mipmap.pic_sport, formTitleBean, formChildBeen.sport));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_vision), R.mipmap.pic_vision, formTitleBean, formChildBeen.vision));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_music), R.mipmap.pic_music, formTitleBean, formChildBeen.music));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_associate), R.mipmap.pic_associate, formTitleBean, formChildBeen.associate));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_natural), R.mipmap.pic_natural, formTitleBean, formChildBeen.natural));
            formItemInfos.add(buildFormItem(context.getString(R.string.multiple_intelligence_self_know), R.mipmap.pic_know, formTitleBean, formChildBeen.know));
            evaluateFormView.setItems(formItemInfos);
        }
    }

    /**
     * Builds one form row: the counts are the sizes of the poor and excellent lists, and each
     * percentage is that count over eval_kid, rounded. For example, 3 poor out of 8 evaluated
     * gives 3 * 100.0 / 8 = 37.5, which rounds to 38, and the percent suffix is then appended.
     * When eval_kid is 0 the percentage fields are left unset, which avoids a division by zero.
     */
    private EvaluateFormItemInfo buildFormItem(String title, int headIconId, FormTitleBean countBean, FormChildItemBean kidsBean) {
        EvaluateFormItemInfo formItemInfo = new EvaluateFormItemInfo();
        formItemInfo.headIconId = headIconId;
        formItemInfo.title = title.trim();
        formItemInfo.promoteNum = kidsBean.poor.size();
        formItemInfo.excellentNum = kidsBean.excellent.size();
        if (countBean.eval_kid > 0) {
            formItemInfo.promotePercent = Math.round(formItemInfo.promoteNum * 100.0 / countBean.eval_kid) + context.getString(R.string.multiple_intelligence_percent);
            formItemInfo.excellentPercent = Math.round(formItemInfo.excellentNum * 100.0 / countBean.eval_kid) + context.getString(R.string.multiple_intelligence_percent);
        }
        // The lists are stored on the row so the form view can show which children fall into each
        // group.
        formItemInfo.promoteList = kidsBean.poor;
        formItemInfo.excellentList = kidsBean.excellent;
        return formItemInfo;
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry shows the loading dialog and repeats the last reloadReport with the saved
            // mode, role, term and class.
            LoadingDialogManager.show(context);
            reloadReport(earlyMode, userRole, term, klass);
        }
    };

    // failViewVisibility is the visibility of the load-fail view; the data view gets the opposite
    private void setLoadState(int failViewVisibility) {
        // Every load-state change dismisses the loading dialog, so the success, empty and failure
        // paths all close it here.
        LoadingDialogManager.dismiss();
        if (failViewVisibility == View.VISIBLE) {
            dataView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 selects the early label array and any other value selects the regular one.
     */
    private String[] getRadarLabels(int type) {
        if (type == 1) {
            return context.getResources().getStringArray(R.array.radar_textlist1);
        } else {
            return context.getResources().getStringArray(R.array.radar_textlist);
        }
    }

    /**
     * The form request carries klass_id, semester and age_stage and is tagged with formRequestTag,
     * so a new selection or reload can cancel it.
     */
    private void requestTeacherMeans(String url, int classId, int pk, String ageStageId) {
        Map<String, String> params = new HashMap<>();
        params.put("klass_id", "" + classId);
        params.put("semester", "" + pk);
        params.put("age_stage", ageStageId);

        // No response class is given, so formCallback receives the body as JSON text and parses it
        // itself.
        RequestManager.getInstance().submit(0, url, null, params, 0, formRequestTag, null, formCallback);
    }

    /**
     * The director request uses a fixed Furion endpoint; the semester parameter is omitted when
     * term is null.
     */
    private void requestDirectorMeans(int classId, TermBean term) {
        String url = String.format("%s/api/v1/director/means_kids", UrlConfig.getFurionUrl());
        Map<String, String> params = new HashMap<>();
        params.put("klass_id", "" + classId);
        if (term != null) {
            params.put("semester", "" + term.getPk());
        }

        RequestManager.getInstance().submit(0, url, null, params, 0, formRequestTag, null, formCallback);
    }

    /**
     * The age-stage request shares classesRequestTag with requestEvalStats, so
     * cancelClassesRequest cancels either option-list request.
     */
    private void requestAgeStages(String url, TermBean term, Klass klass) {
        String kindergartenId = String.valueOf(SessionManager.getDefaultKindergartenId(context));
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId);
        // The semester and klass_id parameters are sent only when term and klass are non-null.
        if (term != null) {
            params.put("semester", "" + term.getPk());
        }
        if (klass != null) {
            params.put("klass_id", "" + klass.id);
        }
        RequestManager.getInstance().submit(0, url, null, params, 0, classesRequestTag, null, ageStagesCallback);
    }

    private void requestEvalStats(TermBean term) {
        String kindergartenId = String.valueOf(SessionManager.getDefaultKindergartenId(context));
        String url = String.format("%s/api/v1/director/klass/eval_stats", UrlConfig.getFurionUrl());
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId);
        if (term != null) {
            params.put("semester", "" + term.getPk());
        }
        if (earlyMode) {
            params.put("function_types", "7");
        } else {
            params.put("function_types", "1");
        }
        RequestManager.getInstance().submit(0, url, null, params, 0, classesRequestTag, FormClassesBean.class, classesCallback);
    }

    @Override
    public void onPageSelected(int position) {
        // Any form request for a previously selected option is cancelled before the new one is
        // sent.
        cancelFormRequest();
        // The position indexes the list the options were built from: formClasses for a non-early
        // director and ageStages otherwise. Both are filled in the same order as optionInfos, so that
        // list must not be reordered or filtered on its own.
        if (userRole == UserRole.DIRECTOR.getType() && !earlyMode) {
            // 园长
            requestDirectorMeans(formClasses.get(position).klass, term);
        } else {
            // 老师
            String url;
            // Early-mode teachers use the Larva base URL; everyone else uses the Furion base URL.
            if (earlyMode) {
                url = String.format("%s/api/v1/teacher/means_kids", UrlConfig.getLarvaUrl());
            } else {
                url = String.format("%s/api/v1/teacher/means_kids", UrlConfig.getFurionUrl());
            }
            // A missing class or term is sent as id 0, and the age stage comes from the entry at
            // the same position as the selected option.
            requestTeacherMeans(url, klass != null ? klass.id : 0, term != null ? term.getPk() : 0, ageStages.get(position).age_id);
        }
    }

    private void cancelClassesRequest() {
        RequestManager.getInstance().cancel(classesRequestTag);
        // A fresh tag is created so requests submitted after the cancel are not grouped with the
        // cancelled ones.
        classesRequestTag = new Object();
    }

    private void cancelFormRequest() {
        RequestManager.getInstance().cancel(formRequestTag);
        formRequestTag = new Object();
    }

    /**
     * Clears all four lists and pushes the empty lists and zero counts to the views, so no stale
     * report is shown while new data loads.
     */
    private void resetViews() {
        optionInfos.clear();
        formItemInfos.clear();
        formClasses.clear();
        ageStages.clear();

        evaluateFormView.setTestNumbers(0, 0);
        optionListView.setOptionsAndSelectFirst(optionInfos);
        evaluateFormView.setItems(formItemInfos);

    }

    /**
     * Entry point for a full refresh; the order of steps matters. Pending requests are cancelled
     * and the views reset before the parameters are stored and new requests are sent.
     */
    public void reloadReport(boolean earlyMode, int userRole, TermBean term, Klass klass) {
        // 刷新Score
        evaluateFormView.setScoreTexts(earlyMode);

        cancelClassesRequest();
        cancelFormRequest();
        resetViews();
        // The parameters must be stored before any request is sent, because the callbacks and
        // onPageSelected read earlyMode, userRole, term and klass from these fields.
        this.earlyMode = earlyMode;
        this.userRole = userRole;
        this.term = term;
        this.klass = klass;
        // Early mode always loads age stages from Larva; otherwise directors load class statistics
        // and teachers load age stages from Furion.
        if (earlyMode) {
            // 幼儿评估
            String url = String.format("%s/api/v1/teacher/age_stages", UrlConfig.getLarvaUrl());
            requestAgeStages(url, term, klass);
        } else {
            if (userRole == UserRole.DIRECTOR.getType()) {
                // 园长
                requestEvalStats(term);
            } else {
                // 老师
                String url = String.format("%s/api/v1/teacher/age_stages", UrlConfig.getFurionUrl());
                requestAgeStages(url, term, klass);
            }
        }
    }
}
