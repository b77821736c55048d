/*
 * Binds a checklist of MyBabyBean entries in a RecyclerView through BaseQuickAdapter, with each
 * row showing a name, an avatar with a gender-based fallback and a checkbox whose state is written
 * back into the bean. Both onBindViewHolder overrides route to the base binding, which reaches
 * bindBabyItem through convert. The holders must be VisibleViewHolder instances, since each step
 * casts to it. Row taps go to OnBabyItemClickListener with a position that excludes header rows.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.helper.VisibleViewHolder;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VisibleBabyAdapter extends BaseQuickAdapter {

    private Context context;
    private OnBabyItemClickListener itemClickListener = null;


    public VisibleBabyAdapter(Context context, List<MyBabyBean> list) {
        super(R.layout.ac_visible_status_item, list);
        this.context = context;
    }

    public void setItemClickListener(OnBabyItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void bindViewHolder(VisibleViewHolder holder, int position){
        super.onBindViewHolder(holder, position);
    }

    protected void bindBabyItem(VisibleViewHolder holder, final MyBabyBean bean){
        if(holder != null) {
            // Subtracting the header count turns the layout position into an index into the data
            // list; with one header, the row at layout position 3 reports 2.
            final int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            holder.rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener must be set before rows are tapped, since none is held by
                    // default.
                    itemClickListener.onItemClick(v,position);
                }
            });
            // The listener is replaced before setChecked below, so on a recycled row the restored
            // checked state is written to this bean and not to the row's previous one.
            holder.ck_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                    bean.isCheck = isCheck;
                }
            });
            holder.babyName.setText(bean.name);
            int ic_error;
            // Gender 0 and 1 both fall back to the boy avatar, and any other value uses the girl
            // avatar.
            if (bean.gender == 0 || bean.gender == 1){
                ic_error = R.drawable.ic_avatar_boy;
            }else {
                ic_error = R.drawable.ic_avatar_girl;
            }
            ImageLoaderHelper.getInstance().displayImage(bean.avatar,
                    holder.babyImg,ic_error,ic_error);
            // With no avatar URL, the fallback image is also set directly.
            if(bean.avatar == null) {
                holder.babyImg.setImageResource(ic_error);
            }
            holder.ck_checkBox.setChecked(bean.isCheck);
            // The background reflects the checked state at bind time; toggling the box updates the
            // bean, and the background follows on the next bind.
            if(bean.isCheck){
                holder.ck_checkBox.setBackgroundResource(R.drawable.ic_checkbox_true);
            } else {
                holder.ck_checkBox.setBackgroundResource(R.drawable.ic_checkbox_false);
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBabyItem((VisibleViewHolder) helper, (MyBabyBean) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VisibleViewHolder) holder,position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindViewHolder((VisibleViewHolder) holder,position);
    }

    public interface OnBabyItemClickListener{
        void onItemClick(View v, int position);
    }

}
