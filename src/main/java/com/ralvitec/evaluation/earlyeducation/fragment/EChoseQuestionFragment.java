/*
 * Shows one choice question as a single scrolling list: a video player, a title block with four
 * info tabs and an option panel are added as list headers, and a divider and a next/finish button
 * are added as footers, while ChoseQuestionAdapter supplies the answer rows. onCreateView sets the
 * order of steps: initViews parses the question JSON and inflates the headers, initVideoPlayer
 * builds the player, and the adapter is then built from the navigator's answer map. Only after
 * that are listeners bound and the AudioQuestionController created, because bindListeners uses
 * both the adapter and the player. Answer changes come back through onChanged, which sets the
 * inherited submitted flag that hasAnswered reads, and starting the video pauses the audio
 * controller. Orientation changes switch the player header between the full screen height and a
 * third of it, and toggle list scrolling with setAllowScroll.
 */
package com.ralvitec.evaluation.earlyeducation.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.AudioInfoBean;
import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.bean.questionBean.ChoseQuestionContext;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.evaluation.earlyeducation.adapter.ChoseQuestionAdapter;
import com.ralvitec.evaluation.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.evaluation.framework.question.player.AudioQuestionController;
import com.ralvitec.evaluation.framework.question.player.PlayerHolder;
import com.ralvitec.evaluation.framework.question.player.QuestionListManager;
import com.ralvitec.evaluation.framework.question.view.MyListView;
import com.ralvitec.evaluation.framework.question.watcher.QuestionCallback;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.listener.OnPlayerStartListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * e测评选择题答题界面
 */
public class EChoseQuestionFragment extends BaseQuestionFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, QuestionCallback, OnPlayerStartListener {

    /**
     * Cached in initViews and used later by onConfigurationChanged to read the screen height.
     */
    private EExamDetailActivity activity;
    /**
     * 承载数据
     **/
    private ChoseQuestionContext choseContext;
    /**
     * 问题选项
     **/
    private List<String> optionTexts;
    /**
     * 小标题对应的详情
     **/
    private TextView optionDetail;

    /**
     * 指示控件
     **/
    private TextView noticeTab;
    /**
     * Like noticeTab, these are assigned only in bindListeners, so resetOptionColors and
     * highlightOption need that call to have run first.
     */
    private TextView materialTab;
    private TextView expertTab;
    private TextView guideTab;

    //题号（从1开始）
    private int questionIndex = -1;

    /** 问题选项适配器 */
    private ChoseQuestionAdapter optionAdapter;

    /**
     * Source of the context JSON, video, cover, audio list and the tab texts (instruction,
     * introduction, material, attention).
     */
    private BaseQuestionDetailed questionDetail;

    /**
     * Inflated in onCreateView and returned as the fragment's view, and it holds the list and the
     * floating root.
     */
    private View rootView;
    // 问题主要列表
    private MyListView listView;
    /**
     * 控制屏幕宽高变换标记
     **/
    private boolean firstLayout = true;

    /**
     * Inflated without a parent and added as list header position 0, and its height is set by
     * adjustVideoHeight or by the landscape branch.
     */
    private View playerView;
    private PlayerView videoPlayer;

    /**
     * Created last in onCreateView, paused when the video starts and resumed in onDestroy.
     */
    private AudioQuestionController audioController;

    //视频播放器控制器
    private PlayerHolder playerController;

    //选项头
    private View optionTitleView;
    /**
     * floatingRoot sits inside rootView and is shown or hidden by onScroll, while
     * floatingOptionView is a separately inflated list header, and both are handed to the audio
     * controller.
     */
    private View floatingRoot;
    private View floatingOptionView;
    //点击事件控制
    private int selectedOptionId = 0;

    /**
     * Footer row holding the next button, and this is what setFloatingVisibility toggles.
     */
    private View nextButtonView;
    private TextView nextButton;

    /**
     * Supplies the zero-based question index, the question count, the shared answer map and the
     * adapter items.
     */
    private QuestionListManager questionNavigator;

