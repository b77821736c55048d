/*
 * Hosts two child fragments, one indoor and one outdoor, behind a tab bar of two radio buttons,
 * and swaps them inside fl_fragment_container. Each child is created the first time its tab is
 * chosen. It receives the age_stage and teacher_id arguments this fragment got, plus the host
 * views stored by setHostViews, and from then on it is only hidden and shown. onCreateView reads
 * the arguments, finds the tab buttons, opens tab 0 and then wires the clicks, so setHostViews has
 * to run before onCreateView for the first child to receive those views.
 */
package com.ralvitec.evaluation.framework.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.evaluation.framework.R;

public class TitlePrviewFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    private RadioGroup tabGroup;
    private RadioButton metralButton;
    private RadioButton previewButton;
    /**
     * Public, and null until tab 0 is first selected; the outdoor field below stays null until tab
     * 1 is first selected.
     */
    public TitleInDoorFragment indoorFragment;
    public TitleOutDoorFragment outdoorFragment;
    private String teacherId;
    private String ageStage;
    /**
     * headerLayout, optionGroup and extraView are only set by setHostViews and are handed
     * unchanged to each child at the moment it is created.
     */
    private LinearLayout headerLayout;
    private RadioGroup optionGroup;
    private View extraView;


    public static TitlePrviewFragment newInstance() {
        TitlePrviewFragment fragment = new TitlePrviewFragment();
        return fragment;
    }

    /**
     * Hides only the child fragments that exist; a null one has not been created yet.
     */
    private void detachFragments(FragmentTransaction transaction) {
        if (indoorFragment != null) {
            transaction.hide(indoorFragment);
        }
        if (outdoorFragment != null) {
            transaction.hide(outdoorFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflated with a null parent, so nothing is attached here; onDestroyView later removes
        // the view from whatever parent it was given.
        rootView = inflater.inflate(R.layout.fragment_outdoor_indoor_tab, null);
        // The creator must set arguments: a null bundle makes the next line throw, and a missing
        // key gives a null string that is passed on to the children.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        initViews(rootView, inflater);
        setClickListeners();
        return rootView;
    }


    private void initViews(View view, LayoutInflater inflater) {
        tabGroup = (RadioGroup) view.findViewById(R.id.rg_redio_group);
        previewButton = (RadioButton) view.findViewById(R.id.rb_title_preview);
        metralButton = (RadioButton) view.findViewById(R.id.rb_metral);


        //初始化默认显示
        switchTab(0);
    }

    private void setClickListeners() {

        previewButton.setOnClickListener(this);
        metralButton.setOnClickListener(this);
    }

    /**
     * Works in one transaction: it hides every existing child, then adds or shows the chosen one,
     * so after commit at most one child is visible. Index 0 is indoor and 1 is outdoor; any other
     * index only hides both.
     */
    private void switchTab(int tabIndex) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        detachFragments(ft);
        switch (tabIndex) {
            case 0: {
                if (indoorFragment == null) {
                    // First visit: build the child, pass it the host views (tabGroup was found
                    // just before in initViews) and a copy of the arguments, then add it. Later
                    // visits only show it, so its state is kept.
                    indoorFragment = TitleInDoorFragment.newInstance();
                    indoorFragment.setExtraViews(headerLayout, optionGroup, tabGroup
                            , extraView);
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    indoorFragment.setArguments(bundle);
                    Log.d("dev", "=========titleInDoorFragment====titleInDoorFragment======");
                    ft.add(R.id.fl_fragment_container, indoorFragment);
                } else {
                    ft.show(indoorFragment);

                }
            }
            break;
            case 1: {
                if (outdoorFragment == null) {
                    outdoorFragment = TitleOutDoorFragment.newInstance();
                    outdoorFragment.setLayoutRefs(headerLayout, optionGroup, tabGroup
                            , extraView);
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    outdoorFragment.setArguments(bundle);
                    ft.add(R.id.fl_fragment_container, outdoorFragment);
                } else {
                    ft.show(outdoorFragment);

                }
            }
            break;

        }
        // commit schedules the transaction, so the child appears after the current call returns.
        ft.commit();
    }


    /**
     * Only stores the references; a child created earlier keeps the views it received at creation.
     */
    public void setHostViews(LinearLayout headerLayout, RadioGroup optionGroup, View extraView)

    {
        this.headerLayout = headerLayout;
        this.optionGroup = optionGroup;
        this.extraView = extraView;
    }


    @Override
    public void onClick(View v) {
        // This is the clicked view's id, not a tab index. Each branch swaps the background images
        // of the two buttons to mark the active tab before switching.
        int tabIndex = v.getId();
        if (tabIndex == R.id.rb_title_preview) {
            previewButton.setBackgroundResource(R.mipmap.ic_indoor);
            metralButton.setBackgroundResource(R.mipmap.ic_outdoor_false);
            switchTab(0);

        }
        if (tabIndex == R.id.rb_metral) {
            metralButton.setBackgroundResource(R.mipmap.ic_outdoor);
            previewButton.setBackgroundResource(R.mipmap.ic_indoor_false);
            switchTab(1);
        }


    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Pauses the indoor child's player whenever this fragment is hidden; this relies on
            // indoorFragment having been created by the switchTab(0) call in initViews.
            indoorFragment.playerController.pause();
        }

    }


    @Override
    public void onDestroyView() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }

}
