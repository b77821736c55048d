/*
 * Runs one paper. On creation it reads the questions in StemCache and hands the first one's sup_id
 * to ActivitySwitcher, or goes straight to FinishActivity when there is none. EventBus commands
 * move to the previous or next question. On "next", the answer of the topmost ClickActivity or
 * DragActivity is saved into answersByQuestion before clickNextQuestion advances. When the cache
 * reports "end" as the next id, submitResults builds one ResultPad from AppConfig values, the
 * saved role and login, and the collected answers, posts it as JSON, and finishPaper opens
 * FinishActivity and closes the other activities.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.bean.ResultOtherBeanPad;
import com.ralvitec.evaluation.babypad.bean.ResultPad;
import com.ralvitec.evaluation.babypad.bean.ResultPadRootBean;
import com.ralvitec.evaluation.babypad.bean.RseultAnswerBeanPad;
import com.ralvitec.evaluation.babypad.controller.ActivitySwitcher;
import com.ralvitec.evaluation.babypad.controller.StemCache;
import com.ralvitec.evaluation.babypad.helper.QuestionUtils;
import com.ralvitec.evaluation.babypad.helper.RongChatManager;
import com.ralvitec.evaluation.babypad.net.PostRequestTask;
import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;
import com.ralvitec.evaluation.bean.babypadBean.CommandEvent;
import com.ralvitec.evaluation.bean.babypadBean.SendMsgEvent;
import com.ralvitec.evaluation.bean.resultBean.EvaluatorBean;
import com.ralvitec.evaluation.bean.resultBean.ResultKidBean;
import com.ralvitec.evaluation.bean.resultBean.ResultPaperBean;
import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.util.SessionManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Set by finishPaper. It keeps a later "end" from submitting the paper a second time.
     */
    private boolean finished = false;
    private ActivitySwitcher activitySwitcher;
    private StemCache questionData;
    /**
     * Keyed by question id string. Each value lists that question's answer attempts, newest first.
     */
    public Map<String, List<List<String>>> answersByQuestion = new HashMap<String, List<List<String>>>();
    /**
     * Question id of the last saved answer. A different id starts a fresh attempt list.
     */
    private String lastQuestionId = "";
    private RongChatManager chatManager;

    /**
     * Gets the POST reply from submitResults. The reply is only logged, or a toast is shown when
     * it is empty; the page has usually moved on by then.
     */
    Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 获取数据
                if ((msg.obj != null) && (msg.obj.toString().trim().equals("") == false)) {
                    Log.v("TTTTTT", "提交生成结果返回：response=" + msg.obj);
                } else {
                    ToastUtils.showToast(MainActivity.this, R.string.gain_data_faile);
                }
            }
        }
    };

    private void initQuestion() {
        chatManager = RongChatManager.getInstance(getApplication());
        activitySwitcher = new ActivitySwitcher(this);
        questionData = StemCache.getInstance();
        // Registered before switching, so commands sent while the first question opens still reach
        // this activity.
        EventBus.getDefault().register(this);//订阅动作
        // 如果获取到题目, 切换动作
        if (questionData.getQuestions() != null && questionData.getQuestions().size() > 0) {
            /*加载到第一题*/
            Log.d("dev_three", "sup_id==" + questionData.getQuestions().get(0).sup_id);
            QuestionUtils.markReady();
            activitySwitcher.resetSwitchTime();
            if (questionData.getQuestions().get(0) != null && questionData.getQuestions().get(0).sup_id + "" != null) {
                String activityKey = questionData.getQuestions().get(0).sup_id + "";
                activitySwitcher.getActivityClass(activityKey.trim());
                // Switches only when the switcher maps the first sup_id to an activity class, then
                // returns. The fallback below therefore runs with no questions or an unmapped
                // first question.
                if (activityKey != null && activitySwitcher.getActivityClass(activityKey.trim()) != null) {
                    activitySwitcher.switchQuestion(activityKey, this);
                    return;
                }
            }
        }
        // Fallback: shows a toast, opens the end page and closes this one.
        ToastUtils.showToast(this, "暂无题目！");
        Log.d("mmmm", "MainActivity");
        startActivity(new Intent(this, FinishActivity.class));
        finish();
    }

    /**
     * 提交答案
     * Returns false when offline, as nothing was sent then.
     */
    private boolean submitResults() {
        // Builds a single ResultPad from AppConfig fields, the role saved in preferences and the
        // login session. It returns false offline so the caller keeps the paper open.
        ArrayList<ResultPad> results = new ArrayList<ResultPad>();
        ResultPad result = new ResultPad();
        result.paper = new ResultPaperBean();
        result.others = new ResultOtherBeanPad();
        result.others.answers = new ArrayList<RseultAnswerBeanPad>();
        result.paper.paper_id = AppConfig.questionIndex;
        result.paper.eval_type = 5;
        result.paper.semester = AppConfig.unitIndex;
        result.paper.age_stage = AppConfig.testIndex;
        result.kid = new ResultKidBean();
        result.kid.kid_id = AppConfig.sceneName;
        result.kid.kid_name = AppConfig.lastSceneName;
        result.kid.klass_id = AppConfig.sceneIndex;
        RoleType roleType = PreferenceUtil.getValue(getApplicationContext(), "bean_user_role_type", RoleType.class);
        result.kid.kindergarten_id = roleType.defaultKindergartenId();
        result.others.env_type = "5";//正常评测结果
        new ArrayList<List<String>>();
        Map<Integer, List<List<String>>> map = new HashMap<Integer, List<List<String>>>();
        // Attempts are stored newest first (added at index 0), so walking backwards copies them
        // oldest first. Attempts A then B are stored as [B, A] and submitted as [A, B]. parseInt
        // throws NumberFormatException for a non-numeric question id.
        for (String key : answersByQuestion.keySet()) {
            List<List<String>> finalAnswers = new ArrayList<List<String>>();//最终 完成答案集
            List<List<String>> sceneAnswer = answersByQuestion.get(key);
            for (int i = sceneAnswer.size() - 1; i >= 0; i--) {
                finalAnswers.add(sceneAnswer.get(i));
            }
            map.put(Integer.parseInt(key), finalAnswers);
        }
        //场景答案放进去
        for (Integer key : map.keySet()) {
            Log.d("ZZZZ", "KEY======" + key + "Value====" + map.get(key));
            RseultAnswerBeanPad questionAnswer = new RseultAnswerBeanPad();
            questionAnswer.question_id = key;
            questionAnswer.answer = map.get(key);
            result.others.answers.add(questionAnswer);
        }
        EvaluatorBean eb = new EvaluatorBean();
        OAuthBean loginBean = SessionManager.getOAuth(this);
        // With no login, or a user id that is not a number, evaluator_id keeps its default; the
        // parse error is only printed.
        if (loginBean != null) {
            try {
                eb.evaluator_id = Long.valueOf(loginBean.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            eb.evaluator_name = loginBean.mUserNickName;
        }
        // Directors get role 2; every other role gets 1.
        if (SessionManager.getRoleTypeCode() == UserRole.DIRECTOR.getType()) {
            eb.role = 2;
        } else {
            eb.role = 1;
        }
        result.evaluator = eb;
        results.add(result);
        ResultPadRootBean resultPadRootBean = new ResultPadRootBean();
        resultPadRootBean.answers = results;
        String cc1 = JsonUtils.getInstance().toJson(resultPadRootBean);
        Log.v("TTTTTT", "RESULT---------" + cc1);
        //发送数据
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            AppConfig.autoPlay = true;
            ToastUtils.showToast(this, R.string.no_network);
            return false;
        } else {
            PostRequestTask postRequest = new PostRequestTask(submitHandler.obtainMessage(1), String.format("%s/api/v1/evaluation/record", UrlConfig.getFurionUrl()), cc1, getApplicationContext());//发送post的请求
            // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks on the
            // default serial executor.
            postRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return true;
    }

    /**
     * 下一题
     */
    public void clickNextQuestion() {
        // A blank next id does nothing. "end" submits once and moves to the end page only if the
        // submit went out. Any other id switches to that question.
        if (questionData.getNextId().trim().equals("") == false) {
            if (questionData.getNextId().trim().equals("end") && !finished) {
                //加入提交题库代码
                // Offline, the paper stays open so that the answers can be sent once connected.
                if (submitResults()) {
                    finishPaper();
                }
            } else if (!questionData.getNextId().trim().equals("end")) {
                activitySwitcher.switchQuestion(questionData.getNextId().trim(), this);
            }
        }
    }

    /**
     * 启动结束页面，并关闭其它页面
     */
    private void finishPaper() {
        // Also reached directly from command 6, which opens the end page without submitting.
        finished = true;
        Intent intent = new Intent(this, FinishActivity.class);
        startActivity(intent);
        int count = getActivities().size();
        // With only one activity listed, nothing is finished here. Otherwise every activity except
        // a FinishActivity is finished.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                if (getActivities().get(i) instanceof FinishActivity == false) {
                    getActivities().get(i).finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity returning result code 1 passes that code on to this activity's caller
        // and closes this one.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Attempt list of the current question. The same list object is stored in answersByQuestion,
     * so adding to it also updates that map entry.
     */
    List<List<String>> currentAnswers = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        Log.d("dev_one", "main oncreate...");
        initQuestion();
    }

    @Override
    protected void onDestroy() {
        Log.d("dev_one", "main class=" + this.getClass().getSimpleName());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 订阅Event
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event instanceof CommandEvent) {
                CommandEvent mCommandEvent = (CommandEvent) event;
                Message msg = mCommandEvent.getMsg();
                // 1 goes to the previous question, 2 saves the answer and goes to the next, 6 ends
                // the paper without submitting, and 7 clears recentSceneList and returns to
                // WelcomeActivity.
                switch (msg.what) {
                    case 1:
                        Log.d("dev_three", "切换上一道");
                        if (questionData.getPreviousId().trim().equals("") == false) {
                            mCommandEvent.getCommandBean();
                            activitySwitcher.switchQuestion(questionData.getPreviousId().trim(), this);
                        }
                        break;
                    case 2:
                        Log.d("dev_three", "切换下一道");
                        boolean isClickActivity;
                        boolean isDragActivity;
                        int size = getActivities().size();
                        // Only the last activity in getActivities is checked. If it is neither a
                        // ClickActivity nor a DragActivity, nothing happens.
                        isClickActivity = getActivities().get(size - 1) instanceof ClickActivity;
                        isDragActivity = getActivities().get(size - 1) instanceof DragActivity;
                        if (isClickActivity) {
                            Log.d("dev_one", "isClickActivity==" + isClickActivity);
                            ClickActivity clickActivity = (ClickActivity) getActivities().get(size - 1);
                            // cancelAllAnimations returns the answer, and an empty answer does not
                            // advance. Trace: the first answer a1 to question "12" gives ["12" →
                            // [a1]]. Answering "12" again gives [a2, a1] in the same list. An
                            // answer b1 to "15" starts a new list [b1].
                            ArrayList answer = clickActivity.cancelAllAnimations();
                            Log.d("TTTTTT", "finishquestion==" + answer.size());
                            if ((answer != null) && (answer.size() > 0)) {
                                if (currentAnswers == null) {
                                    currentAnswers = new ArrayList<List<String>>();
                                    currentAnswers.add(0, answer);
                                } else if (lastQuestionId.equals(clickActivity.questionId)) {
                                    currentAnswers.add(0, answer);
                                } else {
                                    currentAnswers = new ArrayList<List<String>>();
                                    currentAnswers.add(0, answer);
                                }
                                lastQuestionId = clickActivity.questionId;
                                Log.v("aasd", "answer=" + currentAnswers);
                                answersByQuestion.put(clickActivity.questionId, currentAnswers);
                                clickNextQuestion();
                            }
                        } else if (isDragActivity) {
                            Log.d("dev_one", "isDragActivity==" + isDragActivity);
                            DragActivity dragActivity = (DragActivity) getActivities().get(size - 1);
                            // Same collection as the ClickActivity branch, using the
                            // DragActivity's questionId.
                            ArrayList answer = dragActivity.cancelAllAnimations();
                            Log.d("TTTTTT", "finishquestion==" + answer.size());
                            if ((answer != null) && (answer.size() > 0)) {
                                if (currentAnswers == null) {
                                    currentAnswers = new ArrayList<List<String>>();
                                    currentAnswers.add(0, answer);
                                } else if (lastQuestionId.equals(dragActivity.questionId)) {
                                    currentAnswers.add(0, answer);
                                } else {
                                    currentAnswers = new ArrayList<List<String>>();
                                    currentAnswers.add(0, answer);
                                }
                                lastQuestionId = dragActivity.questionId;
                                answersByQuestion.put(dragActivity.questionId, currentAnswers);
                                clickNextQuestion();
                            }
                        }
                        break;
                    case 6:
                        finishPaper();
                        break;
                    case 7:
                        AppConfig.recentSceneList.clear();
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
            } else if (event instanceof SendMsgEvent) {
                // A SendMsgEvent is only logged as sent or failed.
                SendMsgEvent mSendMsgEvent = (SendMsgEvent) event;
                if (mSendMsgEvent.isSuccessed()) {
                    Log.v("dev_three", "发送单题成功");
                } else {
                    Log.v("dev_three", "发送单题失败");
                }
            }
        }
    }
}
