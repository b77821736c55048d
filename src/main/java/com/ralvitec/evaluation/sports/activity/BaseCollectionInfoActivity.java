/*
 * Runs the score-entry screen that its subclasses share: it reads the question, the enrolled
 * children and the title from the launching Intent, builds a list with three header views plus a
 * sticky copy of the option header, and sends one JSON submission for all children. Subclasses
 * must call initViews after setContentView and before any other helper, because every later method
 * uses the views and extras it stores. They fill collectionInfos, which checkAndSubmit,
 * checkAndExit and buildCommitJson all read. On a successful submit or a confirmed exit, the
 * screen returns result code 1 with isFinish set to true.
 */
package com.ralvitec.evaluation.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.sports.SportCommitBean;
import com.ralvitec.evaluation.bean.sports.SportCommitKidAnswerBean;
import com.ralvitec.evaluation.bean.sports.SportCommitMediaBean;
import com.ralvitec.evaluation.bean.sports.SportCommitQuestionBean;
import com.ralvitec.evaluation.bean.sports.SportProjectBean;
import com.ralvitec.evaluation.bean.sports.SportQuestionDetailBean;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.question.view.MyListView;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.view.ChoseOptionGroup;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 成绩录入Activity的基类
 */
public abstract class BaseCollectionInfoActivity extends Activity implements AbsListView.OnScrollListener {
	
	/**
	 * Comes from the "baby" Intent extra; subclasses create one CollectionInfoBean per entry, in
	 * the same order.
	 */
	protected List<MyBabyBean> babies; // 报名的宝宝
	/**
	 * The one list behind the adapter; submission and the exit check read this field, so
	 * subclasses replace its contents in place rather than the object.
	 */
	protected ArrayList<CollectionInfoBean> collectionInfos; // 适配器数据

	/**
	 * Set by each subclass before submitting and sent as question_type.
	 */
	protected int questionType; // 题型

	protected MyListView listView; // ListView
	protected int questionId; // 试题id
	/**
	 * Comes from the "sport_question_detail" extra; when it is null, getProjectDescription falls
	 * back to the placeholder and initHeader skips the picture.
	 */
	protected SportQuestionDetailBean questionDetail; // 试题数据模型

	private TitleBar titleBar; // 标题头
	private View picHeadView; // 背景头部View
	private View titlesHeadView; // 说明头部View
	private View titleHeadView; // 题目头部View
	private ChoseOptionGroup headOptionGroup; // 可变头部
	/**
	 * Starts GONE in initViews; onScroll then switches it between INVISIBLE and VISIBLE.
	 */
	private View stickyHeadRoot; // 静态头部的容器
	private ChoseOptionGroup stickyOptionGroup; // 吸附选项
	private TextView nextButton; // 即提交按钮

	/**
	 * The project_type values that getProjectDescription matches against questionDetail.projects.
	 */
	protected final int explainType = 1;
	protected final int materialType = 2;
	protected final int noticeType = 3;

	/**
	 * Passed as the tag of the submit request.
	 */
	protected String commitTag = "commitCancelTag"; // 取消请求标记

