/*
 * Shows one evaluation question at a time with a video and text sections, and lets the user step
 * to the previous or next question. onCreateView reuses or inflates the layout, reads the age
 * stage from the arguments, finds the views and builds the player. onActivityCreated then requests
 * the question list. loadListener hands the list to the navigator and requests the first
 * question's detail, and detailListener fills the player, counter, progress bar, arrow icons and
 * texts from that detail. The arrow clicks rebuild the player and request a neighbouring detail,
 * while rotation and the full-screen button resize the video and hide or show the host views.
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
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.bean.questionBean.DataBean;
import com.ralvitec.evaluation.bean.questionBean.FillQuestionContext;
import com.ralvitec.evaluation.bean.questionBean.QuestionBean;
import com.ralvitec.evaluation.bean.questionBean.QuestionTotalBean;
import com.ralvitec.evaluation.common.utils.JsonUtils;
import com.ralvitec.evaluation.common.utils.NetworkUtils;
import com.ralvitec.evaluation.common.utils.ScreenUtils;
import com.ralvitec.evaluation.framework.api.QuestionApi;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.helper.PlayerHelper;
import com.ralvitec.evaluation.general.helper.QuestionNavigator;
import com.ralvitec.evaluation.general.view.MySeekBar;
import com.ralvitec.evaluation.general.view.MySrollView;
import com.ralvitec.evaluation.service.http.callback.OnResultListener;
import com.ralvitec.evaluation.service.http.callback.Result;
import com.ralvitec.evaluation.service.loading.LoadingUtils;
import com.ralvitec.evaluation.service.toast.ToastUtils;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Its own result callbacks are empty: every request passes loadListener or detailListener instead,
 * so replies never reach this class's onSuccess or onFailure.
 */
