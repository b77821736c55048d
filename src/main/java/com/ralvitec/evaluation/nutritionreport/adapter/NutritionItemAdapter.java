/*
 * Feeds a RecyclerView of nutrition report rows, one per NuriReportBean, whose type field picks
 * one of four layouts and holder classes. setData must run first: it stores the row list and the
 * DynamicBean, which each bind passes to a per-type ReportItemHolder along with the whole list.
 * Body-fat and organ rows also draw a HorizontalLineChart, whose size is measured once from the
 * first laid-out chart and kept in fields shared by both chart types. Tapping a row's clickLayout
 * flips that row's isShow flag and redraws every row.
 */
package com.ralvitec.evaluation.nutritionreport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvitec.evaluation.bean.NuriReportBean;
import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;
import com.ralvitec.evaluation.bean.NutritonBean.DynamicCommonInfoBean;
import com.ralvitec.evaluation.bean.horizontalLineChartBean.HorizontalLineChartInfo;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.nutrition.R;
import com.ralvitec.evaluation.nutritionreport.viewholder.BodyFatItemHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder.HeightItemHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder.ReportItemHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder.VisceralFatItemHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder.WeightItemHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.BodyViewHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.ChartViewHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.DynamicViewHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.HeightViewHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.WeightHeightViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * to create Nutrition item
 */
