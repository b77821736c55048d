/*
 * A menu screen for child evaluation, made of tappable panels that lead to other screens. onCreate
 * inflates the layout, then initViews finds the panels, reads the stored user id and collapses the
 * observer panel. After that, bindClickListeners routes every panel tap to onClick. Most taps set
 * activityType and open SelecetorBabyActivity, naming the screen to reach after a child is picked.
 * The observer panel instead toggles between expanded and collapsed. The network callbacks dismiss
 * the loading dialog and either show an error or open the exam detail for the returned child.
 */
package com.ralvitec.evaluation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.babypad.activity.BabyListActivityPad;
import com.ralvitec.evaluation.bean.servicebean.KidBean;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.common.util.ResUtil;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.framework.activity.guide.TabLayoutActivity;
import com.ralvitec.evaluation.general.activity.ExamDetaileActivity;
import com.ralvitec.evaluation.general.activity.WriteHeightActivity;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

public class SynthesizeActivity extends Activity implements View.OnClickListener,
		ResponseListener {
	private LinearLayout preLayout;
	private LinearLayout roomLayout;
	private LinearLayout outsideRoomLayout;
	private LinearLayout physicalSignsLayout;
	private RelativeLayout synthesizeObjectLayout;
	private RelativeLayout observerItemLayout;
	private RelativeLayout observerParentLayout;
	private RelativeLayout experienceExpandLayout;
	private RelativeLayout experienceParentLayout;
	
	/**
	 * Loaded from preferences in initViews and forwarded to later screens. It is empty when no
	 * "user_id" is stored.
	 */
	private String userId = "";
	
    private final int fixedCode = 5;
    private TitleBar titleBar;
    
	private KidBean selectedKid;
	private static String KEY_LOGIN_TYPE = "loginType";
	private static String KEY_UID = "uid";
	private static String KEY_GUIDE_TYPE = "guideType";
	private static String KEY_BABY_TYPE = "babyType";

	/**
	 * Stays -1 until one of the room, outside-room or physical-signs panels is tapped.
	 * openBabyList and openExamDetail forward whatever value the last such tap set.
	 */
	private int activityType = -1;
	
	private View.OnClickListener finishListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			finish();
		}
	};
 
	private void initViews() {

		userId = PreferenceUtil.getString(getApplicationContext(),
				"user_id", "");
		titleBar = new TitleBar(this);

		preLayout = (LinearLayout) findViewById(com.ralvitec.evaluation.R.id.ll_synthesize_pre);
		roomLayout = (LinearLayout)findViewById(com.ralvitec.evaluation.R.id.ll_synthesize_room);
		outsideRoomLayout = (LinearLayout)findViewById(com.ralvitec.evaluation.R.id.ll_outside_room);
		physicalSignsLayout = (LinearLayout) findViewById(com.ralvitec.evaluation.R.id.ll_physical_signs);
        titleBar.setTitle(getString(R.string.title_child_evaluation).trim());
		synthesizeObjectLayout = (RelativeLayout) findViewById(com.ralvitec.evaluation.R.id.rl_synthesize_object);
		observerItemLayout = (RelativeLayout) findViewById(com.ralvitec.evaluation.R.id.id_objerver_rl_item);
		observerParentLayout = (RelativeLayout) findViewById(com.ralvitec.evaluation.R.id.id_objerver_rl_parent);
		experienceExpandLayout = (RelativeLayout) findViewById(com.ralvitec.evaluation.R.id.rl_experience_expand);
		experienceParentLayout = (RelativeLayout) findViewById(com.ralvitec.evaluation.R.id.rl_experience_parent);

		resetObserverPanel();
	}

	/**
	 * The target class goes into the extras as a Class object, so the selector can open it once a
	 * child is chosen. "children" is always 0 here.
	 */
	private void startSelectorActivity(int activityType, Class targetClass) {
		Intent intent = new Intent(this, SelecetorBabyActivity.class);
		intent.putExtra("extra-args-class-activity", targetClass);
		intent.putExtra("status", activityType);
		intent.putExtra("children", 0);
		startActivity(intent);
	}

	private void openExamDetail(Object obj) {
		// The object must be a KidBean or the cast throws. It is passed under the "loginType" key,
		// together with the user id under "uid".
		selectedKid = (KidBean) obj;
		Intent intent = new Intent();
		intent.setClass(SynthesizeActivity.this, SelecetorBabyActivity.class);
		intent.putExtra("extra-args-class-activity", ExamDetaileActivity.class);
		intent.putExtra("status", activityType);
		intent.putExtra(KEY_LOGIN_TYPE, (KidBean) obj);
		intent.putExtra(KEY_UID, userId);
		startActivity(intent);
	}

	private void setVisible(boolean visible, View view) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * A null view is ignored. Collapsing always uses WRAP_CONTENT, so expandHeight matters only
	 * when expand is true.
	 */
	private void setExpandedHeight(boolean expand, View view, int expandHeight) {
		if (view == null) {
			return;
		}

		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (expand) {
			lp.height = expandHeight;
		} else {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		view.setLayoutParams(lp);
	}


	private void resetObserverPanel() {
		// Starts the observer panel collapsed with its items hidden. The 0 passed is unused
		// because collapsing ignores the height.
		observerItemLayout.setVisibility(View.GONE);
		setExpandedHeight(false, observerParentLayout, 0);
		if (experienceParentLayout != null && experienceExpandLayout == null) {
		}
	}

	/**
	 * True means the observer panel is currently collapsed, so the next tap expands it. It starts
	 * true, which fits resetObserverPanel having already collapsed the panel.
	 */
	boolean observerExpanded = true;
	boolean experienceEnabled = true;

	private void bindClickListeners() {	
		preLayout.setOnClickListener(this);
		roomLayout.setOnClickListener(this);
		outsideRoomLayout.setOnClickListener(this);
		physicalSignsLayout.setOnClickListener(this);
		observerParentLayout.setOnClickListener(this);
		experienceParentLayout.setOnClickListener(this);
		titleBar.setBackClickListener(finishListener);

	}

	private void openBabyList() {
		Intent intent = new Intent();
		intent.setClass(SynthesizeActivity.this, BabyListActivityPad.class);
		intent.putExtra("activityidType", activityType);
		intent.putExtra(KEY_UID, userId);
		startActivity(intent);
	}

	@Override
	public void onSuccess(Response2 response) {
		// The dialog is dismissed first. An exam detail is opened only when the response carries a
		// tag.
		LoadingDialogManager.dismiss();
		if (response.getTag() != null) {
			openExamDetail(response.getTag());
		}
	}

	@Override
	public void onFailure(Response2 response) {
		ToastHelper.showText(getApplicationContext(), response.getMessage());
		LoadingDialogManager.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ralvitec.evaluation.R.id.id_objerver_rl_parent: {
			// The dimension found for "observer_total_height" is converted to pixels by
			// getDimension and truncated to int, for use as the expanded height.
			int expandHeight = ResUtil.getDimenId(this,
					"observer_total_height");
			int distance = (int) getResources().getDimension(expandHeight);

			// First tap: the flag is true, so the else branch shows the items and sets the height.
			// The flag then turns false, and the second tap collapses the panel back to
			// WRAP_CONTENT.
			if (!observerExpanded) {
				setVisible(false, observerItemLayout);
				setExpandedHeight(false, observerParentLayout, distance);
			} else {
				setVisible(true, observerItemLayout);
				setExpandedHeight(true, observerParentLayout, distance);
			}
			observerExpanded = !observerExpanded;
		}
			break;

		case com.ralvitec.evaluation.R.id.rl_experience_parent:
			openBabyList();
			break;
		case com.ralvitec.evaluation.R.id.ll_synthesize_pre:
			Intent intent = new Intent(SynthesizeActivity.this,
					TabLayoutActivity.class);
			// The user id is sent under the "teacher_id" key.
			intent.putExtra("teacher_id", userId);
			startActivity(intent);
			break;
		case com.ralvitec.evaluation.R.id.ll_synthesize_room:
			// Each evaluation panel stores its own type code (2 room, 3 outside room, 0 physical
			// signs) before launching the selector, so later screens receive the same code.
			activityType = 2;
			startSelectorActivity(activityType,ExamDetaileActivity.class);
			break;
		case com.ralvitec.evaluation.R.id.ll_physical_signs:
			activityType = 0;
			startSelectorActivity(activityType,WriteHeightActivity.class);
			break;
		case com.ralvitec.evaluation.R.id.ll_outside_room:
			activityType = 3;
			startSelectorActivity(activityType,ExamDetaileActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ralvitec.evaluation.R.layout.fragment_synthesizen_new);
		initViews();
		bindClickListeners();

	}

	@Override
	public void finish() {
		// Every close of this screen, including the title-bar back button, reports RESULT_OK to
		// the caller.
		setResult(RESULT_OK);
		super.finish();
	}

}
