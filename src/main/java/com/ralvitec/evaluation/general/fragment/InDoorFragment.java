package com.ralvitec.evaluation.general.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MaterialBean;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.adapter.IndoorAdapter;
import com.ralvitec.evaluation.service.config.ApiConfig;
import com.ralvitec.evaluation.service.http.core.HttpCallback;
import com.ralvitec.evaluation.service.http.core.HttpResponse;
import com.ralvitec.evaluation.service.http.request.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads materials for the "age_stage" and "teacher_id" arguments from the materials API and lists
 * their indoor entries through IndoorAdapter. onCreateView reads the arguments, binds the views
 * and starts the request. Both callbacks end in showMaterials, and a failure passes null. When the
 * response or its indoor list is missing, the list is hidden, the error text is shown, and an
 * empty adapter is still set.
 */
public class InDoorFragment extends Fragment implements HttpCallback{

    public IndoorAdapter adapter;
    public   ArrayList<MaterialBean.IndoorBean> indoorList;
    public   ArrayList<MaterialBean.OutdoorBean> outdoorList;
    /**
     * Set in onAttach and used as the adapter's context.
     */
    private Activity activity;
    // 获取相关Id
    private String ageStage;

    private String teacherId;

    private ListView listView;
    private TextView errorText;


    /**
     * One request object per fragment, created along with the fragment and used by loadMaterials.
     */
    private HttpRequest httpRequest = new HttpRequest();

    public static InDoorFragment newInstance() {
        InDoorFragment inDoorFragment = new InDoorFragment();
        return inDoorFragment;
    }

    private void initViews(View view, LayoutInflater inflater) {
        errorText = ((TextView) view.findViewById(R.id.errorPage));
        listView = ((ListView) view.findViewById(R.id.lv_listview));
    }

    private void showMaterials(MaterialBean materialBean) {
        indoorList = new ArrayList<MaterialBean.IndoorBean>();
        outdoorList = new ArrayList<MaterialBean.OutdoorBean>();
        // A null bean from a failure and a null indoor list both show the error text. An empty
        // indoor list keeps the list view visible with no rows.
        if (null != materialBean) {
            if (materialBean.getIndoor() != null) {
                for (MaterialBean.IndoorBean indoor : materialBean.getIndoor()) {
                    indoorList.add(indoor);
                }
            } else {
                listView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
        // The adapter is set in every case, so listView always has one, possibly empty.
        adapter = new IndoorAdapter(activity, indoorList);
        listView.setAdapter(adapter);

    }

    private void loadMaterials() {
        httpRequest.setCallback(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("teacher_id", teacherId);
        map.put("age_stage", ageStage);
        httpRequest.request("get", String.format("%s/api/v1/materials?", ApiConfig.getBaseUrl()), null, map, MaterialBean.class, 0);
    }


    @Override
    public void onSuccess(HttpResponse response) {
        showMaterials((MaterialBean) response.getData());
    }

    @Override
    public void onFailure(HttpResponse response) {
        showMaterials(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_indoor_outdoor, null);
        Bundle arguments = getArguments();
        // Arguments have to be set before the view is created, because getArguments() is read
        // directly here.
        ageStage = arguments.getString("age_stage");
        teacherId = arguments.getString("teacher_id");
        initViews(view, inflater);
        loadMaterials();
        return view;
    }
}
