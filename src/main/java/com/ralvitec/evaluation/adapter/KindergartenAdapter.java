/*
 * Shows each kindergarten as a single text row in a single-choice RecyclerView list, reusing the
 * role selection row layout. This class only inflates rows and writes each kindergarten's name
 * into them; choice handling comes from SingleChoiceAdapter.
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.KindergartenBean;
import com.ralvitec.evaluation.service.adapter.SingleChoiceAdapter;

public class KindergartenAdapter extends SingleChoiceAdapter<KindergartenBean> {

    public KindergartenAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched, so binding does nothing for them.
        if (holder instanceof KindergartenHolder) {
            KindergartenHolder kindergartenHolder = (KindergartenHolder) holder;
            KindergartenBean kindergarten = getItem(position);

            kindergartenHolder.contentText.setText(kindergarten.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_select_role, parent, false);
        KindergartenHolder holder = new KindergartenHolder(convertView);

        return holder;
    }

    /**
     * Keeps the message text view, found once at creation, so binding does no view lookups.
     */
    private class KindergartenHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        KindergartenHolder(View handleView) {
            super(handleView);

            contentText = findView(handleView, R.id.ctv_message);
        }
    }
}
