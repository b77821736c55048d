/*
 * Single-choice list adapter that shows one text row per RoleType, turning the numeric role type
 * into a localized label.
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.service.adapter.SingleChoiceAdapter;

public class RoleSelectAdapter extends SingleChoiceAdapter<RoleType> {

    public RoleSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_select_role, parent, false);
        return new RoleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RoleViewHolder) {
            RoleViewHolder roleViewHolder = (RoleViewHolder) holder;
            RoleType roleType = getItem(position);
            // Compares against UserRole type codes: PARENT and DIRECTOR get their own labels, and
            // every other value, not just the teacher code, is shown as teacher.
            if(roleType.getRoletype() == UserRole.PARENT.getType()){
                roleViewHolder.roleText.setText(context.getString(R.string.select_role_parents));
            }else if(roleType.getRoletype() == UserRole.DIRECTOR.getType()){
                roleViewHolder.roleText.setText(context.getString(R.string.select_role_headmaster));
            }else {
                roleViewHolder.roleText.setText(context.getString(R.string.select_role_teacher));
            }
        }
    }

    private class RoleViewHolder extends RecyclerView.ViewHolder {
        private TextView roleText;

        /**
         * roleText is looked up once when the holder is created and reused on every bind.
         */
        RoleViewHolder(View view) {
            super(view);
            roleText = (TextView) findView(view, R.id.ctv_message);
        }
    }
}
