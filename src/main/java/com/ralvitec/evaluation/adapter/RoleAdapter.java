/*
 * Lists the user's kindergartens as role cards, each with up to two RoleTypeView slots for the
 * teacher and director roles found in its RoleItem. Binding reads the saved default kindergarten
 * id and role code from SessionManager and checks the slot that matches both. The adapter-wide
 * selectedView field keeps at most one slot checked across all rows. A click on a slot moves the
 * check there and notifies the OnRoleSelectListener; the clicked view carries its RoleType as a
 * tag set during binding.
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.KindergartenBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.UserGender;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.framework.shape.GradientBuilder;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.service.adapter.BaseRecyclerAdapter;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.widget.RoleTypeView;

import java.util.ArrayList;
import java.util.List;

public class RoleAdapter extends BaseRecyclerAdapter<RoleAdapter.RoleItem> implements View.OnClickListener {

    /**
     * Listener told of slot clicks; it may stay null.
     */
    private OnRoleSelectListener selectListener;

    /**
     * The one checked slot across every row; both bind and click uncheck it before replacing it.
     */
    private Checkable selectedView;

    public RoleAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the adapter so setup calls can be chained.
     */
    public BaseRecyclerAdapter setSelectListener(OnRoleSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RoleHolder) {
            RoleHolder roleHolder = (RoleHolder) holder;
            RoleItem roleItem = getItem(position);

            final long defaultKindergartenId = SessionManager.getDefaultKindergartenId();
            final int defaultRoleTypeCode = SessionManager.getRoleTypeCode();

            // Without an OAuth session, the male avatar is used.
            int userGender = SessionManager.getOAuth() == null ? UserGender.MALE.getGender() : SessionManager.getOAuth().getUserGender();

            // A new rounded white background is built on every bind.
            Drawable background = GradientBuilder.create()
                    .setRadius((float) context.getResources().getDimensionPixelSize(R.dimen.item_my_role_bg_radius))
                    .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white)).build();

            ViewUtils.setBackground(roleHolder.contentView, background);

            roleHolder.nameText.setText(roleItem.getKindergartenName());

            // Both slots start hidden, so a recycled row does not keep a slot for a role this
            // kindergarten lacks.
            roleHolder.teacherView.setVisibility(View.INVISIBLE);
            roleHolder.directorView.setVisibility(View.INVISIBLE);

            //设置教师信息
            RoleTypeView roleTypeView = roleHolder.teacherView;
            // The teacher role goes in the left slot; once it is filled, roleTypeView moves to the
            // right slot for the director.
            RoleType roleType = roleItem.findRoleType(UserRole.TEACHER);
            if (roleType != null) {
                roleTypeView.setVisibility(View.VISIBLE);
                roleTypeView.setTag(roleType);
                roleTypeView.getMessageView().setText(context.getString(R.string.select_role_teacher));

                if (userGender == UserGender.FEMALE.getGender()) {
                    roleTypeView.getHeaderView().setImageResource(R.mipmap.default_avatar_female);
                } else {
                    roleTypeView.getHeaderView().setImageResource(R.mipmap.default_avatar_male);
                }

                roleTypeView.setOnClickListener(this);

                // A slot is checked only when both the kindergarten id and the role code match the
                // saved defaults; e.g. default kindergarten 12 with the director code checks only
                // the director slot in row 12.
                if (roleItem.getKindergartenId() == defaultKindergartenId
                        && defaultRoleTypeCode == roleType.getRoletype()) {
                    if (selectedView != null)
                        selectedView.setChecked(false);

                    selectedView = roleTypeView;
                    selectedView.setChecked(true);
                } else
                    roleTypeView.setChecked(false);

                // The switch to the right slot happens only after a teacher role has used the left
                // one.
                roleTypeView = roleHolder.directorView;
            }

            //设置园长信息
            roleType = roleItem.findRoleType(UserRole.DIRECTOR);
            // If no teacher role was found, roleTypeView still points at the left slot, so a
            // director-only kindergarten shows its director there.
            if (roleType != null) {
                roleTypeView.setVisibility(View.VISIBLE);
                roleTypeView.setTag(roleType);
                roleTypeView.getMessageView().setText(context.getString(R.string.select_role_headmaster));

                if (userGender == UserGender.FEMALE.getGender()) {
                    roleTypeView.getHeaderView().setImageResource(R.mipmap.default_avatar_female);
                } else {
                    roleTypeView.getHeaderView().setImageResource(R.mipmap.default_avatar_male);
                }

                roleTypeView.setOnClickListener(this);

                if (roleItem.getKindergartenId() == defaultKindergartenId
                        && defaultRoleTypeCode == roleType.getRoletype()) {
                    if (selectedView != null)
                        selectedView.setChecked(false);

                    selectedView = roleTypeView;
                    selectedView.setChecked(true);
                } else
                    roleTypeView.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only checkable slot views change the selection. The listener receives a null parent and
        // position -1, so the view and its RoleType tag are the only data about the choice.
        if (v instanceof Checkable) {
            if (selectedView != null) {
                selectedView.setChecked(false);
            }
            selectedView = (Checkable) v;
            selectedView.setChecked(true);
            if (selectListener != null)
                selectListener.onItemSelected(null, v, -1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_my_role, parent, false);
        RoleHolder holder = new RoleHolder(convertView);

        return holder;
    }

    public interface OnRoleSelectListener {
        void onItemSelected(ViewGroup parent, View view, int position);
    }

    /**
     * Looks up the card background, the name and the left and right role slots once per row.
     */
    private class RoleHolder extends RecyclerView.ViewHolder {
        private View contentView;
        //幼儿园名称
        private TextView nameText;

        private RoleTypeView teacherView;
        private RoleTypeView directorView;

        RoleHolder(View handleView) {
            super(handleView);

            contentView = findView(handleView, R.id.view_content);
            nameText = findView(handleView, R.id.tv_kindergartin_name);
            teacherView = findView(handleView, R.id.rtv_left);
            directorView = findView(handleView, R.id.rtv_right);
        }
    }

    /**
     * Pairs a kindergarten with the roles the user holds there; roles are added one at a time
     * through addRoleType, which can be chained.
     */
    public static class RoleItem {

        //幼儿园信息
        private KindergartenBean kindergarten;
        private List<RoleType> roleTypes;

        public RoleItem(KindergartenBean kindergarten) {
            this.kindergarten = kindergarten;
        }

        /**
         * A missing kindergarten yields id 0, which then matches a saved default of 0.
         */
        long getKindergartenId() {
            return kindergarten != null ? kindergarten.getId() : 0;
        }

        public RoleItem addRoleType(RoleType roleType) {
            if (roleTypes == null) {
                roleTypes = new ArrayList<>();
            }

            roleTypes.add(roleType);
            return this;
        }

        /**
         * Returns the first role type whose code equals the role's type, or null when none match
         * or none were added.
         */
        RoleType findRoleType(UserRole role) {
            if (roleTypes != null) {
                for (RoleType roleType : roleTypes) {
                    if (roleType.role_type == role.getType()) {
                        return roleType;
                    }
                }
            }

            return null;
        }

        /**
         * Returns an empty name when there is no kindergarten.
         */
        String getKindergartenName() {
            return kindergarten != null ? kindergarten.getName() : "";
        }
    }
}
