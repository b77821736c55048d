/*
 * Builds the entries for the weight tab of the nutrition report and binds them to a vertical
 * RecyclerView through NutritionItemAdapter. onCreate loads the body-part icon table, then fills
 * reports with one entry per index, each typed by its index. Only the entry at bodyReportIndex
 * gets body-part animation items built from bean.bodyweight, the bean field inherited from
 * BaseFragment. Each item takes its title from the part's text and its bitmap from the icon table,
 * under a key made of the part name plus a suffix picked from that text. initData hands the same
 * reports list and bean to the adapter.
 */
package com.ralvitec.evaluation.nutritionreport.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.evaluation.bean.NuriReportBean;
import com.ralvitec.evaluation.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.evaluation.bean.NutritonBean.BodyStateValue;
import com.ralvitec.evaluation.bean.NutritonBean.BodyWeightBean;
import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;
import com.ralvitec.evaluation.common.util.BitmapUtils;
import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.nutritionreport.adapter.NutritionItemAdapter;
import com.ralvitec.evaluation.service.helper.BodyPartIconMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评估报告 营养评估 体能页面
 */
public class FragmentWeight extends BaseFragment {

    private RecyclerView recyclerView;
    private NutritionItemAdapter adapter;
    /**
     * Filled in onCreate; the size check there skips rebuilding when entries already exist, so a
     * repeated onCreate on the same instance does not append a second set.
     */
    private List<NuriReportBean> reports = new ArrayList<>();

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NutritionItemAdapter(getActivity());
        // The adapter receives this list object itself, so it sees exactly the entries onCreate
        // added.
        adapter.setData(reports, bean);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_nutritionWeight);
    }

    @Override
    public void setBean(DynamicBean bean) {
        super.setBean(bean);
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.nutrition_fragmentweight_layout, null);
    }

    /**
     * Keys into the BodyPartIconMap table; createAnimationBean may append _high or _low, e.g.
     * left_hand becomes left_hand_high.
     */
    private final String leftHandKey = "left_hand";
    private final String leftLegKey = "left_leg";
    private final String rightHandKey = "right_hand";
    private final String rightLegKey = "right_leg";
    private final String chestKey = "chest";
    private final String lowSuffix = "_low";
    private final String highSuffix = "_high";
    /**
     * Resource ids keyed by part name with an optional suffix; loaded in onCreate before any part
     * is converted.
     */
    private HashMap<String, Integer> bitmapIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because createAnimationBean, reached from the loop below, reads icon ids
        // from this map.
        bitmapIds = new BodyPartIconMap().getIcons();
        if (reports.size() == 0) {
            // Creates entries for indices 0 to reportCount - 1 (0 to 3), each with type equal to
            // its index.
            for (int i = 0; i < reportCount; i++) {
                NuriReportBean report = new NuriReportBean();
                report.type = i;
                if (i == bodyReportIndex) {
                    BodyWeightBean weight = bean.bodyweight;
                    // When bodyweight is absent, onCreate stops here, so reports keeps only the
                    // entries for indices 0 and 1.
                    if (weight == null) {
                        return;
                    }
                    report.bodyAnimationBitmaps = buildAnimationBeans(weight);
                }
                reports.add(report);
            }
        }

    }

    /**
     * Converts the five body-part values into animation items in a fixed order: left hand, right
     * hand, left leg, right leg, chest.
     */
    private List<BodyAnimationBean> buildAnimationBeans(BodyWeightBean value) {
        List<BodyAnimationBean> list = new ArrayList<>();
        BodyStateValue bfmal = value.bfmal;
        BodyStateValue bfmar = value.bfmar;
        BodyStateValue bfmll = value.bfmll;
        BodyStateValue bfmlr = value.bfmlr;
        BodyStateValue bfmt = value.bfmt;
        BodyAnimationBean leftHandItem = createAnimationBean(bfmal, leftHandKey);
        BodyAnimationBean rightHandItem = createAnimationBean(bfmar, rightHandKey);
        BodyAnimationBean leftLegItem = createAnimationBean(bfmll, leftLegKey);
        BodyAnimationBean rightLegItem = createAnimationBean(bfmlr, rightLegKey);
        BodyAnimationBean chestItem = createAnimationBean(bfmt, chestKey);
        list.add(leftHandItem);
        list.add(rightHandItem);
        list.add(leftLegItem);
        list.add(rightLegItem);
        list.add(chestItem);
        return list;
    }

    /**
     * Builds the icon key from the text: _high is appended if it contains 高, otherwise _low if it
     * contains 低, otherwise the bare part name is used. Example: left_leg with a text containing 低
     * looks up left_leg_low.
     */
    private BodyAnimationBean createAnimationBean(BodyStateValue bfmal, String part) {
        BodyAnimationBean item = new BodyAnimationBean();
        item.title = bfmal.text;
        // bodyPart keeps the unsuffixed name because part is reassigned only after this line.
        item.bodyPart = part;
        String title = bfmal.text;
        if (title.contains("高")) {
            part = part + highSuffix;
        } else if (title.contains("低")) {
            part = part + lowSuffix;
        }
        // A missing key or a stored id of 0 leaves bitmap unset, so the item carries only its
        // title and part.
        if (bitmapIds.get(part) != null && bitmapIds.get(part) != 0) {
            int id = bitmapIds.get(part);
            item.bitmap = BitmapUtils.decodeResource(getActivity().getApplicationContext(), id);
        }
        return item;
    }

    /**
     * These are instance initializers, so both values are set before onCreate reads them: four
     * entries are built, and index 2 receives the body-part items.
     */
    private final int reportCount = 4;
    private final int bodyReportIndex = 2;

}
