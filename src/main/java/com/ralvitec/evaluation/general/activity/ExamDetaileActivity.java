/*
 * Runs an exam one question at a time for the children passed in the intent, keeping every answer
 * in a QuestionListManager that is shared with the question pages. initData loads the paper and
 * the children from the intent, and shows the first question if its detail came with the intent.
 * After that, clickNextQuestion leads to confirmNext, which checks each child's answer to the
 * question on screen and may ask for confirmation in a dialog. goNext then either requests the
 * next question's detail, which questionCallback hands to showQuestion, or calls uploadResult on
 * the last question. Children flagged isForbitOperate are counted as done and left out of the
 * upload. Leaving through a dialog or after a successful commit sets result code 1 with isFinish
 * true.
 */
package com.ralvitec.evaluation.general.activity;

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
import com.ralvitec.evaluation.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.evaluation.framework.question.player.QuestionListManager;
import com.ralvitec.evaluation.framework.request.QuestionRequester;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.fragment.ChoseQuestionFragment;
import com.ralvitec.evaluation.general.fragment.FillQuestionFragment;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExamDetaileActivity extends FragmentActivity {
    private View rootView;
    /**
     * The paper's question list, which is also handed to questionManager. Its size decides which
     * index counts as the last question.
     */
    private List<QuestionBean> questions; // 题目列表
    private List<MyBabyBean> babies;
    /**
     * Passed into every question fragment's constructor, so the pages and this screen read and
     * write the same question index, children and answers.
     */
    private QuestionListManager questionManager;
    private QuestionTotalBean paperBean;
    /**
     * The page on screen. It is null until a question of type 1000 or 1100 arrives, and
     * showQuestion resets it to null for any other type.
     */
    private BaseQuestionFragment questionFragment;
    
    private int evalType = -1; // 类型
    
    private QuestionRequester requestManager;
    /**
     * The upload is posted under this tag and QuestionRequester is created with it, so onDestroy
     * can cancel both through RequestManager.
     */
    private final String requestTag = "ExamDetaileActivityTag";
    
    /**
     * Receives a question detail that goNext requested. Only the first element of dataBean.data is
     * parsed. If the tag is a DataBean with an empty list, the dialog is dismissed and nothing
     * else happens. A tag of any other kind shows the no_data toast.
     */
    private ResponseListener questionCallback = new ResponseListener() {
        
        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            if (response.getTag() instanceof DataBean) {
                DataBean dataBean = (DataBean) response.getTag();
                
                if (dataBean != null && dataBean.data != null && dataBean.data.size() > 0) {
                    BaseQuestionDetailed question = JsonUtils.getInstance().fromJson(dataBean.data.get(0), BaseQuestionDetailed.class);
                    showQuestion(question);
                }
            } else {
                String noData = getString(R.string.no_data).trim();
                ToastHelper.showText(ExamDetaileActivity.this, noData);
            }
        }
        
        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            ToastHelper.showText(ExamDetaileActivity.this, response.getMessage());
        }
    };

    /**
     * Picks the page class from question_type: 1000 gives a choice page and 1100 a fill page. For
     * any other type the container is not replaced, so the old page stays visible while
     * questionFragment is null. A null question or a null context shows the no_question toast
     * instead.
     */
    private void showQuestion(BaseQuestionDetailed question) {
        if (question != null && question.context != null) {
            questionFragment = null;
            switch (question.question_type) {
    
            case 1000:// choose
                    questionFragment = new ChoseQuestionFragment(questionManager, question);
                break;
            case 1100:// fill
                    questionFragment = new FillQuestionFragment(questionManager, question);
                break;
            }
            
            if (questionFragment != null) {
                // replace rather than add, so the container holds only one question page at a
                // time.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_exam_detaile_fg, questionFragment).commit();
            }
        } else {
            String hint = getString(R.string.no_question).trim();
            ToastHelper.showText(ExamDetaileActivity.this, hint);
        }
    }
    
    /**
     * The intent must carry a QuestionTotalBean under "question", because paperBean.questions is
     * read without a check. "baby_list" must hold the list of children.
     */
    private void initData() {
        requestManager = new QuestionRequester(this, requestTag);
        questionManager = new QuestionListManager();
        
        rootView = findViewById(R.id.rl_exam_detaile_root);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // This is an unchecked cast of the serialized extra. The same list objects are passed to
        // questionManager, so flags set here on isForbitOperate are seen there too.
        babies = (List<MyBabyBean>) getIntent().getSerializableExtra("baby_list");
        paperBean = (QuestionTotalBean) getIntent().getSerializableExtra("question");
        questions = paperBean.questions;
        questionManager.setQuestions(questions);
        questionManager.setBabies(babies);
        
        
        evalType = getIntent().getIntExtra("activityidType", -1);
        Log.v("lyy0", "*****type=" + evalType);
        // When the caller sends the first question's JSON, the first page appears without a
        // request. When it is empty, no page is shown at this point.
        String content = getIntent().getStringExtra("first_question_detail"); // 第一题目
        
        if (!TextUtils.isEmpty(content)) {
            BaseQuestionDetailed questionDetailed = JsonUtils.getInstance().fromJson(content, BaseQuestionDetailed.class);
            showQuestion(questionDetailed);
        }
    }
    
    /**
     * OK handler of the exit dialog in tryExit. It ends the exam without uploading.
     */
    private ViewClickListener closeListener = new ViewClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("isFinish", true);
            ExamDetaileActivity.this.setResult(1, data);
            finish();
        }
    };
    
    /**
     * OK handler of the commit dialog on the last question. Every child without an answer is
     * flagged isForbitOperate so buildResultJson skips it. If every child is flagged, there is
     * nothing to send and the screen just finishes. For example, with 3 children, one already
     * flagged and one unanswered, finishedCount is 2, which is less than 3, so only the answered
     * child is uploaded.
     */
    private ViewClickListener commitListener = new ViewClickListener() {
        
        @Override
        public void onClick(View v) {
            // The question on screen is read through getPreviousQuestion, the same as in
            // confirmNext. Its id is turned into a string to match the answer keys.
            String quid = "" + questionManager.getPreviousQuestion().question_id;
            int finishedCount = 0;
            
            for (int i = 0; i < babies.size(); i++) {
                MyBabyBean baby = babies.get(i);
                SaveResultBean bean = questionManager.getAnswer(baby.kid_id, quid);
                
                if (baby != null && baby.isForbitOperate) {
                    ++finishedCount;
                } else if (bean == null || bean.answer == null || bean.answer.size() <= 0) {
                    baby.isForbitOperate = true;
                    ++finishedCount;
                }
            }
            
            if (finishedCount >= babies.size()) {
                Intent data = new Intent();
                data.putExtra("isFinish", true);
                ExamDetaileActivity.this.setResult(1, data);
                finish();
            } else {
                uploadResult();
            }

        }
    };

    /**
     * OK handler of the interrupt dialog, shown mid-exam when no child has an answer left to give.
     * It ends without uploading.
     */
    private ViewClickListener interruptListener = new ViewClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("isFinish", true);
            ExamDetaileActivity.this.setResult(1, data);
            finish();
        }
    };
    
    /**
     * OK handler of the continue dialog. The empty branches leave flagged and answered children as
     * they are, and only unanswered children become flagged before moving on.
     */
    private ViewClickListener continueListener = new ViewClickListener() {
        
        @Override
        public void onClick(View v) {
            
            String quid = "" + questionManager.getPreviousQuestion().question_id;
            
            for (int i = 0; i < babies.size(); i++) {
                MyBabyBean baby = babies.get(i);
                SaveResultBean bean = questionManager.getAnswer(baby.kid_id, quid);
                if (baby != null && baby.isForbitOperate) {
                } else if (bean != null && bean.answer != null && bean.answer.size() > 0) {
                } else {
                    baby.isForbitOperate = true; // 未选择
                }
            }
            
            goNext();
        }
    };
    /**
     * 进入下一题
     */
    private void goNext() {
        // The last question is reached when the index equals size - 1. For example, with 5
        // questions, index 4 uploads the results, while index 2 requests the detail of
        // getCurrentQuestion.
        if (questions != null && questionManager.getQuestionIndex() == (questions.size() - 1)) {
            uploadResult();
        } else {
            QuestionBean next = questionManager.getCurrentQuestion();
            if (next != null) {
                requestManager.loadQuestionDetail(0, next.question_id, questionCallback);
            }
        }
    }
    
    /**
     * On success the screen finishes with result 1. On failure only a toast is shown, and the
     * screen stays open with the answers still held in questionManager, so commit can run again.
     */
    private ResponseListener commitCallback = new ResponseListener() {
        
        @Override
        public void onSuccess(Response2 response) {
            if (response != null) {
                Log.v("lyy", "提交生成结果返回：response=" + response.getTag());
            }
            LoadingDialogManager.dismiss();
            String commitSuccess = getString(R.string.commit_success).trim();
            ToastHelper.showText(ExamDetaileActivity.this, commitSuccess);
            Intent data = new Intent();
            data.putExtra("isFinish", true);
            ExamDetaileActivity.this.setResult(1, data);
            ExamDetaileActivity.this.finish();
        }
        
        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            String commitfailure = getString(R.string.commit_failure).trim();
            ToastHelper.showText(ExamDetaileActivity.this, commitfailure);
        }
    };
    
    /**
     * 上传结果
     */
    private void uploadResult() {
        // The check comes before the loading dialog, so a shown dialog is always dismissed by one
        // of commitCallback's branches or by the parse-failure return.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastHelper.showText(ExamDetaileActivity.this, getString(R.string.network_unconnection).trim());
            return;
        }
        LoadingDialogManager.show(this);
        // When buildResultJson returns "", JSONObject rejects it, and the catch below ends in the
        // commit_failure toast.
        String result = buildResultJson();
        Log.v("lyy", "题目上传结果格式：result=" + result);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogManager.dismiss();
            ToastHelper.showText(ExamDetaileActivity.this, getString(R.string.commit_failure).trim());
            return;
        }
        // The post carries requestTag, so onDestroy cancels it if the screen closes first.
        RequestManager.getInstance().postJson(String.format("%s/api/v1/evaluation/record",
                UrlConfig.getFurionUrl()), null, jsonObject, 0, requestTag, null, commitCallback);
    }
    
    /**
     * 构建上传结果json格式
     */
    private String buildResultJson() {
        // One EvaluatorBean, built from the session, is shared by every child's ResultBean.
        EvaluatorBean evalBean = new EvaluatorBean();
        OAuthBean oauth = SessionManager.getOAuth(this);
        if (oauth != null) {
            try {
                // If the user id is not numeric, evaluator_id keeps its default value.
                evalBean.evaluator_id = Long.valueOf(oauth.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            evalBean.evaluator_name = oauth.mUserNickName;
        }
        
        // Role is 2 when the session role code is director, and 1 for every other role.
        evalBean.role = SessionManager.getRoleTypeCode() == UserRole.DIRECTOR.getType() ? 2 : 1;
        
        List<ResultBean> answers = new ArrayList<ResultBean>();
        MyBabyBean baby;
        
        for (int i = 0; i < babies.size(); i++) { // 每个宝宝结果
            baby = babies.get(i);
           
            // Null children and children flagged by the dialogs are left out of the payload.
            if (baby == null || baby.isForbitOperate) {
                continue;
            }
            // Answers are keyed by question id strings. The kid id is trimmed here, while
            // getAnswer elsewhere uses it untrimmed.
            Map<String, SaveResultBean> subAnswers = questionManager.getAnswersFor(baby.kid_id.trim());
        
            // A null map for any child stops the whole build with "", so no child's results are
            // sent.
            if (subAnswers == null || subAnswers.keySet() == null) {
                return "";
            }
            
            ResultBean answerBean = new ResultBean();
            answerBean.paper = new ResultPaperBean();
            answerBean.others = new ResultOtherBean();
            answerBean.others.answers = new ArrayList<ResultAnswerBean>();
        
            answerBean.paper.paper_id = paperBean.paper_id;
            answerBean.paper.eval_type = evalType;
            answerBean.paper.semester = paperBean.semester;
            answerBean.paper.age_stage = paperBean.age_stage;
            answerBean.kid = new ResultKidBean();
            answerBean.kid.kid_id = baby.kid_id;
            answerBean.kid.kid_name = baby.name;
            answerBean.kid.klass_id = baby.klass;
            // The kindergarten id comes from the role type stored in preferences. It is read again
            // for each child.
            RoleType roleType = PreferenceUtil.getValue(getApplicationContext(), "bean_user_role_type", RoleType.class);
            answerBean.kid.kindergarten_id = roleType.defaultKindergartenId();
            answerBean.others.env_type = "" + evalType;
            
            for (String quid : subAnswers.keySet()) {
                ResultAnswerBean bean = new ResultAnswerBean();
                try {
                    // A key that is not numeric leaves question_id at its default, and the answer
                    // is still added.
                    bean.question_id = Integer.parseInt(quid);
                } catch (Exception e) {
                }
                
                bean.answer = subAnswers.get(quid.trim()).answer;
                answerBean.others.answers.add(bean);
            }
            
            
            answerBean.evaluator = evalBean;
            answers.add(answerBean);
        }
        // ResultBeans wraps the list so the JSON has one answers array, holding one entry per
        // child that is sent.
        ResultBeans beans = new ResultBeans();
        beans.answers = answers;
        return JsonUtils.getInstance().toJson(beans);
    }
    
    /**
     * 点击关闭做题页面
     */
    public void tryExit() {
        // In landscape with a page shown, back only asks the page to refreshData and the screen
        // stays open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && questionFragment != null) {
            questionFragment.refreshData();
        } else {
            int qindex = questionManager.getQuestionIndex(); // 当前题目
            Log.v("lyy", "=" + qindex);
            // Leaving without asking is allowed only on the first question when the page exists
            // and has no answer. Every other case shows the exit dialog, whose OK runs
            // closeListener.
            if (qindex != 0 || questionFragment == null || questionFragment.hasAnswered()) {
                String prompt = getString(R.string.prompt).trim();
                String noRecoredResult = getString(R.string.no_recored_result).trim();
                final CustomDialog dialog = DialogFactory.getInstance().createDialog(this, prompt, noRecoredResult);
                
                dialog.setOkListener(closeListener);
                
                dialog.show();
            } else {
                finish();
            }
        }

    }
    /**
     * 点击下一题
     */
    public void confirmNext() {
        // A child counts as finished when it is already flagged or has no answer to the current
        // question. hasNoItem records that some child has no answer. The order of the branches
        // matters. The last-question check comes first, so the last question asks about committing
        // even when no child answered, and commitListener then finishes without uploading.
        // Mid-exam, 2 children with no answers give finishedCount 2, which equals size, so the
        // interrupt dialog is shown. One child answered and one flagged earlier gives
        // finishedCount 1 with hasNoItem false, so goNext runs without a dialog.
        int finishedCount = 0;
        String quid = "" + questionManager.getPreviousQuestion().question_id; // 当前题目
        boolean hasNoItem = false;
       
        for (int i = 0; i < babies.size(); i++) {
            MyBabyBean baby = babies.get(i);
            SaveResultBean bean = questionManager.getAnswer(baby.kid_id, quid);
            
            if (baby != null && baby.isForbitOperate) {
                ++finishedCount;
            } else if (bean == null || bean.answer == null || bean.answer.size() <= 0) {
                hasNoItem = true;
                ++finishedCount;
            }
        }

        if ((questions != null && questionManager.getQuestionIndex() == (questions.size() - 1)) && hasNoItem) {
            String prompt = getString(R.string.prompt).trim();
            String surecommit = getString(R.string.sure_commit).trim();
            final CustomDialog dialog = DialogFactory.getInstance().createDialog(this, prompt, surecommit);
            dialog.setOkListener(commitListener);
            dialog.show();
            
        } else if (finishedCount == babies.size()) { // 中间题目,如果所有的宝宝都没有能力测试 ，要中断
            String prompt = getString(R.string.prompt).trim();
            String interruptEvaluation = getString(R.string.interrupt_evaluation).trim();
            final CustomDialog dialog = DialogFactory.getInstance().createDialog(this, prompt, interruptEvaluation);
            dialog.setOkListener(interruptListener);
            dialog.show();
        } else if (hasNoItem) {
            // 至少有一个宝宝没选
            String prompt = getString(R.string.prompt).trim();
            String surecontinue = getString(R.string.sure_continue).trim();
            final CustomDialog dialog = DialogFactory.getInstance().createDialog(this, prompt, surecontinue);
            dialog.setOkListener(continueListener);
            dialog.show();
        } else { // 所有宝宝都做了,有人测试有人没测试，不用提示
            goNext();
        }
    }
    
    /**
     * 点击下一题
     */
    public void clickNextQuestion() {
        // The network is checked before confirmNext, so no dialog or request starts while offline.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastHelper.showText(this,  getString(R.string.network_unconnection).trim());
        } else {
            confirmNext();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The question pages share this screen's QuestionListManager and cannot be re-created by the
        // system, so a re-created screen starts again from the intent instead of restoring them.
        super.onCreate(null);
        // When the ROM name is "sys_miui" the window resizes for the soft keyboard, and on other
        // ROMs it pans. The keyboard starts hidden in both cases.
        if(SystemUtil.getRomName().equals("sys_miui")){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }else{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        initData();
    }
    
    @Override
    public void onBackPressed() {
        tryExit();
    }
    
    @Override
    protected void onDestroy() {
        // Cancels before super.onDestroy, while the tag's requests still belong to this screen.
        RequestManager.getInstance().cancel(requestTag);
        super.onDestroy();
    }
}
