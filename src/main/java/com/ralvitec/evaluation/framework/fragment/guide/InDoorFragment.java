/*
 * Shows the indoor materials for one teacher and age stage in a list. onCreateView reads age_stage
 * and teacher_id from the arguments, finds the list and error views, and starts a GET through a
 * RequestClient whose listener is this fragment. Success and failure both end in showMaterials,
 * which rebuilds the lists and installs a new IndoorAdapter.
 */
package com.ralvitec.evaluation.framework.fragment.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MaterialBean;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.material.IndoorAdapter;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InDoorFragment extends Fragment implements ResponseListener {
    private RequestClient requestHolder = new RequestClient();
    /**
     * Stored in onAttach and used as the adapter's context.
     */
    private Activity activity;
    private ListView listView;
    public IndoorAdapter adapter;
    private String ageStage;
    private String teacherId;
    /**
     * Both lists are replaced on every showMaterials call; only indoorList is filled here, and
     * outdoorList stays empty.
     */
    public ArrayList<MaterialBean.IndoorBean> indoorList;
    public ArrayList<MaterialBean.OutdoorBean> outdoorList;
    private TextView errorView;

    public static InDoorFragment newInstance() {
        return new InDoorFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indoor_outdoor, null);
        // Arguments are required, because the bundle is read without a null check;
        // MetralReadyFragment supplies both keys.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        initViews(view, inflater);
        loadMaterials();
        return view;
    }

    private void initViews(View view, LayoutInflater inflater) {
        errorView = (TextView) view.findViewById(R.id.errorPage);
        listView = (ListView) view.findViewById(R.id.lv_listview);
    }

    /**
     * A null bean (failure or null tag) or a bean without indoor items hides the list and shows
     * the error view. The adapter is still set in those cases, with an empty list.
     */
    private void showMaterials(MaterialBean bean) {
        indoorList = new ArrayList<MaterialBean.IndoorBean>();
        outdoorList = new ArrayList<MaterialBean.OutdoorBean>();
        if (bean != null) {
            if (bean.getIndoor() != null) {
                for (MaterialBean.IndoorBean indoor : bean.getIndoor()) {
                    indoorList.add(indoor);
                }
            } else {
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
        adapter = new IndoorAdapter(activity, indoorList);
        listView.setAdapter(adapter);
    }

    private void loadMaterials() {
        // The listener is set before requestUrl so the result is delivered to onSuccess or
        // onFailure here.
        requestHolder.setListener(this);
        String url = "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("teacher_id", teacherId);
        params.put("age_stage", ageStage);
        url = String.format("%s/api/v1/materials?", UrlConfig.getFurionUrl());
        requestHolder.requestUrl("get", url, null,
                params, MaterialBean.class, 0);
    }

    @Override
    public void onSuccess(Response2 response) {
        // The tag is cast directly, so it must be a MaterialBean or null; null takes the error
        // path.
        showMaterials((MaterialBean) response.getTag());
    }

    @Override
    public void onFailure(Response2 response) {
        showMaterials(null);
    }
}
