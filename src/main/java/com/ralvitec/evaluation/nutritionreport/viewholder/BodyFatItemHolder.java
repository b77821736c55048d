/*
 * Binds the body-fat-rate entry of a nutrition report row. The constructor sets a placeholder icon
 * and label. setReports is called with the full report list and reads the third entry's isShow
 * flag to pick the expanded or collapsed layout. It then fills the name, value, status text and
 * coloured badge from bean.bodyweight.bodyfatrate. Next it labels the body-part texts from that
 * entry's animation beans. On the first bind of an entry it merges their bitmaps into one image
 * and starts an endlessly reversing alpha animation, which it stores on the entry so later binds
 * skip this step.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvitec.evaluation.bean.NuriReportBean;
import com.ralvitec.evaluation.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;
import com.ralvitec.evaluation.common.util.AnimationUtils2;
import com.ralvitec.evaluation.common.util.BitmapUtils;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.common.util.ShapeUtil;
import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.nutritionreport.adapter.NutritionItemAdapter;
import com.ralvitec.evaluation.nutritionreport.viewholder2.BodyViewHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.DynamicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BodyFatItemHolder extends ReportItemHolder {

    private final Context context;
    private final View itemView;
    private final NutritionItemAdapter callback;
    private final int position;
    private final DynamicViewHolder binding;

    private boolean expanded = true;
    private LinearLayout expandedLayout;
    private int lastIndex = 0;
    private int lastCount = 0;

    /**
     * Sets a generic icon and label before any report data arrives; setReports later overwrites
     * contentText with the metric's display name.
     */
    public BodyFatItemHolder(Context context, View itemView, int position, NutritionItemAdapter callback, DynamicViewHolder binding, DynamicBean bean) {
        super(binding, bean);
        this.context=context;
        this.binding = binding;
        this.callback = callback;
        this.itemView = itemView;
        this.position = position;
        binding.iconView.setImageResource(R.drawable.okcopy);
        binding.contentText.setText(context.getString(R.string.okcopy));
        initViews();
    }

    private void initViews() {
        // Looked up once and reused by every setExpanded call, so itemView must contain this
        // layout.
        expandedLayout = itemView.findViewById(R.id.nutrition_LL_infomation);

    }
    /**
     * Refreshes the header from bean.bodyweight.bodyfatrate on every call, then switches layout.
     * Expanded hides the three divider lines, shows the detail layout and description, and uses
     * the down fold icon. Collapsed reverses each of these. The expanded branch casts binding to
     * BodyViewHolder.
     */
    private void setExpanded(boolean expanded) {
        binding.contentText.setText(bean.bodyweight.bodyfatrate.displayname);
        // Prefixing an empty string turns the value into text, so the String overload of setText
        // is used rather than a resource id.
        binding.stateInfoText.setText("" + bean.bodyweight.bodyfatrate.value);
        // Labels of two characters or fewer are set to size 11; longer labels leave the size
        // unchanged.
        if (bean.bodyweight.bodyfatrate.text.length()<=2){
            binding.stateText.setTextSize(11);
        }
        binding.stateText.setText(bean.bodyweight.bodyfatrate.text);
        binding.stateUnitsText.setText(R.string.tizhilv);
        // The badge is a shape filled with the colour parsed from the report's colour string, so
        // each status gets its own badge colour.
        binding.stateText.setBackground(ShapeUtil.createShape(ColorUtils.parseColor(bean.bodyweight.bodyfatrate.colour), 40, 0, 0));
        if (expanded) {
            binding.topLine.setVisibility(View.GONE);
            binding.downLine.setVisibility(View.GONE);
            binding.bottomLine.setVisibility(View.GONE);
            expandedLayout.setVisibility(View.VISIBLE);
            ((BodyViewHolder)binding).titleText.setText(bean.bodyweight.bodyfatrate.description);
            binding.foldIcon.setImageResource(R.drawable.ic_flod_down);
        }else {
            binding.topLine.setVisibility(View.VISIBLE);
            binding.downLine.setVisibility(View.VISIBLE);
            binding.bottomLine.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);
            binding.foldIcon.setImageResource(R.drawable.ic_flod_right);
        }
    }

    /**
     * setReports
     * 报告数据绑定
     */
    @Override
    public void setReports(List<NuriReportBean> reports) {
        // Stores the list in the base class before this row reads its own entry.
        super.setReports(reports);
        // Index 2 is this row's entry, so the list needs at least three entries.
        NuriReportBean reportsItem = reports.get(2);
        setExpanded(reportsItem.isShow);
        bindBodyAnimation(reports); //处理人体数据
    }

    /**
     * 该方法用来播放身体报告中的人体动画
     *
     * @param reports 报告数据
     */
    private void bindBodyAnimation(List<NuriReportBean> reports) {
        // Reads the same index-2 entry as setReports; its bodyAnimationBitmaps holds one bean per
        // body part.
        NuriReportBean reportsItem = reports.get(2);
        BodyViewHolder holder = (BodyViewHolder) binding;

        List<BodyAnimationBean> bodyAnimationBeans = reportsItem.bodyAnimationBitmaps;
        // Each bean's bodyPart picks which label gets its title. Names outside the five cases are
        // ignored, and if two beans name the same part, the later title wins.
        for (int i = 0; i < bodyAnimationBeans.size(); i++) {
            BodyAnimationBean animationBean = bodyAnimationBeans.get(i);
            String img = animationBean.bodyPart;
            switch (img) {
                case "left_hand":
                    holder.leftHandText.setText(animationBean.title);
                    break;
                case "left_leg":
                    holder.leftLegText.setText(animationBean.title);
                    break;
                case "right_hand":
                    holder.rightHandText.setText(animationBean.title);
                    break;
                case "right_leg":
                    holder.rightLegText.setText(animationBean.title);
                    break;
                case "chest":
                    holder.chestText.setText(animationBean.title);
                    break;
            }
        }

        // The animator is kept on the report entry rather than on this holder. A non-null value
        // means the merged image and animation were already set up, so this block is skipped.
        if (reportsItem.alphaAnimation == null) {
            if (bodyAnimationBeans!=null){
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                for (int i = 0; i < bodyAnimationBeans.size(); i++) {
                    BodyAnimationBean animationBean = bodyAnimationBeans.get(i);
                    // Beans without a bitmap still label their part above but are left out of the
                    // merged image.
                    if (animationBean.bitmap != null) {
                        bitmaps.add(animationBean.bitmap);
                    }
                }
                Bitmap bitmap = BitmapUtils.mergeBitmaps(bitmaps);
                holder.bodyImage.setImageBitmap(bitmap);

                // 2000 is passed to AnimationUtils2.createAlphaAnimator. REVERSE mode plays each
                // repeat backwards from the previous pass, and INFINITE keeps it running until
                // something cancels it.
                ObjectAnimator animation = AnimationUtils2.createAlphaAnimator(holder.bodyImage, 2000);
                animation.setRepeatCount(ValueAnimator.INFINITE);
                animation.setRepeatMode(ValueAnimator.REVERSE);
                animation.start();
                // Saving the animator marks this entry as animated, so later calls skip the merge
                // and start.
                reportsItem.alphaAnimation = animation;
            }

        }
    }
}
