/*
 * Lists the user's roles grouped by kindergarten and lets the user pick one. Each resume calls
 * loadRoles, which shows a loading state and requests the role endpoint with request code 3.
 * onSuccess keeps only teacher and director role types, saves them to the session and groups them
 * with bindRoles; any other outcome goes to onFailure, which shows an error view whose click
 * retries. Picking a different role or kindergarten saves it, notifies the host through
 * RolesCallback, and deletes the cached audio. The host context must implement RolesCallback or
 * onAttach throws.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.adapter.RoleAdapter;
import com.ralvitec.evaluation.bean.servicebean.KindergartenBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.config.AudioPaths;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.view.LinearLayoutManagerExtend;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.practiceplan.utils.PictureStore;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRolesFragment extends RalvitecFragment implements RoleAdapter.OnRoleSelectListener, ResponseListener {
    public static final String TAG = MyRolesFragment.class.getSimpleName();
    /**
     * Tags the roles request; onSuccess accepts only a response carrying this code.
     */
    private final int requestCode = 3;

    private TitleBar titleBar;
    private ContentView contentView;
    private RecyclerView recyclerView;
    private RoleAdapter adapter;
    /**
     * Assigned in onAttach from the host context; onItemSelected and onFragmentBackPressed call
     * it.
     */
    private RolesCallback callback;

    public MyRolesFragment() {
    }

    public static MyRolesFragment newInstance() {
        MyRolesFragment fragment = new MyRolesFragment();
        return fragment;
    }

    /**
     * Groups role types into one adapter item per kindergarten id. For example, Teacher{A,B} and
     * Director{A} become item A with Teacher and Director, and item B with Teacher. Items come
     * from HashMap values, so their order does not follow the input.
     */
    private void bindRoles(List<RoleType> roleTypes) {
        Map<String, RoleAdapter.RoleItem> items = new HashMap<>();
        for (RoleType roleType : roleTypes) {
            List<KindergartenBean> kindergartens = roleType.getKindergartens();
            if (kindergartens != null && kindergartens.size() != 0) {
                for (KindergartenBean kindergarten : kindergartens) {
                    String key = String.valueOf(kindergarten.getId());
                    RoleAdapter.RoleItem item = items.get(key);
                    if (item == null) {
                        item = new RoleAdapter.RoleItem(kindergarten);
                        items.put(key, item);
                    }
                    // A new RoleType is built for each kindergarten, so setKindergarten applies to
                    // that pair rather than to the one roleType object shared across
                    // kindergartens.
                    RoleType nRoleType = new RoleType(roleType);
                    nRoleType.setKindergarten(kindergarten);
                    item.addRoleType(nRoleType);
                }
            }
        }
        List<RoleAdapter.RoleItem> nRoleItems = new ArrayList<>();
        nRoleItems.addAll(items.values());
        adapter.addItems(nRoleItems, true);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        titleBar = new TitleBar(getView());
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        contentView = (ContentView) findView(R.id.content_view);

        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.title_my_roles));
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentBackPressed();
            }
        });
        adapter = new RoleAdapter(getActivityContext());
        adapter.setSelectListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManagerExtend(recyclerView, 1, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        contentView.setContentListener(new ContentView.OnErrorClickListener() {
            @Override
            public void onErrorClick(View view) {
                loadRoles();
            }
        });
    }

    /**
     * Registers this fragment as the listener before each request and switches the content view to
     * loading until onSuccess or onFailure replaces it.
     */
    private synchronized void loadRoles() {
        requestHolder.register(this);
        contentView.showLoading();
        String url = String.format("%s/kindergarten/api/v1/role/", UrlConfig.getMetaUrl());
        // Roles.class is the expected response type; onSuccess checks that the response tag really
        // is a Roles.
        requestHolder.request(0, url, null, null, Roles.class, requestCode);
    }

    /**
     * Acts only when the tapped view's tag is a RoleType, and saves only if the role code or the
     * default kindergarten differs from the stored one. The host is notified before the
     * kindergarten info is cleared, and that info is cleared only when the kindergarten changed.
     */
    @Override
    public void onItemSelected(ViewGroup parent, View holder, int position) {
        Object object = holder.getTag();
        if (object instanceof RoleType) {
            RoleType roleType = (RoleType) object;
            int storedRole = SessionManager.getRoleTypeCode(getActivityContext());
            long roleKindergarten = SessionManager.getDefaultKindergartenId();
            if (storedRole != roleType.getRoletype() || roleKindergarten != roleType.defaultKindergartenId()) {
                UserSession.saveRoleType(getApplicationContext(), roleType);
                callback.onRoleChanged();

                if (roleKindergarten != roleType.defaultKindergartenId()) {
                    SessionManager.clearKindergartenInfo();
                }
				
				//remove audio
			    if(AudioPaths.audioDir!=null)
			       PictureStore.deleteDir(AudioPaths.audioDir);
            }
        }
    }

    @Override
    public void onSuccess(Response2 response) {
        Object data = response.getTag();
        // Teacher and director types are filtered out of the same list that roles holds, so
        // saveLogin stores the filtered roles.
        if (response.getCode() == requestCode && data instanceof Roles) {
            Roles roles = (Roles) data;
            List<RoleType> roleTypeList = roles.roles;
            if (roleTypeList != null && roleTypeList.size() > 0) {
                for (int i = 0; i < roleTypeList.size(); i++) {
                    RoleType roleType = roleTypeList.get(i);
                    if (roleType.role_type != UserRole.TEACHER.getType() && roleType.role_type != UserRole.DIRECTOR.getType()) {
                        // Stepping i back after a removal keeps the next element from being
                        // skipped. For example, with [teacher, parent, parent, director], removing
                        // index 1 makes i 0 again; the loop moves it to 1, which is now the second
                        // parent, and the list ends as [teacher, director].
                        roleTypeList.remove(i);
                        i--;
                    }
                }
                if (roleTypeList.size() > 0) {
                    UserSession.saveLogin(getApplicationContext(), roles, null);
                    bindRoles(roleTypeList);
                    contentView.showContent();
                    return;
                }
            }
        }
        // Reached on a wrong code or tag, a missing or empty list, or a list left empty after
        // filtering.
        onFailure(response);
    }

    /**
     * The server message is shown as a toast only for kinds 401 and 403; the error view is shown
     * in every case.
     */
    @Override
    public void onFailure(Response2 response) {
        if (response.getKind() == 401 || response.getKind() == 403) {
            ToastHelper.showText(getActivityContext(), response.getMessage());
        }
        contentView.showError();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof RolesCallback)) {
            throw new IllegalArgumentException("the context must implements "
                    + RolesCallback.class.getSimpleName());
        }
        callback = (RolesCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_roles, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tells the host the roles screen was left only when the base back handling reports an exit.
     */
    @Override
    public boolean onFragmentBackPressed() {
        boolean exit = super.onActivityBackPressed();
        if (exit){
            callback.onRolesExited();
        }
        return exit;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        loadRoles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    /**
     * Implemented by the host activity: onRolesExited fires when back leaves this screen, and
     * onRoleChanged fires after a different role is saved.
     */
    public interface RolesCallback {
        void onRolesExited();

        void onRoleChanged();
    }
}
