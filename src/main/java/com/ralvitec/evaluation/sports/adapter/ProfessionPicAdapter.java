/*
 * Shows one row per dated group of questions, each row holding a ScrollGridView backed by its own
 * ProfessionGridAdapter. Each holder owns a question list handed to its grid adapter once, at
 * construction. bindItem empties and refills that same list and notifies the grid adapter, so one
 * grid adapter serves every group its row is recycled for.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.service.view.ScrollGridView;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.ProfessionDataBean;

import java.util.ArrayList;
import java.util.List;

public class ProfessionPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ProfessionDataBean.DataBean> beans;

    public ProfessionPicAdapter(Context context, ArrayList<ProfessionDataBean.DataBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public ProfessionPicHolder createItemHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.profession_test_pic_item, parent, false);
        return new ProfessionPicHolder(view);
    }

    /**
     * The date is set first, then the holder's list is refilled in place rather than replaced;
     * since the grid adapter keeps that same reference, notifyDataSetChanged is enough for it to
     * show the new group. A group with no questions leaves the grid empty.
     */
    public void bindItem(ProfessionPicHolder holder, int pos) {
        ProfessionDataBean.DataBean bean = beans.get(pos);
        holder.dateText.setText(bean.question_date);
        holder.questions.clear();
        if (bean != null && bean.questions.size() > 0) {
            holder.questions.addAll(bean.questions);
        }
        holder.picAdapter.notifyDataSetChanged();
    }

    public void setBeans(ArrayList<ProfessionDataBean.DataBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Returns the list size; a null list set through setBeans throws here.
        return beans.size() == 0 ? 0 : beans.size();
    }

    class ProfessionPicHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private ScrollGridView picGrid;
        private ProfessionGridAdapter picAdapter;
        // Shared with the grid adapter and refilled on every bind
        List<ProfessionDataBean.DataBean.QuestionsBean> questions = new ArrayList<>();

        public ProfessionPicHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                dateText = (TextView) itemView.findViewById(R.id.tv_time);
                picGrid = (ScrollGridView) itemView.findViewById(R.id.profession_pic_gridView);
                picAdapter = new ProfessionGridAdapter(context);
                // Passing the holder's own list ties the grid adapter to it for the holder's
                // lifetime.
                picAdapter.setQuestions(questions);
                picGrid.setAdapter(picAdapter);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ProfessionPicHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }
}
