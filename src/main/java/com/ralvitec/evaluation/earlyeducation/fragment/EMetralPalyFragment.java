/*
 * Shows one of two child fragments at a time inside R.id.fragment_container, switched by two radio
 * buttons. A click goes through onClick to showTab, which hides every child that exists, then
 * creates or reshows the chosen one and commits. New children get the age_stage and teacher_id
 * values from this fragment's own arguments. The chosen index and both children survive recreation
 * through the saved state and fragment tags. setUserVisibleHint drives the first child's video
 * player, and showTab calls it with false on every switch.
 */
package com.ralvitec.evaluation.earlyeducation.fragment;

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
import com.ralvitec.evaluation.earlyeducation.R;

public class EMetralPalyFragment extends Fragment implements View.OnClickListener{

    /**
     * Used both when a child is added and in onCreate to find it again; index 0 is the first child
     * and index 1 is the second.
     */
    private static final String [] fragmentTags = {"titlePrviewTag","metralReadyTag"};

    /**
     * Index of the tab on show, 0 by default; it is saved under "PREV_SELINDEX", and initViews
     * reads it to pick the starting colours and tab.
     */
    private int prevSelectedIndex = 0;

    private RadioGroup radioGroup;
    private RadioButton titlePreviewButton;
    private RadioButton metralButton;

    public ETitleInDoorFragment titlePreviewFragment;
    private EInDoorFragment metralFragment;

    private LinearLayout containerLayout ;
    private View contentView;

    private String ageStage;
    private String teacherId;

    public static EMetralPalyFragment newInstance(){
        return new EMetralPalyFragment();
    }

    /**
     * Hides only the children that already exist; showTab then shows or adds exactly one, so after
     * the commit only the chosen child is visible.
     */
    private void hideFragments(FragmentTransaction transaction){
        if ( titlePreviewFragment != null)
            transaction.hide(titlePreviewFragment);
        if (metralFragment != null)
            transaction.hide( metralFragment);
    }

    /**
     * Needs the tab chosen by prevSelectedIndex, which onCreate may have restored.
     */
    private void initViews(View mainView, LayoutInflater inflater) {
        radioGroup = (RadioGroup) mainView.findViewById(R.id.rg_redio_group);
        titlePreviewButton = (RadioButton) mainView.findViewById(R.id.rb_title_preview);
        metralButton = (RadioButton) mainView.findViewById(R.id.rb_metral);
        // These colours match the tab shown first: #00b8fc marks the selected tab and #333333
        // the other.
        titlePreviewButton.setTextColor(Color.parseColor(prevSelectedIndex == 0 ? "#00b8fc" : "#333333"));
        metralButton.setTextColor(Color.parseColor(prevSelectedIndex == 1 ? "#00b8fc" : "#333333"));
        showTab(prevSelectedIndex);

    }

    private void initData() {
    }
    private void showTab(int index) {

        // The hide, add or show and the commit are sent as one transaction, so both changes take
        // effect together.
        FragmentTransaction  transaction  = getChildFragmentManager().beginTransaction();
        prevSelectedIndex = index;
        hideFragments(transaction);

        switch (index){
            case 0:
                // The first visit creates the child; later visits reshow the same instance, which
                // keeps its state.
                if ( titlePreviewFragment == null){
                    titlePreviewFragment = ETitleInDoorFragment.newInstance( );
                    // containerLayout and contentView stay null unless setContainers ran before
                    // this first creation.
                    titlePreviewFragment.setOuterViews(containerLayout,radioGroup,contentView);
                    Bundle b =  new Bundle();
                    b.putString("age_stage",ageStage);
                    b.putString("teacher_id",teacherId);
                    titlePreviewFragment.setArguments(b);
                    transaction.add(R.id.fragment_container, titlePreviewFragment, fragmentTags[0]);
                }else
                    transaction.show( titlePreviewFragment);
                // Passes false to this fragment's own setUserVisibleHint, which stops and destroys
                // the first child's player if it has one.
                setUserVisibleHint(false);
                break;

            case 1:
                if (metralFragment == null) {
                    metralFragment = EInDoorFragment.newInstance( );
                    Bundle b =  new Bundle();
                    b.putString("age_stage",ageStage);
                    b.putString("teacher_id",teacherId);
                    metralFragment.setArguments(b);
                    // Unlike the first child, this one is not given the outer views.
                    transaction.add(R.id.fragment_container, metralFragment, fragmentTags[1]);
                }else
                    transaction.show( metralFragment);
                setUserVisibleHint(false);
                break;
            default:
                break;
        }
        // commit schedules the transaction on the child manager and does not run it at once.
        transaction.commit();
    }

