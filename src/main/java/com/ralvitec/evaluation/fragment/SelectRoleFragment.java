/*
 * Lists the user's roles from the session and saves the tapped one through UserSession. The saved
 * role's kindergarten count then picks the next step: none leads to a toast and back, exactly one
 * opens MainActivity when the host's BackHandler allows it and finishes the host, and several
 * switch to SelectKindergartinFragment. If the session has no role list on resume, a toast is
 * shown and the fragment backs out.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.MainActivity;
import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.adapter.RoleSelectAdapter;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.adapter.ClickableRecyclerAdapter;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

/**
 * 提供角色的选择
 */
public class SelectRoleFragment extends RalvitecFragment
        implements ClickableRecyclerAdapter.OnItemClickListener<RoleType> {

    public final static String TAG = SelectRoleFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private RoleSelectAdapter roleAdapter;

    private BackHandler callback;

    public static SelectRoleFragment newInstance() {
        return new SelectRoleFragment();
    }

    /**
     * 选择角色
     */
    private void onRoleSelected(RoleType bean) {
        // Saved before any check, so even a role with no kindergartens is stored in the session.
        UserSession.saveRoleType(getApplicationContext(), bean);
        // Examples: 0 kindergartens leads to a toast and back, 1 opens the main page, 3 open the
        // kindergarten picker; a null list counts as empty.
        if (bean.getKindergartens() == null || bean.getKindergartens().size() == 0) {
            ToastHelper.showText(getActivityContext(), getString(R.string.login_failed_kindergartin_is_null));
            onFragmentBackPressed();
        } else if (bean.getKindergartens().size() == 1) {
            if (callback.shouldEnterMain()) {
                startActivity(new Intent(getActivityContext(), MainActivity.class));
            }
            getBaseActivity().finish();
        } else {
            // The switch comes after the save above; the picker reads the role from SessionManager
            // when it resumes.
            switchFragment(SelectKindergartinFragment.TAG, null);
        }
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {

        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        roleAdapter = new RoleSelectAdapter(getActivityContext());
        roleAdapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(roleAdapter);
    }

    @Override
    public void onItemClick(View view, RoleType object, int position) {
        onRoleSelected(object);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof BackHandler)) {
            // The host activity must implement BackHandler; any other host fails at attach time.
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        this.callback = (BackHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_role, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back is handed to the activity's back handling.
        return super.onActivityBackPressed();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        Roles roles = SessionManager.getRoles(getActivityContext());
        // Only null is rejected; an empty role list passes and shows an empty list.
        if (roles == null || roles.roles == null) {
            ToastHelper.showText(getActivityContext(), getString(R.string.login_failed_role_is_null));
            onFragmentBackPressed();
        } else {
            roleAdapter.addItems(roles.roles, true);
            // The adapter is notified after its items change so the list redraws.
            roleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    public interface BackHandler {
        public boolean shouldEnterMain();
    }
}
