/*
 * Shows one outdoor question at a time, with its video, several text sections and previous and
 * next controls. Once the activity is created, it asks QuestionLoader for the question list (type
 * 3, for the age stage). loadCallback hands that list to QuestionNavigator and requests the first
 * question's detail, and detailCallback then fills the player source, the counters, the arrow
 * images, the seek bar and the text sections. The arrows move the navigator, request that
 * question's detail and rebuild the player. Rotating the screen resizes the player and brings back
 * the host views that the full-screen button hides; those host views come from setHostViews.
 */
package com.ralvitec.evaluation.general.fragment;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.bean.questionBean.DataBean;
import com.ralvitec.evaluation.bean.questionBean.FillQuestionContext;
import com.ralvitec.evaluation.bean.questionBean.QuestionBean;
import com.ralvitec.evaluation.bean.questionBean.QuestionTotalBean;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.ScreenUtils;
import com.ralvitec.evaluation.framework.api.QuestionLoader;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.helper.PlayerHelper;
import com.ralvitec.evaluation.general.helper.QuestionNavigator;
import com.ralvitec.evaluation.general.view.MySeekBar;
import com.ralvitec.evaluation.general.view.MySrollView;
import com.ralvitec.evaluation.service.dialog.LoadingUtils;
import com.ralvitec.evaluation.service.http.callback.HttpResponse;
import com.ralvitec.evaluation.service.http.callback.ResponseCallback;
import com.ralvitec.evaluation.service.ui.ToastUtils;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class TitleOutDoorFragment extends BaseQuestionFragment implements View
        .OnClickListener , ResponseCallback {


    /**
     * Used only as the tag given to QuestionLoader.
     */
    private final String tag = "TitleInDoorFragment";

    /**
     * Set in onAttach and used as the PlayerView context by both initPlayer and rebuildPlayer.
     */
    private Activity activity;
    private TextView numBgText;

    /**
     * The host views in this group come from setHostViews: optionGroup is stored as
     * titleRadioGroup, tabGroup as metralRadioGroup and extraView as bottomView, and topLayout
     * keeps its own name.
     */
    private RadioGroup metralRadioGroup;
    private LinearLayout topLayout;
    private LinearLayout progressLayout;
    private LinearLayout descLayout;
    private View bottomView;
    private RadioGroup titleRadioGroup;
    private MySrollView scrollView;
    private TextView errorPageText;
    private View playerRootView;

    private TextView contextText;
    private TextView materialText;
    private TextView introText;
    private TextView attentionText;
    private TextView expertText;
    private RelativeLayout videoBox;
    /**
     * Public, and replaced by a new instance in rebuildPlayer and onHiddenChanged, so a reference
     * read earlier can point to a destroyed player.
     */
    public PlayerView player;
    private ImageView nextTitleButton;
    private ImageView firstTitleButton;
    public PlayerHelper playerHelper;
    private TextView optionNumText;
    private MySeekBar progressSeekBar;
    private QuestionTotalBean questionTotal;
    /**
     * Last parsed detail; rebuildPlayer and onHiddenChanged reuse its video and cover for a
     * freshly built player.
     */
    public BaseQuestionDetailed questionDetail;
    private String ageStage;
    private String teacherId;
    /**
     * One-based position shown in the counters, set in detailCallback to the navigator's index
     * plus one; it is -1 until the first detail arrives.
     */
    private int currentIndex = -1;
    private QuestionNavigator questionNavigator;
    private List<QuestionBean> questionList;
    public List<VideoijkBean> videoList;
    private QuestionLoader questionLoader;

    private void loadQuestions() {
        // The age stage is joined to an empty string, so a null age stage is sent as the text
        // "null".
        questionLoader.loadQuestions(3, "" + ageStage, loadCallback);
    }

    /**
     * The portrait video height is a third of the screen height, e.g. a 1920 px screen gives 640
     * px. The cast requires playerRootView's parent to be a LinearLayout.
     */
    private void adjustVideoHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) playerRootView
                .getLayoutParams();
        // 动态的设置竖屏状态下的视频高度
        lp.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerRootView.setLayoutParams(lp);
    }

    /**
     * Replaces the player with a new instance and reattaches its helper and listeners.
     * The source is set only when questionDetail is present. The source set here comes from the
     * question currently held, and detailCallback overwrites it when the newly requested question
     * arrives.
     */
    public void rebuildPlayer() {
        //先回收
        player.onDestroy();
        player = null;
        playerHelper = null;
        //初始化
        player = new PlayerView(activity, playerRootView) {
            // In portrait the stream selector is hidden and the portrait progress layout is used;
            // any other orientation shows the selector and uses the landscape layout.
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(this.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        this.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(
                    List<VideoijkBean> videoSourceList) {
                return super.setPlaySource(videoSourceList);
            }
        };
        playerHelper = new PlayerHelper(getActivity(), player);
        // The new instance has no listeners yet, so the back and full-screen handlers are attached
        // again.
        setPlayerListeners();
        if (questionDetail != null) {
            playerHelper.setVideoSource(buildVideoSources(questionDetail.video, questionDetail.video), questionDetail.cover);
        }

    }


    /**
     * Handles the question-list reply. The loading dialog is always dismissed, and an entity of
     * any type other than QuestionTotalBean is ignored.
     */
    private ResponseCallback loadCallback = new ResponseCallback() {

        @Override
        public void onSuccess(HttpResponse response) {
            LoadingUtils.dismiss();
            Object entity = response.getEntity();
            if (entity instanceof QuestionTotalBean) {
                questionTotal = (QuestionTotalBean) entity;
                // A non-empty list shows the scroll view and requests the first question's detail;
                // a null or empty list shows the error page instead.
                if (questionTotal.questions != null && questionTotal.questions.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    errorPageText.setVisibility(View.GONE);
                    questionList = questionTotal.questions;
                    // The navigator keeps the whole list so that next and previous can step
                    // through it by index.
                    questionNavigator.setQuestions(questionList);
                    questionLoader.loadQuestionDetail(questionTotal.questions.get(0).question_id, detailCallback);
                } else {
                    scrollView.setVisibility(View.GONE);
                    errorPageText.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onFailure(HttpResponse response) {
            LoadingUtils.dismiss();
            ToastUtils.show(getActivity(), response.getMessage());
        }

    };


    /**
     * Handles one question's detail: only the first element of data is used, and its toString form
     * is parsed as JSON into BaseQuestionDetailed.
     */
    private ResponseCallback detailCallback = new ResponseCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            LoadingUtils.dismiss();
            Object object = response.getEntity();
            if (object instanceof DataBean) {
                DataBean dataBean = (DataBean) object;
                if (dataBean != null && dataBean.data != null && dataBean.data.size() > 0) {
                    String result = dataBean.data.get(0).toString();
                    if (!TextUtils.isEmpty(result)) {
                        questionDetail = JsonUtils.getInstance().fromJson(result, BaseQuestionDetailed.class);
                        // The same video URL is passed as both SD and HD, so both stream entries
                        // play one file.
                        videoList = buildVideoSources(questionDetail.video, questionDetail.video);
                        playerHelper.setVideoSource(buildVideoSources(questionDetail.video, questionDetail.video),
                                questionDetail.cover);
                        // The player's seek bar starts at zero for each new question.
                        player.getSeekBar().setProgress(0);
                        if (questionNavigator != null) {
                            // Example: navigator index 2 in a list of 5 gives currentIndex 3 and
                            // the text "3/5".
                            currentIndex = questionNavigator.getCurrentIndex() + 1;
                            optionNumText.setText(currentIndex + "/" + questionNavigator.getCount());
                        }
                        numBgText.setText(currentIndex + "");
                        // Arrow images: with one question both arrows are off; on the first of
                        // several only next is on; past the first both are on; on the last of
                        // several, the final check overrides the previous one and turns next off
                        // again.
                        if (currentIndex == 1 && questionNavigator.getCount() == 1) {
                            firstTitleButton.setImageResource(R.mipmap.ic_first_title_false);
                            nextTitleButton.setImageResource(R.mipmap.ic_next_title_false);
                        }
                        if (currentIndex == 1 && questionNavigator.getCount() > 1) {
                            firstTitleButton.setImageResource(R.mipmap.ic_first_title_false);
                            nextTitleButton.setImageResource(R.mipmap.ic_next_title_true);
                        }
                        if (currentIndex > 1 && questionNavigator.getCount() > 1) {
                            firstTitleButton.setImageResource(R.mipmap.ic_first_title_true);
                            nextTitleButton.setImageResource(R.mipmap.ic_next_title_true);
                        }

                        if (currentIndex > 1 && questionNavigator.getCount() > 1 && currentIndex
                                == questionNavigator
                                .getCount()) {
                            firstTitleButton.setImageResource(R.mipmap.ic_first_title_true);
                            nextTitleButton.setImageResource(R.mipmap.ic_next_title_false);
                        }
                        // The maximum is count minus one, so progress equals the zero-based index:
                        // 5 questions give a maximum of 4, and question 3 sets progress 2. On the
                        // first question the maximum is forced to 0 and the progress is not set.
                        progressSeekBar.setMax(questionNavigator.getCount() - 1);
                        if (currentIndex == 1) {
                            progressSeekBar.setMax(0);
                        } else {
                            progressSeekBar.setProgress(currentIndex - 1);

                        }

                        if (questionDetail != null && questionDetail.context != null) {
                            // The context field is itself JSON and is parsed a second time to get
                            // the text; each missing section shows the no_have string instead.
                            FillQuestionContext fillQuestionContext = JsonUtils.getInstance().fromJson(questionDetail
                                    .context,
                                    FillQuestionContext.class);
                            contextText.setText(fillQuestionContext.context);
                        } else {
                            contextText.setText(getString(R.string.no_have).trim());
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
                        if (questionDetail != null && questionDetail.attention != null
                                && questionDetail.attention.size() > 0) {
                            String content = "";
                            // Each item is prefixed with its one-based number and no separator:
                            // items "a" and "b" give "1a\n2b\n", which is then trimmed to
                            // "1a\n2b".
                            for (int i = 0; i < questionDetail.attention.size(); i++) {
                                content += (i + 1) + questionDetail.attention.get(i).trim() +
                                        "\n";
                            }

                            attentionText.setText(content.trim());

                        } else {
                            attentionText.setText(getString(R.string.no_have).trim
                                    ());
                        }
                        if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
                            // The first instruction gets the expert_explain label and a second one
                            // gets develop_standard; any items after the second are not shown.
                            String content = getString(R.string.expert_explain) + questionDetail.instruction.get(0).trim() + "\n";
                            if (questionDetail.instruction.size() > 1) {
                                content += getString(R.string.develop_standard) + questionDetail.instruction
                                        .get(1).trim() + "\n";
                            }
                            expertText.setText(content.trim());
                        } else {
                            expertText.setText(getString(R.string.no_have).trim());
                        }

                    }
                }
            }

        }

        @Override
        public void onFailure(HttpResponse response) {
            LoadingUtils.dismiss();
            ToastUtils.show(getActivity(), response.getMessage());

        }
    };


    /**
     * Creates the loader and the navigator before looking up the views, because loadQuestions in
     * onActivityCreated needs the loader. The host view fields are not touched here.
     */
    private void initViews(View view, LayoutInflater inflater) {
        questionLoader = new QuestionLoader(getActivity(), this.tag);
        questionNavigator = new QuestionNavigator();
        scrollView = (MySrollView) view.findViewById(R.id.sv_scrollview);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        descLayout = (LinearLayout) view.findViewById(R.id.ll_desc);
        errorPageText = (TextView) view.findViewById(R.id.errorPage);
        playerRootView = (View) view.findViewById(R.id.playerRootView);
        videoBox = (RelativeLayout) view.findViewById(R.id.app_video_box);
        contextText = (TextView) view.findViewById(R.id.tv_desc);
        materialText = (TextView) view.findViewById(R.id.tv_metral_desc);
        introText = (TextView) view.findViewById(R.id.tv_title_desc);
        attentionText = (TextView) view.findViewById(R.id.tv_attention_desc);
        expertText = (TextView) view.findViewById((R.id.tv_expert_desc));
        firstTitleButton = (ImageView) view.findViewById(R.id.iv_first_title);
        nextTitleButton = (ImageView) view.findViewById(R.id.iv_next_title);
        optionNumText = (TextView) view.findViewById((R.id.tv_option_num));
        progressSeekBar = (MySeekBar) view.findViewById(R.id.seekBar_id);
        numBgText = (TextView) view.findViewById(R.id.tv_num_bg);


        firstTitleButton.setOnClickListener(this);

        nextTitleButton.setOnClickListener(this);

    }

    private void loadNextQuestion() {
        // Stops on the last question; otherwise it asks the navigator for the next one, and a null
        // result sends no request.
        if (questionList != null && questionNavigator.getCurrentIndex() == questionList.size() - 1) {
            return;
        }
        QuestionBean result = questionNavigator.next();
        if (result != null) {
            questionLoader.loadQuestionDetail(result.question_id, detailCallback);
        }
    }

    private void loadPreviousQuestion() {
        // Stops on the first question; otherwise it asks the navigator for the previous one, and a
        // null result sends no request.
        if (questionList != null && questionNavigator.getCurrentIndex() == 0) {
            return;
        }
        QuestionBean result = questionNavigator.previous();
        if (result != null) {
            questionLoader.loadQuestionDetail(result.question_id, detailCallback);
        }
    }

    public static TitleOutDoorFragment newInstance() {
        TitleOutDoorFragment fragment = new TitleOutDoorFragment();
        return fragment;
    }

    /**
     * Returns exactly two entries, SD first and then HD, each with a fixed stream label; the order
     * of the parameters decides which URL each entry gets.
     */
    public List<VideoijkBean> buildVideoSources(String resolution_sd_video_url, String
            resolution_hd_video_url) {
        List<VideoijkBean> videoSourceList = new ArrayList<VideoijkBean>();

        VideoijkBean videoSourceSD = new VideoijkBean();

        videoSourceSD.setStream("标清");

        videoSourceSD.setUrl(resolution_sd_video_url);


        VideoijkBean videoSourceHD = new VideoijkBean();

        videoSourceHD.setStream("高清");

        videoSourceHD.setUrl(resolution_hd_video_url);


        videoSourceList.add(videoSourceSD);
        videoSourceList.add(videoSourceHD);

        return videoSourceList;

    }

    /**
     * Called by the player's back listener. In landscape it runs the
     * toggleProcessDurationOrientation override to switch the progress layout; in portrait it does
     * nothing.
     */
    @Override
    public void submit() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.toggleProcessDurationOrientation();
        }

    }

    public void setHostViews(LinearLayout topLayout, RadioGroup optionGroup, RadioGroup
            tabGroup,
                             View extraView) {
        this.topLayout = topLayout;
        this.titleRadioGroup = optionGroup;
        this.metralRadioGroup = tabGroup;
        this.bottomView = extraView;
    }

    @Override
    public boolean isValid() {
        return false;
    }


    /**
     * The list is requested here, after onCreateView has built the loader and the views that the
     * callbacks write to.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadQuestions();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Both arrows check the network first and only show a toast when it is unavailable. When
     * online, the detail request is merely started and the player is rebuilt at once. At the first
     * or last question no request is sent, but the player is still rebuilt with the current
     * detail.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_first_title) {
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                //没有网络了
                ToastUtils.show(getActivity(), getString(R.string
                        .network_unconnection).trim());
            } else {
                Log.d("XYZ", "=======切换上一题====");
                loadPreviousQuestion();
                rebuildPlayer();
            }
        } else if (id == R.id.iv_next_title) {
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                //没有网络了
                ToastUtils.show(getActivity(), getString(R.string
                        .network_unconnection).trim());
            } else {
                Log.d("XYZ", "=======切换下一题====");

                loadNextQuestion();
                rebuildPlayer();
            }

        }

    }

    @Override
    public void onSuccess(HttpResponse response) {
    }

    @Override
    public void onFailure(HttpResponse response) {

    }


    /**
     * Landscape: scroll to the top, give the player the full screen height, and clear the
     * full-screen and no-limits window flags so the status bar shows. Portrait: go back to the
     * one-third height, show again every view that the full-screen click hid, and hide the
     * player's top bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) playerRootView
                    .getLayoutParams();
            lp.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());
            playerRootView.setLayoutParams(lp);
            //显示状态栏
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            // ANDing with the complement clears only FLAG_FULLSCREEN and leaves every other window
            // flag as it was.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_LAYOUT_NO_LIMITS);


        } else { // 竖屏

            adjustVideoHeight();
            // Each host view is null-checked here because setHostViews may not have supplied it.
            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);
            }


            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);
            }

            if (titleRadioGroup != null) {
                titleRadioGroup.setVisibility(View.VISIBLE);
            }
            if (metralRadioGroup != null) {
                metralRadioGroup.setVisibility(View.VISIBLE);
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
            player.setTopBarVisibility(View.GONE);


        }
        // playerHelper is told about the change after this fragment has finished its own layout
        // work.
        super.onConfigurationChanged(newConfig);
        playerHelper.onConfigurationChanged(newConfig);


    }

    /**
     * Order matters: initViews must find playerRootView before initPlayer hands it to the player,
     * and setPlayerListeners needs that player to exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_indoor_outdoor_title, null);
        // The arguments must be set by the creator; a null bundle makes the next line throw.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");

        initViews(view, inflater);
        //初始化
        if (player != null) {
            player.onDestroy();
        }
        initPlayer();
        //设置监听列表
        setPlayerListeners();
        //初始化播放器窗口大小
        adjustVideoHeight();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerHelper != null) {
            playerHelper.onDestroy();
        }
    }

    /**
     * When hidden, the player is stopped, destroyed and replaced by a fresh one. The current
     * question's source is loaded again only if both video and cover are non-null, and its seek
     * bar is reset to 0.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            player.stopPlay();
            player.onDestroy();
            player = null;
            playerHelper = null;
            initPlayer();
            setPlayerListeners();
            if (questionDetail != null && questionDetail.video != null && questionDetail.cover
                    != null) {
                playerHelper.setVideoSource(buildVideoSources(questionDetail.video, questionDetail.video)
                        ,
                        questionDetail.cover);
                player.getSeekBar().setProgress(0);
            }

        }
    }

    /**
     * Forwards pause and resume to the player only when one exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    /**
     * Needs activity and playerRootView, and both are set before onCreateView calls this. The new
     * player starts with setTopBarVisibility(View.GONE).
     */
    public void initPlayer() {
        player = new PlayerView(activity, playerRootView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {

                hideSteam(this.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        this.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);

            }

            @Override
            public PlayerView setPlaySource(
                    List<VideoijkBean> videoSourceList) {
                return super.setPlaySource(videoSourceList);
            }

        };
        playerHelper = new PlayerHelper(getActivity(), player);
        player.setTopBarVisibility(View.GONE);

    }

    /**
     * Back in the player calls submit. The full-screen button hides the soft keyboard, scrolls to
     * the top and then posts the actual switch with a 200 ms delay, so the scroll happens first.
     */
    public void setPlayerListeners() {
        player.setPlayerBackListener(new OnPlayerBackListener() {
            @Override
            public void onPlayerBack() {
                submit();
            }
        });

        //全屏
        player.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window's decor view token is used so that the keyboard is hidden no matter
                // which field has focus.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                        .getWindow().getDecorView().getWindowToken(), 0);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The posted task runs 200 ms later and hides the host views. These views
                        // are not null-checked, so setHostViews must have supplied all four.
                        player.toggleFullScreen();
                        topLayout.setVisibility(View.GONE);
                        titleRadioGroup.setVisibility(View.GONE);
                        metralRadioGroup.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        descLayout.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        player.setTopBarVisibility(View.VISIBLE);
                        player.setBackIcon(R.drawable.ic_player_close);

                    }
                }, 200);


            }
        });


    }


}
