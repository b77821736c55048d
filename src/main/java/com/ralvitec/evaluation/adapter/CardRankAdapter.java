/*
 * RecyclerView adapter for a ranking list of Baby rows, built on BaseQuickAdapter. Both bind entry
 * points cast the holder to CardRankViewHolder and hand it to the library's own binding. The
 * library then calls convert, where the item is cast to Baby and drawn by bindBaby. The two
 * placeholder avatar option sets are built once in the constructor and reused for every row.
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.bean.servicebean.UserGender;
import com.ralvitec.evaluation.framework.image.ImageOptions;
import com.ralvitec.evaluation.helper.CardRankViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CardRankAdapter extends BaseQuickAdapter {
    private Context context;
    private DisplayImageOptions boyAvatarOptions;
    private DisplayImageOptions girlAvatarOptions;

    public CardRankAdapter(Context context, List<Baby> list) {
        super(R.layout.item_report_card_rank, list);
        this.context = context;
        boyAvatarOptions = ImageOptions.createSampledOptions(R.mipmap.default_avatar_boy);
        girlAvatarOptions = ImageOptions.createSampledOptions(R.mipmap.default_avatar_girl);
    }

    /**
     * Both overloads funnel into bindPosition so the cast happens in one place. A holder that is
     * not a CardRankViewHolder fails here with a ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPosition((CardRankViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        bindPosition((CardRankViewHolder) helper, position);
    }

    public void bindPosition(CardRankViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBaby((CardRankViewHolder) helper, (Baby) item);
    }

    protected void bindBaby(CardRankViewHolder holder, Baby baby) {
        if (holder != null) {
            // Ranks up to 3 show a medal image and a blue count and hide the numeric label; for
            // example, rank 2 shows ic_rank_second. Any higher rank, such as 5, hides the image
            // and prints "5" in the grey count colour. Visibility is set in both branches because
            // recycled holders may carry the other state.
            if (baby.rank <= 3) {
                holder.mIvIndex.setVisibility(View.VISIBLE);
                holder.mTvIndex.setVisibility(View.GONE);
                holder.mTvCardCount.setTextColor(ContextCompat.getColor(context, R.color.color_blue_light));
                if (baby.rank == 1) {
                    holder.mIvIndex.setImageResource(R.mipmap.ic_rank_first);
                } else if (baby.rank == 2) {
                    holder.mIvIndex.setImageResource(R.mipmap.ic_rank_second);
                } else if (baby.rank == 3) {
                    holder.mIvIndex.setImageResource(R.mipmap.ic_rank_third);
                }
            } else {
                holder.mIvIndex.setVisibility(View.GONE);
                holder.mTvIndex.setVisibility(View.VISIBLE);
                holder.mTvIndex.setText(String.valueOf(baby.rank));
                holder.mTvCardCount.setTextColor(ContextCompat.getColor(context, R.color.color_text_66));
            }
            holder.mTvName.setText(baby.name == null ? "" : baby.name);
            holder.mTvCardCount.setText(String.valueOf(baby.card_num));

            // Only FEMALE gets the girl placeholder. Every other gender value falls back to the
            // boy placeholder while the avatar URL loads or if it fails.
            if (baby.gender == UserGender.FEMALE.getGender()) {
                ImageLoader.getInstance().displayImage(baby.avatar, holder.mIvAvatar, girlAvatarOptions);
            } else {
                ImageLoader.getInstance().displayImage(baby.avatar, holder.mIvAvatar, boyAvatarOptions);
            }
        }
    }
}
