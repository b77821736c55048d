/*
 * Risk-warning tab that shows four fixed warning cards in a grid; the content is hard-coded here
 * and does not use the bean. initView creates the adapter before initData fills it, an order
 * BaseFragment provides. Each card gets a level, a trimmed title and description, and a background
 * shape that ShapeUtil builds from a resource colour.
 */
package com.ralvitec.evaluation.nutritionreport.fragment;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ralvitec.evaluation.common.util.ShapeUtil;
import com.ralvitec.evaluation.nutritionreport.adapter.RiskWarningAdapter;
import com.ralvitec.evaluation.nutritionreport.warning.WarningItem;
import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.service.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class FragmentWarn extends BaseFragment {
    private ScrollGridView gridView;
    private RiskWarningAdapter adapter;

    /**
     * Title and description are trimmed, so a null argument would throw.
     */
    private WarningItem createWarnItem(int level, String title, String des, GradientDrawable background) {
        WarningItem item = new WarningItem();
        item.level = level;
        item.title = title.trim();
        item.description = des.trim();
        item.background = background;
        return item;
    }

    @Override
    protected void initData() {
        List<WarningItem> warnItems = new ArrayList<>();
        // Levels run 0, 1, 2, 2, so the last two cards share a level, while each card has its own
        // colour.
        warnItems.add(createWarnItem(0,
                "未成年肥胖", "引起重视",
                ShapeUtil.createShape(
                        getActivity().getResources().getColor(R.color.service_yellow),
                        15, 0, 0)));
        warnItems.add(createWarnItem(1,
                "骨骼发育", "暂无风险",
                ShapeUtil.createShape(
                        getActivity().getResources().getColor(R.color.service_green),
                        15, 0, 0)));
        warnItems.add(createWarnItem(2,
                "身体协调", "亟待解决",
                ShapeUtil.createShape(
                        getActivity().getResources().getColor(R.color.service_pink),
                        15, 0, 0)));
        warnItems.add(createWarnItem(2,
                "营养均衡", "亟待解决",
                ShapeUtil.createShape(
                        getActivity().getResources().getColor(R.color.service_violet),
                        15, 0, 0)));
        adapter.setItems(warnItems);
    }

    @Override
    protected void initView(View contentView) {
        gridView = contentView.findViewById(R.id.risk_warning_gridview);
        adapter = new RiskWarningAdapter(getActivity());
        gridView.setAdapter(adapter);
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.nutrition_fragmentwarn_layout, null);
    }
}
