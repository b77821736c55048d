/*
 * Renders each AudioInfoBean as one grid cell with a title, an optional teacher or student label
 * and a play-state icon. A new cell is inflated and its three child views are cached in a holder
 * stored as the view tag. A recycled cell reuses that holder, so findViewById runs once per cell.
 * The item data and inflater come from the inherited base adapter.
 */
package com.ralvitec.evaluation.framework.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.AudioInfoBean;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;

public class AudioListAdapter extends BaseListAdapter2<AudioInfoBean> {

    public AudioListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioItemHolder holder;
        if (convertView == null) {
            holder = new AudioItemHolder();
            convertView = inflater.inflate(R.layout.audio_gv_item, null);
            holder.titleView = convertView.findViewById(R.id.audio_gv_item_title);
            holder.iconView = convertView.findViewById(R.id.audio_gv_item_icon);
            holder.userTypeView = convertView.findViewById(R.id.audio_gv_item_user_type);
            convertView.setTag(holder);
        } else {
            holder = (AudioItemHolder) convertView.getTag();
        }
        final AudioInfoBean audioInfoBean = items.get(position);
        // A serialNumber of 0 means no number prefix; otherwise it is joined to the title with a
        // dot, so serialNumber 3 and title " Intro " give "3.Intro".
        if (audioInfoBean.serialNumber == 0){
            holder.titleView.setText(audioInfoBean.audioTitle.trim());
        }else {
            holder.titleView.setText(audioInfoBean.serialNumber+"." + audioInfoBean.audioTitle.trim());
        }

        // audio_type 1 picks teacher_show and 2 picks student_show; any other value leaves the
        // label text as it already is.
        switch (audioInfoBean.audio_type){
            case 1:
                holder.userTypeView.setText(context.getString(R.string.teacher_show));
                break;
            case 2:
                holder.userTypeView.setText(context.getString(R.string.student_show));
                break;
            default:
                break;
        }
        // playState 0 shows the pause drawable and any other value the play drawable; the
        // controllers below switch this field between 0 and 1.
        if (audioInfoBean.playState == 0 ){
            holder.iconView.setImageResource(R.drawable.pause);
        }else {
            holder.iconView.setImageResource(R.drawable.play);
        }
        return convertView;
    }

    private class AudioItemHolder {
        TextView titleView;
        ImageView iconView;
        TextView userTypeView;
    }
}