    /**
     * Delegates to the hosting EExamDetailActivity, which decides how to move to the next question
     * or finish.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EExamDetailActivity activity = (EExamDetailActivity) getActivity();
            activity.clickNextQuestion();
        }
    };


    /**
     * Only stores the navigator and the question, and every view is built later in onCreateView.
     */
    public EChoseQuestionFragment(QuestionListManager questionList, BaseQuestionDetailed questionDetail) {
        this.questionNavigator = questionList;
        this.questionDetail = questionDetail;
    }

    /**
     * 初始化播放器
     */
    private void initVideoPlayer() {
        // The anonymous subclass chooses the progress layout from the current orientation,
        // landscape or portrait, and in portrait it passes true to hideSteam.
        videoPlayer = new PlayerView(getActivity(), playerView) {

            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> definitions) {
                return super.setPlaySource(definitions);
            }
        };
        // Wraps the player for cover setup, the lifecycle calls start, pause and stop, and
        // configuration changes.
        playerController = new PlayerHolder(getActivity(), videoPlayer);
        // questionIndex is already one-based here because initViews runs first, so for example
        // navigator index 1 gives questionIndex 2 and the close icon replaces the default back
        // icon.
        if (questionIndex > 1)
            videoPlayer.setBackIcon(R.drawable.ic_player_close);

