/*
 * Supplies the four fixed pages of an introductory guide pager. Every page inflates the same
 * layout and picks its image, tip and indicator resources by position. The last page hides the
 * indicator and shows a jump button; its clicks reach the adapter's onClick and then any listener
 * registered through setOnJumpClickListener. The pages are the inflated views themselves, which is
 * why isViewFromObject compares by identity and destroyItem removes the object straight from the
 * container.
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.framework.shape.GradientBuilder;
import com.ralvitec.evaluation.framework.shape.StateDrawableBuilder;
import com.ralvitec.evaluation.framework.widget.ViewUtils;

public class GuiderPagerAdapter extends PagerAdapter implements View.OnClickListener{
    private Context context;

    private OnJumpClickListener listener;

    public GuiderPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a pill-shaped state drawable for the jump button: a filled dark-blue shape for active
     * states, and a transparent shape with a dark-blue stroke otherwise.
     */
    private Drawable createButtonBackground() {
        int normalColor = android.support.v4.content.ContextCompat.getColor(context, R.color.transparent);
        int darkColor = android.support.v4.content.ContextCompat.getColor(context, R.color.color_blue_dark);
        int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.width_stroke_medium);
        // Half the button height in whole pixels, so the ends are fully rounded. The integer
        // division drops the remainder, e.g. a 41 px height gives radius 20.
        float borderRadius = context.getResources().getDimensionPixelSize(R.dimen.guider_jump_btn_height) / 2;

        Drawable btnDrawable = StateDrawableBuilder.create()
                .addActiveStates(GradientBuilder.create().setColor(darkColor).setRadius(borderRadius).build())
                .addDefault(GradientBuilder.create().setColor(normalColor).setRadius(borderRadius).setStrokeWidth(borderWidth).setStrokeColor(darkColor).build())
                .build();

        return btnDrawable;
    }

    /**
     * Only one listener is kept: setting another replaces it, and setting null turns jump clicks
     * into no-ops.
     */
    public void setOnJumpClickListener(OnJumpClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Must stay in step with the resource branches in instantiateItem, where every position
        // from 3 upward falls to the last page's resources.
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_view_guider, container, false);
        ImageView imgView = (ImageView) view.findViewById(R.id.iv_img);
        ImageView tipView = (ImageView) view.findViewById(R.id.iv_tip);
        ImageView indicatorView = (ImageView) view.findViewById(R.id.iv_indicator);

        TextView jumpView = (TextView) view.findViewById(R.id.tv_jump);

        // Only the final page carries the jump button, and a new background drawable is built each
        // time that page is instantiated.
        if (position >= 3) {
            jumpView.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.GONE);
            jumpView.setOnClickListener(this);
            ViewUtils.setBackground(jumpView, createButtonBackground());
        } else {
            jumpView.setVisibility(View.GONE);
            indicatorView.setVisibility(View.VISIBLE);
        }

        if (position == 0) {
            imgView.setImageResource(R.mipmap.guid_img_page_1);
            tipView.setImageResource(R.mipmap.guid_tip_page_1);
            indicatorView.setImageResource(R.mipmap.guid_indicator_page_1);
        } else if (position == 1) {
            imgView.setImageResource(R.mipmap.guid_img_page_2);
            tipView.setImageResource(R.mipmap.guid_tip_page_2);
            indicatorView.setImageResource(R.mipmap.guid_indicator_page_2);
        } else if (position == 2) {
            imgView.setImageResource(R.mipmap.guid_img_page_3);
            tipView.setImageResource(R.mipmap.guid_tip_page_3);
            indicatorView.setImageResource(R.mipmap.guid_indicator_page_3);
        } else {
            imgView.setImageResource(R.mipmap.guid_img_page_4);
            tipView.setImageResource(R.mipmap.guid_tip_page_4);
        }

        // The view is added to the container here because the pager only receives the returned
        // object.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // The null check lets the pager be used before a listener is set.
        if (listener != null) {
            listener.onJumpClick();
        }
    }

    /**
     * Callback for leaving the guide from its last page.
     */
    public interface OnJumpClickListener {
        void onJumpClick();
    }
}
