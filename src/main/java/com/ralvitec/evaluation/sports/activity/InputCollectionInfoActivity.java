/*
 * Free-input score entry: one entry per enrolled child, each carrying the question's unit, edited
 * through CollectionInputAdapter. The media screen's result replaces the entries, and back goes
 * through the base class's unsaved-data check. Unlike the choice screen, the adapter and list are
 * attached first and the entries are filled afterwards, and the header shows only the question
 * title. The question type sent with the submission is 1100.
 */
package com.ralvitec.evaluation.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.sports.SportQuestionContentBean;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.sports.adapter.CollectionInputAdapter;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩录入(输入)Activity
 */
public class InputCollectionInfoActivity extends BaseCollectionInfoActivity implements View.OnClickListener {
	
	private CollectionInputAdapter inputAdapter;

	/**
	 * 初始化录入信息数据集合
	 */
	private void initInputInfos() {
		// collectionInfos must already exist and be given to the adapter; onCreate creates it just
		// before this is called.
		collectionInfos.clear();
		for (int i = 0; i < babies.size(); i++) {
			MyBabyBean baby = babies.get(i);
			CollectionInfoBean info = new CollectionInfoBean();
			info.babyBean = baby;
			// Every entry gets the same trimmed unit, so question_content and its unit must be
			// present.
			info.unit = questionDetail.question_content.unit.trim();
			info.activityInfoList = new ArrayList<ActivityInfoBean>();
			collectionInfos.add(info);
		}
		// The list was filled after being handed to the adapter, so the adapter must be told to
		// refresh.
		inputAdapter.notifyDataSetChanged();
	}

	@Override
	protected void handleBack() {
	    checkAndExit();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 1 carrying data changes the entries.
		if (resultCode == RESULT_OK) {
			if (data != null) { // 带多媒体返回
				if (requestCode == 1) {
					ArrayList<CollectionInfoBean> infos = null;
					Object obj = data.getSerializableExtra("extra-args-key-babies");
					try {
						if (obj instanceof List<?>) {
							infos = (ArrayList<CollectionInfoBean>) obj;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (infos != null) {
						// Refilled in place so the adapter and the base class keep the same list
						// object.
						collectionInfos.clear();
						collectionInfos.addAll(infos);
						inputAdapter.notifyDataSetChanged();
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
		// Same path as the title-bar back button.
		checkAndExit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Photo and video pass media types 1 and 2; the three info buttons show project
		// descriptions of types 1, 2 and 3.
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
		// 设置当前视图不会随键盘的显示而改变大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_collection_info);
		// Must be set before submitting because buildCommitJson reads it.
		questionType = 1100; // 输入类型
		initViews();
		inputAdapter = new CollectionInputAdapter(this, listView);
		listView.setAdapter(inputAdapter);
		// The list object is created here and shared with the adapter; initInputInfos later fills
		// it rather than replacing it.
		collectionInfos = new ArrayList<CollectionInfoBean>();
		inputAdapter.setItems(collectionInfos);
		addHeaderViews();
		bindListeners(this);
		initInputInfos(); // 图片和视频的数据暂为空
		initHeader(); // 初始化头部数据
		ArrayList<String> mOptions = new ArrayList<String>(); // 头部选项列表
		SportQuestionContentBean mContent = questionDetail.question_content; // 题目内容对象
		// The header shows only the question title, with no options.
		mOptions.add(mContent.title.trim());
		setHeadOptions(mOptions); // 设置头部选项列表
	}
}
