/*
 * Base adapter for form-style lists. Each row shows columnCount text cells filled from a bean's
 * cloumnDatas, plus a "more" button that opens or closes an extra panel. Subclasses write getView:
 * for new rows they call bindHolderViews, then fillRow, then expandRow or collapseRow according to
 * the bean's moreIsOpen. Every row's more button shares this adapter as its click listener, and
 * onClick keeps at most one row open. That handler needs each button's tag set to its Integer
 * position.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.form.BaseFormBean;
import com.ralvitec.evaluation.framework.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FormListAdapter<T extends BaseFormBean> extends BaseAdapter implements View.OnClickListener {

    protected int[] columnIds;
    protected List<T> dataList;
    protected int layoutResId;
    protected Context context;
    /**
     * columnCount stays 0 when columnIds is null, so both cell loops then do nothing.
     */
    protected int columnCount;

    public FormListAdapter(Context context, int layoutResId, int[] columnIds, List<T> dataList) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.columnIds = columnIds;
        this.dataList = dataList;
        if (columnIds != null) {
            this.columnCount = columnIds.length;
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so subclasses read rows from dataList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void fillRow(FormViewHolder holder, BaseFormBean formBean) {
        for (int i = 0; i < columnCount; i++) {
            // A cell is blanked when the value list is missing, too short, or holds null. For
            // example, 3 columns with 2 values leaves the third cell empty. Values past
            // columnCount are ignored.
            if (formBean.cloumnDatas == null || i >= formBean.cloumnDatas.size() || formBean.cloumnDatas.get(i) == null) {
                holder.cellViews.get(i).setText("");
            } else {
                holder.cellViews.get(i).setText(formBean.cloumnDatas.get(i).trim());
            }
        }
    }

    protected View bindHolderViews(FormViewHolder holder) {
        // Inflated without a parent, so the layout root's own layout params are not applied at
        // this point.
        View contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        for (int i = 0; i < columnCount; i++) {
            TextView cellView = (TextView) contentView.findViewById(columnIds[i]);
            holder.cellViews.add(cellView);
        }
        holder.openView = contentView.findViewById(R.id.sport_form_item_open_view);
        holder.moreButton = (ImageView) contentView.findViewById(R.id.sport_form_item_more);
        // Every row's button shares this adapter as its listener, so the button itself must
        // identify its row through its tag.
        holder.moreButton.setOnClickListener(this);
        return contentView;
    }

    protected void expandRow(View contentView, FormViewHolder holder) {
        holder.moreButton.setImageResource(R.drawable.more_open);
        holder.openView.setVisibility(View.VISIBLE);
        contentView.setBackgroundColor(context.getResources().getColor(R.color.evaluate_form_light_blue));
    }

    protected void collapseRow(View contentView, FormViewHolder holder) {
        holder.moreButton.setImageResource(R.drawable.more);
        holder.openView.setVisibility(View.GONE);
        contentView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer position; unboxing a missing tag throws.
        int position = (Integer) view.getTag();
        // The clicked row is toggled first and then every other row is closed. Clicking an open
        // row closes it; clicking a closed row opens it and closes whichever row was open before.
        dataList.get(position).moreIsOpen = !dataList.get(position).moreIsOpen;
        for (int i = 0; i < dataList.size(); i++) {
            if (position != i) {
                dataList.get(i).moreIsOpen = false;
            }
        }
        notifyDataSetChanged();
    }

    class FormViewHolder {
        View openView;
        ImageView moreButton;
        List<TextView> cellViews;

        public FormViewHolder() {
            this.cellViews = new ArrayList<>();
        }
    }
}
