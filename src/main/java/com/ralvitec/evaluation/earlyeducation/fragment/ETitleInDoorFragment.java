/*
 * Shows one early-education activity at a time: a video with a cover image, text panels for scene,
 * materials, goals, cautions and expert advice, previous/next buttons and a position seek bar.
 * After onActivityCreated, loadQuestionList asks QuestionRequester for the paper of the age stage
 * given in the arguments. questionListCallback hands the list to a QuestionListManager and
 * requests the first detail, and questionDetailCallback parses each detail and fills the player
 * and panels. Button clicks rebuild the player and request another detail through the same
 * callback. videoPlayer and videoPresenter are shared state that initPlayer, resetPlayer and
 * onHiddenChanged replace, and every replacement must be followed by bindPlayerListeners.
 */
package com.ralvitec.evaluation.earlyeducation.fragment;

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
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.framework.question.player.PlayerHolder;
import com.ralvitec.evaluation.framework.question.player.QuestionListManager;
import com.ralvitec.evaluation.framework.question.fragment.BaseQuestionFragment;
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
 * Implements ResponseListener itself but leaves both methods empty; real responses go to the
 * questionListCallback and questionDetailCallback fields.
 */
public class ETitleInDoorFragment extends BaseQuestionFragment implements View.OnClickListener, ResponseListener {

    private RadioGroup radioGroup;
    private LinearLayout progressLayout;//进度外层布局
    private LinearLayout contentLayout;
    private LinearLayout descLayout;//内容外层布局

    /**
     * Holds the loaded question list and the current position; initViews replaces it with a fresh
     * instance each time it runs.
     */
    private QuestionListManager questionNavigator;

    private List<QuestionBean> questions;// 列表里面的题目

    private RelativeLayout videoBox;

    private String teacherId;//老师id

    private String ageStage;// 年龄段

    private TextView errorText;//错误提示信息

    /**
     * Set in onAttach and used as the context for every PlayerView built here, so players can only
     * be created after attach.
     */
    private Activity activity;

    private QuestionRequester dataRequester;//数据请求器

    /**
     * Container inside the cached rootView; its LinearLayout params are resized to one third or
     * the full screen height, and both cover images are looked up inside it.
     */
    private View playerRootView;//播放器容器
    /**
     * Replaced rather than reused: initPlayer, resetPlayer and onHiddenChanged destroy the old
     * instance and build a new one on playerRootView.
     */
    public PlayerView videoPlayer;
    /**
     * Wraps videoPlayer and is always rebuilt together with it.
     */
    public PlayerHolder videoPresenter;
    private MySrollView scrollView;


    private TextView contextText;//场景描述
    private TextView materialText;//准备材料
    private TextView introductionText;//活动目标
    private TextView attentionText;//注意事项
    private TextView instructionText;//专家指点
    /**
     * optionView, contentLayout and radioGroup come only from setOuterViews and stay null until it
     * is called.
     */
    private View optionView;
    private MySeekBar mySeekBar;

    private TextView tvNumBg;


    private TextView tvOptionNum;
    /**
     * One-based position of the shown question, derived from the navigator's zero-based index in
     * questionDetailCallback; stays -1 until the first detail arrives.
     */
    private int currentIndex = -1;

    private ImageView ivFirstTitleButton;
    private ImageView ivNextTitleButton;

    /**
     * Last parsed detail; onHiddenChanged reuses its video and cover when it rebuilds the player.
     */
    public BaseQuestionDetailed questionDetail;

    public List<VideoijkBean> videoList;


    /**
     * Inflated once and kept across view recreations so onCreateView can return the same tree.
     */
    private View rootView = null;
    private boolean isFirst = true;
    /**
     * Request tag given to QuestionRequester; onDestroy cancels requests carrying this tag through
     * RequestManager.
     */
    private final String tag = "TitleInDoorFragment";
    /**
     * Whole paper from the last successful list response.
     */
    private QuestionTotalBean questionTotal;

    public ETitleInDoorFragment() {

    }

    /**
     * Takes no arguments itself; the caller must set arguments holding "age_stage" and
     * "teacher_id", because onCreateView reads them straight from getArguments.
     */
    public static ETitleInDoorFragment newInstance() {
        return new ETitleInDoorFragment();
    }