public class TitleInDoorFragment extends BaseQuestionFragment implements
        View.OnClickListener, OnResultListener {

    /**
     * Views owned by the host and set through setHideableViews; the full-screen runnable hides
     * them and the portrait branch of onConfigurationChanged shows them again.
     */
    private LinearLayout headerLayout;
    private RadioGroup optionGroupOne;
    private RadioGroup optionGroupTwo;

    /**
     * Kept across onCreateView calls so the same view tree is reused; onCreateView detaches it
     * from any earlier parent before returning it.
     */
    private View rootView = null;
    /**
     * currentIndex:当前题目下标
     */
    private int currentIndex = -1;
    /**
     * optionNumText 问题前面的"0/5"
     */
    private TextView optionNumText;
    /**
     * 视频播放容器
     */
    private View playerRootView;


    /**
     * 获取某个年龄阶段问题列表的回调
     */
    private OnResultListener loadListener = new OnResultListener() {

        // A non-empty list is handed to the navigator, followed by a detail request for item 0.
        // Any other outcome ends in the no-data toast.
        @Override
        public void onSuccess(Result result) {
            LoadingUtils.dismiss();
            Object data = result.getData();
            if (data instanceof QuestionTotalBean) {
                questionTotal = (QuestionTotalBean) data;
                // Only a non-null list with at least one entry shows the scroll view. An empty
                // list hides it, shows the error text and then falls through to the toast.
                if (questionTotal.questions != null && questionTotal.questions.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                    questions = questionTotal.questions;

                    // The navigator must hold the list before any arrow click, because the click
                    // guards and loadNextQuestion read its current index.
                    questionNavigator.setQuestions(questions);

                    //加载第一题
                    questionApi.getQuestionDetail(questionTotal.questions.get(0).question_id, detailListener);
                    // Returning here skips the no-data toast, which is reached on an empty list or
                    // on a payload that is not a QuestionTotalBean.
                    return;
                } else {
                    scrollView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
            ToastUtils.show(getActivity(), getString(com.ralvitec.evaluation.framework.R.string.no_data));
        }

        @Override
        public void onFailure(Result result) {
            // Failure only dismisses the loading indicator and shows the server message; the
            // screen keeps its previous content.
            LoadingUtils.dismiss();
            ToastUtils.show(getActivity(), result.getMessage());
        }

    };
    /**
     * 请求题目详情的接口监听
     */
    private OnResultListener detailListener = new OnResultListener() {
        // Every successful detail request ends here, whether it comes from the first load or from
        // an arrow click. This fills the player source, counter, progress bar, arrow icons and
        // five text sections for that one question.
        @Override
        public void onSuccess(Result result) {
            LoadingUtils.dismiss();
            if (result.getData() instanceof DataBean) {
                DataBean bean = (DataBean) result.getData();
                if (bean != null && bean.data != null && bean.data.size() > 0) {
                    // Only the first element of the data list is used; its string form is parsed
                    // as JSON into the detail bean.
                    String data = bean.data.get(0).toString();
                    if (!TextUtils.isEmpty(data)) {
                        detail = JsonUtils.getInstance().fromJson(data, BaseQuestionDetailed.class);
                        // The same URL is passed for both quality entries, so the two streams
                        // differ only in their labels.
                        videoSources = buildVideoSources(detail.video, detail.video);
                        Log.i("DDDDD", "" + detail.video);
                        playerHelper.setSource(buildVideoSources(detail.video, detail.video), detail.cover);
                        player.getSeekBar().setProgress(0);

                        if (questionNavigator != null) {
                            // The navigator index is zero-based and the counter is one-based, so
                            // at navigator index 2 of 5 the text reads "3/5".
                            currentIndex = questionNavigator.getCurrentIndex() + 1;
                            optionNumText.setText(currentIndex + "/" + questionNavigator.getCount());
                        }

                        // The range is count minus one so the last question sits at the maximum.
                        // With 5 questions and currentIndex 3, max is 4 and progress is 2. On the
                        // first question the max is set to 0 and progress is left unchanged.
                        progressSeekBar.setMax(questionNavigator.getCount()-1);
                        if(currentIndex==1){
                            progressSeekBar.setMax(0);
                        }else{
                          progressSeekBar.setProgress(currentIndex-1);
                        }
                        numBgText.setText(currentIndex + "");
                        // The four checks run in order, and later ones overwrite earlier ones.
                        // With count 1 only this check matches, giving both _false icons. With
                        // count 5, currentIndex 1 gives previous _false and next _true, and
                        // currentIndex 3 gives both _true. At currentIndex 5 the third check runs
                        // and then the fourth, ending with previous _true and next _false.
                        if (currentIndex == questionNavigator.getCount()) {
                            firstTitleIcon.setImageResource(R.mipmap.ic_first_title_false);
                            nextTitleIcon.setImageResource(R.mipmap.ic_next_title_false);
                        }
                        if (currentIndex == 1 && questionNavigator.getCount() > 1) {
                            firstTitleIcon.setImageResource(R.mipmap.ic_first_title_false);
                            nextTitleIcon.setImageResource(R.mipmap.ic_next_title_true);
                        }
                        if (currentIndex > 1 && questionNavigator.getCount() > 1) {
                            firstTitleIcon.setImageResource(R.mipmap.ic_first_title_true);
                            nextTitleIcon.setImageResource(R.mipmap.ic_next_title_true);
                        }
                        if (currentIndex > 1 && questionNavigator.getCount() > 1 && currentIndex == questionNavigator.getCount()) {
                            firstTitleIcon.setImageResource(R.mipmap.ic_first_title_true);
                            nextTitleIcon.setImageResource(R.mipmap.ic_next_title_false);
                        }

                        // The context field holds its own JSON string, which is parsed a second
                        // time into FillQuestionContext before its text is shown.
                        if (detail != null && detail.context != null) {
                            FillQuestionContext context = JsonUtils.getInstance().fromJson(detail.context, FillQuestionContext.class);
                            descText.setText(context.context);
                        } else {
                            // Each missing section falls back to the same no_have string, trimmed.
                            descText.setText(getString(R.string.no_have).trim());
                        }
                        if (detail != null && detail.material != null) {
                            materialText.setText(detail.material);
                        } else {
                            materialText.setText(getString(R.string.no_have).trim());
                        }
                        if (detail != null && detail.introduction != null) {
                            introText.setText(detail.introduction);
                        } else {
                            introText.setText(getString(R.string.no_have).trim());
                        }
                        if (detail != null && detail.attention != null && detail.attention.size() > 0) {
                            // Items are numbered from 1 and each ends with a newline, which the
                            // final trim removes. For example, items " a" and "b " produce
                            // "1a\n2b".
                            String atten = "";
                            for(int i=0;i<detail.attention.size();i++){
                                atten=atten+(i+1)+detail.attention.get(i).trim()+"\n";
                            }
                            attentionText.setText(atten.trim());
                        } else {
                            attentionText.setText(getString(R.string.no_have).trim());
                        }
                        // Only the first two instruction items are shown: the first after the
                        // expert_explain label and the second after develop_standard. Any further
                        // items are ignored.
                        if (detail != null && detail.instruction != null && detail.instruction.size() > 0) {
                            String expert= getString(R.string.expert_explain)+detail.instruction.get(0).trim()+"\n";
                            if(detail.instruction.size()>1){
                                expert =expert+getString(R.string.develop_standard)+detail.instruction.get(1).trim()+"\n";
                            }
                            expertText.setText(expert.trim());
                        } else {
                            expertText.setText(getString(R.string.no_have).trim());
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Result result) {
            LoadingUtils.dismiss();
            ToastUtils.show(getActivity(), result.getMessage());
        }
    };
    /**
     * 播放器实例
     */
    public PlayerView player;
    /**
     * playerHelper:播放器助手类
     */
    public PlayerHelper playerHelper;
    /**
     * Built from the last loaded detail; playerHelper receives a separately built list with the
     * same content.
     */
    public List<VideoijkBean> videoSources;
    private TextView descText;
    private TextView materialText;
    private TextView introText;
    private TextView attentionText;
    private TextView expertText;
    private ImageView firstTitleIcon;
    private ImageView nextTitleIcon;
    /**
     * 问题集合，从后台读取
     */
    private List<QuestionBean> questions;
    /**
     * The whole list reply; its question list is also kept in questions and passed to the
     * navigator.
     */
    private QuestionTotalBean questionTotal;
    private QuestionApi questionApi;
    private TextView numBgText;
    /**
     * errorText: 没有题目时显示的文本
     */
    private TextView errorText;
    /**
     * progressSeekBar:进度条
     */
    private MySeekBar progressSeekBar;
    /**
     * Both are read from the fragment arguments in onCreateView. ageStage goes into the list
     * request, while teacherId is only stored.
     */
    private String ageStage;
    private String teacherId;
    private LinearLayout progressLayout;
    private LinearLayout descLayout;
    private RelativeLayout videoBox;
    private View bottomBar;
    private MySrollView scrollView;
    /**
     * The last parsed detail. onHiddenChanged reloads its video after rebuilding the player.
     */
    public BaseQuestionDetailed detail;
    /**
     * 题目切换助手
     */
    private QuestionNavigator questionNavigator;
    /**
     * Set in onAttach and used as the player's context, so onAttach must have run before
     * initPlayer or resetPlayer.
     */
    private Activity hostActivity;
    private final String logTag = "TitleInDoorFragment";

    public TitleInDoorFragment() {
    }

    /**
     * 读取问题列表入口方法
     */
    private void loadQuestionList() {
        // The reply goes to loadListener, which then requests the first question's detail.
        questionApi.getQuestionList(2, ageStage + "", loadListener);
    }

    /**
     * 调整“视频”区域的高度，目前为屏幕高度的1/3。
     */
    private void adjustVideoHeight() {
        // For example, a 1920 px tall screen gives a height of 640.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
        // The same one-third height is applied again on every change back to portrait.
        params.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerRootView.setLayoutParams(params);
    }

    /**
     * 加载该阶段的下一个问题
     */
    private void loadNextQuestion() {
        // At the last index nothing happens. Otherwise the navigator advances, and the new
        // question's detail is requested if it returns one. Before the list loads, questions is
        // null and the guard is skipped.
        if (questions != null && questionNavigator.getCurrentIndex() == questions.size() - 1) {
            return;
        }
        QuestionBean tmpQuestion = questionNavigator.next();
        if (tmpQuestion != null) {
            questionApi.getQuestionDetail(tmpQuestion.question_id, detailListener);
        }
    }

    /**
     * 加载该阶段的上一个问题
     */
    private void loadPreviousQuestion() {
        // This mirrors loadNextQuestion: nothing happens at index 0, otherwise the navigator steps
        // back and the detail is requested.
        if (questions != null && questionNavigator.getCurrentIndex() == 0) {
            return;
        }
        QuestionBean tmpQuestion = questionNavigator.previous();
        if (tmpQuestion != null) {
            questionApi.getQuestionDetail(tmpQuestion.question_id, detailListener);
        }
    }

    private void initViews(View root, LayoutInflater inflater) {
        // The API and navigator are recreated on every onCreateView call, so a new view also
        // starts with an empty navigator until the list reply arrives.
        questionApi = new QuestionApi(getActivity(), logTag);
        questionNavigator = new QuestionNavigator();

        scrollView = (MySrollView) root.findViewById(R.id.sv_scrollview);
        progressLayout = (LinearLayout) root.findViewById(R.id.ll_progress);
        descLayout = (LinearLayout) root.findViewById(R.id.ll_desc);

        errorText = (TextView) root.findViewById(R.id.errorPage);
        playerRootView = root.findViewById(R.id.playerRootView);
        videoBox = (RelativeLayout) root.findViewById(R.id.app_video_box);

        descText = (TextView) root.findViewById(R.id.tv_desc);
        materialText = (TextView) root.findViewById(R.id.tv_metral_desc);
        introText = (TextView) root.findViewById(R.id.tv_title_desc);
        attentionText = (TextView) root.findViewById(R.id.tv_attention_desc);
        expertText = (TextView) root.findViewById(R.id.tv_expert_desc);
        firstTitleIcon = (ImageView) root.findViewById(R.id.iv_first_title);
        nextTitleIcon = (ImageView) root.findViewById(R.id.iv_next_title);
        optionNumText = (TextView) root.findViewById(R.id.tv_option_num);
        progressSeekBar=(MySeekBar) root.findViewById(R.id.seekBar_id);
        numBgText = (TextView) root.findViewById(R.id.tv_num_bg);
        // Both arrow icons go to onClick, which tells them apart by view id.
        firstTitleIcon.setOnClickListener(this);
        nextTitleIcon.setOnClickListener(this);
    }

    public static TitleInDoorFragment newInstance() {
        TitleInDoorFragment fragment = new TitleInDoorFragment();
        return fragment;
    }

    /**
     * Destroys the current player and builds a new one on the same container, with the same
     * overrides as initPlayer, then rebinds the back and full-screen listeners. No source is set
     * here; it arrives when the next detail reply calls playerHelper.setSource. Unlike initPlayer,
     * this method does not set the top-bar visibility.
     */
    public void resetPlayer() {
        player.onDestroy();
        player = null;
        playerHelper = null;
        player = new PlayerView(hostActivity, playerRootView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                // hideSteam receives true in portrait. The time display uses the landscape layout
                // whenever the orientation is not portrait.
                boolean isPortrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                hideSteam(isPortrait);
                return setProcessDurationOrientation(
                        getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> videoSourceList) {
                return super.setPlaySource(videoSourceList);
            }
        };
        playerHelper = new PlayerHelper(getActivity(), player);
        bindPlayerControls();
    }

    /**
     * 构成VideoSource，ijkplayer播放器的需求，用到了VideoSource
     *
     * @param sThd 标清url
     * @param hThd 高清url
     */
    public List<VideoijkBean> buildVideoSources(String sThd, String hThd) {
        // Returns two entries in this order: the standard-definition label with sThd, then the
        // high-definition label with hThd.
        List<VideoijkBean> sources = new ArrayList<VideoijkBean>();
        VideoijkBean videoSource = new VideoijkBean();
        videoSource.setStream("标清");
        videoSource.setUrl(sThd);
        VideoijkBean videoSource2 = new VideoijkBean();
        videoSource2.setStream("高清");
        videoSource2.setUrl(hThd);
        sources.add(videoSource);
        sources.add(videoSource2);
        return sources;
    }

    @Override
    public boolean isValid() {
        // Always reports false.
        return false;
    }

    @Override
    public void submit() {
        // Also reached from the player's back listener set in bindPlayerControls, so the back
        // button and this method both just toggle full screen.
        player.toggleFullScreen();
    }

    public void setHideableViews(
            LinearLayout headerLayout,
            RadioGroup optionGroupOne,
            RadioGroup optionGroupTwo,
            View bottomBar) {
        // This must be called before the full-screen button is used, because the delayed runnable
        // in bindPlayerControls uses these views without null checks. The portrait branch of
        // onConfigurationChanged checks each one.
        this.headerLayout = headerLayout;
        this.optionGroupOne = optionGroupOne;
        this.optionGroupTwo = optionGroupTwo;
        this.bottomBar = bottomBar;
    }


    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onFailure(Result result) {
  }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // List loading starts here, after onCreateView has created questionApi and the views the
        // listener fills.
        loadQuestionList();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each branch first requires a network connection and then returns at the list boundary.
        // Only after both checks does it rebuild the player and request the neighbouring question,
        // so a blocked move keeps the current video playing.
        int id = v.getId();
        if (id == R.id.iv_first_title) {    //上一题
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastUtils.show(getActivity(), getString(R.string.network_unconnection).trim());
                return;
            }
            Log.d("ZDS", "=======切换上一题====");
            if (questions != null && questionNavigator.getCurrentIndex() == 0) {
                return;
            }
            // The old player is torn down before the request is sent; the new source is attached
            // when detailListener handles the reply.
            resetPlayer();
            loadPreviousQuestion();
        } else if (id == R.id.iv_next_title) {     //下一题
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastUtils.show(getActivity(), getString(R.string.network_unconnection).trim());
                return;
            }
            Log.d("ZDS", "=======切换下一题====");
            if (questions != null && questionNavigator.getCurrentIndex() == questions.size() - 1) {
                return;
            }
            resetPlayer();
            loadNextQuestion();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果为横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //显示处于第一个位置的控件，此处是滑到scrollView的最顶部
            scrollView.fullScroll(View.FOCUS_UP);
            // In landscape the video container takes the full screen height, and both the
            // fullscreen and layout-no-limits window flags are cleared.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
            params.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());
            playerRootView.setLayoutParams(params);

            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // In portrait the video goes back to one third of the screen height and each hideable
            // view is shown again, checking for null first.
            adjustVideoHeight();
            if (headerLayout != null)
                headerLayout.setVisibility(View.VISIBLE);
            if (optionGroupOne != null)
                optionGroupOne.setVisibility(View.VISIBLE);
            if (optionGroupTwo != null)
                optionGroupTwo.setVisibility(View.VISIBLE);
            if (progressLayout != null)
                progressLayout.setVisibility(View.VISIBLE);
            if (descLayout != null)
                descLayout.setVisibility(View.VISIBLE);
            if (bottomBar != null)
                bottomBar.setVisibility(View.VISIBLE);

            // The top bar is hidden in portrait; the full-screen runnable makes it visible again.
            player.setTopBarVisibility(View.GONE);

        }
        // The superclass runs after the layout changes, and then the helper receives the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        playerHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout parameters come from the
        // container it is later added to.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_indoor_outdoor_title, null);

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // A bundle with age_stage and teacher_id is required here. newInstance sets no arguments,
        // so the caller must attach them before the fragment is shown.
        Bundle args = getArguments();
        ageStage = args.getString("age_stage");
        teacherId = args.getString("teacher_id");

        initViews(rootView, inflater);

        // Any helper left from an earlier view is released before a player is built for the
        // current container.
        if (playerHelper != null) {
            playerHelper.release();
        }
        initPlayer();
        bindPlayerControls();

        //调整视频区域的高度
        adjustVideoHeight();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper if one exists; the player itself is not destroyed here.
        if (playerHelper != null) {
            playerHelper.release();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the player is torn down and rebuilt. If the last detail has both a video
        // and a cover, the same source is loaded again with the seek bar at zero. Becoming visible
        // only writes a log line.
        if (hidden) {
            player.stopPlay();
            player.onDestroy();
            player = null;
            playerHelper = null;
            initPlayer();
            bindPlayerControls();
            if(detail!=null && detail.video!=null && detail.cover!=null)
            {
                playerHelper.setSource(buildVideoSources(detail.video, detail.video), detail.cover);
                player.getSeekBar().setProgress(0);
            }
        } else {
            Log.i("zhu", "onHiddenChanged---->onHiddenChanged...." + hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // These only forward the lifecycle when a player exists.
        if (player != null) player.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) player.onResume();
    }

    /**
     * Creates the player over playerRootView with hostActivity as its context, wraps it in a new
     * helper and hides its top bar. Listeners are attached separately, so callers run
     * bindPlayerControls right after this.
     */
    public void initPlayer() {
        player = new PlayerView(hostActivity, playerRootView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                boolean isPortrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                hideSteam(isPortrait);
                return setProcessDurationOrientation(
                        getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> videoSourceList) {
                // Delegates unchanged; the override adds no behaviour.
                return super.setPlaySource(videoSourceList);
            }
        };
        playerHelper = new PlayerHelper(getActivity(), player);
        player.setTopBarVisibility(View.GONE);
    }

    /**
     * Must run after every new PlayerView, because the listeners belong to the instance. The back
     * press is routed to submit(). The full-screen click hides the keyboard and scrolls to the
     * top, then starts the delayed switch.
     */
    public void bindPlayerControls() {
        player.setPlayerBackListener(new OnPlayerBackListener() {

            @Override
            public void onPlayerBack() {
                TitleInDoorFragment.this.submit();
            }

        });
        player.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                //显示处于第一个位置的控件，此处是滑到scrollView的最顶部
                scrollView.fullScroll(View.FOCUS_UP);
                // Posting defers this until 200 ms after the click has been handled, then the
                // views are hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads the player field when it runs, so if the player was
                        // replaced during the 200 ms it acts on the new instance. After toggling,
                        // it hides every host and layout section and shows the top bar with a
                        // close icon.
                        player.toggleFullScreen();
                        headerLayout.setVisibility(View.GONE);
                        optionGroupOne.setVisibility(View.GONE);
                        optionGroupTwo.setVisibility(View.GONE);

                        progressLayout.setVisibility(View.GONE);
                        descLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        player.setTopBarVisibility(View.VISIBLE);
                        player.setBackIcon(R.drawable.ic_player_close);
                    }
                }, 200);
            }
        });
    }
}
