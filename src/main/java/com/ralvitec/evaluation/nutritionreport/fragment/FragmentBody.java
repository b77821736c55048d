/*
 * Body-composition tab that turns a BodyVitalityBean into a list of report rows for
 * ReportListAdapter. setVitality stores the bean. initData, which BaseFragment runs after initView
 * has set up the RecyclerView, loads the body-part icon map and, if a bean is stored, builds six
 * rows in a fixed order. The muscle-mass row also carries five body-part animations whose images
 * are picked by whether each part's text reads high or low. onDestroy cancels any alpha animation
 * left on the rows.
 */
package com.ralvitec.evaluation.nutritionreport.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.evaluation.bean.NuriReportBean;
import com.ralvitec.evaluation.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.evaluation.bean.NutritonBean.BodyStateValue;
import com.ralvitec.evaluation.bean.NutritonBean.BodyVitalityBean;
import com.ralvitec.evaluation.bean.NutritonBean.DynamicCommonInfoBean;
import com.ralvitec.evaluation.bean.horizontalLineChartBean.HorizontalLineChartInfo;
import com.ralvitec.evaluation.common.util.BitmapUtils;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.nutritionreport.adapter.ReportListAdapter;
import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.service.helper.BodyPartIconMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentBody extends BaseFragment {

    private RecyclerView recyclerView;
    private ReportListAdapter adapter;
    private BodyVitalityBean bodyVitality = null;
    private List<NuriReportBean> reportBeans = new ArrayList<>();
    /**
     * Maps keys such as left_hand or left_hand_high to drawable ids; it is filled in initData
     * before buildReportBeans reads it through buildAnimation.
     */
    private HashMap<String, Integer> bodyImageIds;

    /***
     * 动图
     */
    private BodyAnimationBean buildAnimation(BodyStateValue value, String type){
        BodyAnimationBean animationBean = new BodyAnimationBean();
        animationBean.title = value.text;
        animationBean.bodyPart = type;
        String typeKey;
        // Key example: type left_hand with text containing the localized high string becomes
        // left_hand_high. High is checked first, so text matching both gets the high image, and
        // text matching neither uses the bare type.
        if (value.text.contains(getString(R.string.high).trim())) {
            typeKey = type + "_" + "high";
        } else if (value.text.contains(getString(R.string.low).trim())) {
            typeKey = type + "_" + "low";
        } else {
            typeKey = type;
        }
        // A missing key or an id of 0 leaves bitmap unset instead of decoding.
        if (null != bodyImageIds.get(typeKey) && bodyImageIds.get(typeKey) != 0) {
            int imgId = bodyImageIds.get(typeKey);
            animationBean.bitmap = BitmapUtils.decodeResource(getActivity().getApplicationContext(), imgId);
        }
        return animationBean;
    }

    /***
     * 柱状图，跳过第一项
     */
    private ArrayList<HorizontalLineChartInfo> buildChartInfos(List<DynamicCommonInfoBean> bars){
        ArrayList<HorizontalLineChartInfo> infos = new ArrayList<>();
        // Index 0 is never charted: null or a one-item list gives an empty result, and four bars
        // give three entries from indices 1 to 3. Each entry is labelled with its own value as
        // text.
        if(null != bars && bars.size() > 1){
            for (int i = 1; i < bars.size(); i++) {
                DynamicCommonInfoBean bar = bars.get(i);
                infos.add(new HorizontalLineChartInfo(bar.v, ColorUtils.parseColor(bar.c), bar.v + ""));
            }
        }
        return infos;
    }

    /**
     * 构建各个部分的动画
     */
    private List<BodyAnimationBean> buildBodyAnimations(BodyVitalityBean bodyVitalityBean){
        List<BodyAnimationBean> animations = new ArrayList<>();
        BodyStateValue lmal = bodyVitalityBean.lmal;
        BodyStateValue lmar = bodyVitalityBean.lmar;
        BodyStateValue lmll = bodyVitalityBean.lmll;
        BodyStateValue lmlr = bodyVitalityBean.lmlr;
        BodyStateValue lmt = bodyVitalityBean.lmt;
        // The animation list follows this order: left hand, right hand, left leg, right leg,
        // chest.
        animations.add(buildAnimation(lmal, "left_hand"));
        animations.add(buildAnimation(lmar, "right_hand"));
        animations.add(buildAnimation(lmll, "left_leg"));
        animations.add(buildAnimation(lmlr, "right_leg"));
        animations.add(buildAnimation(lmt, "chest"));
        return animations;
    }

    /**
     * 按各项身体指标构建报告列表
     */
    private void buildReportBeans() {
        // Rows are appended without clearing reportBeans, in this order: basal metabolic rate in
        // kcal/d, then muscle mass, bone mass, protein, water content and fat-free mass, each in
        // kg. Every BodyStateValue read here must be non-null.
        BodyStateValue basalmetabolicrate = bodyVitality.basalmetabolicrate;
        NuriReportBean reportBean = new NuriReportBean();
        reportBean.dynamicState = basalmetabolicrate.text;
        reportBean.dynamicInfo = basalmetabolicrate.displayname;
        reportBean.dynamicValue = basalmetabolicrate.value;
        reportBean.dynamicValueU = "kcal/d";
        reportBean.dynamicStateBgColor = basalmetabolicrate.colour;
        reportBean.description = basalmetabolicrate.description;
        reportBean.chartValue = basalmetabolicrate.value;
        reportBean.chartDatas = buildChartInfos(basalmetabolicrate.bars);
        reportBean.name = basalmetabolicrate.name;
        reportBeans.add(reportBean);

        BodyStateValue musclemass = bodyVitality.musclemass;
        reportBean = new NuriReportBean();
        // Only the muscle-mass row sets type and attaches the body-part animations; the other rows
        // keep the default type.
        reportBean.type = 0;
        reportBean.bodyAnimationBitmaps = buildBodyAnimations(bodyVitality);
        reportBean.dynamicState = musclemass.text;
        reportBean.dynamicInfo = musclemass.displayname;
        reportBean.dynamicValue = musclemass.value;
        reportBean.dynamicValueU = "kg";
        reportBean.dynamicStateBgColor = musclemass.colour;
        reportBean.description = musclemass.description;
        reportBean.chartValue = musclemass.value;
        reportBean.chartDatas = buildChartInfos(musclemass.bars);
        reportBean.name = musclemass.name;
        reportBeans.add(reportBean);

        BodyStateValue bonemass = bodyVitality.bonemass;
        reportBean = new NuriReportBean();
        reportBean.dynamicState = bonemass.text;
        reportBean.dynamicInfo = bonemass.displayname;
        reportBean.dynamicValue = bonemass.value;
        reportBean.dynamicValueU = "kg";
        reportBean.dynamicStateBgColor = bonemass.colour;
        reportBean.description = bonemass.description;
        reportBean.chartValue = bonemass.value;
        reportBean.chartDatas = buildChartInfos(bonemass.bars);
        reportBean.name = bonemass.name;
        reportBeans.add(reportBean);

        BodyStateValue protein = bodyVitality.protein;
        reportBean = new NuriReportBean();
        reportBean.dynamicState = protein.text;
        reportBean.dynamicInfo = protein.displayname;
        reportBean.dynamicValue = protein.value;
        reportBean.dynamicValueU = "kg";
        reportBean.dynamicStateBgColor = protein.colour;
        reportBean.description = protein.description;
        reportBean.chartValue = protein.value;
        reportBean.chartDatas = buildChartInfos(protein.bars);
        reportBean.name = protein.name;
        reportBeans.add(reportBean);

        BodyStateValue watercontentrate = bodyVitality.watercontentrate;
        reportBean = new NuriReportBean();
        reportBean.dynamicState = watercontentrate.text;
        reportBean.dynamicInfo = watercontentrate.displayname;
        reportBean.dynamicValue = watercontentrate.value;
        reportBean.dynamicValueU = "kg";
        reportBean.dynamicStateBgColor = watercontentrate.colour;
        reportBean.description = watercontentrate.description;
        reportBean.chartValue = watercontentrate.value;
        reportBean.chartDatas = buildChartInfos(watercontentrate.bars);
        reportBean.name = watercontentrate.name;
        reportBeans.add(reportBean);

        BodyStateValue fatfreemass = bodyVitality.fatfreemass;
        reportBean = new NuriReportBean();
        reportBean.dynamicState = fatfreemass.text;
        reportBean.dynamicInfo = fatfreemass.displayname;
        reportBean.dynamicValue = fatfreemass.value;
        reportBean.dynamicValueU = "kg";
        reportBean.dynamicStateBgColor = fatfreemass.colour;
        reportBean.description = fatfreemass.description;
        reportBean.chartValue = fatfreemass.value;
        reportBean.chartDatas = buildChartInfos(fatfreemass.bars);
        reportBean.name = fatfreemass.name;
        reportBeans.add(reportBean);
    }

    @Override
    protected void initData() {
        // The icon map must be ready before buildReportBeans runs.
        bodyImageIds = new BodyPartIconMap().getIcons();

        // Without a vitality bean the adapter still gets the list, which is then empty.
        if (null != bodyVitality) {
            buildReportBeans();
        }
        adapter = new ReportListAdapter(getActivity(), reportBeans);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.lv_dynamic_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void setVitality(BodyVitalityBean bean) {
        // A value is stored only while the field is null; once a bean is stored, later calls are
        // ignored. It must be called before the view is created for rows to be built.
        if (null == bodyVitality){
            bodyVitality = bean;
        }
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.nutrition_fragmentbody_layout, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Alpha animations stored on rows are cancelled and dropped so none keeps running after
        // the fragment is destroyed.
        for (int i = 0; i < reportBeans.size(); i++) {
            NuriReportBean item = reportBeans.get(i);
            if (null != item.alphaAnimation) {
                item.alphaAnimation.cancel();
                item.alphaAnimation = null;
            }
        }
    }
}
