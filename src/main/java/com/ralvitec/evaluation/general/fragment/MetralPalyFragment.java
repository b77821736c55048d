/*
 * Hosts two child fragments in one container, switched by two radio buttons: a TitlePrviewFragment
 * for tab 0 and a MetralReadyFragment for tab 1. Each child is created once, on first show, with
 * the "age_stage" and "teacher_id" arguments, and after that it is hidden or shown rather than
 * replaced. prevSelectedIndex is saved in onSaveInstanceState; on recreation, onCreate restores it
 * and looks the existing children up by tag, so showTab does not add them twice. showTab hands the
 * views from setContainerViews to the preview fragment when it creates it, so setContainerViews
 * has to be called before then. setUserVisibleHint drives the preview's indoor and outdoor video
 * players: visible reinitializes them and reloads covers, while hidden pauses and releases them.
 */
package com.ralvitec.evaluation.general.fragment;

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
import com.ralvitec.evaluation.general.R;

public class MetralPalyFragment extends Fragment implements View.OnClickListener
{

    private RadioButton titlePreviewButton;
    private RadioButton metralButton;

    /**
     * Public so that the activity and this class can reach its indoorFragment and outdoorFragment.
     * It is null until tab 0 is first shown or is found again by tag.
     */
    public TitlePrviewFragment titlePreviewFragment;
    private MetralReadyFragment readyFragment;
    /**
     * FRAGMENT_TAGS[i] is used both when tab i is added and when it is looked up in onCreate.
     */
    private static final String[] FRAGMENT_TAGS = {"titlePrviewTag", "metralReadyTag"};
    // 获取相关Id
    private String ageStage;
    private String teacherId;

    /**
     * The tab shown last. It defaults to 0 and is restored from "PREV_SELINDEX".
     */
    private int prevSelectedIndex = 0;
    private RadioGroup radioGroup;

    private LinearLayout tabContainer;// 容器的布局
    private View dividerView;//  获取容器的分隔条的View

    public MetralPalyFragment() {
    }

    public static MetralPalyFragment newInstance() {
        MetralPalyFragment metralPlayFragment = new MetralPalyFragment();
        return metralPlayFragment;
    }

    // 隐藏所有的fragment
    private void hideFragments(FragmentTransaction transaction) {
        // Only children that already exist are hidden. Hiding both first leaves just the chosen
        // one visible after the commit.
        if (titlePreviewFragment != null) {
            transaction.hide(titlePreviewFragment);
        }
        if (readyFragment != null) {
            transaction.hide(readyFragment);
        }
    }


    private void initViews(View view, LayoutInflater inflater) {
        radioGroup = ((RadioGroup) view.findViewById(R.id.rg_redio_group));
        titlePreviewButton = ((RadioButton) view.findViewById(R.id.rb_title_preview));
        metralButton = ((RadioButton) view.findViewById(R.id.rb_metral));
        // The saved tab starts selected. #00b8fc marks the selected button and #333333 the other.
        if (prevSelectedIndex == 1) {
            metralButton.setChecked(true);
            titlePreviewButton.setTextColor(Color.parseColor("#333333"));
            metralButton.setTextColor(Color.parseColor("#00b8fc"));
        } else {
            titlePreviewButton.setTextColor(Color.parseColor("#00b8fc"));
        }
        // radioGroup has to be found before this call, because a newly created preview fragment
        // receives it.
        showTab(prevSelectedIndex);
    }

    private void initData() {

    }

    /**
     * 分别展示两个tab页面的内容
     *
     * @param idx
     */
    private void showTab(int idx) {
        // Recorded before the transaction, so onSaveInstanceState saves the latest tab.
        prevSelectedIndex = idx;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (idx) {
            case 0:
                if (titlePreviewFragment == null) {
                    titlePreviewFragment = TitlePrviewFragment.newInstance();
                    titlePreviewFragment.setHostViews(tabContainer, radioGroup, dividerView);
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    titlePreviewFragment.setArguments(bundle);
                    transaction.add(R.id.fragment_container, titlePreviewFragment, FRAGMENT_TAGS[0]);
                } else {
                    transaction.show(titlePreviewFragment);
                }

                // Both branches pass false to setUserVisibleHint, which pauses and releases the
                // preview's players, if any, when switching tabs.
                setUserVisibleHint(false);
                break;

            case 1:

                if (readyFragment == null) {

                    readyFragment = MetralReadyFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    readyFragment.setArguments(bundle);
                    transaction.add(R.id.fragment_container, readyFragment, FRAGMENT_TAGS[1]);
                } else {
                    transaction.show(readyFragment);
                }
                setUserVisibleHint(false);
                break;
        }
        // commit() is asynchronous, so a child added here gets its views only after this method
        // returns.
        transaction.commit();
    }


