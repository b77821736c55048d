/*
 * Hosts two child tabs, a title preview and a material page, in R.id.fragment_container, and keeps
 * the preview's indoor and outdoor video players in step with what is visible. showTab hides every
 * existing child. It then either adds the chosen child once, with age_stage and teacher_id copied
 * from this fragment's arguments, or shows it again, and it finally calls
 * setUserVisibleHint(false) on this fragment. That call, like any outside false hint, pauses and
 * stops both preview players, while a true hint rebuilds them and resets their progress. The
 * selected index and the children survive recreation through onSaveInstanceState, onCreate and the
 * fixed tags.
 */
package com.ralvitec.evaluation.framework.fragment.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.framework.R;

public class MetralPalyFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Public so outside code can reach its indoorFragment and outdoorFragment, whose players
     * onClick and setUserVisibleHint drive.
     */
    public TitlePrviewFragment titlePreviewFragment;
    private RadioButton titleRadio;
    private RadioButton metralRadio;
    private RadioGroup radioGroup;
    private MetralReadyFragment metralReadyFragment;

    /**
     * Set by setPreviewContainers and handed to the title preview through setHostViews only when
     * that child is first created; a later call does not reach an existing child.
     */
    private LinearLayout container;
    private View previewView;

    /**
     * Indexed by tab number. The same tags are used when adding children and when looking them up
     * after recreation, so both uses must stay in step.
     */
    private static final String[] fragmentTags = {"titlePrviewTag", "metralReadyTag"};
    /**
     * 0 is the title preview and 1 the material tab; saved under PREV_SELINDEX.
     */
    private int prevSelectedIndex = 0;
    //从上一个fragment传进来的数据
    private String ageStage;
    private String teacherId;

    /**
     * No arguments are set here. Callers must supply a bundle with age_stage and teacher_id before
     * the view is created, because onCreateView reads it without a null check.
     */
    public static MetralPalyFragment newInstance() {
        Fragment fragment = new MetralPalyFragment();
        return (MetralPalyFragment) fragment;
    }

    /**
     * Hides each child created so far and skips children not yet created.
     */
    private void hideFragments(FragmentTransaction ftx) {
        if (titlePreviewFragment != null) {
            ftx.hide(titlePreviewFragment);
        }
        if (metralReadyFragment != null) {
            ftx.hide(metralReadyFragment);
        }
    }

    private void initViews(View view, LayoutInflater inflater) {
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_redio_group);
        titleRadio = (RadioButton) view.findViewById(R.id.rb_title_preview);
        metralRadio = (RadioButton) view.findViewById(R.id.rb_metral);

        // These colors match the tab shown first: #00b8fc marks the selected tab and #333333
        // the other.
        titleRadio.setTextColor(Color.parseColor(prevSelectedIndex == 0 ? "#00b8fc" : "#333333"));
        metralRadio.setTextColor(Color.parseColor(prevSelectedIndex == 1 ? "#00b8fc" : "#333333"));
        // On first creation this adds the title preview; after recreation it shows whichever tab
        // was saved, matching the colors set above.
        showTab(prevSelectedIndex);
    }

    private void initData() {

    }

    private void showTab(int idx) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Recorded before the transaction, so onSaveInstanceState saves the tab last requested
        // even if the commit has not run yet.
        prevSelectedIndex = idx;
        hideFragments(ft);
        switch (idx) {

            case 0:
                // After recreation onCreate has restored this reference by tag, so the existing
                // child is shown instead of being added a second time.
                if (titlePreviewFragment == null) {
                    titlePreviewFragment = TitlePrviewFragment.newInstance();
                    titlePreviewFragment.setHostViews(container, radioGroup, previewView);
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    titlePreviewFragment.setArguments(bundle);
                    ft.add(R.id.fragment_container,
                            titlePreviewFragment, fragmentTags[0]);

                } else {
                    ft.show(titlePreviewFragment);
                }
                // Marks this fragment as not visible, which through the override below pauses and
                // stops both preview players on every tab switch.
                setUserVisibleHint(false);
                break;
            case 1:

                if (metralReadyFragment == null) {
                    metralReadyFragment = MetralReadyFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    metralReadyFragment.setArguments(bundle);
                    ft.add(R.id.fragment_container,
                            metralReadyFragment, fragmentTags[1]);
                } else {
                    ft.show(metralReadyFragment);
                }
                setUserVisibleHint(false);
                break;
            default:
                break;
        }
        ft.commit();
    }

    private void bindListeners() {
        titleRadio.setOnClickListener(this);
        metralRadio.setOnClickListener(this);
    }

    /**
     * Must be called before the title tab is first created, which happens inside onCreateView.
     */
    public void setPreviewContainers(LinearLayout container, View metral) {
        this.container = container;
        this.previewView = metral;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons run the same cleanup after switching: each existing preview child gets
        // onHiddenChanged(true) and its seek bar is put back to 0. For example, tapping the
        // material tab while indoor video plays leaves that player stopped by showTab and at
        // progress 0.
        if (id == R.id.rb_title_preview) {
            showTab(0);
            titleRadio.setTextColor(Color.parseColor("#00b8fc"));
            metralRadio.setTextColor(Color.parseColor("#333333"));
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    titlePreviewFragment.indoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.indoorFragment.videoPlayer.getSeekBar().setProgress(0);
                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    titlePreviewFragment.outdoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.outdoorFragment.videoPlayer.getSeekBar().setProgress(0);
                }
            }
        }
        if (id == R.id.rb_metral) {
            showTab(1);
            titleRadio.setTextColor(Color.parseColor("#333333"));
            metralRadio.setTextColor(Color.parseColor("#00b8fc"));
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    titlePreviewFragment.indoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.indoorFragment.videoPlayer.getSeekBar().setProgress(0);
                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    titlePreviewFragment.outdoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.outdoorFragment.videoPlayer.getSeekBar().setProgress(0);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. It restores the tab index, falling back to the current value 0,
        // and picks up the children the child fragment manager restored under the tags.
        if (savedInstanceState != null) {

            FragmentManager fm = getChildFragmentManager();
            prevSelectedIndex = savedInstanceState.getInt(
                    "PREV_SELINDEX", this.prevSelectedIndex);
            titlePreviewFragment = (TitlePrviewFragment) fm.findFragmentByTag(fragmentTags[0]);
            metralReadyFragment = (MetralReadyFragment) fm.findFragmentByTag(fragmentTags[1]);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metral_tab, null);
        Bundle bundle = getArguments();
        // Read before initViews, because initViews calls showTab(prevSelectedIndex), which copies these values
        // into the child's arguments.
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        initViews(view, inflater);
        initData();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (titlePreviewFragment != null) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("KAI", "--------------onHiddenChanged(-)--------");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one onCreate reads back.
        outState.putInt("PREV_SELINDEX", prevSelectedIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("kai", "MetralFragment2---->setUserVisibleHint方法执行了...." + isVisibleToUser);
        // When shown, each preview child's player is rebuilt and its progress is set to 0. The
        // cover is set again on the new player when the child's question detail has one.
        if (isVisibleToUser) {
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {

                    BaseQuestionDetailed indoorList = titlePreviewFragment.indoorFragment.questionDetail;
                    titlePreviewFragment.indoorFragment.recreatePlayer();
                    titlePreviewFragment.indoorFragment.videoPlayer.getSeekBar().setProgress(0);
                    if (indoorList != null && indoorList.cover != null) {
                        titlePreviewFragment.indoorFragment.playerController.setCoverUrl(titlePreviewFragment.indoorFragment.buildVideoSources(indoorList.video, indoorList.video), indoorList.cover);
                    }

                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    BaseQuestionDetailed indoorList = titlePreviewFragment.outdoorFragment.questionDetail;
                    titlePreviewFragment.outdoorFragment.resetPlayer();
                    titlePreviewFragment.outdoorFragment.videoPlayer.getSeekBar().setProgress(0);
                    if (indoorList != null && indoorList.cover != null) {
                        titlePreviewFragment.outdoorFragment.playerController.setCoverUrl(titlePreviewFragment.outdoorFragment.createVideoSources(indoorList.video, indoorList.video), indoorList.cover);
                    }
                }
            }
        } else {
            // When not visible, each preview child's controller is paused and then stopped;
            // children not yet created are skipped.
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    titlePreviewFragment.indoorFragment.playerController.pause();
                    titlePreviewFragment.indoorFragment.playerController.stop();
                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    titlePreviewFragment.outdoorFragment.playerController.pause();
                    titlePreviewFragment.outdoorFragment.playerController.stop();
                }
            }
        }
    }
}
