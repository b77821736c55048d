/*
 * Shows guide questions one at a time, each with a video and text panels, for the age stage passed
 * in the fragment arguments. Once the activity exists it loads the question list through
 * totalCallback, gives it to a QuestionListManager and loads the first question's detail.
 * questionCallback then fills the player cover, the position counter, the seek bar, the
 * previous/next images and the text panels. The previous and next buttons rebuild the player
 * before requesting another detail through the same callback. Orientation changes and the
 * full-screen button resize the player and toggle panels that the host supplies through
 * setExtraViews.
 */
package com.ralvitec.evaluation.framework.fragment.guide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

public class TitleInDoorFragment extends BaseQuestionFragment implements View.OnClickListener, ResponseListener {

    private TextView contextText, materialText, titleDescText, attentionText, expertText;
    private ImageView firstButton, nextButton;
    private TextView numberText, optionNumText;
    private QuestionRequester questionRequest;
    private QuestionTotalBean questionTotal;
    private TextView emptyView;
    private MySrollView scrollView;
    private LinearLayout progressLayout;
    private LinearLayout descLayout;
    public PlayerView videoPlayer;
    private View playerRootView;
    private RelativeLayout videoBox;
    private Activity activity;
    private String ageStage, teacherId;
    public PlayerHolder playerController;
    /**
     * Question list from the paper response; stays null until totalCallback succeeds, and the
     * previous/next bounds checks depend on it.
     */
    private List<QuestionBean> questions;
    private QuestionListManager questionPager;
    /**
     * Detail of the question on screen, kept so onHiddenChanged can put its cover back on a new
     * player.
     */
    public BaseQuestionDetailed questionDetail;

    public List<VideoijkBean> videoSources;
    /**
     * Given to the QuestionRequester and used again in onDestroy to cancel requests.
     */
    private final String tag = "TitleInDoorFragment";
    /**
     * One-based position of the question on screen, read from the pager when a detail arrives; -1
     * before the first one.
     */
    private int currentIndex = -1;
    private MySeekBar seekBar;

    /**
     * Inflated once per fragment instance and reused when the view is created again.
     */
    private View rootView = null;

    private void loadQuestionTotal() {
        // A null age stage becomes the text "null" through the concatenation. The result goes to
        // totalCallback.
        questionRequest.loadPaper(2, "" + ageStage, totalCallback);
    }

