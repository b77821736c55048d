/*
 * Binds a RecyclerView of report rows, one per NuriReportBean, choosing a body-figure layout for
 * type 0 and a plain report layout for type 1. Each bind fills icon, texts, a coloured state label
 * and a HorizontalLineChart, then sets the row's folded or expanded state. Chart size is measured
 * once from the first laid-out chart, stored in adapter fields and reused by every row after a
 * full refresh. Body rows also merge part bitmaps into one image with a looping alpha animation
 * kept on the bean, so it is built once. Fold icon taps toggle the bean's isShow and refresh all
 * rows.
 */
package com.ralvitec.evaluation.nutritionreport.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.NuriReportBean;
import com.ralvitec.evaluation.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.evaluation.common.util.AnimationUtils2;
import com.ralvitec.evaluation.common.util.BitmapUtils;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.common.util.ShapeUtil;
import com.ralvitec.evaluation.nutrition.R;
import com.ralvitec.evaluation.service.view.HorizontalLineChart;

import java.util.ArrayList;
import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<NuriReportBean> beans;

    /**
     * Chart size recorded by the first layout pass that sees a nonzero width; widthUnset stops
     * later passes from overwriting it, and until then charts receive no data.
     */
    private int chartWidth = 0;
    private int chartHeight = 0;
    private boolean widthUnset = true;

    /**
     * beans must not be null, since getItemCount reads its size directly; the list is kept by
     * reference, so fold toggles change the caller's beans.
     */
    public ReportListAdapter(Context context, List<NuriReportBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReportViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 0 or 1, the only codes createHolder builds holders for.
        return beans.get(position).type;
    }

    /**
     * Holds the views both layouts share, so each id must exist in both; the fold icon listener
     * depends on the position tag set in bindHolder.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {

        HorizontalLineChart chart;
        TextView title;
        ImageView icon;
        TextView dynamicText;
        TextView stateInfo;
        TextView stateInfoUnits;
        TextView stateText;
        ImageView foldIcon;
        LinearLayout infoLayout;
        View lineTop;
        View lineDown;
        View lineBottom;

        public ReportViewHolder(View view) {
            super(view);
            chart = (HorizontalLineChart) view.findViewById(R.id.body_chart);
            title = (TextView) view.findViewById(R.id.body_title);
            icon = (ImageView) view.findViewById(R.id.iv_dynamic_icon);
            dynamicText = (TextView) view.findViewById(R.id.tv_dynamic_text);
            stateInfo = (TextView) view.findViewById(R.id.tv_dynamic_state_info);
            stateInfoUnits = (TextView) view.findViewById(R.id.tv_dynamic_state_info_units);
            stateText = (TextView) view.findViewById(R.id.tv_dynamic_state);
            foldIcon = (ImageView) view.findViewById(R.id.iv_dynamic_flod);
            infoLayout = (LinearLayout) view.findViewById(R.id.ll_infomation);
            lineTop = view.findViewById(R.id.view_dynamic_line_top);
            lineDown = view.findViewById(R.id.view_dynamic_line_down);
            lineBottom = view.findViewById(R.id.view_dynamic_line_bottom);

            foldIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is the position stored at bind time; flipping isShow and refreshing
                    // all rows lets applyShowState redraw the row folded or open.
                    beans.get(((int) v.getTag())).isShow = !beans.get(((int) v.getTag())).isShow;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Adds the body image and the five part labels found only in the body layout.
     */
    class BodyViewHolder extends ReportViewHolder {
        ImageView bodyImage;
        TextView leftHand, rightHand, leftLeg, rightLeg, chest;

        public BodyViewHolder(View view) {
            super(view);
            bodyImage = (ImageView) view.findViewById(R.id.body_layout_body);
            leftHand = (TextView) view.findViewById(R.id.body_left_hand);
            rightHand = (TextView) view.findViewById(R.id.body_right_hand);
            leftLeg = (TextView) view.findViewById(R.id.body_left_leg);
            rightLeg = (TextView) view.findViewById(R.id.body_right_leg);
            chest = (TextView) view.findViewById(R.id.body_chest);
        }
    }

    /**
     * 判断是否折叠
     */
    private void applyShowState(ReportViewHolder horder, NuriReportBean bean) {
        // Collapsed rows hide the info panel and show the three connector lines; expanded rows
        // show the panel and hide the lines.
        View layout = horder.infoLayout;
        if (!bean.isShow) {
            layout.setVisibility(View.GONE);
            setLineVisibility(horder, false);
        } else {
            layout.setVisibility(View.VISIBLE);
            setLineVisibility(horder, true);
        }
    }

    /**
     * 线的显示控制
     *
     * @param horder ViewHolder
     * @param b      是否隐藏
     */
    private void setLineVisibility(ReportViewHolder horder, boolean b) {
        // INVISIBLE rather than GONE keeps the lines' space, so the row's layout does not shift
        // when it folds or opens.
        if (b) {
            horder.lineBottom.setVisibility(View.INVISIBLE);
            horder.lineDown.setVisibility(View.INVISIBLE);
            horder.lineTop.setVisibility(View.INVISIBLE);
        } else {
            horder.lineBottom.setVisibility(View.VISIBLE);
            horder.lineDown.setVisibility(View.VISIBLE);
            horder.lineTop.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Maps the row name to an icon: null gives the muscle icon, while any unlisted name falls to
     * the metabolism icon, the same one basalmetabolicrate gets.
     */
    private int iconFor(String damicId) {
        int id = R.drawable.ic_muscle;
        if (damicId == null)
            return id;

        if (damicId.equals("basalmetabolicrate")) {
            id = R.drawable.ic_metablism;
        } else if (damicId.equals("musclemass")) {
            id = R.drawable.ic_muscle;
        } else if (damicId.equals("bonemass")) {
            id = R.drawable.ic_skeleton;
        } else if (damicId.equals("protein")) {
            id = R.drawable.ic_oval;
        } else if (damicId.equals("watercontentrate")) {
            id = R.drawable.ic_water;
        } else if (damicId.equals("fatfreemass")) {
            id = R.drawable.ic_weight;
        } else {
            id = R.drawable.ic_metablism;
        }
        return id;
    }

    /**
     * Inflates against parent without attaching, so the row gets the parent's layout params;
     * viewType 0 gets the body layout and holder, 1 the report layout, and any other code returns
     * null. The last created holder becomes the parent's tag.
     */
    public ReportViewHolder createHolder(ViewGroup parent, int viewType) {

        ReportViewHolder report_h = null;
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.nutrition_body_item, parent, false);
                report_h = new BodyViewHolder(itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.nutri_report_item, parent, false);
                report_h = new ReportViewHolder(itemView);
                break;

        }
        parent.setTag(report_h);
        return report_h;
    }

    /**
     * Rewrites characters by code: 12288 becomes 32, and each code from 65281 to 65374 is lowered
     * by 65248 into the printable ASCII range 33 to 126, so 65313 becomes 65. Other characters
     * pass through unchanged and null input returns null.
     */
    public String toHalfWidth(String input) {
        if (input == null)
            return null;

        char ch[] = input.toCharArray();

        for (int i = 0; i < ch.length; i++) {
            if (ch[i] == 12288) ch[i] = 32;
            else if (ch[i] > 65280 && ch[i] < 65375) ch[i] -= 65248;
        }

        return new String(ch);
    }

    public void bindHolder(ReportViewHolder holder, int position) {

        // Every value shown comes from the bean at this position, since the holder may have
        // displayed a different row before.
        NuriReportBean indexBean = beans.get(position);
        // 图标
        holder.icon.setImageResource(iconFor(indexBean.name));
        // 动态
        holder.dynamicText.setText(indexBean.dynamicInfo);
        // 数据值
        holder.stateInfo.setText(indexBean.dynamicValue + "");
        // 单位
        holder.stateInfoUnits.setText(indexBean.dynamicValueU);

        // 标签字号
        if (indexBean.dynamicState.length() <= 2) {
            int textSize = context.getResources().getInteger(R.integer.state_text_size);
            // Labels of two characters or fewer get state_text_size (11sp). dynamicState must not be null here.
            holder.stateText.setTextSize(textSize);
        } else {
            // Holders are reused, so longer labels get the row layout's 12sp back.
            holder.stateText.setTextSize(12);
        }
        // 标签内容
        holder.stateText.setText("  " + indexBean.dynamicState + "  ");

        // The label background is rebuilt on every bind from the bean's colour string, so a
        // recycled holder never keeps another row's colour.
        holder.stateText.setBackground(ShapeUtil.createShape(ColorUtils.parseColor(indexBean.dynamicStateBgColor), 40, 0, 0));

        // 设置折叠状态
        if (!indexBean.isShow) {
            holder.foldIcon.setImageResource(R.drawable.ic_flod_right);
        } else {
            holder.foldIcon.setImageResource(R.drawable.ic_flod_down);
        }
        // The fold icon's click listener reads this tag to know which bean to toggle.
        holder.foldIcon.setTag(position);

        //标题
        if (indexBean.description != null) {
            // Titles pass through toHalfWidth; when description is null the holder keeps whatever
            // title text it had.
            String s = toHalfWidth(indexBean.description);
            holder.title.setText(s);
        }
        // 首次布局后记录图表宽高并刷新

        holder.chart.setTag(position);
        // A listener is added on every bind and removes itself once the chart has a nonzero
        // width. Only the first one to see a nonzero width while
        // widthUnset is still true records the size and refreshes all rows.
        holder.chart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (holder.chart.getWidth() != 0) {
                    holder.chart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (holder.chart.getWidth() != 0 && widthUnset) {
                    widthUnset = false;
                    chartWidth = holder.chart.getWidth();
                    chartHeight = holder.chart.getHeight();
                    // Rebinding every row lets each one pass the chartWidth check below with the
                    // recorded size.
                    notifyDataSetChanged();
                }
            }
        });

        // Charts stay empty until the first measurement, after which all rows share one width and
        // height.
        if (chartWidth > 0) {
            holder.chart.setTriangleValue(indexBean.chartValue);
            holder.chart.setData(indexBean.chartDatas, chartWidth, chartHeight);
        }

        // 设置人体图像动画
        if (holder instanceof BodyViewHolder) {
            BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
            List<BodyAnimationBean> bodyAnimationBitmaps = indexBean.bodyAnimationBitmaps;

            // Each part's title goes to the label matching bodyPart, and unknown part names are
            // ignored; a null list skips both the labels and the image.
            for (int i = 0; bodyAnimationBitmaps != null && i < bodyAnimationBitmaps.size(); i++) {
                BodyAnimationBean item = bodyAnimationBitmaps.get(i);
                switch (item.bodyPart) {
                    case "right_hand":
                        bodyViewHolder.rightHand.setText(item.title);
                        break;
                    case "left_hand":
                        bodyViewHolder.leftHand.setText(item.title);
                        break;
                    case "right_leg":
                        bodyViewHolder.rightLeg.setText(item.title);
                        break;
                    case "left_leg":
                        bodyViewHolder.leftLeg.setText(item.title);
                        break;
                    case "chest":
                        bodyViewHolder.chest.setText(item.title);
                        break;
                }
            }

            // Runs once per bean: the animator is stored on the bean, so later binds of the same
            // row skip merging bitmaps and do not start a second animation.
            if (indexBean.alphaAnimation == null && bodyAnimationBitmaps != null) {
                ArrayList<Bitmap> bmps = new ArrayList<>();
                for (int i = 0; i < bodyAnimationBitmaps.size(); i++) {
                    BodyAnimationBean item = bodyAnimationBitmaps.get(i);
                    // Parts without a bitmap are left out of the merge.
                    if (item.bitmap != null) {
                        bmps.add(item.bitmap);
                    }
                }

                Bitmap bitmap = BitmapUtils.mergeBitmaps(bmps);

                bodyViewHolder.bodyImage.setImageBitmap(bitmap);

                ObjectAnimator animator = AnimationUtils2.createAlphaAnimator(bodyViewHolder.bodyImage, 2000);
                // Fades back and forth without end, reversing direction each cycle.
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.start();
                indexBean.alphaAnimation = animator;
            }
        }

        // 设置展开的状态
        applyShowState(holder, indexBean);
        // 设置最低条
        if (position == beans.size() - 1) {
            // Runs after applyShowState so the last row's bottom line stays GONE whether folded or
            // open; with 5 beans only position 4 loses it, and applyShowState restores it on
            // recycled holders bound to other rows.
            holder.lineBottom.setVisibility(View.GONE);
        }
    }
}
