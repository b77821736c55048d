/*
 * Shows the nutrition and health reports for the kindergarten or for one class, replacing the
 * whole list on each load without paging. Showing the fragment, pulling down or tapping the error
 * view runs fetchKindergartenInfo, whose success callback calls loadReports. That method checks
 * permission in canLoadReports and then fetches the reports into the list the adapter shows. The
 * idle flag tracks an outstanding request so that a new load cancels the old one, and the host
 * context must implement NutritionCallback or onAttach throws.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.adapter.NutritionReportAdapter;
import com.ralvitec.evaluation.bean.servicebean.HealthyReportsBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.view.pullview.PullRefreshLayout;
import com.ralvitec.evaluation.view.TipsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportNutritionFragment extends RalvitecFragment implements ResponseListener {

    public static final String TAG = ReportNutritionFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ContentView contentView;
    private NutritionReportAdapter adapter;
    private NutritionCallback callback;
    private PullRefreshLayout refreshLayout;
    private TipsLayout emptyView;
    /**
     * True while no report request is outstanding; loadReports sets it false, and onSuccess and
     * onFailure set it back to true.
     */
    private boolean idle = true;

    /**
     * Given to the adapter through setItems; each successful load clears it before refilling, so
     * it holds only the latest response.
     */
    private List<HealthyReportsBean.HealthyReport> reports = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_nutrition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        ImageLoader.getInstance().resume();
        refreshData();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return super.onFragmentBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshLayout.setRefreshing(false, 0);
    }

    private void initViews() {
        emptyView = (TipsLayout) findView(R.id.view_empty);
        contentView = (ContentView) findView(R.id.content_view);
        contentView.setContentListener(new ContentView.OnErrorClickListener() {
            @Override
            public void onErrorClick(View view) {
                // An error tap shows the refresh indicator and restarts from the kindergarten-info
                // fetch whatever the idle state is.
                refreshLayout.setRefreshing(true, 0);
                fetchKindergartenInfo(loadCallback);
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new NutritionReportAdapter(getActivity());
        adapter.setItems(reports);
        recyclerView.setAdapter(adapter);

        refreshLayout = (PullRefreshLayout) findView(R.id.pull_layout);
        // Only a refresh listener is set, so this list has no pull-up paging.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchKindergartenInfo(loadCallback);
            }
        });
    }

    /**
     * Sends one report request once canLoadReports allows it, cancelling any pending one first.
     * The class comes from the host at index 6. Directors request with no class filter; other
     * roles send klass_id, and with no class they get the report-empty tip and empty view in place
     * of a request.
     */
    private void loadReports() {
        if(canLoadReports()){
            if (!idle)
                requestHolder.cancel();
            idle = false;
            requestHolder.setListener(this);
            Klass klass = callback.getKlass(6);
            Map<String, String> params = new HashMap<>();
            String url = String.format("%s/api/v1/healthy/reports", UrlConfig.getFurionUrl());
            if (SessionManager.getRoleTypeCode(getActivityContext()) != UserRole.DIRECTOR.getType()) {
                if (klass == null) {
                    refreshLayout.setRefreshing(false, 0);
                    emptyView.setStrTip(getString(R.string.tip_report_empty));
                    contentView.showEmpty();
                    return;
                }
                params.put("klass_id", "" + klass.id);
            }
            requestHolder.fetch(url, null, params, HealthyReportsBean.class, 0);
        }
    }

    /**
     * Returns true only when loading is allowed, and then resets the empty tip to the plain
     * report-empty text. A teacher with no class, or who does not own it by the session user id,
     * sees the not-owner tip; anyone lacking function four or five sees the buy tip. Both refusals
     * stop the refresh indicator.
     */
    private boolean canLoadReports() {
        boolean canLoad = false;
        String userId = SessionManager.getUserId(getActivityContext());
        int roleType = SessionManager.getRoleTypeCode(getActivityContext());
        Klass klass = callback.getKlass(6);
        if (roleType == UserRole.TEACHER.getType() && (klass == null || !klass.isOwner(userId))) {
            String name = getString(R.string.nutrition_health_evaluation);
            String tip = String.format(getString(R.string.tip_not_klass_owner), name);
            emptyView.setStrTip(tip);

            refreshLayout.setRefreshing(false, 0);
            contentView.showEmpty();
        } else if(!hasFunctionFourOrFive()){
            String name = getString(R.string.nutrition_health_evaluation);
            String tip = String.format(getString(R.string.buy_notify), name);
            emptyView.setStrTip(tip);

            refreshLayout.setRefreshing(false, 0);
            contentView.showEmpty();
        } else {
            emptyView.setStrTip(getString(R.string.tip_report_empty));
            canLoad = true;
        }
        return canLoad;
    }

    public static ReportNutritionFragment newInstance() {
        return new ReportNutritionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NutritionCallback) {
            callback = (NutritionCallback) context;
        } else {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
    }

    @Override
    public void onSuccess(Response2 response) {
        idle = true;
        // Any tag other than a HealthyReportsBean is handled as a failure.
        if (response.getTag() instanceof HealthyReportsBean) {
            HealthyReportsBean bean = (HealthyReportsBean) response.getTag();
            refreshLayout.setRefreshTip(R.mipmap.ic_pull_success, getString(R.string.refresh_success)).setRefreshing(false, 700);
            // The previous list is always replaced: for example, 5 old reports and a response of 3
            // leave 3, and a null or empty response leads to the report-empty view.
            reports.clear();
            if (bean.reports != null) {
                reports.addAll(bean.reports);
            }
            if (reports.size() == 0) {
                emptyView.setStrTip(getString(R.string.tip_report_empty));
                contentView.showEmpty();
            } else {
                contentView.showContent();
            }
            adapter.notifyDataSetChanged();
        } else {
            onFailure(response);
        }
    }

    /**
     * Clears the list and both indicators, then shows the refresh indicator and starts the
     * kindergarten-info fetch, whose success leads on to loadReports.
     */
    public void refreshData() {
        refreshLayout.setRefreshing(false, 0);
        refreshLayout.setLoading(false, 0);
        reports.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(true, 0);
        fetchKindergartenInfo(loadCallback);
    }

    @Override
    public void onFailure(Response2 response) {
        idle = true;
        // Any failure switches to the error view, even when reports are already on screen.
        contentView.showError();
        refreshLayout.setRefreshTip(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
    }

    /**
     * Shared by refreshData, pull-down and error tap: a fetch success goes on to loadReports, and
     * a fetch failure shows the error view and ends refreshing.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            loadReports();
        }

        @Override
        public void onFailure() {
            contentView.showError();
            refreshLayout.setRefreshTip(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
        }
    };

    /**
     * Implemented by the host context; this fragment always asks it for index 6.
     */
    public interface NutritionCallback {
        Klass getKlass(int index);
    }
}
