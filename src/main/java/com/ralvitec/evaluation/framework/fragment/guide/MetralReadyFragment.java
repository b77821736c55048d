/*
 * Switches between an indoor and an outdoor materials list, hosted as children in
 * R.id.fl_fragment_container under the tags "indoor" and "outdoor". onCreateView reads age_stage
 * and teacher_id from its arguments, builds the views and opens tab 0. Each later tap calls
 * showTab, which hides both children, then adds the chosen one on first use with the two values
 * copied into its arguments, or shows it again.
 */
package com.ralvitec.evaluation.framework.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.evaluation.framework.R;

public class MetralReadyFragment extends Fragment implements View.OnClickListener {
    private RadioButton titleRadio;
    private RadioButton metralRadio;
    private FrameLayout fragmentContainer;
    /**
     * Null until first shown or found by tag; hideFragments skips null children.
     */
    private InDoorFragment indoorFragment;
    private OutDoorFragment outdoorFragment;

    //从MetralPalyFragment传进来的数据
    private String ageStage;
    private String teacherId;

    private RadioGroup radioGroup;

    /**
     * The caller must set arguments holding age_stage and teacher_id; MetralPalyFragment does so.
     */
    public static MetralReadyFragment newInstance() {
        Fragment fragment = new MetralReadyFragment();
        return (MetralReadyFragment) fragment;
    }

    private void hideFragments(FragmentTransaction ftx) {
        if (indoorFragment != null) {
            ftx.hide(indoorFragment);
        }
        if (outdoorFragment != null) {
            ftx.hide(outdoorFragment);
        }
    }

    private void initViews(View view, LayoutInflater inflater) {
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_redio_group);
        titleRadio = (RadioButton) view.findViewById(R.id.rb_title_preview);
        metralRadio = (RadioButton) view.findViewById(R.id.rb_metral);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.fl_fragment_container);
        // Always opens the indoor tab, including after recreation, since no selected index is
        // saved here.
        showTab(0);
    }

    private void bindListeners() {
        titleRadio.setOnClickListener(this);
        metralRadio.setOnClickListener(this);
    }

    private void showTab(int idx) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Looks up children the child fragment manager may have restored after recreation, so they
        // are reused rather than added again under the same tag.
        if (indoorFragment == null) {
            indoorFragment = (InDoorFragment) getChildFragmentManager().findFragmentByTag("indoor");
        }
        if (outdoorFragment == null) {
            outdoorFragment = (OutDoorFragment) getChildFragmentManager().findFragmentByTag("outdoor");
        }
        hideFragments(ft);
        switch (idx) {
            case 0:
                if (indoorFragment == null) {
                    indoorFragment = InDoorFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    indoorFragment.setArguments(bundle);
                    ft.add(R.id.fl_fragment_container,
                            indoorFragment, "indoor");

                } else {
                    ft.show(indoorFragment);
                }
                break;
            case 1:

                if (outdoorFragment == null) {
                    outdoorFragment = OutDoorFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    outdoorFragment.setArguments(bundle);
                    ft.add(R.id.fl_fragment_container,
                            outdoorFragment, "outdoor");
                } else {
                    ft.show(outdoorFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_title_preview) {
            // The selected tab gets the plain image and the other the _false variant; both are set
            // before the switch.
            titleRadio.setBackgroundResource(R.mipmap.ic_indoor);
            metralRadio.setBackgroundResource(R.mipmap.ic_outdoor_false);
            showTab(0);
        }
        if (id == R.id.rb_metral) {
            metralRadio.setBackgroundResource(R.mipmap.ic_outdoor);
            titleRadio.setBackgroundResource(R.mipmap.ic_indoor_false);
            showTab(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outdoor_indoor_tab, null);
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        initViews(view, inflater);
        bindListeners();
        return view;
    }
}
