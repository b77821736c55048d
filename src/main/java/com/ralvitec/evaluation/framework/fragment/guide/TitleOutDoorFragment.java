/*
 * Shows one outdoor assessment question at a time, with its video and text sections, and lets the
 * user step back and forth through a paper of questions. onActivityCreated asks questionRequester
 * for the paper, and loadCallback passes the returned list to questionNavigator and requests the
 * first question's detail. Every detail response goes to detailCallback, which fills the player
 * cover, the counter, the progress bar, the button images and the text sections. The PlayerView
 * and its PlayerHolder are rebuilt together whenever the question changes or the fragment is
 * hidden, and setPlayerListeners must run again on each new PlayerView. Orientation changes resize
 * the player and hide or restore the surrounding views handed in through setLayoutRefs.
 */
package com.ralvitec.evaluation.framework.fragment.guide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.bean.questionBean.DataBean;
import com.ralvitec.evaluation.bean.questionBean.FillQuestionContext;
import com.ralvitec.evaluation.bean.questionBean.QuestionBean;
import com.ralvitec.evaluation.bean.questionBean.QuestionTotalBean;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.evaluation.framework.question.player.PlayerHolder;
import com.ralvitec.evaluation.framework.question.player.QuestionListManager;
import com.ralvitec.evaluation.framework.request.QuestionRequester;
import com.ralvitec.evaluation.framework.view.guide.MySeekBar;
import com.ralvitec.evaluation.framework.view.guide.MySrollView;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also registered as a ResponseListener, but its own callbacks are empty; the paper and detail
 * responses go to the two inner listeners instead.
 */
public class TitleOutDoorFragment extends BaseQuestionFragment implements View.OnClickListener, ResponseListener {

    /**
     * Replaced on every rebuild, so any reference held elsewhere can point at a destroyed
     * instance.
     */
    public PlayerView videoPlayer;
    public List<VideoijkBean> videoSources;
    /**
     * Always created right after videoPlayer and wraps that same instance; both are cleared and
     * rebuilt together.
     */
    public PlayerHolder playerController;
    private View playerRootView;
    private RelativeLayout videoBox;

    /**
     * These four views belong to the host and only arrive through setLayoutRefs; they stay null
     * until then.
     */
    private LinearLayout topLayout;
    private RadioGroup radioGroupFirst;
    private RadioGroup radioGroupSecond;
    private LinearLayout progressLayout;
    private LinearLayout descLayout;
    private View bottomView;

    private TextView errorPageText;
    private String ageStage;
    private Activity activity;
    private QuestionTotalBean questionTotal;
    private QuestionListManager questionNavigator;
    private QuestionRequester questionRequester;
    private MySrollView scrollView;
    private ImageView firstButton;
    private ImageView nextButton;
    private TextView optionNumText;
    private MySeekBar progressSeekBar;
    private TextView numBgText;
    private TextView descText;
    private TextView materialText;
    private TextView introText;
    private TextView attentionText;
    private TextView expertText;
    private List<QuestionBean> questions;
    private String teacherId;
    /**
     * Tag attached to every request made by questionRequester, and used in onDestroy to cancel
     * them.
     */
    private final String logTag = "TitleInDoorFragment";//网络前缀
    /**
     * Stays null until the first detail response has been parsed; resetPlayer and onHiddenChanged
     * only restore the cover once it is set.
     */
    public BaseQuestionDetailed questionDetail;
    /**
     * One-based number of the question on screen, or -1 before any detail has loaded.
     */
    private int currentIndex = -1;

