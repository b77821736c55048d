/*
 * Single-choice score entry: it builds one entry per enrolled child, shows the question title and
 * its numbered options in the header, and lets the choice adapter fill each child's answer. Photo
 * and video buttons open the media screen with the full list; its result replaces the list
 * contents. Back, both the system key and the title bar, goes through the unsaved-data check in
 * the base class. The question type sent with the submission is 1000.
 */
package com.ralvitec.evaluation.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.sports.SportOptionBean;
import com.ralvitec.evaluation.bean.sports.SportQuestionContentBean;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.sports.adapter.ChoseQuestionAdapter;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择型录入
 */
public class ChooseCollectionInfoActivity extends BaseCollectionInfoActivity implements View.OnClickListener {

	private ChoseQuestionAdapter chooseAdapter;

	/**
	 * Needs initViews to have run first, since it uses babies and listView.
	 */
	private void initCollectionInfos() {
		collectionInfos = new ArrayList<CollectionInfoBean>();
		for (int i = 0; i < babies.size(); i++) {
			MyBabyBean baby = babies.get(i);
			CollectionInfoBean info = new CollectionInfoBean();
			info.babyBean = baby;
			info.activityInfoList = new ArrayList<ActivityInfoBean>();
			collectionInfos.add(info);
		}
		// The adapter receives the same list object that the base class later reads for
		// submission.
		chooseAdapter = new ChoseQuestionAdapter(this, listView);
		chooseAdapter.setItems(collectionInfos);
		listView.setAdapter(chooseAdapter);
	}

	@Override
	protected void handleBack() {
		checkAndExit();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 1 with data changes anything; other replies leave
		// the entries as they were.
		if (resultCode == RESULT_OK) {
			if (data != null) { // 带多媒体返回
				if (requestCode == 1) {
					ArrayList<CollectionInfoBean> infos = null;
					Object obj = data.getSerializableExtra("extra-args-key-babies");
					try {
						if (obj instanceof List<?>) {
							// The cast is unchecked: the extra is only known to be a List.
							infos = (ArrayList<CollectionInfoBean>) obj;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (infos != null) {
						// Clears and refills instead of reassigning, so the adapter and
						// collectionInfos keep sharing one list.
						collectionInfos.clear();
						collectionInfos.addAll(infos);
						chooseAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 系统返回键
	 */
	@Override
	public void onBackPressed() {
		// The system back key takes the same route as the title-bar back button.
		checkAndExit();
	}

	@Override
	public void onClick(View v) {
		// Photo and video buttons pass 1 and 2 as the media type; the three title buttons show
		// project descriptions of types 1, 2 and 3.
		int id = v.getId();
		if (id == R.id.collection_info_take_photo) {
			// 照片
			startSendMedias(1, collectionInfos);
		} else if (id == R.id.collection_info_take_video) {
			// 视频
			startSendMedias(2, collectionInfos);
		} else if (id == R.id.collection_info_head_titles_explain) {
			DialogFactory.getInstance().showMessageDialog(this, "器材", getProjectDescription(explainType));
		} else if (id == R.id.collection_info_head_titles_material) {
			DialogFactory.getInstance().showMessageDialog(this, "方法", getProjectDescription(materialType));
		} else if (id == R.id.collection_info_head_titles_notice) {
			DialogFactory.getInstance().showMessageDialog(this, "注意事项", getProjectDescription(noticeType));
		} else if (id == R.id.btn_next_question) {
			// 提交
			checkAndSubmit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_info);
		questionType = 1000; // 单选
		initViews();
		// Entries must exist before the header views and listeners are set up.
		initCollectionInfos();
		addHeaderViews();
		bindListeners(this);
		initHeader(); // 初始化头部数据
		// questionDetail and its content and options must be present; there is no null check here.
		SportQuestionContentBean mContent = questionDetail.question_content; // 题目内容对象
		ArrayList<String> mOptions = new ArrayList<String>();
		mOptions.add(mContent.title.trim());
		List<SportOptionBean> data = mContent.options;
		for (int i = 0; i < data.size(); i++) {
			// Each option is labelled with its sequence and trimmed text, for example seq 2 with "
			// 立定跳远 " gives "2.立定跳远", after the title as the first entry.
			mOptions.add(data.get(i).seq + "." + data.get(i).context.trim());
		}
		setHeadOptions(mOptions);
	}
}