    /**
     * 释放旧的播放器并重新创建新的播放器
     */
    public void resetPlayer() {
        // Requires an existing player, so onCreateView must have run. Unlike initPlayer it does
        // not hide the top bar or reset the cover images, and it calls bindPlayerListeners itself.
        videoPlayer.onDestroy();
        videoPlayer = null;
        videoPresenter = null;
        videoPlayer = new PlayerView(activity, playerRootView) {
            // In portrait it passes true to hideSteam and uses the portrait progress layout; any
            // other orientation passes false and uses the landscape layout.
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> videoList) {
                return super.setPlaySource(videoList);
            }
        };
        videoPresenter = new PlayerHolder(getActivity(), videoPlayer);
        bindPlayerListeners();
    }

    //视频配置
    public List<VideoijkBean> buildVideoList(String url1, String url2) {
        // Returns two entries in a fixed order, the first with url1 and the second with url2, each
        // under its own stream label. Callers here pass the same URL twice, so both entries play
        // one source.
        List<VideoijkBean> videoList = new ArrayList<>();
        VideoijkBean video = new VideoijkBean();
        video.setStream("\u6807\u6e05");
        video.setUrl(url1);

        VideoijkBean definition_1080 = new VideoijkBean();
        definition_1080.setStream("\u9ad8\u6e05");
        definition_1080.setUrl(url2);

        videoList.add(video);
        videoList.add(definition_1080);
        return videoList;
    }

    /**
     * Toggles full screen on the current player; bindPlayerListeners uses it as the player's back
     * action.
     */
    @Override
    public void refreshData() {
        videoPlayer.toggleFullScreen();

    }

    // 全屏播放时需要隐藏的外部控件
    public void setOuterViews(LinearLayout contentLayout, RadioGroup radioGroup, View optionView) {
        // Must be called before the full-screen button is used, because the delayed task in
        // bindPlayerListeners hides these three views without the null checks that
        // onConfigurationChanged applies.
        this.contentLayout = contentLayout;
        this.radioGroup = radioGroup;
        this.optionView = optionView;
    }


    /**
     * Handles the paper response: a non-empty list leads to the first question's detail request;
     * otherwise the error text and a no-data toast are shown.
     */
    private ResponseListener questionListCallback = new ResponseListener() {

        @Override
        public void onSuccess(Response2 response) {
            // Dismissed first so the loading dialog closes on every outcome.
            LoadingDialogManager.dismiss();
            Object object = response.getTag();
            // A tag of any other type skips both branches and falls through to the no-data toast.
            if (object instanceof QuestionTotalBean) {
                questionTotal = (QuestionTotalBean) object;
                if (questionTotal.questions != null && questionTotal.questions.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                    questions = questionTotal.questions;
                    questionNavigator.setQuestions(questions);
                    // Requests the first question's detail through questionDetailCallback; the
                    // return keeps the no-data toast from showing on success.
                    dataRequester.loadQuestionDetail(1, questionTotal.questions.get(0).question_id, questionDetailCallback);

                    return;

                } else {
                    scrollView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
            ToastHelper.showText(getActivity(), getString(R.string.no_data));
        }

        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            ToastHelper.showText(getActivity(), response.getMessage());
        }
    };

    /**
     * Fills the page from one question detail; used for the first question and for every
     * previous/next switch.
     */
    private ResponseListener questionDetailCallback = new ResponseListener() {

        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            // Each guard below returns with the page unchanged, so the previous question's content
            // stays on screen.
            if (response.getTag() instanceof DataBean) {
                DataBean dataBean = (DataBean) response.getTag();
                if (dataBean == null) {
                    return;
                }
                if (dataBean.data == null || dataBean.data.size() <= 0) {
                    return;
                }
                // The string form of the first data element is parsed as JSON into
                // BaseQuestionDetailed.
                String bean = dataBean.data.get(0).toString();
                if (TextUtils.isEmpty(bean)) {
                    return;
                }
                questionDetail = JsonUtils.getInstance().fromJson(bean, BaseQuestionDetailed.class);

                // Both quality entries get the same video URL; videoList keeps this list, while
                // the presenter receives a second, equal list built on the next line.
                videoList = buildVideoList(questionDetail.video, questionDetail.video);
                Log.i("DDDDD", "" + questionDetail.video);
                videoPresenter.setCoverUrlWithPlaceholder(buildVideoList(questionDetail.video, questionDetail.video), questionDetail.cover, R.mipmap.ic_early_video);
                // Resets the progress bar so the new video does not show the previous one's
                // position.
                videoPlayer.getSeekBar().setProgress(0);


                //课件号
                if (questionNavigator != null) {
                    // Turns the zero-based navigator index into a one-based position. For index 2
                    // of 5 questions the label reads "3/5", the seek bar max becomes 4 and its
                    // progress 2.
                    currentIndex = questionNavigator.getQuestionIndex() + 1;
                    tvOptionNum.setText(currentIndex + "" + "/" + questionNavigator.getQuestionCount());
                }
                mySeekBar.setMax(questionNavigator.getQuestionCount() - 1);
                // On the first question the max is forced to 0 instead of a progress value being
                // set.
                if (currentIndex == 1) {
                    mySeekBar.setMax(0);
                } else {
                    mySeekBar.setProgress(currentIndex - 1);
                }
                tvNumBg.setText(currentIndex + "");

                // These checks run in sequence, and later ones override earlier images. With 5
                // questions at position 5, the first check disables both buttons, the third
                // enables both and the fourth leaves previous enabled and next disabled. At
                // position 1 of 5 only the second check applies. With a single question only the
                // first applies, so both buttons look disabled.
                if (currentIndex == questionNavigator.getQuestionCount()) {
                    ivFirstTitleButton.setImageResource(R.mipmap.ic_first_title_false);
                    ivNextTitleButton.setImageResource(R.mipmap.ic_next_title_false);
                }
                if (currentIndex == 1 && questionNavigator.getQuestionCount() > 1) {
                    ivFirstTitleButton.setImageResource(R.mipmap.ic_first_title_false);
                    ivNextTitleButton.setImageResource(R.mipmap.ic_next_title_true);
                }
                if (currentIndex > 1 && questionNavigator.getQuestionCount() > 1) {
                    ivFirstTitleButton.setImageResource(R.mipmap.ic_first_title_true);
                    ivNextTitleButton.setImageResource(R.mipmap.ic_next_title_true);
                }
                if (currentIndex > 1 && questionNavigator.getQuestionCount() > 1 && currentIndex == questionNavigator.getQuestionCount()) {
                    ivFirstTitleButton.setImageResource(R.mipmap.ic_first_title_true);
                    ivNextTitleButton.setImageResource(R.mipmap.ic_next_title_false);
                }


                // The context field holds its own JSON string, parsed again into
                // FillQuestionContext; a missing field or missing inner text shows the no_have
                // string.
                if (questionDetail != null && questionDetail.context != null) {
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
                    introductionText.setText(questionDetail.introduction);
                } else {
                    introductionText.setText(getString(R.string.no_have).trim());
                }
                // A single entry is shown trimmed. Several entries are each trimmed and joined by
                // newlines, and the final trim drops the trailing newline, so [" a ", "b "]
                // becomes "a\nb".
                if (questionDetail != null && questionDetail.attention != null && questionDetail.attention.size() > 0) {
                    String bean_1 = "";
                    if (questionDetail.attention.size() == 1) {
                        bean_1 = questionDetail.attention.get(0).trim();
                        attentionText.setText(bean_1);
                    } else {
                        for (int i = 0; i < questionDetail.attention.size(); i++) {
                            String Bean = questionDetail.attention.get(i);
                            bean_1 += Bean.trim() + "\n";
                        }
                        attentionText.setText(bean_1.trim());
                    }
                } else {
                    attentionText.setText(getString(R.string.no_have).trim());
                }
                // Only the first instruction entry is shown.
                if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
                    String bean_1 = questionDetail.instruction.get(0).trim();
                    instructionText.setText(bean_1.trim());
                } else {
                    instructionText.setText(getString(R.string.no_have).trim());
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
     * Sends ageStage as text, so concatenation turns a null value into the string "null"; the
     * response goes to questionListCallback.
     */
    private void loadQuestionList() {

        dataRequester.loadPaper(1, ageStage + "", questionListCallback);
    }

    /**
     * 视频高度设为屏幕高度的三分之一
     */
    private void adjustVideoHeight() {
        // Requires playerRootView's params to be LinearLayout params because of the cast. With a
        // 1920-pixel screen height the player becomes 640 pixels high, and integer division drops
        // any remainder.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
        params.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerRootView.setLayoutParams(params);
    }

    /**
     * Does nothing when the navigator's index is the last list index. While questions is null the
     * index check is skipped entirely. Otherwise it requests the detail of the question that
     * getCurrentQuestion returns and skips a null result.
     */
    private void showNextQuestion() {
        // 已是最后一题时不再切换
        if (questions == null || questionNavigator.getQuestionIndex() != questions.size() - 1) {
            //跳转下一题
            QuestionBean questionBean = questionNavigator.getCurrentQuestion();
            if (questionBean != null) {
                dataRequester.loadQuestionDetail(1, questionBean.question_id, questionDetailCallback);
            }
        }
    }

    /**
     * Does nothing when the navigator's index is 0; otherwise it requests the detail of the
     * question returned by getNextQuestion and skips a null result.
     */
    private void showPreviousQuestion() {

        // 已是第一题时不再切换
        if (questions == null || questionNavigator.getQuestionIndex() != 0) {
            //跳转上一题
            QuestionBean questionBean = questionNavigator.getNextQuestion();
            if (questionBean != null) {
                dataRequester.loadQuestionDetail(1, questionBean.question_id, questionDetailCallback);
            }
        }
    }


    /**
     * Both methods of the fragment's own listener do nothing, and no request in this class passes
     * the fragment itself as its listener.
     */
    @Override
    public void onSuccess(Response2 response) {

    }

    @Override
    public void onFailure(Response2 response) {

    }

    //初始化页面控件
    private void initViews(View rootView, LayoutInflater inflater) {

        // Creates a new requester and navigator on every call, so each onCreateView discards the
        // earlier navigation state and looks up the widgets again.
        dataRequester = new QuestionRequester(getActivity(), tag);
        questionNavigator = new QuestionListManager();
        scrollView = (MySrollView) rootView.findViewById(R.id.sv_scrollview);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);

        descLayout = (LinearLayout) rootView.findViewById(R.id.ll_desc);
        errorText = (TextView) rootView.findViewById(R.id.errorPage);
        playerRootView = rootView.findViewById(R.id.playerRootView);
        videoBox = (RelativeLayout) rootView.findViewById(R.id.app_video_box);
        contextText = (TextView) rootView.findViewById(R.id.tv_desc);//场景描述
        materialText = (TextView) rootView.findViewById(R.id.tv_metral_desc);//准备材料
        introductionText = (TextView) rootView.findViewById(R.id.tv_title_desc);//活动目标
        attentionText = (TextView) rootView.findViewById(R.id.tv_attention_desc);//注意事项
        instructionText = (TextView) rootView.findViewById(R.id.tv_expert_desc);//专家指点


        ivFirstTitleButton = (ImageView) rootView.findViewById(R.id.iv_first_title);
        ivNextTitleButton = (ImageView) rootView.findViewById(R.id.iv_next_title);

        tvOptionNum = (TextView) rootView.findViewById(R.id.tv_option_num);
        mySeekBar = (MySeekBar) rootView.findViewById(R.id.seekBar_id);
        tvNumBg = (TextView) rootView.findViewById(R.id.tv_num_bg);


        // Both buttons go to onClick, which dispatches by view id.
        ivFirstTitleButton.setOnClickListener(this);
        ivNextTitleButton.setOnClickListener(this);

    }

    /**
     * Runs after onCreateView, so the requester, navigator and views used by the callbacks exist
     * before the list request starts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadQuestionList();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored for the PlayerView constructors, which run later in onCreateView.
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        // Both branches check connectivity first, so an offline click leaves the current video in
        // place. The player is rebuilt before the request, so the detail callback sets its source
        // on the fresh instance.
        int id = v.getId();
        if (id == R.id.iv_first_title) {//上一题
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastHelper.showText(getActivity(), getString(R.string.network_unconnection).trim());
            } else {
                Log.d("ZDS", "=======\u5207\u6362\u4e0a\u4e00\u9898====");
                resetPlayer();
                showPreviousQuestion();
            }
        } else if (id == R.id.iv_next_title) {//下一题
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastHelper.showText(getActivity(), getString(R.string.network_unconnection).trim());
            } else {
                Log.d("ZDS", "=======\u5207\u6362\u4e0b\u4e00\u9898====");
                resetPlayer();
                showNextQuestion();
            }
        }


    }

    //屏幕方向
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //横竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            scrollView.fullScroll(View.FOCUS_UP);
            // Landscape scrolls to the top, stretches the player to the full screen height and
            // clears the FULLSCREEN and LAYOUT_NO_LIMITS window flags. Portrait restores the
            // one-third height, shows each outer view that is set and hides the player's top bar.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
            params.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext());
            playerRootView.setLayoutParams(params);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            //竖屏
            adjustVideoHeight();
            if (contentLayout != null)
                contentLayout.setVisibility(View.VISIBLE);
            if (radioGroup != null)
                radioGroup.setVisibility(View.VISIBLE);
            if (progressLayout != null)
                progressLayout.setVisibility(View.VISIBLE);
            if (descLayout != null)
                descLayout.setVisibility(View.VISIBLE);
            if (optionView != null)
                optionView.setVisibility(View.VISIBLE);
            videoPlayer.setTopBarVisibility(View.GONE);
        }

        // The superclass and then the presenter are notified only after the layout changes above.
        super.onConfigurationChanged(newConfig);
        videoPresenter.onConfigurationChanged(newConfig);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached tree; if it still has a parent from an earlier view creation it is
        // detached, since a view can belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_early_title, null);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }

        // getArguments must be non-null here and carry both the age stage and the teacher id.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");

        teacherId = bundle.getString("teacher_id");
        initViews(rootView, inflater);

        // Destroys any player left from an earlier view creation before initPlayer replaces it,
        // then binds listeners to the new one and sizes it to a third of the screen.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        initPlayer();
        bindPlayerListeners();

        this.adjustVideoHeight();
        return rootView;
    }

    @Override
    public boolean hasAnswered() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback; pending requests are cancelled by tag only when the activity itself is
        // finishing, not when only the fragment is destroyed.
        if (videoPresenter != null) {
            videoPresenter.stop();
        }
        if (getActivity().isFinishing()) {
            RequestManager.getInstance().cancel(tag);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, the player is stopped, destroyed and rebuilt with fresh listeners. The last
        // detail's cover and source, with progress reset to 0, are restored only when that detail
        // has both a video and a cover.
        if (hidden) {
            videoPlayer.stopPlay();

            videoPlayer.onDestroy();
            videoPlayer = null;
            videoPresenter = null;
            initPlayer();
            bindPlayerListeners();
            if (questionDetail != null && questionDetail.video != null && questionDetail.cover != null) {
                videoPresenter.setCoverUrlWithPlaceholder(buildVideoList(questionDetail.video, questionDetail.video), questionDetail.cover, R.mipmap.ic_early_video);
                videoPlayer.getSeekBar().setProgress(0);
            }
        } else {
            Log.i("zhu", "onHiddenChanged---->onHiddenChanged...." + hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause to the player and is skipped while no player exists; onResume below does
        // the same for resume.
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
     * Needs activity from onAttach and playerRootView from initViews. Besides building the player
     * and presenter, it hides the top bar and sets the placeholder image on both cover views. It
     * does not bind listeners, so callers follow it with bindPlayerListeners.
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
            public PlayerView setPlaySource(List<VideoijkBean> videoList) {
                return super.setPlaySource(videoList);
            }
        };
        videoPresenter = new PlayerHolder(getActivity(), videoPlayer);
        videoPlayer.setTopBarVisibility(View.GONE);
        ImageView cover = (ImageView) playerRootView.findViewById(R.id.iv_trumb);
        cover.setImageResource(R.mipmap.ic_early_video);

        ImageView cover1 = (ImageView) playerRootView.findViewById(R.id.iv_screen_shot);
        cover1.setImageResource(R.mipmap.ic_early_video);

    }

    /**
     * Must run after every player replacement, because the listeners are attached to the
     * PlayerView instance.
     */
    public void bindPlayerListeners() {

        videoPlayer.setPlayerBackListener(new OnPlayerBackListener() {
            @Override
            public void onPlayerBack() {
                refreshData();
            }
        });
        videoPlayer.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the soft keyboard and scrolls to the top before the delayed switch to full
                // screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

                scrollView.fullScroll(View.FOCUS_UP);
                // Handler() binds to the looper of the current thread, which is the main thread
                // for a click. The posted task therefore runs on that thread 200 ms later and
                // hides the outer views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Enters full screen, hides the outer views and shows the top bar with a
                        // close icon; progressLayout and descLayout come from initViews, the other
                        // three from setOuterViews.
                        videoPlayer.toggleFullScreen();
                        contentLayout.setVisibility(View.GONE);
                        radioGroup.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        descLayout.setVisibility(View.GONE);
                        optionView.setVisibility(View.GONE);
                        videoPlayer.setTopBarVisibility(View.VISIBLE);
                        videoPlayer.setBackIcon(R.drawable.ic_player_close);
                    }
                }, 200);

            }
        });
    }

}