    /**
     * Handles the paper response: a non-empty question list is handed to the navigator, and the
     * first question's detail is requested at once.
     */
    private ResponseListener loadCallback = new ResponseListener() {

        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            Object result = response.getTag();
            // A tag of any other type dismisses the dialog and leaves the screen unchanged.
            if (result instanceof QuestionTotalBean) {
                questionTotal = (QuestionTotalBean) result;
                if (questionTotal.questions != null && questionTotal.questions.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    errorPageText.setVisibility(View.GONE);
                    questions = questionTotal.questions;
                    questionNavigator.setQuestions(questions);
                    questionRequester.loadQuestionDetail(0, questionTotal.questions.get(0).question_id, detailCallback);
                } else {
                    scrollView.setVisibility(View.GONE);
                    errorPageText.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            ToastHelper.showText(getActivity(), response.getMessage());
        }

    };

    /**
     * Fills the whole screen from one question's detail; the shown question is taken from the
     * navigator's current index, not from the response.
     */
    private ResponseListener detailCallback = new ResponseListener() {

        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            if (response.getTag() instanceof DataBean) {
                DataBean data = (DataBean) response.getTag();
                if (data != null && data.data != null && data.data.size() > 0) {
                    // Only the first element of data is used; its string form is parsed as JSON
                    // into BaseQuestionDetailed.
                    Object object = data.data.get(0);
                    String jOSNdata = object.toString();
                    if (TextUtils.isEmpty(jOSNdata)) return;
                    questionDetail = JsonUtils.getInstance().fromJson(jOSNdata, BaseQuestionDetailed.class);
                    // Both quality entries get the same video URL, so switching quality plays the
                    // same file.
                    videoSources = createVideoSources(questionDetail.video, questionDetail.video);
                    playerController.setCoverUrl(createVideoSources(questionDetail.video, questionDetail.video), questionDetail.cover);
                    videoPlayer.getSeekBar().setProgress(0);//初始化进度条的progress为0
                    if (questionNavigator != null) {
                        // The navigator index is zero-based, so index 2 of 5 questions shows
                        // "3/5".
                        currentIndex = questionNavigator.getQuestionIndex() + 1;//0对应第一题，设置查看下一题时的题目序号
                        optionNumText.setText(currentIndex + "/" + questionNavigator.getQuestionCount());
                    }

                    numBgText.setText(currentIndex + "");
                    // The four checks overlap on purpose; the later one wins. With one question
                    // both buttons are disabled, on 1/3 only next is enabled, on 2/3 both are
                    // enabled, and on 3/3 the last check switches next back off.
                    if (currentIndex == 1 && questionNavigator.getQuestionCount() == 1) {
                        firstButton.setImageResource(R.mipmap.ic_first_title_false);
                        nextButton.setImageResource(R.mipmap.ic_next_title_false);
                    }
                    if (currentIndex == 1 && questionNavigator.getQuestionCount() > 1) {
                        firstButton.setImageResource(R.mipmap.ic_first_title_false);
                        nextButton.setImageResource(R.mipmap.ic_next_title_true);
                    }
                    if (currentIndex > 1 && questionNavigator.getQuestionCount() > 1) {
                        firstButton.setImageResource(R.mipmap.ic_first_title_true);
                        nextButton.setImageResource(R.mipmap.ic_next_title_true);
                    }
                    if (currentIndex > 1 && questionNavigator.getQuestionCount() > 1 && currentIndex == questionNavigator.getQuestionCount()) {
                        firstButton.setImageResource(R.mipmap.ic_first_title_true);
                        nextButton.setImageResource(R.mipmap.ic_next_title_false);
                    }
                    // Progress is zero-based against count - 1: with 5 questions, question 3 sets
                    // max 4 and progress 2. On question 1 the max is forced to 0 and progress is
                    // left untouched.
                    progressSeekBar.setMax(questionNavigator.getQuestionCount() - 1);
                    if (currentIndex == 1) {
                        progressSeekBar.setMax(0);
                    } else {
                        progressSeekBar.setProgress(currentIndex - 1);
                    }
                    // The context field holds a nested JSON string, parsed a second time into
                    // FillQuestionContext; anything missing falls back to the no_have text.
                    if (questionDetail != null && questionDetail.context != null) {
                        FillQuestionContext mFillQuestionContext = JsonUtils.getInstance().fromJson(questionDetail.context, FillQuestionContext.class);
                        if (mFillQuestionContext != null && mFillQuestionContext.context != null) {
                            descText.setText(mFillQuestionContext.context);
                        } else {
                            descText.setText(getString(R.string.no_have).trim());
                        }

                    } else {
                        descText.setText(getString(R.string.no_have).trim());
                    }

                    if (questionDetail != null && questionDetail.material != null) {
                        materialText.setText(questionDetail.material);
                    } else {
                        materialText.setText(getString(R.string.no_have).trim());
                    }
                    if (questionDetail != null && questionDetail.introduction != null) {
                        introText.setText(questionDetail.introduction);
                    } else {
                        introText.setText(getString(R.string.no_have).trim());
                    }
                    // One entry is shown alone. Several entries are each prefixed by their 1-based
                    // number with no separator and joined by newlines, so ["a","b"] becomes
                    // "1a\n2b"; the final trim drops the last newline.
                    if (questionDetail != null && questionDetail.attention != null && questionDetail.attention.size() > 0) {
                        String attentString = "";
                        if (questionDetail.attention.size() == 1) {
                            attentString = questionDetail.attention.get(0).trim();
                            attentionText.setText(attentString);
                        } else {
                            for (int i = 0; i < questionDetail.attention.size(); i++) {
                                attentString = attentString + (i + 1) + questionDetail.attention.get(i).trim() + "\n";
                            }
                            attentionText.setText(attentString.trim());
                        }
                    } else {
                        attentionText.setText(getString(R.string.no_have).trim());
                    }
                    // Only the first two instruction entries are used: the first after the
                    // expert_explain label, the second after the develop_standard label. Any
                    // further entries are ignored.
                    if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
                        String expertString = "";
                        expertString = getString(R.string.expert_explain) + questionDetail.instruction.get(0).trim() + "\n";
                        if (questionDetail.instruction.size() > 1) {
                            expertString = expertString + getString(R.string.develop_standard) + questionDetail.instruction.get(1).trim() + "\n";
                        }
                        expertText.setText(expertString.trim());
                    } else {
                        expertText.setText(getString(R.string.no_have).trim());
                    }


                }
            }
        }

        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            ToastHelper.showText(getActivity(), response.getMessage());
        }
    };

    private void loadQuestionList() {
        questionRequester.loadPaper(3, ageStage + "", loadCallback);
    }

    /**
     * Uses the portrait size; onConfigurationChanged calls it again when returning from landscape.
     */
    private void resizePlayerHeight() {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
        // The player takes a third of the screen height in portrait, for example 640 px on a 1920
        // px screen. The cast requires playerRootView to sit in a LinearLayout.
        localLayoutParams.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerRootView.setLayoutParams(localLayoutParams);
    }


    /**
     * Does nothing when the navigator is already on the last index. Otherwise it requests the
     * detail of the question the navigator returns, and detailCallback redraws the screen.
     */
    private void showNextQuestion() {
        // 检查是否是最后一题
        if (questions != null && questionNavigator.getQuestionIndex() == questions.size() - 1) {
            return;
        }

        // 获取下一题
        QuestionBean question = questionNavigator.getCurrentQuestion();
        if (question != null) {
            questionRequester.loadQuestionDetail(0, question.question_id, detailCallback);
        }
    }

    /**
     * Mirrors showNextQuestion, returning early on index 0 before asking the navigator for the
     * question to load.
     */
    private void showPreviousQuestion() {
        // 检查是否是第一题
        if (questions != null && questionNavigator.getQuestionIndex() == 0) {
            return;
        }

        // 获取上一题
        QuestionBean question = questionNavigator.getNextQuestion();
        if (question != null) {
            questionRequester.loadQuestionDetail(0, question.question_id, detailCallback);
        }
    }

    /**
     * Must run before initPlayer and resizePlayerHeight, because both read playerRootView, which
     * is looked up here.
     */
    private void initViews(View view, LayoutInflater inflater) {
        questionRequester = new QuestionRequester(getActivity(), logTag);
        questionNavigator = new QuestionListManager();
        scrollView = (MySrollView) view.findViewById(R.id.sv_scrollview);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        descLayout = (LinearLayout) view.findViewById(R.id.ll_desc);
        errorPageText = (TextView) view.findViewById(R.id.errorPage);
        playerRootView = view.findViewById(R.id.playerRootView);
        videoBox = (RelativeLayout) view.findViewById(R.id.app_video_box);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        materialText = (TextView) view.findViewById(R.id.tv_metral_desc);
        introText = (TextView) view.findViewById(R.id.tv_title_desc);
        attentionText = (TextView) view.findViewById(R.id.tv_attention_desc);
        expertText = (TextView) view.findViewById(R.id.tv_expert_desc);
        firstButton = (ImageView) view.findViewById(R.id.iv_first_title);
        nextButton = (ImageView) view.findViewById(R.id.iv_next_title);
        optionNumText = (TextView) view.findViewById(R.id.tv_option_num);
        progressSeekBar = (MySeekBar) view.findViewById(R.id.seekBar_id);
        numBgText = (TextView) view.findViewById(R.id.tv_num_bg);
        firstButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }


    /**
     * Sets no arguments; onCreateView reads a Bundle, so the caller must attach one with age_stage
     * and teacher_id before the view is created.
     */
    public static TitleOutDoorFragment newInstance() {
        TitleOutDoorFragment fragment = new TitleOutDoorFragment();
        return fragment;
    }

    /**
     * 重建播放器并加载当前题目的视频
     */
    public void resetPlayer() {
        // The old player is destroyed before a new one is attached to the same playerRootView, so
        // only one PlayerView drives that view at a time.
        videoPlayer.onDestroy();
        videoPlayer = null;
        playerController = null;
        videoPlayer = new PlayerView(activity, playerRootView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                // In portrait the stream selector is hidden, and the process layout follows the
                // orientation: landscape unless the screen is in portrait.
                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> videoDefinitions) {
                return super.setPlaySource(videoDefinitions);
            }
        };
        playerController = new PlayerHolder(getActivity(), videoPlayer);
        // A new PlayerView has none of the old listeners, so they are attached again here.
        setPlayerListeners();
        // Before any detail has loaded the new player stays without a source or cover.
        if (questionDetail != null) {
            playerController.setCoverUrl(createVideoSources(questionDetail.video, questionDetail.video), questionDetail.cover);
        }
    }


    /**
     * Always returns two entries in order: a standard-definition entry for url1, then a
     * high-definition entry for url2.
     */
    public List<VideoijkBean> createVideoSources(String url1, String url2) {
        List<VideoijkBean> list = new ArrayList<>();
        VideoijkBean videoDefinition1 = new VideoijkBean();
        videoDefinition1.setStream("标清");
        videoDefinition1.setUrl(url1);
        VideoijkBean videoDefinition2 = new VideoijkBean();
        videoDefinition2.setStream("高清");
        videoDefinition2.setUrl(url2);
        list.add(videoDefinition1);
        list.add(videoDefinition2);
        return list;
    }

    @Override
    public boolean hasAnswered() {
        return false;
    }

    @Override
    public void refreshData() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时切换回竖屏播放
            videoPlayer.toggleProcessDurationOrientation();
        }
    }

    /**
     * The host must call this before the fullscreen button is used; the delayed fullscreen task
     * sets these views to GONE without null checks.
     */
    public void setLayoutRefs(LinearLayout topLayout, RadioGroup radioGroupFirst, RadioGroup radioGroupSecond, View bottomView) {
        this.topLayout = topLayout;
        this.radioGroupFirst = radioGroupFirst;
        this.radioGroupSecond = radioGroupSecond;
        this.bottomView = bottomView;

    }

    @Override
    public void onSuccess(Response2 mResponse2) {

    }

    @Override
    public void onFailure(Response2 mResponse2) {

    }

    /**
     * The paper is requested here, after onCreateView has created questionRequester and the views
     * that loadCallback touches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadQuestionList();//加载当前的室内or室外评估题目
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_first_title) {
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastHelper.showText(getActivity(), getString(R.string.network_unconnection).trim());
                return;
            }
            Log.d("ZDS", "=======切换上一题====");
            showPreviousQuestion();
            resetPlayer();

        } else if (id == R.id.iv_next_title) {
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastHelper.showText(getActivity(), getString(R.string.network_unconnection).trim());
                return;
            }
            Log.d("ZDS", "=======切换下一题====");
            showNextQuestion();
            resetPlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollView.fullScroll(View.FOCUS_UP);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
            // Fit movie dimension to current screen metrics
            lp.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext());

            playerRootView.setLayoutParams(lp);
            // Leave fullscreen so the status bar stays visible
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            // Clears the fullscreen bit from the window flags and leaves the other flags as they
            // are.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            resizePlayerHeight();
            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (radioGroupFirst != null) {
                radioGroupFirst.setVisibility(View.VISIBLE);
            }
            if (radioGroupSecond != null) {
                radioGroupSecond.setVisibility(View.VISIBLE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            if (descLayout != null) {
                descLayout.setVisibility(View.VISIBLE);
            }
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
            videoPlayer.setTopBarVisibility(View.GONE);
        }
        // The player holder is told of the change only after the layout above has been adjusted.
        super.onConfigurationChanged(newConfig);
        playerController.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params come from whatever the host attaches it to.
        View view = inflater.inflate(R.layout.fragment_indoor_outdoor_title, null);
        Bundle bundle = getArguments();

        // getArguments must not be null here, or reading the keys throws.
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        initViews(view, inflater);
        // Destroys any player left from an earlier view before a new one is bound to the new
        // playerRootView.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        // The order matters: the player needs playerRootView from initViews, and the listeners
        // need the player.
        initPlayer();
        setPlayerListeners();
        resizePlayerHeight();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is always stopped, but tagged requests are cancelled only when the whole
        // activity is finishing.
        if (playerController != null) {
            playerController.stop();
        }
        if (getActivity().isFinishing()) {
            RequestManager.getInstance().cancel(logTag);
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            videoPlayer.stopPlay();

            videoPlayer.onDestroy();
            videoPlayer = null;
            playerController = null;
            initPlayer();
            setPlayerListeners();
            // The cover is restored only when both the video URL and the cover are known.
            if (questionDetail != null && questionDetail.video != null && questionDetail.cover != null) {
                playerController.setCoverUrl(createVideoSources(questionDetail.video, questionDetail.video), questionDetail.cover);
                videoPlayer.getSeekBar().setProgress(0);//初始化进度条的progress为0
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }


    /**
     * 初始化视频播放
     */
    public void initPlayer() {
        videoPlayer = new PlayerView(activity, playerRootView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> videoDefinitions) {
                // Only delegates to the library's implementation.
                return super.setPlaySource(videoDefinitions);
            }
        };
        playerController = new PlayerHolder(getActivity(), videoPlayer);
        videoPlayer.setTopBarVisibility(View.GONE);
    }


    /**
     * 设置播放器监听事件
     */
    public void setPlayerListeners() {
        videoPlayer.setPlayerBackListener(new OnPlayerBackListener() {
            @Override
            public void onPlayerBack() {
                refreshData();
            }
        });

        videoPlayer.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                scrollView.fullScroll(View.FOCUS_UP);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the Handler created in the click, which is bound to the thread
                        // handling that click, and uses whatever videoPlayer is current when the
                        // delay expires.
                        videoPlayer.toggleFullScreen();

                        topLayout.setVisibility(View.GONE);
                        radioGroupFirst.setVisibility(View.GONE);
                        radioGroupSecond.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        descLayout.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        videoPlayer.setTopBarVisibility(View.VISIBLE);
                        videoPlayer.setBackIcon(R.drawable.ic_player_close);
                    }
                }, 200);
            }
        });
    }
}
