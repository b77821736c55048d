/*
 * Lists the kindergartens of the current role and lets the user pick one. The role is read from
 * SessionManager on every resume; if it or its kindergarten list is null, a toast is shown and the
 * fragment backs out. A tap stores the chosen kindergarten in that role, saves the role through
 * UserSession, opens MainActivity only when the host's BackHandler says so, and finishes the host
 * activity in either case.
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
import com.ralvitec.evaluation.adapter.KindergartenAdapter;
import com.ralvitec.evaluation.bean.servicebean.KindergartenBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.adapter.ClickableRecyclerAdapter;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

/**
 * 提供幼儿园的选择
 */
public class SelectKindergartinFragment extends RalvitecFragment
        implements ClickableRecyclerAdapter.OnItemClickListener<KindergartenBean> {

    public final static String TAG = SelectKindergartinFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private KindergartenAdapter kindergartenAdapter;

    private BackHandler callback;
    /**
     * Re-read on every resume and mutated by onKindergartenSelected, so the saved role is the one
     * shown in the list.
     */
    private RoleType role;

    public static SelectKindergartinFragment newInstance() {
        return new SelectKindergartinFragment();
    }

    /**
     * <ul>
     * <li>保存幼儿园的信息</li>
     * <li>保存角色的信息</li>
     * </ul>
     */
    private void onKindergartenSelected(KindergartenBean bean) {

        // The role object itself carries the choice, so the save below stores the role together
        // with its kindergarten.
        role.setKindergarten(bean);

        UserSession.saveRoleType(getApplicationContext(), role);

        // The host decides whether MainActivity starts; the host activity finishes either way.
        if (callback.shouldEnterMain()) {

            startActivity(new Intent(getActivityContext(), MainActivity.class));
        }

        getBaseActivity().finish();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {

        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        kindergartenAdapter = new KindergartenAdapter(getActivityContext());
        kindergartenAdapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(kindergartenAdapter);
    }

    @Override
    public void onItemClick(View view, KindergartenBean object, int position) {
        onKindergartenSelected(object);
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
        // Shares the role picker's layout; only its recycler_view is used here.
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

        // Read fresh on each resume, so the list reflects the role saved most recently.
        role = SessionManager.getRoleType();
        // Only null is rejected here; an empty kindergarten list passes and shows an empty list.
        if (role == null || role.getKindergartens() == null) {
            ToastHelper.showText(getActivityContext(), getString(R.string.login_failed_kindergartin_is_null));
            onFragmentBackPressed();
        } else {
            kindergartenAdapter.addItems(role.getKindergartens(), true);
            // The adapter is notified after its items change so the list redraws.
            kindergartenAdapter.notifyDataSetChanged();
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
