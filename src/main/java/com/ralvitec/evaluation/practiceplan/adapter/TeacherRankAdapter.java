/*
 * Shows a teacher ranking in a ListView, with a header carrying the viewer's own rank and total
 * and one row per entry of teacher_ranks. setRankBean is the entry point: it stores the bean,
 * attaches the header on the first call, refreshes the header's two numbers and then redraws the
 * rows. Rows for ranks 1 to 3 show a medal image and a tinted count, and other rows show a plain
 * rank number with the count in its default colour.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.bean.TeacherSequenceBean;

public class TeacherRankAdapter extends BaseAdapter {
    private final Context context;
    private final ListView listView;
    /**
     * Inflated and attached to the ListView once; later setRankBean calls only update its text.
     */
    private View headerView;
    private TextView rankTextView;
    private TextView uploadCountView;
    private TeacherSequenceBean rankBean;
    public TeacherRankAdapter(Context context, ListView listView){
        this.context = context;
        this.listView = listView;
    }

    private TeacherSequenceBean.Teacher_ranks getTeacherRank(int position){
        return rankBean.teacher_ranks.get(position);
    }

    private void addHeader(ListView listView){
        // The null check keeps repeated setRankBean calls from adding a second header.
        if(headerView == null){
            headerView = View.inflate(context,R.layout.headerview_item,null);
            listView.addHeaderView(headerView);
        }
        rankTextView = (TextView) headerView.findViewById(R.id.meSequence);
        uploadCountView = (TextView) headerView.findViewById(R.id.meUploadCount);
        // mine_rank must be non-null; both numbers are turned into strings by concatenation.
        rankTextView.setText(rankBean.mine_rank.rank+"");
        uploadCountView.setText(rankBean.mine_rank.total+"");
    }

    public void setRankBean(TeacherSequenceBean rankBean){
        this.rankBean = rankBean;
        addHeader(listView);
        notifyDataSetChanged();
    }

    private boolean hasRanks(){
        // Until setRankBean is called, or while the list is empty, the adapter reports no rows.
        return rankBean != null && rankBean.teacher_ranks.size() > 0;
    }
    private int getRankCount(){
        return rankBean.teacher_ranks.size();
    }
    @Override
    public int getCount() {
        return hasRanks() ? getRankCount():0;
    }

    @Override
    public Object getItem(int position) {
        return hasRanks() ? getTeacherRank(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!hasRanks()){
            return null;
        }
        TeacherItemViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.teacherlistview_item,null);
            holder = new TeacherItemViewHolder();
            holder.sequenceImage = (ImageView) convertView.findViewById(R.id.sequenceImage);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.uploadCountView = (TextView) convertView.findViewById(R.id.uploadCount);
            // Captured on first inflation so that a recycled row tinted for a top-three rank can
            // be set back to the layout's own colour.
            holder.defaultCountColors = holder.uploadCountView.getTextColors();
            holder.rankView = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        }else {
            holder = (TeacherItemViewHolder) convertView.getTag();
        }
        holder.nameView.setText(rankBean.teacher_ranks.get(position).name);
        holder.uploadCountView.setText(rankBean.teacher_ranks.get(position).total+"");
        // The medal is chosen from the entry's rank field, not its list position; a row whose rank
        // is 2 shows the second medal and the blue count colour.
        if (rankBean.teacher_ranks.get(position).rank <= 3){

            holder.rankView.setVisibility(View.GONE);
            holder.sequenceImage.setVisibility(View.VISIBLE);
            if (rankBean.teacher_ranks.get(position).rank == 1){
                holder.uploadCountView.setTextColor(Color.parseColor("#f8cb60"));
                holder.sequenceImage.setImageResource(R.drawable.one);
            }else if (rankBean.teacher_ranks.get(position).rank == 2){
                holder.uploadCountView.setTextColor(Color.parseColor("#5ea9fb"));
                holder.sequenceImage.setImageResource(R.drawable.two);
            }else if (rankBean.teacher_ranks.get(position).rank == 3){
                holder.uploadCountView.setTextColor(Color.parseColor("#e59d58"));
                holder.sequenceImage.setImageResource(R.drawable.three);
            }
        }else {
            // Both visibilities are set in each branch because a recycled view may come from the
            // other kind of row.
            holder.rankView.setText(rankBean.teacher_ranks.get(position).rank+"");
            holder.uploadCountView.setTextColor(holder.defaultCountColors);
            holder.sequenceImage.setVisibility(View.GONE);
            holder.rankView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class TeacherItemViewHolder {
        public ImageView sequenceImage;
        public TextView nameView;
        public TextView uploadCountView;
        public TextView rankView;
        public ColorStateList defaultCountColors;
    }

}
