/*
 * Runs one questionnaire for a list of babies, one question at a time, and then posts the
 * collected answers. initViews reads the baby list, the question set and an optional
 * first-question JSON from the intent, gives them to a QuestionListManager and shows the first
 * page. Later pages are fetched by question id through QuestionRequester, and dataCallback turns
 * each reply into a choice or fill-in fragment. clickNextQuestion and confirmNext count the babies
 * without an answer to the previous question, then show a prompt or go straight on; at the last
 * index commitResult posts JSON built from the controller's answers for babies whose
 * isForbitOperate is false.
 */
package com.ralvitec.evaluation.earlyeducation.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.bean.questionBean.DataBean;
import com.ralvitec.evaluation.bean.questionBean.QuestionBean;
import com.ralvitec.evaluation.bean.questionBean.QuestionTotalBean;
import com.ralvitec.evaluation.bean.resultBean.EvaluatorBean;
import com.ralvitec.evaluation.bean.resultBean.ResultAnswerBean;
import com.ralvitec.evaluation.bean.resultBean.ResultBean;
import com.ralvitec.evaluation.bean.resultBean.ResultBeans;
import com.ralvitec.evaluation.bean.resultBean.ResultKidBean;
import com.ralvitec.evaluation.bean.resultBean.ResultOtherBean;
import com.ralvitec.evaluation.bean.resultBean.ResultPaperBean;
import com.ralvitec.evaluation.bean.resultBean.SaveResultBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.common.util.SystemUtil;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.earlyeducation.fragment.EChoseQuestionFragment;
import com.ralvitec.evaluation.earlyeducation.fragment.EFillQuestionFragment;
import com.ralvitec.evaluation.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.evaluation.framework.question.player.QuestionListManager;
import com.ralvitec.evaluation.framework.request.QuestionRequester;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 题目详情界面（包括填空和选择）
 */
public class EExamDetailActivity extends FragmentActivity{
	private View rootView;
	private List<MyBabyBean> babyList;//被测评的宝宝列表
	private QuestionTotalBean questionTotal;  //后台传来的问卷的问题和周龄
	private List<QuestionBean> questionList;      //问卷中的题目（此时仅有问题id）
	private QuestionListManager questionController;//问卷控制器
	/**
	 * The page now on screen; showQuestion replaces it, and confirmExit asks it for refreshData or
	 * hasAnswered.
	 */
	private BaseQuestionFragment currentFragment;
	
	private QuestionRequester requestManager;
	/**
	 * Shared by the question requests and the result post, so onDestroy can cancel both by this
	 * one tag.
	 */
	private final String tag = "ExamDetaileActivityTag";
	
