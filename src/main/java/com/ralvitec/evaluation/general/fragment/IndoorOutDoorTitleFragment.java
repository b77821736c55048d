/*
 * Inflates the fragment_indoor_outdoor_title layout without attaching it to the container and
 * returns it as this fragment's view, after calling initViews and initTitle.
 */
package com.ralvitec.evaluation.general.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.general.R;

public class IndoorOutDoorTitleFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_indoor_outdoor_title, null);
        Bundle arguments = getArguments();
        initViews(view, inflater);
        initTitle();
        return view;
    }

    private void initTitle() {

    }

    private void initViews(View view, LayoutInflater inflater) {

    }
}
