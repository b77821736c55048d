/*
 * Fragment whose whole view is the fragment_approve layout, inflated without attaching it to the
 * container.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.desk.R;

public class ApproveFragment  extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve, container,false);
        return view;
    }
}