    /**
     * 设置Tab的监听
     */
    private void bindListeners() {
        titlePreviewButton.setOnClickListener(this);
        metralButton.setOnClickListener(this);
    }

    /**
     * 由外层Activity设置容器的布局和分隔条
     *
     * @param tabContainer
     */
    public void setContainerViews(LinearLayout tabContainer, View dividerView) {
        this.tabContainer = tabContainer;
        this.dividerView = dividerView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Either button resets the preview's players after showTab: onHiddenChanged(true) is
        // called on each existing player fragment and its progress bar is set to 0. Clicking the
        // tab that is already selected does the same.
        if (id == R.id.rb_title_preview) {
            showTab(0);
            titlePreviewButton.setTextColor(Color.parseColor("#00b8fc"));
            metralButton.setTextColor(Color.parseColor("#333333"));
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    titlePreviewFragment.indoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.indoorFragment.videoPlayer.getProgressBar().setProgress(0);
                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    titlePreviewFragment.outdoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.outdoorFragment.videoPlayer.getProgressBar().setProgress(0);
                }
            }
        }
        if (id == R.id.rb_metral) {
            showTab(1);
            titlePreviewButton.setTextColor(Color.parseColor("#333333"));
            metralButton.setTextColor(Color.parseColor("#00b8fc"));
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    titlePreviewFragment.indoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.indoorFragment.videoPlayer.getProgressBar().setProgress(0);
                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    titlePreviewFragment.outdoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.outdoorFragment.videoPlayer.getProgressBar().setProgress(0);
                }
            }
        }

    }


    // 重建时取得保存的选中项索引和对应的Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the child FragmentManager already holds the children, so finding them by
        // tag keeps showTab from adding second copies.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // Keeps the current value, 0, when the key is absent.
            prevSelectedIndex = savedInstanceState.getInt("PREV_SELINDEX", prevSelectedIndex);
            // 取得保存的选中项对应的Fragment
            titlePreviewFragment = (TitlePrviewFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAGS[0]);
            readyFragment = (MetralReadyFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAGS[1]);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_metral_tab, null);
        Bundle arguments = getArguments();
        // The arguments have to be set before the view is created; TabLayoutActivity sets them
        // when it builds each page.
        ageStage = arguments.getString("age_stage");
        teacherId = arguments.getString("teacher_id");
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
        Log.d("DEVLOG", "--------------onHiddenChanged(-)--------");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key has to match the one read in onCreate.
        outState.putInt("PREV_SELINDEX", prevSelectedIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("devlog", "MetralFragment2---->setUserVisibleHint方法执行了...." + isVisibleToUser);
        // For each existing player fragment, questionDetailed is read first. The player is then
        // reinitialized, its controls reset and its progress set to 0, and the cover is reloaded
        // when both the cover view and the cover value are present.
        if (isVisibleToUser) {
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    BaseQuestionDetailed tempData = titlePreviewFragment.indoorFragment.questionDetailed;
                    titlePreviewFragment.indoorFragment.initPlayer();
                    titlePreviewFragment.indoorFragment.resetControls();
                    titlePreviewFragment.indoorFragment.videoPlayer.getProgressBar().setProgress(0);
                    if (titlePreviewFragment.indoorFragment.coverView != null && tempData.cover != null) {
                        titlePreviewFragment.indoorFragment.coverLoader.display(titlePreviewFragment.indoorFragment.coverView, tempData.cover);
                    }
                }

                if (titlePreviewFragment.outdoorFragment != null) {
                    BaseQuestionDetailed tempData = titlePreviewFragment.outdoorFragment.questionDetailed;
                    titlePreviewFragment.outdoorFragment.initPlayer();
                    titlePreviewFragment.outdoorFragment.resetControls();
                    titlePreviewFragment.outdoorFragment.videoPlayer.getProgressBar().setProgress(0);

                    if (titlePreviewFragment.outdoorFragment.coverView != null && tempData.cover != null) {
                        titlePreviewFragment.outdoorFragment.coverLoader.display(titlePreviewFragment.outdoorFragment.coverView, tempData.cover);
                    }
                }
            }

        } else {
            // The players are paused and then released, and the visible branch calls initPlayer
            // again.
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    titlePreviewFragment.indoorFragment.videoPlayer.pause();
                    titlePreviewFragment.indoorFragment.videoPlayer.release();
                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    titlePreviewFragment.outdoorFragment.videoPlayer.pause();
                    titlePreviewFragment.outdoorFragment.videoPlayer.release();

                }
            }
        }
    }
}
