/*
 * Shows the evaluation home with three coloured tiles, each fetching the kindergarten's children
 * from the kids endpoint before opening a child list. The observe and physical-signs tiles set
 * activityId and request a KidBean list with code 0, which onSuccess sends to
 * SelecetorBabyActivity; the observer tile requests a KidBeanPad list with code 1, which goes to
 * BabyListActivityPad. The pad list is kept in kidBeanPad after its first success, while the other
 * list is fetched on every tap. The user id from preferences is sent as kindergarten_id and passed
 * on to both activities.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.babypad.activity.BabyListActivityPad;
import com.ralvitec.evaluation.babypad.bean.KidBeanPad;
import com.ralvitec.evaluation.bean.servicebean.KidBean;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.common.util.ShapeUtil;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.general.activity.ExamDetaileActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class EvaluationFragment extends RalvitecFragment implements OnClickListener, ResponseListener {

	private View observeLayout,physicalSignsLayout;
	private KidBean kidBean;
	private RelativeLayout observerLayout;
	private TitleBar titleBar;
	private KidBeanPad kidBeanPad;
	/**
	 * Set to 0 by the observe tile and 1 by the physical signs tile; the observer tile leaves it
	 * unchanged, so the baby list gets -1 until one of those is tapped, and the last value after
	 * that.
	 */
	private int activityId = -1;
	private String userId = "";
	private View rootView;


	/**
	 * Each tile gets a rounded shape with a 6 dp radius converted to pixels; API 16 and above use
	 * setBackground, older versions setBackgroundDrawable with the same shapes.
	 */
	private void initViews(){

        userId = PreferenceUtil.getString(getApplicationContext(), "user_id", "");
		titleBar = new TitleBar(rootView);
		observeLayout = rootView.findViewById(R.id.rl_evaluation_observe);
		physicalSignsLayout = rootView.findViewById(R.id.rl_physical_signs);
		observerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_observer);

		int blue = ColorUtils.getColor(getContext().getApplicationContext(),R.color.blue2);
		int yellow = ColorUtils.getColor(getContext().getApplicationContext(),R.color.yellow);
		int pink = ColorUtils.getColor(getContext().getApplicationContext(),R.color.pink1);
		int radius = DensityUtil.dp2px(getContext().getApplicationContext(),6);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			observeLayout.setBackground(ShapeUtil
					.createShape(blue,
							radius,
							0, 0));
			observerLayout.setBackground(ShapeUtil
					.createShape(yellow,
							radius,
							0, 0));
			physicalSignsLayout.setBackground(ShapeUtil
					.createShape(pink,
							radius,
							0, 0));
		}else {
            observeLayout.setBackgroundDrawable(ShapeUtil
                    .createShape(blue,
                            radius,
                            0, 0));
            observerLayout.setBackgroundDrawable(ShapeUtil
                    .createShape(yellow,
                            radius,
                            0, 0));
            physicalSignsLayout.setBackgroundDrawable(ShapeUtil
                    .createShape(pink,
                            radius,
                            0, 0));
        }

		titleBar.setBackVisibility(View.GONE);
		titleBar.setTitle(getString(R.string.tab_evaluation).trim());
	}

	/**
	 * Storing the result in kidBeanPad lets later observer taps skip the network through
	 * fetchKidsPad.
	 */
	private void startBabyList(Object t) {

		kidBeanPad = (KidBeanPad) t;
		Intent intent = new Intent();
		intent.setClass(getActivity(), BabyListActivityPad.class);
		intent.putExtra("activityid", activityId);
		intent.putExtra("login", (KidBeanPad) t);
		intent.putExtra("uid", userId);
		startActivity(intent);
	}

	/**
	 * No connection check is made here, unlike fetchKids; a failure leaves kidBeanPad null, so the
	 * next tap requests again.
	 */
	private void fetchKidsPad() {

		if (kidBeanPad == null) {
			requestHolder.attach(this);
			Map<String,String> params = new HashMap<String,String>();
			params.put("kindergarten_id", userId);
			LoadingDialogManager.show(getActivityContext());
			requestHolder.request("GET", String.format("%s/api/v1/kids",
					UrlConfig.getFurionUrl()), null, params, KidBeanPad.class,1);
		} else {
			startBabyList(kidBeanPad);
		}
	}

	/**
	 * Without a connection only a toast is shown and no request is made; otherwise the KidBean
	 * result reaches startSelectBaby through onSuccess with code 0.
	 */
	private void fetchKids() {

		boolean result = NetworkUtils.isConnected(getApplicationContext());
		if (!result) {
			ToastHelper.showText(getApplicationContext(),getString(R.string.network_unconnection).trim());
		} else {
			requestHolder.attach(this);
			Map<String,String> params = new HashMap<String,String>();
			if (userId != null){
				params.put("kindergarten_id", userId);
			}
			LoadingDialogManager.show(getActivityContext());
			requestHolder.request("GET", String.format("%s/api/v1/kids",
					UrlConfig.getFurionUrl()), null, params, KidBean.class,0);
		}
	}

	private void bindClicks() {
		observeLayout.setOnClickListener(this);
		physicalSignsLayout.setOnClickListener(this);
		observerLayout.setOnClickListener(this);
	}

	/**
	 * The loading dialog is closed before routing: code 1 results go to the pad list, every other
	 * code to the selector.
	 */
	@Override
	public void onSuccess(Response2 t) {
		LoadingDialogManager.dismiss();
		if (t.getCode() == 1) {
			startBabyList(t.getTag());
		} else {
			startSelectBaby(t.getTag());
		}
	}


	@Override
	public void onFailure(Response2 t) {
		// kidBeanPad stays unset on failure, so the observer tile retries on its next tap.
		ToastHelper.showText(getApplicationContext(), t.getMessage());
		LoadingDialogManager.dismiss();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_evaluation_observe:
			activityId = 0;
			fetchKids();
			break;
		case R.id.rl_observer:
			fetchKidsPad();
			break;
		case R.id.rl_physical_signs:
			activityId = 1;
			fetchKids();
			break;
		default:
			break;
		}
	}

	/**
	 * SelecetorBabyActivity receives ExamDetaileActivity as the activity to open next, along with
	 * the children list and the user id.
	 */
	private void startSelectBaby(Object t) {
		kidBean = (KidBean) t;
		Intent intent = new Intent();
		intent.setClass(getActivity(), SelecetorBabyActivity.class);
		intent.putExtra("extra-args-class-activity", ExamDetaileActivity.class);
		// The selector's status: behaviour evaluation 2, physical signs (activityId 1) 0.
		intent.putExtra("status", activityId == 1 ? 0 : 2);
		intent.putExtra("login", (KidBean) t);
		intent.putExtra("uid", userId);
		startActivity(intent);

	}

	/**
	 * initViews must run before bindClicks, because the click targets are found there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_evaluation, null);
		initViews();
		bindClicks();
		return rootView;
	}

}