    private void setListeners() {
        titlePreviewButton.setOnClickListener(this);
        metralButton.setOnClickListener(this);
    }

    /**
     * Stores the views that showTab passes to the first child, so this should be called before
     * onCreateView.
     */
    public void setContainers( LinearLayout linearlayout , View view){
        containerLayout = linearlayout;
        contentView= view;
    }
    @Override
    public void onClick(View v) {
        int checkId = v.getId();

        // For either tab, after switching, the first child (if it exists) is told it is hidden and
        // its seek bar is set back to 0.
        if ( checkId == R.id.rb_title_preview ){
            showTab(0);
            titlePreviewButton.setTextColor(Color.parseColor("#00b8fc"));
            metralButton.setTextColor(Color.parseColor("#333333"));
            if ( titlePreviewFragment != null){
                if ( titlePreviewFragment != null ) {
                    titlePreviewFragment.onHiddenChanged(true);
                    titlePreviewFragment.videoPlayer.getSeekBar().setProgress(0);
                }
                if ( titlePreviewFragment != null ){
                    titlePreviewFragment.onHiddenChanged( true );
                    titlePreviewFragment.videoPlayer.getSeekBar().setProgress(0);
                }
            }
        }
        // Switching to index 1 hides the first child, and it gets the same seek bar reset.
        if ( checkId == R.id.rb_metral){
            showTab(1);
            titlePreviewButton.setTextColor(Color.parseColor("#333333"));
            metralButton.setTextColor(Color.parseColor("#00b8fc"));
            if (  titlePreviewFragment != null) {
                if ( titlePreviewFragment != null ) {
                    titlePreviewFragment.onHiddenChanged(true);
                    titlePreviewFragment.videoPlayer.getSeekBar().setProgress(0);
                }
                if ( titlePreviewFragment != null ){
                    titlePreviewFragment.onHiddenChanged( true );
                    titlePreviewFragment.videoPlayer.getSeekBar().setProgress(0);
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the child manager already holds the restored children, so they are found
        // by tag and showTab reshows them instead of adding second copies.
        if ( savedInstanceState != null ){
            FragmentManager childfragmentrManager  = getChildFragmentManager();
            prevSelectedIndex = savedInstanceState.getInt("PREV_SELINDEX", prevSelectedIndex);
            titlePreviewFragment =  (ETitleInDoorFragment)childfragmentrManager.findFragmentByTag( fragmentTags[0] );
            metralFragment =  (EInDoorFragment)childfragmentrManager.findFragmentByTag( fragmentTags[1] );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached here.
        View mainView = inflater.inflate(R.layout.fragment_metral_early_tab,null);
        Bundle b =  getArguments();
        ageStage = b.getString("age_stage");
        // Both values must be read before initViews, because its showTab(prevSelectedIndex) copies
        // them into the first child's arguments; getArguments() must be non-null here.
        teacherId = b.getString("teacher_id");

        initViews( mainView,inflater);
        initData();
        setListeners();
        return mainView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("ZHU","--------------onHiddenChanged(-)--------");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the super call so that onCreate can restore the selected tab.
        outState.putInt( "PREV_SELINDEX", prevSelectedIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("zhu","MetralFragment2---->setUserVisibleHint方法执行了...." + isVisibleToUser);
        // When visible, the first child's player is rebuilt, its listeners are bound again and its
        // seek bar is reset to 0. The cover image is set only when both videoList and the
        // question's cover are non-null.
        if (isVisibleToUser) {
            if ( titlePreviewFragment != null && titlePreviewFragment!= null  ) {
                BaseQuestionDetailed detailed = titlePreviewFragment.questionDetail;
                titlePreviewFragment.initPlayer();
                titlePreviewFragment.bindPlayerListeners();
                titlePreviewFragment.videoPlayer.getSeekBar().setProgress(0);
                if ( titlePreviewFragment.videoList != null && detailed.cover != null )
                    titlePreviewFragment.videoPresenter.setCoverUrlWithPlaceholder(titlePreviewFragment.videoList, detailed.cover, R.drawable.ic_early_video);
            }
        } else{
            // When hidden, playback stops and the player is destroyed, so the next visible call
            // must build it again through initPlayer.
            if ( titlePreviewFragment != null && titlePreviewFragment != null
                    && titlePreviewFragment.videoPlayer != null ){
                titlePreviewFragment.videoPlayer.stopPlay();
                titlePreviewFragment.videoPlayer.onDestroy();
            }
        }

    }
}