    /**
     * A QuestionTotalBean with at least one question shows the scroll view, hands the list to the
     * pager and at once requests the detail of question 0, returning before the toast.
     */
    private ResponseListener totalCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            Object obj = response.getTag();
            if (obj instanceof QuestionTotalBean) {
                questionTotal = (QuestionTotalBean) obj;
                if (questionTotal.questions != null && questionTotal.questions.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    questions = questionTotal.questions;
                    questionPager.setQuestions(questions);
                    questionRequest.loadQuestionDetail(0, questionTotal.questions.get(0).question_id, questionCallback);
                    return;
                } else {
                    scrollView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // Reached for an empty list or a tag that is not a QuestionTotalBean; in the second
            // case the scroll and empty views keep their visibility.
            ToastHelper.showText(getActivity(), getString(R.string.no_data));
        }

        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            ToastHelper.showText(getActivity(), response.getMessage());
        }
    };

    /**
     * Redraws the whole question from a detail response. It runs for the first question and after
     * every previous/next click; each text panel shows the no_have text when its field is missing.
     */
    private ResponseListener questionCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            Object obj = response.getTag();
            if (obj instanceof DataBean) {
                DataBean dataBean = (DataBean) response.getTag();
                if (dataBean != null && dataBean.data != null && dataBean.data.size() > 0) {

                    // Only the first element of data is used; its toString output is parsed as
                    // JSON into BaseQuestionDetailed.
                    String jsonString = dataBean.data.get(0).toString();
                    if (!TextUtils.isEmpty(jsonString)) {
                        questionDetail = JsonUtils.getInstance().fromJson(jsonString, BaseQuestionDetailed.class);
                        // Both definitions get the same video URL, so switching definition plays
                        // the same file. The list is built twice: once kept in videoSources, once
                        // passed with the cover to the player holder.
                        videoSources = buildVideoSources(questionDetail.video, questionDetail.video);
                        Log.i("DDDDD", questionDetail.video + "");
                        playerController.setCoverUrl(buildVideoSources(questionDetail.video, questionDetail.video), questionDetail.cover);
                        videoPlayer.getSeekBar().setProgress(0);  //播放进度回到开始

                        if (questionPager != null) {
                            // The pager's zero-based index becomes a one-based position, e.g.
                            // index 2 of 5 questions shows 3/5.
                            currentIndex = questionPager.getQuestionIndex() + 1;
                            optionNumText.setText(currentIndex + "/" + questionPager.getQuestionCount());
                        }


                        // The seek bar counts steps between questions: with 5 questions the max is
                        // 4 and question 3 sets progress 2. On the first question the max becomes
                        // 0 and progress is left alone.
                        seekBar.setMax(questionPager.getQuestionCount() - 1);
                        if (currentIndex == 1) {
                            seekBar.setMax(0);
                        } else {
                            seekBar.setProgress(currentIndex - 1);
                        }

                        numberText.setText(currentIndex + "");
// These checks run in order and a later match overrides an earlier one. With one question only
// this one applies, so both buttons get the false images. With 5 questions, position 1 gives
// previous false and next true, positions 2 to 4 give both true, and position 5 matches this, the
// third and the fourth check, ending with previous true and next false.
if (currentIndex==questionPager.getQuestionCount()){
    firstButton.setImageResource(R.mipmap.ic_first_title_false);
    nextButton.setImageResource(R.mipmap.ic_next_title_false);
}

                        if (currentIndex==1 && questionPager.getQuestionCount()>1){
                            firstButton.setImageResource(R.mipmap.ic_first_title_false);
                            nextButton.setImageResource(R.mipmap.ic_next_title_true);
                        }
                        if (currentIndex>1 && questionPager.getQuestionCount()>1){
                            firstButton.setImageResource(R.mipmap.ic_first_title_true);
                            nextButton.setImageResource(R.mipmap.ic_next_title_true);
                        }
                        if (currentIndex>1 && questionPager.getQuestionCount()>1 &&currentIndex==questionPager.getQuestionCount()){
                            firstButton.setImageResource(R.mipmap.ic_first_title_true);
                            nextButton.setImageResource(R.mipmap.ic_next_title_false);
                        }
                        if (questionDetail != null && questionDetail.context != null) {
                            // The context field is itself a JSON string, parsed a second time into
                            // FillQuestionContext.
                            FillQuestionContext context = JsonUtils.getInstance().fromJson(questionDetail.context, FillQuestionContext.class);
                            if (context != null && context.context != null) {
                                contextText.setText(context.context);
                            } else {
                                contextText.setText(getString(R.string.no_have).trim());
                            }
                        } else {
                            contextText.setText(getString(R.string.no_have).trim());
                        }

                        if (questionDetail != null && questionDetail.material != null) {
                            materialText.setText(questionDetail.material);
                        } else {
                            materialText.setText(getString(R.string.no_have).trim());
                        }

                        if (questionDetail != null && questionDetail.introduction != null) {
                            titleDescText.setText(questionDetail.introduction);
                        } else {
                            titleDescText.setText(getString(R.string.no_have).trim());
                        }

                        // A single attention item is shown trimmed. Several are numbered by
                        // prefixing the one-based index with no separator and joined by newlines,
                        // so [a, b] becomes "1a\n2b" after the final trim.
                        if (questionDetail != null && questionDetail.attention != null && questionDetail.attention.size() > 0) {
                            String attentionBuilder = "";
                            if (questionDetail.attention.size() == 1) {
                                String attention = questionDetail.attention.get(0).trim();
                                attentionText.setText(attention);
                            } else {
                                for (int i = 0; i < questionDetail.attention.size(); i++) {
                                    attentionBuilder += (i + 1) + questionDetail.attention.get(i).trim() + "\n";
                                }
                                attentionText.setText(attentionBuilder.trim());
                            }
                        } else {
                            attentionText.setText(getString(R.string.no_have).trim());
                        }

                        // The first instruction gets the expert_explain prefix and the second, if
                        // present, the develop_standard prefix; further items are not shown.
                        if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
                            String expertBuilder = "";
                            expertBuilder += getString(R.string.expert_explain) + questionDetail.instruction.get(0).trim() + "\n";
                            if (questionDetail.instruction.size() > 1) {
                                expertBuilder += getString(R.string.develop_standard) + questionDetail.instruction.get(1).trim() + "\n";
                            }
                            expertText.setText(expertBuilder.trim());
                        } else {
                            expertText.setText(getString(R.string.no_have).trim());
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Response2 response) {
            // The text panels keep the previous question's content.
            LoadingDialogManager.dismiss();
            ToastHelper.showText(getActivity(), response.getMessage());
        }
    };


    private void adjustVideoHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
        // The height is one third of the screen, for example 640 for a 1920 px screen. The cast
        // requires playerRootView to sit in a LinearLayout.
        layoutParams.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerRootView.setLayoutParams(layoutParams);//播放窗口宽高设置
    }

    public static TitleInDoorFragment newInstance() {
        return new TitleInDoorFragment();
    }

    @Override
    public boolean hasAnswered() {
        return false;
    }


    /**
     * Replaces the player with a fresh one on the same root view and a new PlayerHolder. The back
     * and full-screen listeners were bound to the old instance, so they are attached again. Called
     * before each question switch so the new detail starts on a new player.
     */
    public void recreatePlayer() {
        videoPlayer.onDestroy();
        videoPlayer = null;
        playerController = null;
        videoPlayer = new PlayerView(activity, playerRootView) {
            // Hides the stream selector in portrait and lays out progress and duration for
            // landscape in any other orientation.
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> definitionList) {
                return super.setPlaySource(definitionList);
            }
        };
        playerController = new PlayerHolder(getActivity(), videoPlayer);

        setPlayerListeners();
    }

    /**
     * Creates the player with the same overrides as recreatePlayer and calls
     * setTopBarVisibility(8). Listeners are not attached here; callers call setPlayerListeners
     * right after.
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
            public PlayerView setPlaySource(List<VideoijkBean> definitionList) {
                return super.setPlaySource(definitionList);
            }
        };
        playerController = new PlayerHolder(getActivity(), videoPlayer);
        videoPlayer.setTopBarVisibility(8);
    }


    /**
     * Returns two sources, labelled standard and high definition, using the two URLs in that
     * order.
     */
    public List<VideoijkBean> buildVideoSources(String definition1, String definition2) {
        List<VideoijkBean> list = new ArrayList<>();
        VideoijkBean definition_one = new VideoijkBean();
        definition_one.setStream("标清");
        definition_one.setUrl(definition1);
        VideoijkBean definition_two = new VideoijkBean();
        definition_two.setStream("高清");
        definition_two.setUrl(definition2);
        list.add(definition_one);
        list.add(definition_two);
        return list;
    }

    /**
     * Called from the player's back listener, so the back button toggles out of the full-screen
     * state entered by the full-screen click.
     */
    @Override
    public void refreshData() {
        videoPlayer.toggleFullScreen();
    }

    /**
     * Host panels hidden when the player goes full screen and shown again in portrait. They stay
     * null until setExtraViews is called.
     */
    private LinearLayout topLayout;
    private RadioGroup radioGroupFirst;
    private RadioGroup radioGroupSecond;
    private View extraView;


    /**
     * Only stores the references; the fragment changes nothing but their visibility.
     */
    public void setExtraViews(LinearLayout topLayout,
                              RadioGroup radioGroupFirst,
                              RadioGroup radioGroupSecond,
                              View extraView) {

        this.topLayout = topLayout;
        this.radioGroupFirst = radioGroupFirst;
        this.radioGroupSecond = radioGroupSecond;
        this.extraView = extraView;
    }

    /**
     * The fragment's own callbacks do nothing; its requests report to totalCallback and
     * questionCallback.
     */
    @Override
    public void onSuccess(Response2 response) {

    }

    @Override
    public void onFailure(Response2 response) {

    }

    /**
     * The list is requested here, after onCreateView, because the callbacks write to the views
     * bound in initViews.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadQuestionTotal();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Without a network only a toast is shown, and the player and question stay as they are.
        // With a network the player is rebuilt before the request, except on the first question
        // (previous) or the last question (next), where nothing changes.
        if (id == R.id.iv_first_title) {     //上一题
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastHelper.showText(getActivity(), getString(R.string.network_unconnection).trim());
            } else {
                Log.d("ZDS", "=======切换上一题====");
                // The bounds check applies only once the list has loaded; before that a click
                // still rebuilds the player and asks the pager for a question.
                if (questions != null && questionPager.getQuestionIndex() == 0) {
                    return;
                }
                recreatePlayer();
                previousQuestion();
            }

        } else if (id == R.id.iv_next_title) {  //下一题
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastHelper.showText(getActivity(), getString(R.string.network_unconnection).trim());
            } else {
                Log.d("ZDS", "=======切换下一题====");
                if (questions != null && questionPager.getQuestionIndex() == questions.size() - 1) {
                    return;
                }
                recreatePlayer();
                nextQuestion();
            }
        }
    }


    /**
     * Does nothing on the last question; otherwise asks the pager for getCurrentQuestion and
     * requests that detail. The number shown comes back from getQuestionIndex when the detail
     * arrives, so the pager's own state decides it.
     */
    private void nextQuestion() {
        if (questions != null && questionPager.getQuestionIndex() == questions.size() - 1) {
        } else {
            QuestionBean question = questionPager.getCurrentQuestion();
            if (question != null) {
                questionRequest.loadQuestionDetail(0, question.question_id, questionCallback);
            }
        }


    }

    /**
     * Counterpart of nextQuestion for the first question; it uses the pager's getNextQuestion to
     * pick the detail to load.
     */
    private void previousQuestion() {

        if (questions != null && questionPager.getQuestionIndex() == 0) {
        } else {
            QuestionBean question = questionPager.getNextQuestion();
            if (question != null) {
                questionRequest.loadQuestionDetail(0, question.question_id, questionCallback);
            }
        }


    }

    /**
     * Landscape scrolls to the top and makes the player as tall as the screen. Any other
     * orientation restores the one-third height, shows each non-null panel again and calls
     * setTopBarVisibility(8). The panels are not hidden here; the full-screen click does that.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollView.fullScroll(View.FOCUS_UP);//滚动条到最上面
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
            layoutParams.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext());        //调整视频播放的高度
            playerRootView.setLayoutParams(layoutParams);
            // Both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS end up cleared on the window in
            // landscape.
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            adjustVideoHeight();    //调整视频播放的高度

            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);     //竖屏显示
            }
            if (radioGroupFirst != null) {
                radioGroupFirst.setVisibility(View.VISIBLE);     //竖屏显示
            }
            if (radioGroupSecond != null) {
                radioGroupSecond.setVisibility(View.VISIBLE);     //竖屏显示
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);     //竖屏显示
            }
            if (descLayout != null) {
                descLayout.setVisibility(View.VISIBLE);     //竖屏显示
            }
            if (extraView != null) {
                extraView.setVisibility(View.VISIBLE);     //竖屏显示
            }
            videoPlayer.setTopBarVisibility(8);
        }
        super.onConfigurationChanged(newConfig);
        // The player holder hears of the change only after the layout above has been adjusted.
        playerController.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_indoor_outdoor_title, null);
        }
        // A reused view can still be attached to the container of an earlier creation, and Android
        // will not add a view that already has a parent, so it is detached first.
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(rootView);
        }
        // The arguments must carry age_stage and teacher_id, since the bundle is read without a
        // null check.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        // initViews builds a new requester and pager on each call, so pager state from an earlier
        // view is dropped.
        initViews(rootView, inflater);
        // A player left from an earlier view is destroyed before a new one takes the same root
        // view.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        initPlayer();
        setPlayerListeners();
        adjustVideoHeight();

        return rootView;
    }

    /**
     * Binds to the current videoPlayer, so it must be called again after each new player, as
     * recreatePlayer and onHiddenChanged do.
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
                // Hides the soft keyboard and scrolls the page to the top before the delayed
                // switch to full screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                scrollView.fullScroll(View.FOCUS_UP);//滚动条到最上面
                // The posted runnable runs on the main thread 200 ms later and hides the
                // panels. The panels are not null-checked here, so
                // setExtraViews must have been called before the player is clicked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.toggleFullScreen();
                        topLayout.setVisibility(View.GONE);
                        radioGroupFirst.setVisibility(View.GONE);
                        radioGroupSecond.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        descLayout.setVisibility(View.GONE);
                        extraView.setVisibility(View.GONE);
                        videoPlayer.setTopBarVisibility(0);

                        videoPlayer.setBackIcon(R.drawable.ic_player_close);
                    }
                }, 200);

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            playerController.stop();
        }
        // Requests under this fragment's tag are cancelled only when the whole activity is
        // finishing, not when only the fragment is destroyed.
        if (getActivity().isFinishing()) {
            RequestManager.getInstance().cancel(tag);   //取消所有请求
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding discards the player and builds a new one with listeners, so playback stops and
        // the current question's cover is back at position 0 on return. Showing again only logs.
        if (hidden) {
            videoPlayer.stopPlay();
            videoPlayer.onDestroy();
            videoPlayer = null;
            playerController = null;

            initPlayer();
            setPlayerListeners();

            // The cover is restored only when the current detail has both a video and a cover.
            if (questionDetail != null && questionDetail.video != null && questionDetail.cover != null) {
                playerController.setCoverUrl(buildVideoSources(questionDetail.video, questionDetail.video), questionDetail.cover);
                videoPlayer.getSeekBar().setProgress(0);  //播放进度回到开始
            }
        } else {
            Log.i("zhu", "onHiddenChanged---->onHiddenChanged...." + hidden);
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

    private void initViews(View view, LayoutInflater inflater) {
        // Creates the requester under this fragment's tag and a new pager, binds the views the
        // callbacks fill, and registers this fragment for the previous and next clicks.
        questionRequest = new QuestionRequester(getActivity(), tag);
        questionPager = new QuestionListManager();
        scrollView = (MySrollView) view.findViewById(R.id.sv_scrollview);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        descLayout = (LinearLayout) view.findViewById(R.id.ll_desc);
        emptyView = (TextView) view.findViewById(R.id.errorPage);
        playerRootView = view.findViewById(R.id.playerRootView);
        videoBox = (RelativeLayout) view.findViewById(R.id.app_video_box);
        contextText = (TextView) view.findViewById(R.id.tv_desc);
        materialText = (TextView) view.findViewById(R.id.tv_metral_desc);
        titleDescText = (TextView) view.findViewById(R.id.tv_title_desc);
        attentionText = (TextView) view.findViewById(R.id.tv_attention_desc);
        expertText = (TextView) view.findViewById(R.id.tv_expert_desc);
        firstButton = (ImageView) view.findViewById(R.id.iv_first_title);// 上一题事件
        nextButton = (ImageView) view.findViewById(R.id.iv_next_title); // 下一题事件
        optionNumText = (TextView) view.findViewById(R.id.tv_option_num);
        seekBar = (MySeekBar) view.findViewById(R.id.seekBar_id);
        numberText = (TextView) view.findViewById(R.id.tv_num_bg);

        firstButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

}
