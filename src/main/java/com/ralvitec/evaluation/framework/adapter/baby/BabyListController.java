/*
 * Binds a ListView to one of three selection adapters and routes reads and writes of the selected
 * babies to that adapter. The adapter is chosen once, from the ViewStatus passed in: NUTRITION
 * gets BabySelectAdapter2, SPORTS gets BabyListAdapter, and any other status gets
 * BabySelectAdapter. Only the chosen adapter field is ever assigned, so both public methods repeat
 * the same three-way branch.
 */
package com.ralvitec.evaluation.framework.adapter.baby;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;

import java.util.ArrayList;

/**
 * 使一个{@link ListView}具有选择{@link Baby}列表获取功能
 * 
 * @see {@link SelecetorBabyActivity}
 */
public class BabyListController {
	private final Context context;
	private final ListView listView;
	private BabySelectAdapter babyAdapter;
	private BabyListAdapter sportsAdapter;
	/**
	 * Assigned only in the constructor; if it changed later, the public methods would reach for an
	 * adapter field that is still null.
	 */
	private SelecetorBabyActivity.ViewStatus viewStatus;
	private BabySelectAdapter2 nutritionAdapter;

	public BabyListController(Context context, ListView listView, SelecetorBabyActivity.ViewStatus viewStatus) {
		this.viewStatus = viewStatus;
		this.context = context;
		this.listView = listView;
		setupAdapter();
	}

	private void setupAdapter() {
		// An empty View with a 57dp minimum height becomes the footer, and it is added before
		// setAdapter, the order older ListView versions require.
		View view = new View(context);
		view.setMinimumHeight(DensityUtil.dip2px(context, 57));
		listView.addFooterView(view); // 底部不被遮挡
		if (viewStatus == SelecetorBabyActivity.ViewStatus.NUTRITION) {
			nutritionAdapter = new BabySelectAdapter2(context, listView);
			listView.setAdapter(nutritionAdapter);
		} else if (viewStatus == SelecetorBabyActivity.ViewStatus.SPORTS) {
			sportsAdapter = new BabyListAdapter(context, listView);
			listView.setAdapter(sportsAdapter);
		} else {
			babyAdapter = new BabySelectAdapter(context, listView);
			listView.setAdapter(babyAdapter);
		}
	}

	public ArrayList<MyBabyBean> getSelectedBabies() {
		return viewStatus == SelecetorBabyActivity.ViewStatus.NUTRITION ? nutritionAdapter.getCheckedBabies() : viewStatus == SelecetorBabyActivity.ViewStatus.SPORTS ? sportsAdapter
				.getCheckedBabies() : babyAdapter.getCheckedBabies();
	}

	/**
	 * Each branch installs the new list and then resets selection in its own way; in the default
	 * case clearSelection empties the checked list and restores the confirm button.
	 */
	public void setSelectedBabies(ArrayList<MyBabyBean> babies) {
		if (viewStatus == SelecetorBabyActivity.ViewStatus.NUTRITION) {
			nutritionAdapter.setData(babies);
			nutritionAdapter.refreshSelection();
		} else if (viewStatus == SelecetorBabyActivity.ViewStatus.SPORTS) {
			sportsAdapter.setData(babies);
			sportsAdapter.refreshCheckedCount();
		} else {
			babyAdapter.setData(babies);
			babyAdapter.clearSelection();
		}

	}

}