	/**
	 * 获得测评内容的介绍或说明
	 * @param projectType
	 * @return
	 */
	protected String getProjectDescription(int projectType) {
		// A null detail, a null project list and an empty project list all give the same
		// placeholder text as a list with no matching type.
		if (questionDetail != null && questionDetail.projects != null && questionDetail.projects.size() > 0) {
			List<SportProjectBean> projects = questionDetail.projects;
			for (int i = 0; i < projects.size(); i++) {
				// Only the first project with a matching type is used; for example, with types [2,
				// 1, 1], asking for 1 returns the description at index 1.
				if (projectType == projects.get(i).project_type) {
					return projects.get(i).description;
				}
			}
			return "暂无数据";
		} else {
			return "暂无数据";
		}
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
		// Defaults to -1 when the extra is missing, and that value is then sent unchanged as
		// question_id.
		questionId = getIntent().getIntExtra("question_id", -1);
		babies = (List<MyBabyBean>) getIntent().getSerializableExtra("baby");
		questionDetail = (SportQuestionDetailBean) getIntent().getSerializableExtra("sport_question_detail");
		titleBar = new TitleBar(this);
		// --listview和头部view
		listView = (MyListView) findViewById(R.id.collection_info_listview);
		// Header layouts are inflated with no parent and attached later by addHeaderViews;
		// picHeadView is cast to ImageView in loadHeadPic, so its layout root must be an
		// ImageView.
		picHeadView = LayoutInflater.from(this).inflate(R.layout.collection_info_head_pic, null);
		titlesHeadView = LayoutInflater.from(this).inflate(R.layout.collection_info_head_titles, null);
		titleHeadView = LayoutInflater.from(this).inflate(R.layout.collection_info_head_title_view, null);
		headOptionGroup = (ChoseOptionGroup) titleHeadView.findViewById(R.id.collection_info_head_title_view);
		// --吸附头部
		stickyHeadRoot = findViewById(R.id.collection_info_head_title_view_root);
		stickyOptionGroup = (ChoseOptionGroup) stickyHeadRoot.findViewById(R.id.collection_info_head_title_view);
		// --提交按钮
		nextButton = (TextView) findViewById(R.id.btn_next_question);
		nextButton.setText("提交");
		// The sticky copy stays hidden until the first onScroll callback decides its visibility.
		stickyHeadRoot.setVisibility(View.GONE);
	}

