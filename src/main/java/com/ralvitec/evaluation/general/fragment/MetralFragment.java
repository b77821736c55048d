/*
 * Loads materials for the "age_stage" and "teacher_id" arguments and shows the indoor and outdoor
 * entries in two ListViews inside a ScrollView. setListViewHeight gives each list its full content
 * height, so the scroll view does the scrolling. The loading flag marks a pending request: onPause
 * cancels it and records that flag in reloadOnResume, and onResume then starts a fresh request.
 * Missing data or a failed request shows the error page in place of the scroll view.
 */
package com.ralvitec.evaluation.general.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralvitec.evaluation.bean.servicebean.MaterialBean;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.adapter.IndoorAdapter;
import com.ralvitec.evaluation.general.adapter.OutdoorAdapter;
import com.ralvitec.evaluation.service.config.ApiConfig;
import com.ralvitec.evaluation.service.http.core.HttpCallback;
import com.ralvitec.evaluation.service.http.core.HttpResponse;
import com.ralvitec.evaluation.service.http.request.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MetralFragment extends Fragment implements HttpCallback {

    private LinearLayout errorPage,outdoorLayout,indoorLayout;

    // 获取相关Id
    private String ageStage;

    private ScrollView scrollView;
    private String teacherId;
    private ArrayList<MaterialBean.IndoorBean> indoorList;
    private ArrayList<MaterialBean.OutdoorBean> outdoorList;
    private ListView indoorListView;
    private ListView outdoorListView;

    /**
     * Replaced by a new instance in onResume when a pending load is restarted, because the old one
     * has been cancelled.
     */
    private HttpRequest httpRequest = new HttpRequest();
    /**
     * True from loadMaterials until either callback runs. onPause reads it.
     */
    private boolean loading;
    /**
     * Set in onPause and cleared when onResume restarts the load.
     */
    private boolean reloadOnResume;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_metral, null);
        Bundle arguments = getArguments();
        ageStage = arguments.getString("age_stage");
        teacherId = arguments.getString("teacher_id");
        initViews(view, inflater);
        loadMaterials();
        return view;
    }

    private void loadMaterials() {
        // Set before the request is sent, so a pause right after this call still leads to a
        // restart.
        loading = true;
        httpRequest.setCallback(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("teacher_id", teacherId);
        map.put("age_stage", ageStage);
        httpRequest.request("get", String.format("%s/api/v1/materials?", ApiConfig.getBaseUrl()), null, map, MaterialBean.class, 0);
    }

    private void initViews(View view, LayoutInflater inflater) {
        indoorListView = ((ListView) view.findViewById(R.id.listview_head));
        outdoorListView = ((ListView) view.findViewById(R.id.listview_foot));
        indoorLayout = ((LinearLayout) view.findViewById(R.id.ll_indoor));
        outdoorLayout = ((LinearLayout) view.findViewById(R.id.ll_outdoor));
        errorPage = ((LinearLayout) view.findViewById(R.id.errorPage));
        scrollView = ((ScrollView) view.findViewById(R.id.scrollview));
    }

    private void showMaterials(MaterialBean materialBean) {
        indoorList = new ArrayList<MaterialBean.IndoorBean>();
        outdoorList = new ArrayList<MaterialBean.OutdoorBean>();
        // A null bean shows the error page. A null indoor list hides only indoorListView, while a
        // null outdoor list hides the whole outdoorLayout, and both null show the error page.
        if (null != materialBean) {
            scrollView.setVisibility(View.VISIBLE);
            if (materialBean.getIndoor() != null){
                for (MaterialBean.IndoorBean indoor : materialBean.getIndoor()) {
                    indoorList.add(indoor);
                }
            } else {
                indoorListView.setVisibility(View.GONE);
            }
            if (materialBean.getOutdoor() != null){
                for (MaterialBean.OutdoorBean outdoorBean:materialBean.getOutdoor()){
                    outdoorList.add(outdoorBean);
                }
            } else {
                outdoorLayout.setVisibility(View.GONE);
            }
            // The check uses the raw lists, so two empty but non-null lists keep the scroll view
            // visible with no rows.
            if (materialBean.getIndoor() == null && materialBean.getOutdoor() == null){
                scrollView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
            }
        } else {
            scrollView.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
        }
        // Adapters and heights are set on the error path as well, with empty lists.
        IndoorAdapter indoorAdapter = new IndoorAdapter(getActivity(), indoorList);
        indoorListView.setAdapter(indoorAdapter);
        setListViewHeight(indoorListView);

        OutdoorAdapter outdoorAdapter = new OutdoorAdapter(getActivity(), outdoorList);
        outdoorListView.setAdapter(outdoorAdapter);
        setListViewHeight(outdoorListView);

    }

    /**
     * 根据所有条目和分隔线的高度重新设置ListView的高度
     *
     * @param listview
     */
    public void setListViewHeight(ListView listview) {
        // Sums the natural height of every row, then adds the dividers. measure(0, 0) passes two
        // UNSPECIFIED specs, so each row reports its own wanted height.
        if(listview != null) {
            ListAdapter listAdapter = listview.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    // A fresh row view (null convertView) is built only to be measured.
                    View listItem = listAdapter.getView(i, null, listview);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
                ViewGroup.LayoutParams params = listview.getLayoutParams();
                // 这里是计算条目的分隔线的高度，(listAdapter.getCount() - 1):count-1为分隔条目的数量
                params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
                listview.setLayoutParams(params);
            }
        }
    }



    @Override
    public void onSuccess(HttpResponse response) {
        loading = false;
        showMaterials((MaterialBean) response.getData());
    }

    @Override
    public void onFailure(HttpResponse response) {
        loading = false;
        // A failure shows the error page without touching the lists.
        scrollView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The callback is cleared along with the cancel, so this fragment is no longer the
        // request's callback once paused. A load still pending here is started again on resume.
        if (httpRequest != null){
            httpRequest.setCallback(null);
            httpRequest.cancel();
            reloadOnResume = loading;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a load that was still pending at pause is repeated. A finished load keeps its
        // views.
        if (reloadOnResume) {
            reloadOnResume = false;
            // The cancelled request is not reused. loadMaterials sets this fragment as the
            // callback of the new one.
            httpRequest = new HttpRequest();
            loadMaterials();
        }
    }
}
