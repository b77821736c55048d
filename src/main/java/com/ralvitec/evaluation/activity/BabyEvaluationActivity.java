/*
 * Evaluation home screen that connects four tappable rows either to a local expand/collapse or to
 * another screen. onCreate inflates the layout, looks up the views and registers this activity as
 * the shared click listener. It then builds the title bar and ends with one toggleDetail call, so
 * the observe section starts in the opposite of its layout's visibility. onClick routes by view
 * identity: the summary row toggles the detail panel, one row opens ETabLayoutActivity directly,
 * and the other two go through SelecetorBabyActivity carrying the next screen's class. finish
 * always reports RESULT_OK to any caller.
 */
package com.ralvitec.evaluation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.common.util.ResUtil;
import com.ralvitec.evaluation.common.util.StatusBarUtil;
import com.ralvitec.evaluation.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.evaluation.earlyeducation.activity.ETabLayoutActivity;
import com.ralvitec.evaluation.framework.activity.RalvitecActivity;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.general.activity.WriteHeightActivity;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.util.SessionManager;

public class BabyEvaluationActivity extends RalvitecActivity implements View.OnClickListener{

    private TitleBar titleBar;
    private View observeContainer;
    private View summaryObserveView;
    private View detailObserveView;
    private View synthesizePreView;
    private View synthesizeRoomView;
    private View physicalSignsView;

    private static String uidKey = "uid";
    private static String guideTypeKey = "guideType";
    private static String earlyTypeKey = "earlyType";

    /**
     * Opens the selector screen rather than the target itself. The target class rides along under
     * "extra-args-class-activity", with children fixed at 1 and status set by the caller: 2 for
     * the exam detail route and 0 for the height route.
     */
    private void launchSelector(int status,Class activityClass){
        Intent intent = new Intent(BabyEvaluationActivity.this,SelecetorBabyActivity.class);
        intent.putExtra("extra-args-class-activity", activityClass);
        intent.putExtra("children",1);
        intent.putExtra("status",status);
        startActivity(intent);
    }

    /**
     * Flips the detail panel and resizes its container to match. When the panel is visible, the
     * container is pinned to the dimension resolved by name from "observer_total_height_primary".
     * When it is hidden, the container shrinks back to wrap its content. setLayoutParams is called
     * at the end because changing the height field on the existing params alone does not request a
     * new layout pass.
     */
    private void toggleDetail(){
        int observe_total_height = ResUtil.getDimenId(BabyEvaluationActivity.this,"observer_total_height_primary");
        int totalHeight = (int)getResources().getDimension(observe_total_height);
        ViewGroup.LayoutParams containerLayoutParams = observeContainer.getLayoutParams();
        if(detailObserveView.getVisibility() == View.VISIBLE){
            detailObserveView.setVisibility(View.GONE);
            containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            detailObserveView.setVisibility(View.VISIBLE);
            containerLayoutParams.height = totalHeight;
        }
        observeContainer.setLayoutParams(containerLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields captured in onCreate, so a click from
        // any other view does nothing.
        if(v == summaryObserveView){
            toggleDetail();
        }else if(v == synthesizePreView){
            Intent intent = new Intent(BabyEvaluationActivity.this, ETabLayoutActivity.class);
            intent.putExtra("kindergarten_id",SessionManager.getUserId());
            startActivity(intent);
        }else if(v == synthesizeRoomView){
            launchSelector(2,EExamDetailActivity.class);
        }else if(v == physicalSignsView){
            launchSelector(0,WriteHeightActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_evaluation);
        StatusBarUtil.applyActivityPadding(BabyEvaluationActivity.this);
        observeContainer = findViewOfType(R.id.container_observe_evaluation);
        summaryObserveView = findViewOfType(R.id.summary_observe_evaluation);
        detailObserveView = findViewOfType(R.id.detail_observe_evaluation);
        synthesizePreView = findViewOfType(R.id.ll_synthesize_pre);
        synthesizeRoomView = findViewOfType(R.id.ll_synthesize_room);
        physicalSignsView = findViewOfType(R.id.ll_physical_signs);
        summaryObserveView.setOnClickListener(this);
        synthesizePreView.setOnClickListener(this);
        synthesizeRoomView.setOnClickListener(this);
        physicalSignsView.setOnClickListener(this);
        titleBar = new TitleBar(this);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackNavigate();
            }
        });
        String title = getString(R.string.title_baby_evaluation);
        title = title.trim();
        titleBar.setTitle(title);
        // Runs once at startup so the container height agrees with the panel's visibility from the
        // first frame. Without it, the container keeps its layout-defined height until the first
        // tap.
        toggleDetail();
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