	/**
	 * 开启照片和视频上传Activity
	 * @param position
	 */
	protected void startSendMedias(int position, ArrayList<CollectionInfoBean> collectionInfos) {
		Intent intent = new Intent();
		intent.setClass(this, SendMediasActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("extra-args-key-type", position);
		bundle.putSerializable("data_list_key", collectionInfos);
		intent.putExtras(bundle);
		// Request code 1 is the one the subclasses' onActivityResult checks; the position argument
		// goes out as the "extra-args-key-type" value (1 for photo and 2 for video in the
		// subclasses).
		startActivityForResult(intent, 1);
	}

	/**
	 * 绑定事件监听器
	 * @param listener
	 */
	protected void bindListeners(View.OnClickListener listener) {
		// The activity itself is the scroll listener, which drives the sticky header.
		listView.setOnScrollListener(this);
		titleBar.setBackClickListener(backClickListener);
		nextButton.setOnClickListener(listener);
		findViewById(R.id.collection_info_head_titles_explain).setOnClickListener(listener);
		findViewById(R.id.collection_info_head_titles_material).setOnClickListener(listener);
		findViewById(R.id.collection_info_head_titles_notice).setOnClickListener(listener);
		((ImageView) findViewById(R.id.collection_info_take_photo)).setOnClickListener(listener);
		((ImageView) findViewById(R.id.collection_info_take_video)).setOnClickListener(listener);
	}

	/**
	 * 显示标题
	 * @param title
	 */
	protected void showHeaderTitle(String title) {
		titleBar.setTitle(title);
	}

	/**
	 * 加载头部图片
	 * @param url 图片url
	 * @param defaultImage 默认图片
	 * @param failImage 加载失败的图片
	 */
	protected void loadHeadPic(String url, int defaultImage, int failImage) {
		// A null or empty URL shows the failure image directly instead of starting a load.
		if (TextUtils.isEmpty(url)) {
			((ImageView) picHeadView).setImageResource(failImage);
		} else {
			ImageLoaderHelper.getInstance().displayImage(url, (ImageView) picHeadView, defaultImage, failImage);
		}
	}

	/**
	 * 设置头部选项
	 * @param options
	 */
	@SuppressWarnings("rawtypes")
	protected void setHeadOptions(ArrayList options) {
		// Both option groups get the same list, so the sticky group mirrors the in-list header.
		if (options instanceof ArrayList) {
			headOptionGroup.setChildsData(options);
			stickyOptionGroup.setChildsData(options);
		}
	}

	/**
	 * 将带输入的值封装成JSON
	 * @param datas
	 * @return
	 */
	public String buildCommitJson(ArrayList<CollectionInfoBean> datas) {
		String commitContent = "";
		// Returns an empty string for a null or empty list, and that empty body is what
		// submitCommit then posts.
		if (datas != null && datas.size() > 0) {
			SportCommitBean commit = new SportCommitBean();
			commit.question = new SportCommitQuestionBean();
			commit.question.kindergarten_id = SessionManager.getDefaultKindergartenId();
			// The grade is taken only from the first child and applies to the whole submission.
			if (datas.get(0).babyBean != null) {
				commit.question.grade = datas.get(0).babyBean.grade_id;
			}
			commit.question.question_id = questionId;
			commit.question.question_type = questionType;
			commit.question.kids_answers = new ArrayList<SportCommitKidAnswerBean>();
			for (int i = 0; i < datas.size(); i++) {
				CollectionInfoBean data = datas.get(i);
				SportCommitKidAnswerBean kidAnswer = new SportCommitKidAnswerBean();
				kidAnswer.answer = data.content;
				// Every item needs a non-null babyBean here, even though the grade lookup above
				// checks it.
				kidAnswer.kid_id = data.babyBean.kid_id;
				kidAnswer.kid_name = data.babyBean.name;
				kidAnswer.klass_id = data.babyBean.klass_id;
				// Maps the boolean onto like_type: 1 when isGood is set, 0 otherwise.
				if (data.isGood) {
					kidAnswer.like_type = 1;
				} else {
					kidAnswer.like_type = 0;
				}
				kidAnswer.medias = new ArrayList<SportCommitMediaBean>();
				if (data.activityInfoList != null && data.activityInfoList.size() > 0) {
					for (int j = 0; j < data.activityInfoList.size(); j++) {
						ActivityInfoBean bean = data.activityInfoList.get(j);
						SportCommitMediaBean media = new SportCommitMediaBean();
						// Video attachments are sent as media_type 3 and all others as 1; for
						// example, one photo and one video give [1, 3].
						if (bean.isVideoFlag) {
							media.media_type = 3;
						} else {
							media.media_type = 1;
						}
						media.media_path = bean.fileUrl;
						kidAnswer.medias.add(media);
					}
				}
				commit.question.kids_answers.add(kidAnswer);
			}
			commitContent = JsonUtils.getInstance().toJson(commit);
		}
		return commitContent;
	}

	/**
	 * 头部初始化
	 */
	protected void initHeader() {
		// The title comes from the launching Intent.
		String title = getIntent().getStringExtra("title"); // 传入进来测评名称
		showHeaderTitle(title);
		if (questionDetail != null) {
			// Only the first of show_images is shown; no images falls back to the failure
			// drawable.
			if (questionDetail.show_images != null && questionDetail.show_images.size() > 0) {
				loadHeadPic(questionDetail.show_images.get(0), R.drawable.sport_load_fail, R.drawable.sport_load_fail);
			} else {
				loadHeadPic(null, R.drawable.sport_load_fail, R.drawable.sport_load_fail);
			}
		}
	}

	/**
	 * 设置listView的头部
	 */
	protected void addHeaderViews() {
		// Added in this order, so titleHeadView is list position 2, which onScroll relies on.
		listView.addHeaderView(picHeadView);
		listView.addHeaderView(titlesHeadView);
		listView.addHeaderView(titleHeadView);
	}

	/**
	 * 处理返回键
	 */
	protected abstract void handleBack();

	/**
	 * The title-bar back button goes through handleBack, so subclasses decide whether to confirm.
	 */
	protected View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			handleBack();
		}
	};

	/**
	 *  处理提交按钮
	 */
	protected void checkAndSubmit() {
		// Nothing happens when there are no children. With 3 children and 1 blank: emptyCount is
		// 1, so the user confirms before submitting; with 3 blank, the user is only told to enter
		// scores.
		if (collectionInfos != null && collectionInfos.size() > 0) {
			int emptyCount = 0;
			for (int i = 0; i < collectionInfos.size(); i++) {
				if (TextUtils.isEmpty(collectionInfos.get(i).content)) {
					emptyCount++;
				}
			}
			if (emptyCount == collectionInfos.size()) {
				// 如果全为空
				DialogFactory.getInstance().createIconDialog(this, "提示", "请录入成绩后再提交！", "确定").show();
			} else if (emptyCount > 0 && emptyCount < collectionInfos.size()) {
				// 未输入数据的宝贝
				CustomDialog dialog = DialogFactory.getInstance().createDialog(this, "提示", "有宝宝未录入成绩，确认提交吗？");
				dialog.setOkListener(submitListener);
				dialog.show();
			} else if (emptyCount == 0) {
				// 全部宝宝都录入了分数
                submitCommit();
			}
		}
	}
	
	/**
	 * Leaves at once when every score is blank; otherwise it asks first, because entered scores
	 * have not been submitted. Since the second branch accepts emptyCount 0, a fully filled list
	 * also asks.
	 */
	protected void checkAndExit() {
        if (collectionInfos != null && collectionInfos.size() > 0) {
            int emptyCount = 0;
            for (int i = 0; i < collectionInfos.size(); i++) {
                if (TextUtils.isEmpty(collectionInfos.get(i).content)) {
                    emptyCount++;
                }
            }
            if (emptyCount == collectionInfos.size()) {
                // 全部宝宝都未录入分数直接退出
                finish();
            } else if (emptyCount >= 0 && emptyCount < collectionInfos.size()) {
                // 未输入数据的宝贝
                CustomDialog dialog = DialogFactory.getInstance().createDialog(this, "提示", "宝宝的成绩尚未提交，确认要退出评量吗？");
                dialog.setOkListener(exitListener);
                dialog.show();
            }
        }
    }

	/**
	 * Runs when the user confirms a partially filled submission.
	 */
	private ViewClickListener submitListener = new ViewClickListener(){

		@Override
		public void onClick(View v) {
			submitCommit();
		}
	};
	
    /**
     * The same result as a successful submit, so the caller sees isFinish true and closes as well.
     */
    private ViewClickListener exitListener = new ViewClickListener(){
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            setResult(1, intent);
            finish();
        }
    };
    
    
	/**
	 * 对收集的数据进行封装，提交服务器，并记录跳转
	 */
	protected void submitCommit() {
		// Without a connection, only a toast is shown and no request is made.
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			ToastHelper.showText(this, getString(com.ralvitec.evaluation.framework.R.string.network_unconnection).trim());
		} else {
			// The loading dialog is dismissed in both callbacks of submitCallback.
			LoadingDialogManager.show(this);
			String postContent = buildCommitJson(collectionInfos);
			// Joins the sport base URL and the submit path with a single slash.
			String commitUrl = String.format("%s/%s", UrlConfig.getSportUrl(), "evaluation/api/v1/submit/question");
			RequestManager.getInstance().sendRaw(commitUrl, null, postContent, 0, commitTag, null, submitCallback);
		}
	}

	private ResponseListener submitCallback = new ResponseListener() {

		@Override
		public void onSuccess(Response2 callback) {
			LoadingDialogManager.dismiss();
			// Success needs the response tag to be a JSON object whose "message" field, trimmed,
			// equals "success"; anything else, including a parse error, falls through to
			// onFailure.
			if (callback != null && callback.getTag() != null && !TextUtils.isEmpty(callback.getTag().toString())) {
				try {
					JSONObject object = new JSONObject(callback.getTag().toString());
					if (object.getString("message").trim().equals("success")) {
						ToastHelper.showText(BaseCollectionInfoActivity.this, "提交成功");
						Intent intent = new Intent();
						intent.putExtra("isFinish", true);
						setResult(1, intent);
						finish();
						// Returns here so the failure path below does not run after finishing.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			onFailure(callback);
		}

		@Override
		public void onFailure(Response2 callback) {
			LoadingDialogManager.dismiss();
			ToastHelper.showText(BaseCollectionInfoActivity.this, "提交失败");
		}
	};
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Hides the sticky copy while the in-list title header is below the top edge and the list
		// has not scrolled past the first two headers; otherwise the copy stays shown.
		if (titleHeadView.getTop() > 0 && firstVisibleItem < 2) {
			stickyHeadRoot.setVisibility(View.INVISIBLE);
		} else {
			stickyHeadRoot.setVisibility(View.VISIBLE);
		}
	}
}
