/*
 * Shows standard test questions as cells holding an image loaded from its path and a name, reusing
 * recycled views through a holder kept in each view's tag. The list passed to the constructor is
 * kept by reference, so changes to it show after notifyDataSetChanged.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.StandardTestBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StandardTestAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<StandardTestBean.QuestionsBean> questions;

    public StandardTestAdapter(Context context, ArrayList<StandardTestBean.QuestionsBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // Both branches return the list size; a null list throws here.
        return questions.size() == 0 ? 0 : questions.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the position and getItemId always 0, so callers get neither a bean nor a
        // stable id from the adapter.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {
        StandardItemHolder holder;
        if (converView == null) {
            converView = View.inflate(context, R.layout.item_standard_test, null);
            holder = new StandardItemHolder();
            holder.imageView = (ImageView) converView.findViewById(R.id.iv_pic);
            holder.descView = (TextView) converView.findViewById(R.id.tv_desc);
            converView.setTag(holder);
        } else {
            holder = (StandardItemHolder) converView.getTag();
        }
        StandardTestBean.QuestionsBean bean = questions.get(i);
        holder.descView.setText(bean.name);
        // Options are rebuilt per cell and cache in memory and on disk, with no corner rounding,
        // unlike the profession grid.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(bean.image_path, holder.imageView,options);
        return converView;
    }

    class StandardItemHolder {
        public ImageView imageView;
        public TextView descView;
    }

}