        //修改封面
        ((ImageView) playerView.findViewById(R.id.iv_trumb))
                .setImageResource(R.drawable.ic_early_video);
        ((ImageView) playerView.findViewById(R.id.iv_screen_shot))
                .setImageResource(R.drawable.ic_early_video);
    }

    /**
     * 设置视频播放器监听事件
     */
    private void initVideoListeners() {
        // The player's back button goes through the activity's exit confirmation instead of
        // leaving directly.
        videoPlayer.setPlayerBackListener(new OnPlayerBackListener() {
            @Override
            public void onPlayerBack() {
                EExamDetailActivity activity = (EExamDetailActivity) getActivity();
                activity.confirmExit();
            }
        });
        videoPlayer.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list first scrolls back to the player row, and the toggle is delayed 100 ms
                // so the scroll animation can run before the layout changes.
                listView.smoothScrollToPosition(0);
                //滚动动画时间
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.toggleFullScreen();

                    }
                }, 100);
            }
        });
    }

    /**
     * 使视频在listView中的高度为屏幕的三分之一
     */
    private void adjustVideoHeight() {
        // The cast relies on the layout params the list gives its header rows, which is why the
        // first call waits for a layout pass; for example a screen height of 1920 gives a player
        // height of 640.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerView.getLayoutParams();
        params.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerView.setLayoutParams(params);
    }

    /**
     * 重置页面的四个小标题的颜色
     */
    private void resetOptionColors() {
        // Called at the start of every tab click, so at most one tab is highlighted afterwards.
        expertTab.setTextColor(Color.BLACK);
        guideTab.setTextColor(Color.BLACK);
        noticeTab.setTextColor(Color.BLACK);
        materialTab.setTextColor(Color.BLACK);
    }

    /**
     * 对音频列表按类型分组，并为每组内的音频编号
     */
    private List<AudioInfoBean> sortAudioBySerial(List<AudioInfoBean> audios) {
        // A null list, an empty list or a single audio comes back untouched, with no serial number
        // assigned.
        if (audios == null || audios.size() <= 1) return audios;

        List<AudioInfoBean> countdownAudios = new ArrayList<>();
        List<AudioInfoBean> noCountdownAudios = new ArrayList<>();
        int count = audios.size();
        for (int i = 0; i < count; i++) {
            AudioInfoBean audio = audios.get(i);
            // Type 1 goes to the first group and type 2 to the second; any other type is dropped,
            // because the list is rebuilt from these two groups only.
            switch (audio.audio_type) {
                case 1:
                    countdownAudios.add(audio);
                    break;
                case 2:
                    noCountdownAudios.add(audio);
                    break;
                default:
                    break;
            }
        }
        // Numbering happens only when a group has more than one entry, so a lone audio keeps
        // whatever serialNumber it had; for example types [2,1,1,2,2] come out as the two type 1
        // audios numbered 1 and 2, then the three type 2 audios numbered 1 to 3.
        if (countdownAudios.size() > 1) {
            for (int i = 0; i < countdownAudios.size(); i++) {
                AudioInfoBean audio = countdownAudios.get(i);
                audio.serialNumber = i + 1;
            }
        }


        if (noCountdownAudios.size() > 1) {
            for (int i = 0; i < noCountdownAudios.size(); i++) {
                AudioInfoBean audio = noCountdownAudios.get(i);
                audio.serialNumber = i + 1;
            }
        }
        // The caller's list is rewritten in place, so questionDetail.behavior_audio itself ends up
        // reordered.
        audios.clear();
        audios.addAll(countdownAudios);
        audios.addAll(noCountdownAudios);

        return audios;
    }

    private void initViews(LayoutInflater inflater) {
        activity = (EExamDetailActivity) getActivity();
        listView = (MyListView) rootView.findViewById(R.id.hplayer_listview);
        // 添加 问题选项
        floatingOptionView = inflater.inflate(R.layout.chose_floating_view, null);
        floatingRoot = rootView.findViewById(R.id.chose_floating_view_rootid);
        floatingRoot.setVisibility(View.GONE);


        playerView = inflater.inflate(R.layout.simple_player_view_player, null);
        // 问题选项标题
        optionTitleView = inflater.inflate(R.layout.option_title, null);
        optionDetail = (TextView) optionTitleView.findViewById(R.id.option_detail);

        // The question's context field is a JSON string that is decoded into the title, the prompt
        // and the options.
        if (questionDetail != null && questionDetail.context != null) {
            choseContext = JsonUtils.getInstance().fromJson(
                    questionDetail.context, ChoseQuestionContext.class);
        }

        if (choseContext != null && choseContext.title != null) {
            final TextView optionTitle = (TextView) optionTitleView.findViewById(R.id.tv_option_title);
            optionTitle.setText(choseContext.title.trim());
        }

        //选择题左上角的题号
        if (questionNavigator != null) {
            // The navigator index is zero-based, so index 2 of 10 shows as "3/10".
            questionIndex = questionNavigator.getQuestionIndex() + 1;
            ((TextView) optionTitleView.findViewById(R.id.tv_option_num))
                    .setText(questionIndex + "" + "/" + questionNavigator.getQuestionCount());
        }

        //添加-下一题 布局
        nextButtonView = inflater.inflate(R.layout.next_button, null);
        nextButton = (TextView) nextButtonView.findViewById(R.id.btn_next_question);
        // On the last question the button reads as the finish string instead of next.
        if (questionNavigator.getQuestionIndex() == questionNavigator.getQuestionCount() - 1) {
            nextButton.setText(getString(R.string.finish).trim());
        }

        // The header order fixes the positions: player 0, title 1, option panel 2; onScroll's
        // firstVisibleItem < 2 check and the full-screen scroll to position 0 depend on it.
        listView.addHeaderView(playerView);
        listView.addHeaderView(optionTitleView);
        listView.addHeaderView(floatingOptionView);

        //添加页尾:分割线+下一题 布局
        View footerView = inflater.inflate(R.layout.horizontal_line_gray2, null);
        listView.addFooterView(footerView);
        listView.addFooterView(nextButtonView);


        // The listener stays registered, but the firstLayout flag limits the resize to the first
        // layout pass, after which orientation handling takes over.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            adjustVideoHeight();
                            firstLayout = false;
                        }
                    }
                });

        // 问题选项
        if (choseContext != null && choseContext.options != null) {
            // The question prompt comes first when present, then one "seq.text" entry per option,
            // so seq "A" with context " red " becomes "A.red"; optionTexts stays null when there
            // are no options.
            optionTexts = new ArrayList<String>();
            if (choseContext != null && choseContext.context != null) {
                optionTexts.add(choseContext.context.trim());
            }
            for (int i = 0; i < choseContext.options.size(); i++) {
                optionTexts.add(choseContext.options.get(i).seq + "."
                        + choseContext.options.get(i).context.trim());
            }
        }
    }

    /**
     * 设置被选中指示的颜色
     */
    private void highlightOption(int selectId) {
        // Matches the clicked container id to its tab text, and any other id leaves every tab
        // black.
        if (selectId == R.id.ll_option_title_expert) {
            expertTab.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (selectId == R.id.ll_option_title_guide) {
            guideTab.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (selectId == R.id.ll_option_title_material) {
            materialTab.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (selectId == R.id.ll_option_title_notice) {
            noticeTab.setTextColor(getResources().getColor(R.color.service_blue));
        }
    }

    /**
     * 为控件绑定监听
     */
    private void bindListeners() {
        // The adapter reports answer changes back to onChanged, so it must be created before this
        // call.
        optionAdapter.setChangeListener(this);
        // 四个小标题的点击监听
        expertTab = (TextView) optionTitleView
                .findViewById(R.id.option_expert);
        guideTab = (TextView) optionTitleView
                .findViewById(R.id.option_guide);
        materialTab = (TextView) optionTitleView
                .findViewById(R.id.option_material);
        noticeTab = (TextView) optionTitleView
                .findViewById(R.id.option_notice);

        optionTitleView.findViewById(R.id.ll_option_title_expert).setOnClickListener(
                this);
        optionTitleView.findViewById(R.id.ll_option_title_guide).setOnClickListener(
                this);
        optionTitleView.findViewById(R.id.ll_option_title_material).setOnClickListener(
                this);
        optionTitleView.findViewById(R.id.ll_option_title_notice).setOnClickListener(
                this);

        nextButton.setOnClickListener(nextClickListener);

        listView.setOnScrollListener(this);
        videoPlayer.setPlayerStartListener((OnPlayerStartListener) this);

    }

    /**
     * 组装视频清晰度信息
     */
    public List<VideoijkBean> buildDefinitions(String first, String second) {
        // Returns two entries for the same player, the first labelled standard definition and the
        // second high definition, in that order.
        List<VideoijkBean> definitions = new ArrayList<>();
        VideoijkBean definition = new VideoijkBean();
        definition.setStream("标清");
        definition.setUrl(first);
        VideoijkBean definition2 = new VideoijkBean();
        definition2.setStream("高清");
        definition2.setUrl(second);
        definitions.add(definition);
        definitions.add(definition2);
        return definitions;
    }

    @Override
    public void refreshData() {
        // Here a refresh only flips the player in or out of full screen.
        this.videoPlayer.toggleFullScreen();
    }

    @Override
    public boolean hasAnswered() {
        // submitted is inherited and set to true by onChanged.
        return submitted;
    }


    /**
     * Only the next-button footer is affected, and the landscape branch hides it while the
     * portrait branch shows it.
     */
    public void setFloatingVisibility(int visibility) {
        this.nextButtonView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {

        resetOptionColors();
        // Tapping the same tab again toggles the detail text; when the text closes, the earlier
        // reset leaves every tab black, and the highlight comes back only on reopen. The id starts
        // at 0, so the first tap always takes the else branch.
        if (selectedOptionId == v.getId()) {
            selectedOptionId = v.getId();
            if (optionDetail.getVisibility() != View.VISIBLE) {
                optionDetail.setVisibility(View.VISIBLE);
                highlightOption(selectedOptionId);
            } else {
                optionDetail.setVisibility(View.GONE);
            }
        } else {
            selectedOptionId = v.getId();

            if (optionDetail.getVisibility() != View.VISIBLE)
                optionDetail.setVisibility(View.VISIBLE);
            highlightOption(selectedOptionId);

            // The first instruction is followed by a blank line, and a second one is added under
            // the develop_standard heading, so ["a","b"] becomes "a", a blank line, the heading,
            // then "b"; an empty or null list shows no_have.
            if (v.getId() == R.id.ll_option_title_expert) {
                if (questionDetail != null
                        && questionDetail.instruction != null) {
                    if (questionDetail.instruction.size() > 0) {
                        String item1 = questionDetail.instruction.get(0).trim()
                                + "\n\n";
                        String item2 = "";
                        if (questionDetail.instruction.size() > 1) {
                            item2 = item1
                                    + getString(R.string.develop_standard) + "\n"
                                    + questionDetail.instruction.get(1).trim()
                                    + "\n";
                        } else {
                            item2 = item1;
                        }
                        optionDetail.setText(item2.trim());
                    } else {
                        optionDetail.setText(getString(R.string.no_have).trim());
                    }
                } else {
                    optionDetail.setText(getString(R.string.no_have)
                            .trim());
                }
            } else if (v.getId() == R.id.ll_option_title_guide) {
                // The introduction text is shown, or no_have when it is empty or null.
                if (questionDetail != null
                        && !TextUtils.isEmpty(questionDetail.introduction)) {
                    optionDetail.setText(questionDetail.introduction.trim());
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            } else if (v.getId() == R.id.ll_option_title_material) {
                // The material text is shown, or no_have when it is empty or null.
                if (questionDetail != null
                        && !TextUtils.isEmpty(questionDetail.material)) {
                    optionDetail.setText(questionDetail.material.trim());
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            } else if (v.getId() == R.id.ll_option_title_notice) {
                // One attention item is shown as is, and several are each trimmed and joined with
                // line breaks.
                if (questionDetail != null
                        && questionDetail.attention != null
                        && questionDetail.attention.size() > 0) {
                    if (questionDetail.attention.size() == 1) {
                        optionDetail.setText(questionDetail.attention.get(0)
                                .trim());
                    } else {
                        String tText = "";
                        for (int ia = 0; ia < questionDetail.attention.size(); ia++) {
                            tText += questionDetail.attention.get(ia).trim()
                                    + "\n";
                        }
                        optionDetail.setText(tText.trim());
                    }
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        // In landscape the next button is hidden, the list returns to the top, the player header
        // takes the whole screen height, the title turns black and list scrolling is switched off.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFloatingVisibility(View.GONE);

            listView.scrollTo(0, 0);

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerView.getLayoutParams();
            params.height = ScreenUtil.getScreenHeight(activity.getApplicationContext());
            playerView.setLayoutParams(params);

            optionTitleView.setBackgroundColor(Color.BLACK);
            listView.setAllowScroll(false);
        } else {
            // Portrait undoes each landscape change and restores the one-third player height.
            setFloatingVisibility(View.VISIBLE);
            listView.scrollTo(0, 0);
            adjustVideoHeight();
            optionTitleView.setBackgroundColor(Color.WHITE);
            listView.setAllowScroll(true);
        }
        super.onConfigurationChanged(newConfig);
        playerController.onConfigurationChanged(newConfig);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.e_fragment_chose_question, null);
        initViews(inflater);
        // Runs after initViews because it needs playerView and the one-based questionIndex set
        // there.
        initVideoPlayer(); //初始化选择题的videoPlayer
        // 把选项加载到optionAdapter中,然后把optionAdapter加载到listview
        optionAdapter = new ChoseQuestionAdapter(
                getContext(),
                questionNavigator.getAnswerMap(),
                questionDetail.question_id
        );
        listView.setAdapter(optionAdapter);

        if (questionNavigator != null && questionNavigator.getBabies() != null)
            this.optionAdapter.setItems(questionNavigator.getBabies());

        if (questionDetail != null) {

            // The same video URL fills both definitions, and the cover image uses the early video
            // drawable as its placeholder.
            playerController.setCoverUrlWithPlaceholder(
                    buildDefinitions(questionDetail.video, questionDetail.video),
                    questionDetail.cover,
                    R.drawable.ic_early_video
            );
        }
        initVideoListeners();
        bindListeners();

        // Built last because it needs the option panel views, the player and optionTexts from the
        // earlier steps, and the audio list is regrouped and numbered first.
        audioController = new AudioQuestionController(getActivity(), floatingOptionView, floatingRoot, videoPlayer, optionTexts, sortAudioBySerial(questionDetail.behavior_audio));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The audio controller is resumed before super, and the player is stopped after it.
        audioController.resume();
        super.onDestroy();
        playerController.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video playback follows the fragment's pause and resume.
        playerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerController.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 负责浮层和滑动项的展现
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // floatingRoot stays invisible, keeping its space, while the option panel header is still
        // below the list top and the player or title row is first; once the header scrolls up to
        // or past the top, floatingRoot is shown.
        if (floatingOptionView.getTop() > 0 && firstVisibleItem < 2) {
            floatingRoot.setVisibility(View.INVISIBLE);
        } else {
            floatingRoot.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onChanged() {
        // After any answer change, the player shows the close icon and hasAnswered starts
        // returning true.
        if (videoPlayer != null)
            videoPlayer.setBackIcon(R.drawable.ic_player_close);
        submitted = true;
    }

    @Override
    public void onPlayerStart() {
        // Starting the video pauses the question audio so the two do not play together.
        this.audioController.pause();
    }
}