	/** 加载下一个问题详情的回调 */
	private ResponseListener dataCallback = new ResponseListener() {
		@Override
		public void onSuccess(Response2 response) {
			LoadingDialogManager.dismiss();
			// Only a DataBean tag counts as data; any other tag shows the no_data toast, while an
			// empty data list shows nothing and leaves the old page in place.
			if(response.getTag() instanceof DataBean){
				DataBean bean = (DataBean) response.getTag();
	 			if(bean != null && bean.data != null && bean.data.size() > 0){
	 				// Only the first element of data is parsed as the question detail.
	 				BaseQuestionDetailed detail = JsonUtils.getInstance()
							.fromJson(bean.data.get(0),BaseQuestionDetailed.class);
					showQuestion(detail);
				}
			}else{
				ToastHelper.showText(EExamDetailActivity.this,
						getString(R.string.no_data).trim());
			}
		}

		@Override
		public void onFailure(Response2 response) {
			LoadingDialogManager.dismiss();
			ToastHelper.showText(EExamDetailActivity.this, response.getMessage());
		}
	};
	/**
	 *更新详情
	 */
	private void showQuestion(BaseQuestionDetailed detail) {
		//加载题干
		if(detail != null && detail.context != null){
			// Reset first so that a question_type other than 1000 or 1100 leaves it null and no
			// transaction runs, which keeps the previous page on screen.
			currentFragment = null;
			switch (detail.question_type) {
			case 1000://选择题
				// Both page types receive the shared questionController along with the detail.
				currentFragment = new EChoseQuestionFragment(questionController,detail);
				break;
			case 1100://填空题
				currentFragment = new EFillQuestionFragment(questionController,detail);
			default:
				break;
			}
			if(currentFragment != null){
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_exam_detaile_fg, currentFragment).commit();
			}
		}else{
			ToastHelper.showText(EExamDetailActivity.this,
					getString(R.string.no_question).trim());
		}
	}
	/**
	 * 初始化视图
	 */
	private void initViews(){
		//创建问卷控制器
		requestManager = new QuestionRequester(EExamDetailActivity.this,tag);
		// Must exist before showQuestion runs below, because each page is built with it.
		questionController = new QuestionListManager();
		rootView = findViewById(R.id.rl_exam_detaile_root);
		rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		
		//问卷中所有的问题（仅有id）
		babyList = (List<MyBabyBean>) this.getIntent().getSerializableExtra("baby_list");
		// The intent must carry a QuestionTotalBean under "question"; without it the next line
		// throws a NullPointerException.
		questionTotal = (QuestionTotalBean) getIntent().getSerializableExtra("question");
		questionList = questionTotal.questions;
		//更新问卷管理者（questionController中存储有问题和宝宝的数据）
		questionController.setQuestions(questionList);
		questionController.setBabies(babyList);
		//加载第一道题的详情
		String firstQuestionJson = this.getIntent().getStringExtra("first_question_detail");
		// Without first_question_detail no page is shown at start.
		if(!TextUtils.isEmpty(firstQuestionJson)){
			BaseQuestionDetailed firtQuestion = JsonUtils.getInstance()
					.fromJson(firstQuestionJson, BaseQuestionDetailed.class);
			showQuestion(firtQuestion);
		}
	}
	@Override
	public void onBackPressed() {
		confirmExit();
	}
	
	/**
	 * 提示对话框
	 */
	public void confirmExit(){
		// In landscape with a page shown, back is handed to the page's refreshData and the screen
		// stays open.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE 
				&& currentFragment != null){
			currentFragment.refreshData();
		}else {
			int i=questionController.getQuestionIndex();
			Log.v("lyy","="+i);
			// Closes quietly only at question index 0 when the page reports no answer; otherwise
			// the no_recored_result prompt appears, and its OK closes with result code 1 and
			// isFinish true.
			if (i==0 && currentFragment!=null && !currentFragment.hasAnswered()) {
				finish();
			} else {
				CustomDialog dialog = DialogFactory.getInstance().createDialog(this,
						getString(R.string.prompt).trim(),
						getString(R.string.no_recored_result).trim());
				dialog.setOkListener(exitClickListener);
				dialog.show();
			}	
		}
		
	}
	/**确认退出 */
	private ViewClickListener exitClickListener = new ViewClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("isFinish", true);
			setResult(1, intent);
			finish();
		}
	};
	/**提醒是否提交  */
	private ViewClickListener commitClickListener = new ViewClickListener() {
		
		@Override
		public void onClick(View v) {
			//通过问卷控制器，获取问卷结果，转换为对应的json ，传递给后台
			//判断是否未答题
			String questionId = ""+questionController.getPreviousQuestion().question_id ;
			int nullcount=0;
			for (int i = 0; i < babyList.size(); i++) {
				MyBabyBean baby = babyList.get(i);
				SaveResultBean answer = questionController.getAnswer(baby.kid_id, questionId);
				// A baby counts as empty when it is already marked isForbitOperate or has no
				// answer entries; unanswered babies get marked here, which leaves them out of
				// buildResultJson.
				if(baby != null && baby.isForbitOperate){
					nullcount ++;
				}else if(answer == null || answer.answer == null || answer.answer.size() <= 0){
					nullcount ++;
					baby.isForbitOperate=true;
				}
			}
            // Example: with 3 babies, 1 already marked and 1 unanswered, nullcount is 2, so
            // commitResult runs for the one remaining baby; with all 3 empty the screen closes
            // without posting.
            if(nullcount >= babyList.size()){
				Intent intent = new Intent();
				intent.putExtra("isFinish", true);
				setResult(1, intent);
				finish();
			}else{
				commitResult();
			}
		}
	};
	/**提醒是否中断测评  */
	private ViewClickListener interruptClickListener = new ViewClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("isFinish", true);
			setResult(1, intent);
			finish();
		}
	};
	/**提醒是否继续  */
	private ViewClickListener continueClickListener = new ViewClickListener() {
		
		@Override
		public void onClick(View v) {
			// Marks each unmarked baby without an answer to the previous question, so later counts
			// and the result JSON skip it, and then moves on.
			String questionId = ""+questionController.getPreviousQuestion().question_id ;
        	for (int i = 0; i < babyList.size(); i++) {
        		MyBabyBean baby = babyList.get(i);
        		SaveResultBean answer = questionController.getAnswer(baby.kid_id, questionId);
        		// Babies that are already marked are left unchanged.
        		if(baby != null && baby.isForbitOperate){
        		}else if(answer == null || answer.answer == null || answer.answer.size() <= 0){
        			baby.isForbitOperate=true;
        		}
        	}
        	loadNextQuestion(); 
		}
	};
	/**下一题的点击事件 */
	public void confirmNext(){
		//判断是否未答题
		String questionId = ""+questionController.getPreviousQuestion().question_id ;
		int nullcount=0;
		// flag is set when at least one unmarked baby has no answer, while nullcount counts marked
		// and unanswered babies together.
		boolean flag=false;
		for (int i = 0; i < babyList.size(); i++) {
			MyBabyBean baby = babyList.get(i);
			SaveResultBean answer = questionController.getAnswer(baby.kid_id, questionId);
			if(baby != null && baby.isForbitOperate){
				nullcount ++;
			}else if(answer == null || answer.answer == null || answer.answer.size() <= 0){
				nullcount ++;
				flag=true;
			}
		}
		// The last-question test comes first. Example with 2 unmarked babies and 10 questions:
		// neither answered at index 9 gives the commit prompt, and the same at index 4 gives the
		// interrupt prompt. One answered at index 4 gives the continue prompt, and both answered
		// loads the next question at once.
		if(questionList != null && questionController.getQuestionIndex() == questionList.size() - 1 && flag)
		{
			CustomDialog dialog = DialogFactory.getInstance().createDialog(this,
					getString(R.string.prompt).trim(),
					getString(R.string.sure_commit).trim());
			dialog.setOkListener(commitClickListener);
			dialog.show();
		}else if(nullcount == babyList.size()){
			CustomDialog dialog = DialogFactory.getInstance().createDialog(this,
					getString(R.string.prompt).trim(),
					getString(R.string.interrupt_evaluation).trim());
			dialog.setOkListener(interruptClickListener);
			dialog.show();
		}else if(flag){
			CustomDialog dialog = DialogFactory.getInstance().createDialog(this,
					getString(R.string.prompt).trim(),
					getString(R.string.sure_continue).trim());
			dialog.setOkListener(continueClickListener);
			dialog.show();
		}else{
			loadNextQuestion();
		}
	}
	
	/**点击下一题按钮之后的响应时间 */
	public void clickNextQuestion() {
		// Every path from here can end in a request, so the network is checked before any prompt
		// is shown.
		if(!NetworkUtils.isConnected(getApplicationContext())){
			ToastHelper.showText(EExamDetailActivity.this,
					getString(R.string.network_unconnection).trim());
		}else{
			confirmNext();
		}

	}
	
	/**
	 *请求下个问题的详情内容  并提交结果
	 */
	private void loadNextQuestion(){
		// At the last index the answers are posted instead of another page being loaded; otherwise
		// the controller's current question is fetched and dataCallback shows it.
		if(questionList != null && questionController.getQuestionIndex() == questionList.size() -1){
			commitResult();
		}else{
			QuestionBean question = questionController.getCurrentQuestion();
			if(question != null){
				requestManager.loadQuestionDetail(1, question.question_id, dataCallback);
			}
		}
	}
	/**
	 * 提交结果
	 */
	private void commitResult() {

		if(!NetworkUtils.isConnected(getApplicationContext())){
			ToastHelper.showText(EExamDetailActivity.this,
					getString(R.string.network_unconnection).trim());
		}else{
			// Every path from here dismisses this dialog: the parse failure below, or either
			// branch of commitCallback.
			LoadingDialogManager.show(this);
			
			String result = buildResultJson();
			Log.v("lyy", "题目上传结果格式：result="+result);
			JSONObject jsonObj = null;
			try {
				// Text that is not a JSON object, such as the empty string buildResultJson returns
				// when a baby has no answer map, ends in the commit_failure toast with no request
				// made.
				jsonObj = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
				LoadingDialogManager.dismiss();
				ToastHelper.showText(EExamDetailActivity.this,
						getString(R.string.commit_failure).trim());
				return;
			}
			// Carries the activity tag so that onDestroy can cancel it.
			RequestManager.getInstance().postJson(String.format("%s/api/v1/evaluation/record", UrlConfig.getLarvaUrl()),
					null, jsonObj, 0, tag, null, commitCallback);
		}
	}
	/**
	 * On success the screen closes with result code 1 and isFinish true; on failure it stays open,
	 * so the answers remain in the controller.
	 */
	private ResponseListener commitCallback = new ResponseListener() {
		
		@Override
		public void onSuccess(Response2 response) {
			if (response!=null) {
				Log.v("lyy","提交生成结果返回："+"response="+response.getMessage());
			}
			LoadingDialogManager.dismiss();
			ToastHelper.showText(EExamDetailActivity.this,
					getString(R.string.commit_success).trim());
			Intent intent = new Intent();
			intent.putExtra("isFinish", true);
			setResult(1, intent);
			finish();
		}

		@Override
		public void onFailure(Response2 response) {
			LoadingDialogManager.dismiss();
			ToastHelper.showText(EExamDetailActivity.this,
					getString(R.string.commit_failure).trim());
		}
	};
	
	/**
	 * 构造提交的数据内容
	 */
	private String buildResultJson(){
		//测评者
		EvaluatorBean evaluatorBean = new EvaluatorBean();
		// One evaluator object is built and shared by every ResultBean in the list.
		OAuthBean bean = SessionManager.getOAuth(this);
		if(bean != null){
			try {
				// A user id that is not numeric leaves evaluator_id at its default.
				evaluatorBean.evaluator_id = Long.valueOf(bean.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			evaluatorBean.evaluator_name = bean.mUserNickName;
		}
		// The DIRECTOR role gives 2; every other role gives 1.
		evaluatorBean.role = SessionManager.getRoleTypeCode() == UserRole.DIRECTOR.getType() ? 2 : 1;
		//每个宝宝的数据
		List<ResultBean> resultList = new ArrayList<ResultBean>();
		
		for (int i = 0; i < babyList.size(); i++) {
			
			MyBabyBean baby = babyList.get(i);
			// Only babies that are not marked isForbitOperate are written.
			if(baby != null && !baby.isForbitOperate){
				Map<String,SaveResultBean> result =  questionController.getAnswersFor(baby.kid_id.trim());
				// One unmarked baby without an answer map stops the whole build and returns "".
				if(result == null || result.keySet() == null){
					return "";
				}
				ResultBean newResult = new ResultBean();
				newResult.paper = new ResultPaperBean();
				newResult.others = new ResultOtherBean();
				newResult.others.answers = new ArrayList<ResultAnswerBean>();

				newResult.paper.paper_id = questionTotal.paper_id;
				newResult.paper.eval_type = 1 ;
				newResult.paper.semester = questionTotal.semester;
				newResult.paper.age_stage = questionTotal.age_stage;
				newResult.kid = new ResultKidBean();
				newResult.kid.kid_id = baby.kid_id;
				newResult.kid.kid_name = baby.name;
				newResult.kid.klass_id = baby.klass;
				newResult.kid.age_month = baby.age_month ;
				newResult.kid.birth_date = baby.birth_date;
				// The kindergarten id comes from the RoleType stored in preferences and is read
				// again for each baby.
				RoleType roleType = PreferenceUtil.getValue(getApplicationContext(),
						"bean_user_role_type", RoleType.class);
				newResult.kid.kindergarten_id = roleType.defaultKindergartenId();
				//环境
				newResult.others.env_type = "1" ;
				//把数据从result中转换为ResultAnswerBean
				for(String key : result.keySet()){
					ResultAnswerBean bean1 = new ResultAnswerBean();
					try {
						bean1.question_id = Integer.parseInt(key);
					} catch (Exception e) {
					}
					bean1.answer = result.get(key.trim()).answer;

					newResult.others.answers.add(bean1);
				}
				newResult.evaluator = evaluatorBean;
				resultList.add(newResult);
			}

		}
		// The per-baby results are wrapped under answers and serialized as the post body.
		ResultBeans results = new ResultBeans();
		results.answers = resultList;
		return JsonUtils.getInstance().toJson(results);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The question pages share this screen's QuestionListManager and cannot be re-created by the
		// system, so a re-created screen starts again from the intent instead of restoring them.
		super.onCreate(null);
		// When SystemUtil.getRomName() reports "sys_miui" the window resizes for the keyboard, and
		// otherwise it pans; the keyboard starts hidden in both cases.
		if(SystemUtil.getRomName().equals("sys_miui")){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}else{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}		
		setContentView(R.layout.e_activity_detail);
		ButterKnife.bind(this);
		
		// Runs after setContentView, because initViews looks up views by id.
		initViews();
	}
	@Override
	protected void onDestroy() {
		// Cancels the pending question and commit requests before the screen is torn down.
		RequestManager.getInstance().cancel(tag);
		super.onDestroy();
	}
	
}
