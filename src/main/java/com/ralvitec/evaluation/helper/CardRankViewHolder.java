/*
 * A list-item holder that looks up the rank, avatar, name and card-count views once, when it is
 * built, and exposes them as public fields for an adapter to fill.
 */
package com.ralvitec.evaluation.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class CardRankViewHolder extends BaseViewHolder {
    /**
     * Field initializers run after super(itemView) returns, so itemView is already set when
     * findView runs.
     */
    public ImageView mIvIndex = findView(R.id.iv_index);
    public TextView mTvIndex = findView(R.id.tv_index);
    public ImageView mIvAvatar = findView(R.id.iv_avatar);
    public TextView mTvName = findView(R.id.tv_name);
    public TextView mTvCardCount = findView(R.id.tv_card_count);

    public CardRankViewHolder(View itemView) {
        super(itemView);
    }

    private <V extends View> V findView(int pViewId) {
        // The cast is unchecked, so an id whose view has another type fails with a
        // ClassCastException at the field assignment.
        return (V) itemView.findViewById(pViewId);
    }
}
