/*
 * Fetches the outdoor materials for the teacher and age stage given in the fragment arguments and
 * shows them in a list. onCreateView reads both arguments, binds the list and error views, then
 * sends the request with this fragment as listener. onSuccess and onFailure both end in
 * showMaterials, which fills the adapter or swaps in the error view. The activity saved in
 * onAttach is the context handed to the adapter.
 */
package com.ralvitec.evaluation.framework.fragment.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MaterialBean;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.material.OutdoorAdapter;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OutDoorFragment extends Fragment implements ResponseListener {
    private Activity activity;
    public ArrayList<MaterialBean.IndoorBean> indoorList;
    public ArrayList<MaterialBean.OutdoorBean> outdoorList;
    public OutdoorAdapter adapter;
    private TextView errorView;
    private ListView listView;
    private RequestClient presenter = new RequestClient();
    private String teacherId;
    private String ageStage;

    public static OutDoorFragment newInstance() {
        OutDoorFragment fragment = new OutDoorFragment();
        return fragment;
    }

    private void initViews(View view, LayoutInflater inflater) {
        errorView = (TextView) view.findViewById(R.id.errorPage);
        listView = (ListView) view.findViewById(R.id.lv_listview);
    }

    /**
     * Rebuilds the lists on every call, so a new response replaces the old rows. A null bean or a
     * null outdoor list shows the error view; a non-null but empty outdoor list keeps the list
     * visible with no rows.
     */
    private void showMaterials(MaterialBean materialBean) {
        indoorList = new ArrayList<MaterialBean.IndoorBean>();
        outdoorList = new ArrayList<MaterialBean.OutdoorBean>();
        if (materialBean != null) {
            if (materialBean.getOutdoor() != null) {
                for (MaterialBean.OutdoorBean list1 : materialBean.getOutdoor()) {
                    outdoorList.add(list1);
                }
            } else {
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
        // The adapter is set in the error case too, then holding an empty list.
        adapter = new OutdoorAdapter(activity, outdoorList);
        listView.setAdapter(adapter);

    }

    /**
     * Both query values come from the arguments read in onCreateView, so this must run after them.
     */
    private void requestMaterials() {
        presenter.setListener(OutDoorFragment.this);
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("teacher_id", teacherId);
        urlParams.put("age_stage", ageStage);
        presenter.requestUrl("get", String.format("%s/api/v1/materials?", UrlConfig.getFurionUrl()), null, urlParams, MaterialBean.class, 0);
    }


    @Override
    public void onSuccess(Response2 response) {
        // The parsed body arrives as the response tag, requested as MaterialBean.class in
        // requestMaterials.
        MaterialBean materialBean = (MaterialBean) response.getTag();
        showMaterials(materialBean);
    }

    @Override
    public void onFailure(Response2 response) {
        // A failed request is shown like a missing response: error view and an empty list.
        showMaterials(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indoor_outdoor, null);
        // The arguments must have been set with age_stage and teacher_id, because the bundle is
        // read without a null check.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        // Views are bound before the request is sent because both callbacks write to them.
        initViews(view, inflater);
        requestMaterials();
        return view;
    }
}
