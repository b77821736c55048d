/*
 * Fetches early-education materials for a teacher and age stage and lists them. onCreateView reads
 * both values from the arguments, binds the views and starts a GET request with this fragment as
 * the listener. Success passes the parsed response to showMaterials, and failure passes null,
 * which shows the error view. Each result replaces the list and the adapter.
 */
package com.ralvitec.evaluation.earlyeducation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MaterialEarlyBean;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.earlyeducation.adapter.MaterialAdapter;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EInDoorFragment extends Fragment implements ResponseListener {

    public ArrayList<MaterialEarlyBean.MaterialsBean> materials;
    public MaterialAdapter adapter;
    private ListView listView;
    private TextView errorView;
    private Activity activity;
    private RequestClient requester = new RequestClient();
    private String teacherId;
    private String ageStage;

    /**
     * Sets no arguments; the caller must add age_stage and teacher_id before the view is created,
     * because onCreateView reads them from getArguments.
     */
    public static EInDoorFragment newInstance() {
        EInDoorFragment fragment = new EInDoorFragment();
        return fragment;
    }

    private void bindViews(View rootView, LayoutInflater inflater) {
        errorView = (TextView) rootView.findViewById(R.id.errorPage);
        listView = (ListView) rootView.findViewById(R.id.lv_listview);
    }

    /**
     * An adapter is set in every case. When the data or its materials are null, the list is empty
     * and hidden, and the error text is shown instead.
     */
    private void showMaterials(MaterialEarlyBean materialEarlyData) {
        materials = new ArrayList<>();
        if(materialEarlyData != null){
            if(materialEarlyData.materials != null){
                for (MaterialEarlyBean.MaterialsBean material : materialEarlyData.materials) {
                    materials.add(material);
                }
            }else{
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }else{
            listView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
        adapter = new MaterialAdapter(activity, materials);
        listView.setAdapter(adapter);
    }

    private void requestMaterials(){
        requester.setResponseListener(this);
        Map<String, String> params = new HashMap<>();
        params.put("teacher_id", teacherId);
        params.put("age_stage", ageStage);
        // The base URL comes from UrlConfig, both values are sent as query parameters, and the
        // result is parsed into MaterialEarlyBean.
        String url = String.format("%s/api/v1/materials?", UrlConfig.getLarvaUrl());
        requester.requestUrl("get", url, null, params, MaterialEarlyBean.class, 0);
    }

    @Override
    public void onSuccess(Response2 response) {
        // The parsed body comes back as the response tag.
        MaterialEarlyBean materialEarlyData = (MaterialEarlyBean)response.getTag();
        showMaterials(materialEarlyData);
    }

    @Override
    public void onFailure(Response2 response) {
        showMaterials(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the adapter in showMaterials.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indoor_early_outdoor, null);
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        bindViews(rootView, inflater);
        requestMaterials();
        return rootView;
    }
}