public class NutritionItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Context context;
    /**
     * Type codes 0 to 3 are compared against NuriReportBean.type and the holder's view type, so
     * the four values must stay distinct.
     */
    private int typeWeight = 0;
    private int typeHeight = 1;
    private int typeBodyFat = 2;
    private int typeOrgan = 3;
    /**
     * Set only through setData; until then it is null, which getItemCount reports as zero rows.
     */
    private List<NuriReportBean> items;
    private DynamicBean dynamicBean;

    public NutritionItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DynamicViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both yield 0, so the adapter can be attached to its RecyclerView
        // before setData runs.
        if (items != null) {
            if (items.size() > 0) {
                return items.size();
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type must be one of the four type fields, since createHolder and bindHolder
        // only handle those codes.
        return items.get(position).type;
    }

    /**
     * Inflates the layout for the view type with no parent and wraps it in the holder class that
     * bindHolder later casts to: weight, height, body fat or organ. Only the four type codes
     * produce a holder; any other code returns null.
     */
    public DynamicViewHolder createHolder(ViewGroup parent, int viewType) {

        DynamicViewHolder report_h = null;
        View itemView = null;
        if (viewType == typeWeight) {

            itemView = View.inflate(context, R.layout.nutrition_item_weight, null);
            report_h = new WeightHeightViewHolder(itemView);

        } else if (viewType == typeHeight) {

            itemView = View.inflate(context, R.layout.nutrition_item_height, null);
            report_h = new HeightViewHolder(itemView);

        } else if (viewType == typeBodyFat) {
            itemView = View.inflate(context, R.layout.nutrition_item_tizhilv, null);
            report_h = new BodyViewHolder(itemView);
        } else if (viewType == typeOrgan) {
            itemView = View.inflate(context, R.layout.nutrition_item_neizang, null);
            report_h = new ChartViewHolder(itemView);
        }
        // Stores the most recently created holder as the parent's tag, replacing any earlier one.
        parent.setTag(report_h);
        return report_h;
    }

    /**
     * Shared by both chart types: once either chart reports a nonzero width, firstLayout goes
     * false and that width and height are reused for every later chart, so a 600x200 body-fat
     * chart makes the organ chart draw at 600x200 too.
     */
    boolean firstLayout = true;
    private int chartWidth = 0;
    private int chartHeight = 0;

    /**
     * Turns the bars into chart segments, skipping index 0: bars of size 3 give two segments from
     * indices 1 and 2, each with value v, colour parsed from c and v's string form as its label.
     * Null or single-entry lists give an empty list.
     */
    private ArrayList<HorizontalLineChartInfo> buildChartInfos(List<DynamicCommonInfoBean> bars) {
        ArrayList<HorizontalLineChartInfo> infos = new ArrayList();
        if (bars != null && bars.size() > 1) {
            for (int i = 1; i < bars.size(); i++) {
                DynamicCommonInfoBean setting = bars.get(i);
                infos.add(new HorizontalLineChartInfo(setting.v,
                        ColorUtils.parseColor(setting.c), setting.v + ""));
            }
        }
        return infos;
    }

    /**
     * Adds a layout listener on each bind and draws only once a size is known, so the first bind
     * draws nothing and the listener's notifyDataSetChanged triggers the rebind that does.
     */
    private void setupChart(final DynamicViewHolder holder) {
        if (holder instanceof ChartViewHolder) {
            ((ChartViewHolder) holder).chart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself when the chart has a width or when another
                    // listener already recorded the size, so no more than one listener ever
                    // records it.
                    if (((ChartViewHolder) holder).chart.getWidth() != 0 || !firstLayout) {
                        ((ChartViewHolder) holder).chart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (((ChartViewHolder) holder).chart.getWidth() != 0 && firstLayout) {
                        firstLayout = false;
                        chartWidth = ((ChartViewHolder) holder).chart.getWidth();
                        chartHeight = ((ChartViewHolder) holder).chart.getHeight();
                        // Rebinding all rows lets the chartWidth check below pass for every chart
                        // row with the recorded size.
                        notifyDataSetChanged();
                    }
                }
            });
            // Triangle value and bars come from the visceral-fat section of
            // dynamicBean.bodyweight, so setData must have supplied it filled in.
            if (chartWidth > 0) {
                ((ChartViewHolder) holder).chart.setTriangleValue(dynamicBean.bodyweight.visceralfatindex.value);
                ((ChartViewHolder) holder).chart.setData(buildChartInfos(dynamicBean.bodyweight.visceralfatindex.bars), chartWidth, chartHeight);
            }
        } else if (holder instanceof BodyViewHolder) {
            ((BodyViewHolder) holder).bodyChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (((BodyViewHolder) holder).bodyChart.getWidth() != 0 || !firstLayout) {
                        ((BodyViewHolder) holder).bodyChart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (((BodyViewHolder) holder).bodyChart.getWidth() != 0 && firstLayout) {
                        firstLayout = false;
                        chartWidth = ((BodyViewHolder) holder).bodyChart.getWidth();
                        chartHeight = ((BodyViewHolder) holder).bodyChart.getHeight();
                        notifyDataSetChanged();
                    }
                }
            });
            // Same as the organ chart, but reading the body-fat-rate section of
            // dynamicBean.bodyweight.
            if (chartWidth > 0) {
                ((BodyViewHolder) holder).bodyChart.setTriangleValue(dynamicBean.bodyweight.bodyfatrate.value);
                ((BodyViewHolder) holder).bodyChart.setData(buildChartInfos(dynamicBean.bodyweight.bodyfatrate.bars), chartWidth, chartHeight);

            }
        }
    }

    /*
      viewHolder数据映射
    **/
    public void bindHolder(DynamicViewHolder holder, final int position) {

        // The holder's own view type chooses the ReportItemHolder; each is given the context, the
        // row view, its position, this adapter, the holder and the shared dynamicBean.
        int type = holder.getItemViewType();
        ReportItemHolder Itemholder = null;
        if (type == typeWeight) {
            Itemholder = new WeightItemHolder(context, ((WeightHeightViewHolder) holder).itemView, position, this, holder, dynamicBean);
        } else if (type == typeHeight) {
            Itemholder = new HeightItemHolder(context, ((HeightViewHolder) holder).itemView, position, this, holder, dynamicBean);
        } else if (type == typeBodyFat) {
            Itemholder = new BodyFatItemHolder(context, ((BodyViewHolder) holder).itemView, position, this, holder, dynamicBean);
            // 图表数据初始化
            setupChart(holder);
        } else if (type == typeOrgan) {
            Itemholder = new VisceralFatItemHolder(context, ((ChartViewHolder) holder).itemView, position, this, holder, dynamicBean);

            // 图表数据初始化
            setupChart(holder);
        }


        // RecyclerView reuses holders only within one view type, so lines hidden here belong to
        // organ rows alone and need no restoring for other types.
        if (type == typeOrgan) {
            // 隐藏下方的两条线
            holder.downLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }

        //点击事件
        holder.clickLayout.setTag(position);
        // The position tag lets onClick find which row to toggle.
        holder.clickLayout.setOnClickListener(this);

        // Hands the whole row list to the item holder, which decides what this row renders from
        // it.
        Itemholder.setReports(items);
    }

    @Override
    public void onClick(View v) {
        int position;
        // The tag is the adapter position stored at bind time.
        position = (int) v.getTag();
        // Flips the row's expand flag in the caller's list, then redraws all rows so the change is
        // picked up by the next bind.
        items.get(position).isShow = !items.get(position).isShow;
        notifyDataSetChanged();
    }

    public void setData(List<NuriReportBean> reportBeanList, DynamicBean dynamicBean) {
        // Keeps the caller's list itself rather than a copy, so isShow changes made by onClick are
        // visible to the caller.
        this.items = reportBeanList;
        this.dynamicBean = dynamicBean;
        notifyDataSetChanged();
    }
}
