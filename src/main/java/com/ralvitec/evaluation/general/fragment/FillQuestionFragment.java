/*
 * Shows one fill-in question as a single list: a video player, a title bar with four info tabs and
 * a mask view sit as headers, with one answer row per baby from the QuestionListManager and a line
 * plus a next button as footers. onCreateView runs the steps in a fixed order. initViews parses
 * the question's JSON context and builds the headers, and initPlayer reads the qNum that initViews
 * sets. The adapter is created next, then the listeners are bound, and the floating controller is
 * built last from the mask view, the context text and the sorted audio. Scrolling decides whether
 * the floating root is shown, and orientation changes resize the player header and lock or unlock
 * list scrolling.
 */
package com.ralvitec.evaluation.general.fragment;

import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.AudioInfoBean;
import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.bean.questionBean.FillQuestionContext;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.framework.question.watcher.QuestionCallback;
import com.ralvitec.evaluation.framework.question.player.FillQuestionController;
import com.ralvitec.evaluation.framework.question.player.PlayerHolder;
import com.ralvitec.evaluation.framework.question.player.QuestionListManager;
import com.ralvitec.evaluation.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.evaluation.framework.question.view.MyListView;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.activity.ExamDetaileActivity;
import com.ralvitec.evaluation.general.adapter.FillQuestionAdapter;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.listener.OnPlayerStartListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class FillQuestionFragment extends BaseQuestionFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, QuestionCallback, OnPlayerStartListener {

    /**
     * Rows for the adapter, one per baby; onCreateView replaces null with an empty list, so the
     * adapter never receives null.
     */
    private List<MyBabyBean> babies = null;


    private ExamDetaileActivity activity;

    private PlayerHolder playerController;
    private PlayerView videoPlayer;
    private MyListView listView;
    private TextView expertOption, guideOption, materialOption, noticeOption, optionDetail;
    private FillQuestionAdapter adapter;
    private View nextButton;
    private View optionTitleView;
    private TextView nextButtonText;
    /**
     * Holds -1 until initViews sets the 1-based question number; initPlayer reads it, so initViews
     * must run first.
     */
    private int qNum = -1;

    private QuestionListManager questionProgress;

    private BaseQuestionDetailed questionDetail;
    private FillQuestionContext questionContext;
    private String contextStr = "";
    /**
     * Id of the tab container last tapped; 0 means no tab has been tapped yet.
     */
    int currentId = 0;

    private FillQuestionController floatingController;
    private View playerLayout;
    private View rootView;
    private View maskView;
    private View fillQuestionFloatingRootId;

    /**
     * True until the first global layout pass has sized the player header; after that the player
     * height is only set again by configuration changes.
     */
    private boolean markHeight = true;

    public FillQuestionFragment(QuestionListManager questionProgress, BaseQuestionDetailed bean) {
        this.questionProgress = questionProgress;
        this.questionDetail = bean;
    }

    private void initPlayer() {

        // Anonymous subclass: toggling the progress layout first passes whether the screen is
        // portrait to hideSteam, then picks PROCESS_PORTRAIT or PROCESS_LANDSCAPE on the same
        // test.
        videoPlayer = new PlayerView(getActivity(), playerLayout) {

            @Override
            public PlayerView toggleProcessDurationOrientation() {

                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                return setProcessDurationOrientation(
                        getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_PORTRAIT : PROCESS_LANDSCAPE);
            }

            // Only delegates to the base implementation.
            @Override
            public PlayerView setPlaySource(List<VideoijkBean> mVideoDefinitionList) {
                return super.setPlaySource(mVideoDefinitionList);
            }
        };


        // Lifecycle calls (start, pause, stop, configuration) and the cover setup go through this
        // holder rather than the raw PlayerView.
        playerController = new PlayerHolder(getActivity(), videoPlayer);

        // Any question after the first (for example question 2 of 5) shows the close icon in place
        // of the default back icon.
        if (qNum > 1) {
            videoPlayer.setBackIcon(R.drawable.ic_player_close);
        }
    }

    private void setPlayerListeners() {
        videoPlayer.setPlayerBackListener(new OnPlayerBackListener() {
            @Override
            public void onPlayerBack() {
                ((ExamDetaileActivity) getActivity()).tryExit();
            }
        });

        videoPlayer.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the list scrolled to position 0 (the player header)
                // before full screen is toggled after the delay.
                InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

                listView.smoothScrollToPosition(0);


                // Posted to run 100 ms after this click has hidden the keyboard and started the
                // scroll.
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
     * Sets the player header to a third of the screen height, for example 640 px on a 1920 px
     * screen; the cast assumes the list has already laid the header out and given it
     * AbsListView.LayoutParams.
     */
    private void updatePlayerHeight() {
        AbsListView.LayoutParams params1 = (AbsListView.LayoutParams) playerLayout.getLayoutParams();
        params1.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerLayout.setLayoutParams(params1);
    }

    /**
     * Resets all four tab labels so that only the tab highlighted afterwards stays blue.
     */
    private void resetOptionColors() {
        expertOption.setTextColor(Color.BLACK);
        guideOption.setTextColor(Color.BLACK);
        noticeOption.setTextColor(Color.BLACK);
        materialOption.setTextColor(Color.BLACK);
    }

    /**
     * For two or more entries, rebuilds the list in place as type 1 entries followed by type 2
     * entries and drops any other type; a group is renumbered 1..n only if it holds more than one
     * entry. For example, types [2,1,2,3] become [1,2,2]: the type 1 entry keeps its serialNumber,
     * the two type 2 entries get 1 and 2, and the type 3 entry is removed. A null or single-entry
     * list is returned untouched.
     */
    private List<AudioInfoBean> sortAudioByType(List<AudioInfoBean> audios) {
        if (audios != null && audios.size() > 1) {

            List<AudioInfoBean> bList = new ArrayList<>();
            List<AudioInfoBean> dList = new ArrayList<>();
            for (int i = 0; i < audios.size(); i++) {
                AudioInfoBean audio = audios.get(i);
                switch (audio.audio_type) {
                    case 1:
                        bList.add(audio);
                        break;
                    case 2:
                        dList.add(audio);
                        break;
                }
            }
            if (bList.size() > 1) {
                for (int i = 0; i < bList.size(); i++) {
                    bList.get(i).serialNumber = i + 1;
                }
            }

            if (dList.size() > 1) {
                for (int i = 0; i < dList.size(); i++) {
                    dList.get(i).serialNumber = i + 1;
                }
            }
            audios.clear();
            audios.addAll(bList);
            audios.addAll(dList);
        }
        return audios;
    }



    private void initViews(LayoutInflater inflater) {

        activity = (ExamDetaileActivity) getActivity();


        listView = (MyListView) rootView.findViewById(R.id.hplayer_listview);

        // Inflated without a parent so it can be added as the third list header; onScroll reads
        // its top.
        maskView = inflater.inflate(R.layout.fill_floating_view, null);
        fillQuestionFloatingRootId = rootView.findViewById(R.id.fill_floating_rootid);
        // Hidden until onScroll first decides it should be visible.
        fillQuestionFloatingRootId.setVisibility(View.GONE);


        playerLayout = inflater.inflate(R.layout.simple_player_view_player, null);

        optionTitleView = inflater.inflate(R.layout.option_title, null);

        optionDetail = optionTitleView.findViewById(R.id.option_detail);


        if (questionDetail != null && questionDetail.context != null) {
            // The question's context field is a JSON string; it supplies the title, the context
            // text and the answer unit.
            questionContext = JsonUtils.getInstance().fromJson(questionDetail.context, FillQuestionContext.class);
        }
        if (questionContext != null && questionContext.title != null)
            ((TextView) optionTitleView.findViewById(R.id.tv_option_title)).setText(questionContext.title.trim());

        if (questionProgress != null) {
            // The index is 0-based, so index 2 of 10 questions displays "3/10".
            qNum = questionProgress.getQuestionIndex() + 1;
            ((TextView) optionTitleView.findViewById(R.id.tv_option_num)).setText(qNum + "/" + questionProgress.getQuestionCount());

        }

        nextButton = inflater.inflate(R.layout.next_button, null);

        nextButtonText = nextButton.findViewById(R.id.btn_next_question);


        // On the last question (index 9 of 10) the next button shows the finish text.
        if (questionProgress.getQuestionIndex() == questionProgress.getQuestionCount() - 1) {
            nextButtonText.setText(getString(R.string.finish).trim());
        }

        // Header positions matter: 0 is the player (scroll targets use 0), 1 is the title bar and
        // 2 is the mask; onScroll's firstVisibleItem < 2 relies on this order.
        listView.addHeaderView(playerLayout);
        listView.addHeaderView(optionTitleView);
        listView.addHeaderView(maskView);
        View bottomLine = inflater.inflate(R.layout.horizontal_line_gray2, null);
        listView.addFooterView(bottomLine);
        listView.addFooterView(nextButton);


        // This listener stays registered, so it runs on every layout pass. Unless the screen is in
        // portrait, each pass scrolls the list back to the player header.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (videoPlayer.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    listView.smoothScrollToPosition(0, playerLayout.getTop());
                }

                // Runs only on the first pass, once the list has laid out the player header so its
                // layout params exist, and then gives the player focus.
                if (markHeight) {
                    updatePlayerHeight();
                    markHeight = false;
                    if (playerLayout != null) playerLayout.requestFocus();
                }
            }
        });


        if (questionContext != null && questionContext.context != null) {
            // Stays empty when the context has no text; it is handed to the floating controller.
            contextStr = questionContext.context.trim();
        }

    }

    /**
     * Colours the label that belongs to the tapped container; ids other than the four tabs change
     * nothing.
     */
    private void highlightOption(int viewId) {
        if (viewId == R.id.ll_option_title_expert) {

            expertOption.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (viewId == R.id.ll_option_title_guide) {

            guideOption.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (viewId == R.id.ll_option_title_material) {

            materialOption.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (viewId == R.id.ll_option_title_notice) {

            noticeOption.setTextColor(getResources().getColor(R.color.service_blue));
        }
    }

    /**
     * Must run after the adapter and videoPlayer exist. The tab label fields are first assigned
     * here, and the tab clicks that use them are registered here too.
     */
    private void bindListeners() {
        adapter.setChangeListener(this);
        expertOption = optionTitleView.findViewById(R.id.option_expert);
        guideOption = optionTitleView.findViewById(R.id.option_guide);
        materialOption = optionTitleView.findViewById(R.id.option_material);
        noticeOption = optionTitleView.findViewById(R.id.option_notice);
        optionTitleView.findViewById(R.id.ll_option_title_expert).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_guide).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_material).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_notice).setOnClickListener(this);
        nextButtonText.setOnClickListener(nextClickListener);
        listView.setOnScrollListener(this);
        videoPlayer.setPlayerStartListener((OnPlayerStartListener) this);
    }

    /**
     * Returns exactly two entries, first URL then second, labelled with fixed stream names;
     * onCreateView passes the same video URL for both.
     */
    public List<VideoijkBean> buildQualityList(String quality1, String quality2) {
        List<VideoijkBean> videoDefinitionList = new ArrayList<>();
        VideoijkBean videoDefinition1 = new VideoijkBean();
        videoDefinition1.setStream("标清");
        videoDefinition1.setUrl(quality1);

        VideoijkBean videoDefinition2 = new VideoijkBean();
        videoDefinition2.setStream("高清");
        videoDefinition2.setUrl(quality2);

        videoDefinitionList.add(videoDefinition1);
        videoDefinitionList.add(videoDefinition2);

        return videoDefinitionList;
    }

    @Override
    public void refreshData() {
        // Full-screen toggling is the only work done on a data refresh.
        videoPlayer.toggleFullScreen();
    }


    @Override
    public boolean hasAnswered() {
        // Becomes true once the adapter reports a change through onChanged.
        return submitted;
    }

    public void setNextButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    /**
     * 点击顶部选项
     */
    @Override
    public void onClick(View v) {
        resetOptionColors();

        // Tapping the same tab again toggles the detail panel: reopening highlights the tab again
        // and closing leaves all labels black, while the panel text stays as it was. A different
        // tab always opens the panel, highlights itself and replaces the text.
        if (currentId == v.getId()) {
            currentId = v.getId();
            if (optionDetail.getVisibility() != View.VISIBLE) {
                optionDetail.setVisibility(View.VISIBLE);
                highlightOption(currentId);
            } else {
                optionDetail.setVisibility(View.GONE);
            }
        } else {
            currentId = v.getId();
            if (optionDetail.getVisibility() != View.VISIBLE) {
                optionDetail.setVisibility(View.VISIBLE);
            }
            highlightOption(currentId);

            if (v.getId() == R.id.ll_option_title_expert) {
                // Shows instruction[0] under the expert heading and, if present, instruction[1]
                // under the standard heading; further entries are ignored. A missing or empty list
                // shows the no_have text.
                if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
                    String data = getString(R.string.expert_explain) + "\n";
                    data += questionDetail.instruction.get(0).trim() + "\n\n";

                    if (questionDetail.instruction.size() > 1) {
                        data += getString(R.string.develop_standard) + "\n";
                        data += questionDetail.instruction.get(1).trim() + "\n";
                    }
                    optionDetail.setText(data.trim());

                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            } else if (v.getId() == R.id.ll_option_title_guide) {
                if (questionDetail != null && !TextUtils.isEmpty(questionDetail.introduction)) {
                    optionDetail.setText(questionDetail.introduction.trim());
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            } else if (v.getId() == R.id.ll_option_title_material) {
                if (questionDetail != null && !TextUtils.isEmpty(questionDetail.material)) {
                    optionDetail.setText(questionDetail.material.trim());
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            } else if (v.getId() == R.id.ll_option_title_notice) {
                if (questionDetail != null && questionDetail.attention != null && questionDetail.attention.size() > 0) {
                    // A single notice is shown bare; several are numbered, so ["a","b"] becomes
                    // "1.a\n2.b" after the trailing newline is trimmed.
                    if (questionDetail.attention.size() == 1) {
                        optionDetail.setText(questionDetail.attention.get(0).trim());
                    } else {
                        String attentionStr = "";
                        for (int i = 0; i < questionDetail.attention.size(); i++) {
                            attentionStr += (i + 1) + "." + questionDetail.attention.get(i).trim() + "\n";
                        }
                        optionDetail.setText(attentionStr.trim());
                    }
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            }
        }
    }

    /**
     * Created as a field initializer, so it already exists when bindListeners attaches it; it
     * hands navigation to the activity.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ExamDetaileActivity) getActivity()).clickNextQuestion();

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the next button and sizes the player header to the full screen height.
        // It also clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, turns the title bar black and
        // stops the list from scrolling. Portrait restores the one-third height, the white bar,
        // scrolling and the button.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setNextButtonVisibility(View.GONE);
            listView.scrollTo(0, 0);

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerLayout.getLayoutParams();
            params.height = ScreenUtil.getScreenHeight(activity.getApplicationContext());
            playerLayout.setLayoutParams(params);

            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            optionTitleView.setBackgroundColor(Color.BLACK);

            listView.setAllowScroll(false);
        } else {

            setNextButtonVisibility(View.VISIBLE);

            listView.scrollTo(0, 0);
            updatePlayerHeight();

            optionTitleView.setBackgroundColor(Color.WHITE);

            listView.setAllowScroll(true);
        }
        // After the layout changes, the base class and the player holder see the new
        // configuration, and then the adapter is invalidated so its rows are rebuilt.
        super.onConfigurationChanged(newConfig);

        playerController.onConfigurationChanged(newConfig);

        adapter.notifyDataSetInvalidated();

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_fill_question, null);


        initViews(inflater);
        initPlayer();


        // Without a parsed context the adapter gets an empty unit string.
        if (questionContext == null) {
            adapter = new FillQuestionAdapter(getContext(), questionProgress.getAnswerMap(), questionDetail.question_id, "");
        } else {
            adapter = new FillQuestionAdapter(getContext(), questionProgress.getAnswerMap(), questionDetail.question_id, questionContext.unit);
        }


        listView.setAdapter(adapter);
        if (questionProgress != null) {
            babies = questionProgress.getBabies();
        }
        if (babies == null) {
            babies = new ArrayList<>();
        }

        adapter.setItems(babies);

        if (questionDetail != null) {
            playerController.setCoverUrl(buildQualityList(questionDetail.video, questionDetail.video), questionDetail.cover);
        }


        setPlayerListeners();
        bindListeners();


        // Built last because it needs the mask view, the floating root, the player and contextStr
        // from the earlier steps; sortAudioByType also reorders questionDetail.behavior_audio in
        // place.
        floatingController = new FillQuestionController(getActivity(), maskView, fillQuestionFloatingRootId, videoPlayer, contextStr, sortAudioByType(questionDetail.behavior_audio));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Calls resume on the floating controller before the base teardown, and playback is
        // stopped after it.
        floatingController.resume();

        super.onDestroy();
        playerController.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the fragment lifecycle: paused here and started again in onResume,
        // which also refocuses the player header.
        playerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerController.start();
        if (playerLayout != null) playerLayout.requestFocus();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // The floating root is INVISIBLE while the mask header is still below the list top and the
        // player or title header is first visible. Once position 2 or later is first, or the mask
        // top reaches 0 or less, it is VISIBLE.
        if (maskView.getTop() > 0 && firstVisibleItem < 2) {
            fillQuestionFloatingRootId.setVisibility(View.INVISIBLE);
        } else {
            fillQuestionFloatingRootId.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onChanged() {

        if (videoPlayer != null) {
            videoPlayer.setBackIcon(R.drawable.ic_player_close);
        }

        submitted = true;
    }

    /**
     * The player reports through OnPlayerStartListener, registered in bindListeners. Each report pauses the
     * floating controller.
     */
    @Override
    public void onPlayerStart() {
        floatingController.pause();
    }


}
