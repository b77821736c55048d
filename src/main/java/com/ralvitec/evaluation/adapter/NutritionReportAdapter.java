/*
 * RecyclerView adapter listing health reports, one row each with an avatar, a name and a status
 * label that opens the report. Rows are created from one layout and bound from getItem. The
 * adapter itself is the click listener for every status label, and the row position travels in the
 * view's tag so one listener serves all rows. A tap starts NutritionReportActivity with the
 * clicked report under "extra-args-reportbean".
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.HealthyReportsBean;
import com.ralvitec.evaluation.bean.servicebean.UserGender;
import com.ralvitec.evaluation.framework.image.ImageOptions;
import com.ralvitec.evaluation.nutritionreport.activity.NutritionReportActivity;
import com.ralvitec.evaluation.service.adapter.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @类描述：宝宝列表条目adapter
 */
public class NutritionReportAdapter extends BaseRecyclerAdapter<HealthyReportsBean.HealthyReport>
                                    implements View.OnClickListener {

    private DisplayImageOptions boyAvatarOptions ;
    private DisplayImageOptions girlAvatarOptions;

    public NutritionReportAdapter(Context context) {
        super(context);
        boyAvatarOptions = ImageOptions.createSampledOptions(R.mipmap.default_avatar_boy);
        girlAvatarOptions = ImageOptions.createSampledOptions(R.mipmap.default_avatar_girl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.nutritionreportfragmentadapter_item, parent, false);
        return new NutritionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NutritionViewHolder) {
            NutritionViewHolder viewHolder = (NutritionViewHolder) holder;
            HealthyReportsBean.HealthyReport babyBean = getItem(position);
            // Female gets the girl placeholder, and any other gender value gets the boy one.
            if (babyBean.gender == UserGender.FEMALE.getGender()) {
                ImageLoader.getInstance().displayImage(babyBean.avatar, viewHolder.avatarView, girlAvatarOptions);
            } else {
                ImageLoader.getInstance().displayImage(babyBean.avatar, viewHolder.avatarView, boyAvatarOptions);
            }
            viewHolder.nameView.setText(babyBean.name);
            viewHolder.statusView.setOnClickListener(this);
            // The tag is rewritten on each bind because a recycled holder would otherwise keep the
            // position of the row it last showed.
            viewHolder.statusView.setTag(position);

        }
    }

    @Override
    public void onClick(View v) {
        // Starts at -1 so a view with no tag, or with a non-Integer tag, is rejected by the guard
        // below.
        int index = -1;
        Object object = v.getTag();
        if (object instanceof Integer) {
            index = (int) object;
        }
        if (index > -1 && getItem(index) != null) {
            Intent intent = new Intent(context, NutritionReportActivity.class);
            intent.putExtra("extra-args-reportbean", getItem(index));
            context.startActivity(intent);
        }
    }

    private class NutritionViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView        nameView;
        private TextView        statusView;

        /**
         * Views are looked up once per holder and kept in fields so binding does not search the
         * view tree again.
         */
        public NutritionViewHolder(View holderView) {
            super(holderView);
            avatarView = (CircleImageView) findView(holderView, R.id.nutritonAdapterItemBabyImg);
            nameView = (TextView) findView(holderView, R.id.nutritonAdapterItemBabyName);
            statusView = (TextView) findView(holderView, R.id.nutritonAdapterItemBabyStatusTextView);
        }
    }
}
