/*
 * Lists the babies that picked media can be sent to, disabling the checkbox of any baby whose
 * picture or video count would pass its limit. Callers set the media type and the number of items
 * being sent. isSelectable combines these with each baby's stored count, and onBindViewHolder uses
 * the result to enable the checkbox and shows the avatar with a gender-based placeholder.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.UserGender;
import com.ralvitec.evaluation.common.widget.CheckedImageView;
import com.ralvitec.evaluation.framework.image.ImageOptions;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SendMediaBabyAdapter extends BaseListAdapter<CollectionInfoBean> {


    // 1 = pictures, 2 = video
    private int mediaType = 1;
    private int selectedCount = 0;
    private DisplayImageOptions boyOptions = ImageOptions.createSampledOptions(R.drawable.default_avatar_boy);
    private DisplayImageOptions girlOptions = ImageOptions.createSampledOptions(R.drawable.default_avatar_girl);

    public SendMediaBabyAdapter(Context context) {
        super(context);
    }

    /**
     * The count is stored before removeUnselectable runs, so any isSelectable check made from
     * there uses the new value.
     */
    public void setSelectedCount(int count) {
        selectedCount = count;
        removeUnselectable();
    }

    @Override
    protected boolean isSelectable(CollectionInfoBean model, int position) {
        if (model == null) {
            return false;
        }
        // At most 4 pictures or 1 video per baby, counting the pending selection
        if (mediaType == 1) {
            // Math.max counts zero picked items as one, so a baby is only offered while at least
            // one more fits: 3 stored pictures with 0 picked gives 3+1=4, allowed; with 2 picked
            // it gives 5, refused.
            return model.getImageCount() + Math.max(1, selectedCount) <= 4;
        } else if (mediaType == 2) {
            // A baby with no stored video passes while 0 or 1 video is picked; any stored video
            // blocks it.
            return model.getVideoCount() + Math.max(1, selectedCount) <= 1;
        }
        // Any other media type falls back to the base adapter's rule.
        return super.isSelectable(model, position);
    }

    /**
     * Does not refresh the list; the new type takes effect at the next bind or check.
     */
    public void setMediaType(int type) {
        mediaType = type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CollectionInfoBean bean = getItem(position);
        if (bean != null && viewHolder instanceof BabyHolder) {
            BabyHolder holder = (BabyHolder) viewHolder;
            boolean selected = isSelectable(bean, position);
            holder.checkBox.setEnabled(selected);
            holder.nameView.setText(bean.getName() == null ? "" : bean.getName());
            // Only the female gender gets the girl placeholder; every other value, unknown ones
            // included, gets the boy one.
            if (bean.getGender() == UserGender.FEMALE.getGender()) {
                ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.avatarView, girlOptions);
            } else {
                ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.avatarView, boyOptions);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_send_media_baby, viewGroup, false);
        return new BabyHolder(itemView);
    }

    private class BabyHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private View checkerView;
        private CheckedImageView checkBox;

        private BabyHolder(View itemView) {
            super(itemView);
            avatarView = findView(itemView, R.id.iv_avatar);
            nameView = findView(itemView, R.id.tv_name);
            checkerView = findView(itemView, R.id.iv_checker);
            checkBox = findView(itemView, R.id.civ_checkbox);
        }
    }
}
