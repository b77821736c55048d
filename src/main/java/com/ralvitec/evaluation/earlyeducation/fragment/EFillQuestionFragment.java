/*
 * Shows one fill-in question as a list: a video player header, a title header with four tappable
 * info options, a floating audio panel header, one answer row per baby from the question manager,
 * and a next or finish footer. onCreateView builds everything in a fixed order, because
 * setupPlayer needs the views and question number from initViews, and bindListeners needs the
 * adapter and the player. The adapter reports answers through onChanged, which sets the inherited
 * submitted flag that hasAnswered returns. Orientation changes resize the player header, lock or
 * unlock list scrolling and pass the change to the PlayerHolder, and lifecycle calls start, pause
 * and stop playback through it.
 */
package com.ralvitec.evaluation.earlyeducation.fragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.AudioInfoBean;
import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.bean.questionBean.FillQuestionContext;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.evaluation.earlyeducation.adapter.FillQuestionAdapter;
import com.ralvitec.evaluation.framework.question.player.FillQuestionController;
import com.ralvitec.evaluation.framework.question.player.PlayerHolder;
import com.ralvitec.evaluation.framework.question.player.QuestionListManager;
import com.ralvitec.evaluation.framework.question.watcher.QuestionCallback;
import com.ralvitec.evaluation.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.evaluation.framework.question.view.MyListView;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.listener.OnPlayerStartListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for option clicks, list scrolling, adapter answer changes and
 * player start; all of these are registered in bindListeners.
 */
public class EFillQuestionFragment extends BaseQuestionFragment implements View.OnClickListener, AbsListView.OnScrollListener, QuestionCallback, OnPlayerStartListener {

    private FillQuestionAdapter fillAdapter;
    private EExamDetailActivity activity;
    private PlayerView player;
    private View optionTitleView;
    private MyListView listView;
    private FillQuestionContext questionContext;
    private View nextButtonLayout;
    private TextView nextQuestionButton;

    /**
     * Answer rows taken from the question manager; replaced by an empty list when that gives null,
     * so the adapter never receives null.
     */
    private List<MyBabyBean> babies = null;
    private BaseQuestionDetailed questionDetail;
    private View playerView;

    /**
     * Stays true until the first global layout pass has sized the player header.
     */
    private boolean needsLayout = true;
    /**
     * One-based position of this question; stays -1 when no question manager is given, which keeps
     * the default back icon.
     */
    private int questionNumber = -1;
    /**
     * Trimmed context text handed to the audio controller; stays empty when the parsed context has
     * none.
     */
    private String contextText = "";
    private View floatingView;
    private View floatingRoot;
    private TextView optionDetail;
    private TextView expertOption;
    private TextView guideOption;
    private TextView noticeOption;
    private TextView materialOption;
    private View rootView;

    private QuestionListManager progress;
    private PlayerHolder playerController;
    private FillQuestionController audioController;

    /**
     * Handles the next or finish footer button by leaving the move to the hosting activity, which
     * must be an EExamDetailActivity.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((EExamDetailActivity) getActivity()).clickNextQuestion();
        }
    };

    /**
     * Both arguments are kept as given. progress supplies the index, count, answer map and babies,
     * and questionDetail supplies the texts, video and audios.
     */
    public EFillQuestionFragment(QuestionListManager progress, BaseQuestionDetailed questionDetail) {
        this.progress = progress;
        this.questionDetail = questionDetail;
    }

    private void setupPlayer(){
        // The subclass sets the progress bar layout for the current orientation each time it is
        // toggled.
        player = new PlayerView(getActivity(), playerView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                // In portrait true is passed to hideSteam, and in landscape false is passed.
                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_PORTRAIT : PROCESS_LANDSCAPE);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> definitions) {
                return super.setPlaySource(definitions);
            }
        };
        // All play, pause, stop and configuration calls go through this holder rather than through
        // the player directly.
        playerController = new PlayerHolder(getActivity(), player);
        // From the second question on (questionNumber 2 or more) the back icon becomes a close
        // icon, so initViews must have set questionNumber before this runs.
        if (questionNumber > 1) {
            player.setBackIcon(R.mipmap.ic_player_close);
        }
        // The thumbnail and the screenshot image both get the same placeholder drawable.
        ImageView trumb = (ImageView) playerView.findViewById(R.id.iv_trumb);
        trumb.setImageResource(R.drawable.ic_early_video);
        trumb = (ImageView) playerView.findViewById(R.id.iv_screen_shot);
        trumb.setImageResource(R.drawable.ic_early_video);
    }

    private void setupPlayerListeners(){
        // The player's back action is routed to the activity's exit confirmation.
        player.setPlayerBackListener(new OnPlayerBackListener() {
            @Override
            public void onPlayerBack() {
                EExamDetailActivity act = (EExamDetailActivity) getActivity();
                act.confirmExit();
            }
        });

        player.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed and the list returned to its first row, the player
                // header, before the delayed full-screen toggle.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                listView.smoothScrollToPosition(0);
                Handler handler = new Handler();

                // The Handler is created on the click thread, so the runnable runs on that looper
                // 100 ms after this click handler returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.toggleFullScreen();
                    }
                }, 100);
            }
        });
    }

    private void adjustPlayerHeight(){
        // Sets the height to one third of the screen, so a 1920 px screen gives a 640 px player.
        // The header is inflated with no parent and gets list layout params only when the list
        // lays it out, so this is called only after a layout pass.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerView.getLayoutParams();
        params.height = ScreenUtil.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerView.setLayoutParams(params);
    }

    /**
     * Clears every highlight, so at most one option is blue after highlightOption runs.
     */
    private void resetOptionColors() {
        expertOption.setTextColor(Color.BLACK);
        guideOption.setTextColor(Color.BLACK);
        noticeOption.setTextColor(Color.BLACK);
        materialOption.setTextColor(Color.BLACK);
    }

    // Groups the audios by type and numbers each group when it holds more than one entry
    private List<AudioInfoBean> assignSerialNumbers(List<AudioInfoBean> audios) {
        // Null, empty and single-entry lists are returned untouched.
        if (audios == null || audios.size() <= 1) {
            return audios;
        }

        List<AudioInfoBean> mandatory = new ArrayList<>();
        List<AudioInfoBean> notMandatory = new ArrayList<>();

        for (int i = 0; i < audios.size(); i++) {
            AudioInfoBean audio = audios.get(i);

            // Only types 1 and 2 are kept; any other type is dropped by the rebuild below.
            // Example: entries a, b, c, d with types 2, 1, 2, 3 give group 1 = [b] and group 2 =
            // [a, c], and d is dropped.
            switch (audio.audio_type) {
                case 1:
                    mandatory.add(audio);
                    break;

                case 2:
                    notMandatory.add(audio);
                    break;

                default:
                    break;
            }
        }

        // A lone entry keeps whatever serialNumber it already had. Continuing the example, b is
        // not numbered, while a and c get 1 and 2.
        if (mandatory.size() > 1) {
            for (int i = 0; i < mandatory.size(); i++) {
                mandatory.get(i).serialNumber = i + 1;
            }
        }

        if (notMandatory.size() > 1) {
            for (int i = 0; i < notMandatory.size(); i++) {
                notMandatory.get(i).serialNumber = i + 1;
            }
        }

        // The caller's list is rewritten in place with type 1 first and type 2 after, so the
        // example returns the same list object holding [b, a, c].
        audios.clear();
        audios.addAll(mandatory);
        audios.addAll(notMandatory);
        return audios;
    }

    private void initViews(LayoutInflater inflater) {
        // This cast, and the later ones, require the host activity to be an EExamDetailActivity.
        activity = (EExamDetailActivity) getActivity();
        listView = (MyListView) rootView.findViewById(R.id.hplayer_listview);
        // The floating view is a list header, while floatingRoot is a separate view in the
        // fragment layout that starts hidden and is toggled by onScroll.
        floatingView = inflater.inflate(R.layout.fill_floating_view, null);
        floatingRoot = rootView.findViewById(R.id.fill_floating_rootid);
        floatingRoot.setVisibility(View.GONE);

        playerView = inflater.inflate(R.layout.simple_player_view_player, null);
        optionTitleView = inflater.inflate(R.layout.option_title, null);
        optionDetail = (TextView) optionTitleView.findViewById(R.id.option_detail);

        if (questionDetail != null && questionDetail.context != null) {
            // The question's context field holds JSON that gives the title, the context text and
            // the unit passed to the adapter.
            questionContext = JsonUtils.getInstance().fromJson(questionDetail.context, FillQuestionContext.class);
        }
        if (questionContext != null && questionContext.title != null) {
            TextView questionTitle = (TextView) optionTitleView.findViewById(R.id.tv_option_title);
            questionTitle.setText(questionContext.title.trim());
        }

        if (progress != null) {
            // The index is zero-based, so index 2 of 10 shows 3/10.
            questionNumber = progress.getQuestionIndex() + 1;
            TextView questionCount = (TextView) optionTitleView.findViewById(R.id.tv_option_num);
            questionCount.setText(questionNumber + "/" + progress.getQuestionCount());
        }

        nextButtonLayout = inflater.inflate(R.layout.next_button, null);
        nextQuestionButton = (TextView) nextButtonLayout.findViewById(R.id.btn_next_question);
        // On the last question, for example index 9 of 10, the button shows the finish text
        // instead of next.
        if (progress.getQuestionIndex() == progress.getQuestionCount() - 1) {
            nextQuestionButton.setText(getString(R.string.finish).trim());
        }

        // The header order sets the list positions: player 0, title 1, floating view 2. onScroll
        // and the scroll-to-top calls depend on this order.
        listView.addHeaderView(playerView);
        listView.addHeaderView(optionTitleView);
        listView.addHeaderView(floatingView);
        View horizontalLine = inflater.inflate(R.layout.horizontal_line_gray2, null);
        listView.addFooterView(horizontalLine);

        listView.addFooterView(nextButtonLayout);
        // This listener is never removed and fires on every layout pass. needsLayout limits the
        // height change and focus request to the first pass, while the scroll to the player
        // repeats on each pass unless the screen is in portrait.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Outside portrait the list is pulled back to the player header on each layout
                // pass.
                if (player.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    listView.smoothScrollToPosition(0, playerView.getTop());
                }

                if (needsLayout) {
                    adjustPlayerHeight();
                    needsLayout = false;
                    if (playerView != null) {
                        playerView.requestFocus();
                    }
                }
            }
        });

        if (questionContext != null && questionContext.context != null) {
            contextText = questionContext.context.trim();
        }
    }

    /**
     * Colors only the text of the option whose row id is given; any other id changes nothing.
     */
    private void highlightOption(int optionId) {
        if (optionId == R.id.ll_option_title_expert) {
            expertOption.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (optionId == R.id.ll_option_title_guide) {
            guideOption.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (optionId == R.id.ll_option_title_material) {
            materialOption.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (optionId == R.id.ll_option_title_notice) {
            noticeOption.setTextColor(getResources().getColor(R.color.service_blue));
        }
    }

    private void bindListeners(){
        // Answer changes in the adapter call onChanged on this fragment.
        fillAdapter.setChangeListener(this);
        expertOption = (TextView) optionTitleView.findViewById(R.id.option_expert);
        guideOption = (TextView) optionTitleView.findViewById(R.id.option_guide);
        materialOption = (TextView) optionTitleView.findViewById(R.id.option_material);
        noticeOption = (TextView) optionTitleView.findViewById(R.id.option_notice);

        optionTitleView.findViewById(R.id.ll_option_title_expert).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_guide).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_material).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_notice).setOnClickListener(this);
        nextQuestionButton.setOnClickListener(nextClickListener);
        listView.setOnScrollListener(this);
        player.setPlayerStartListener((OnPlayerStartListener) this);
    }

    /**
     * Builds a two-entry clarity list, first label then second label, each with its own URL.
     * onCreateView passes the video URL for both.
     */
    public List<VideoijkBean> buildClarityOptions(String sdUrl, String hdUrl){
        List<VideoijkBean> definitions = new ArrayList<>();

        VideoijkBean sd = new VideoijkBean();
        sd.setStream("标清");
        sd.setUrl(sdUrl);

        VideoijkBean hd = new VideoijkBean();
        hd.setStream("高清");
        hd.setUrl(hdUrl);

        definitions.add(sd);
        definitions.add(hd);
        return definitions;
    }

    @Override
    public void refreshData() {
        // A refresh only toggles the player's full-screen state.
        player.toggleFullScreen();
    }

    @Override
    public boolean hasAnswered() {
        // Set by onChanged once the adapter reports an answer; nothing in this fragment resets it.
        return submitted;
    }

    public void setNextButtonVisibility(int visibility) {
        nextButtonLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // Highlights are cleared first, and the branches below reapply one only when the detail is
        // shown.
        resetOptionColors();

        // Tapping the selected option again toggles the detail text without changing its content;
        // the highlight comes back only when the detail is shown again.
        if (selectedOptionId == view.getId()) {
            selectedOptionId = view.getId();
            if (optionDetail.getVisibility() != View.VISIBLE) {
                optionDetail.setVisibility(View.VISIBLE);

                highlightOption(selectedOptionId);

            } else {
                optionDetail.setVisibility(View.GONE);
            }
        } else {
            // A newly chosen option always shows the detail and replaces its text with that
            // option's content, or with the no_have string when the content is missing or empty.
            selectedOptionId = view.getId();
            if (optionDetail.getVisibility() != View.VISIBLE) {
                optionDetail.setVisibility(View.VISIBLE);
            }

            highlightOption(selectedOptionId);

            if (view.getId() == R.id.ll_option_title_expert) {
                if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
                    // The first instruction is the body, and a second one is added after a
                    // develop_standard label, so two entries give body, blank line, label, then
                    // the second entry.
                    String content = questionDetail.instruction.get(0).trim() + "\n\n";
                    if (questionDetail.instruction.size() > 1) {
                        content += getString(R.string.develop_standard) + "\n" + questionDetail.instruction.get(1).trim() + "\n";
                    }
                    optionDetail.setText(content.trim());
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            } else if (view.getId() == R.id.ll_option_title_guide) {
                if (questionDetail != null && !TextUtils.isEmpty(questionDetail.introduction)) {
                    optionDetail.setText(questionDetail.introduction.trim());
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            } else if (view.getId() == R.id.ll_option_title_material) {
                if (questionDetail != null && !TextUtils.isEmpty(questionDetail.material)) {
                    optionDetail.setText(questionDetail.material.trim());
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            } else if (view.getId() == R.id.ll_option_title_notice) {
                if (questionDetail != null && questionDetail.attention != null && questionDetail.attention.size() > 0) {
                    if (questionDetail.attention.size() == 1) {
                        optionDetail.setText(questionDetail.attention.get(0).trim());
                    } else {
                        String attentionMessage = "";
                        // Several attention entries are joined one per line, and the final trim
                        // drops the trailing newline.
                        for (int i = 0; i < questionDetail.attention.size(); i++) {
                            attentionMessage += questionDetail.attention.get(i).trim() + "\n";
                        }
                        optionDetail.setText(attentionMessage.trim());
                    }
                } else {
                    optionDetail.setText(getString(R.string.no_have).trim());
                }
            }
        }
    }

    /**
     * Resource id of the last tapped option row. It starts at 0, so the first tap always takes the
     * new-option branch.
     */
    int selectedOptionId = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gives the player the full screen height, hides the footer, clears the window
        // full-screen and no-limits flags, turns the title black and stops list scrolling.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNextButtonVisibility(View.GONE);
            listView.scrollTo(0, 0);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerView.getLayoutParams();
            params.height = ScreenUtil.getScreenHeight(activity.getApplicationContext());
            playerView.setLayoutParams(params);

            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            optionTitleView.setBackgroundColor(Color.BLACK);
            listView.setAllowScroll(false);
        } else {
            // Portrait brings back the footer, the one-third player height, the white title and
            // list scrolling.
            setNextButtonVisibility(View.VISIBLE);
            listView.scrollTo(0, 0);
            adjustPlayerHeight();
            optionTitleView.setBackgroundColor(Color.WHITE);
            listView.setAllowScroll(true);
        }
        // After the layout is adjusted, the base class and the player holder handle the change,
        // and the adapter is invalidated so its rows redraw.
        super.onConfigurationChanged(newConfig);
        playerController.onConfigurationChanged(newConfig);
        fillAdapter.notifyDataSetInvalidated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initViews creates the views and questionNumber, setupPlayer needs
        // them, then comes the adapter, then the listeners that use the player, the adapter and
        // the option views.
        rootView = inflater.inflate(R.layout.e_fragment_fill_question, null);
        initViews(inflater);
        setupPlayer();

        // Without a parsed context the adapter gets an empty unit.
        if (questionContext == null) {
            fillAdapter = new FillQuestionAdapter(getContext(), progress.getAnswerMap(), questionDetail.question_id, "");
        } else {
            fillAdapter = new FillQuestionAdapter(getContext(), progress.getAnswerMap(), questionDetail.question_id, questionContext.unit);
        }

        listView.setAdapter(fillAdapter);
        if (progress != null) {
            babies = progress.getBabies();
        }

        if (babies == null) {
            babies = new ArrayList<MyBabyBean>();
        }
        fillAdapter.setItems(babies);

        if (questionDetail != null) {
            playerController.setCoverUrlWithPlaceholder(buildClarityOptions(questionDetail.video, questionDetail.video), questionDetail.cover, R.drawable.ic_early_video);
        }

        setupPlayerListeners();

        bindListeners();


        // The audio entries are renumbered and reordered in place before they reach the
        // controller.
        audioController = new FillQuestionController(getActivity(), floatingView, floatingRoot, player, contextText, assignSerialNumbers(questionDetail.behavior_audio));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The audio controller's resume is called before teardown, and playback is stopped through
        // the holder after it.
        audioController.resume();
        super.onDestroy();
        playerController.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the fragment: it is paused here and started again in onResume.
        playerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerController.start();
        if (playerView != null) {
            playerView.requestFocus();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // The arguments are the first visible position and the item counts. While the floating
        // header (position 2) sits below the list top and the first visible row is the player or
        // the title, the separate floating panel is made invisible; otherwise it is shown.
        int top = floatingView.getTop();
        if (top > 0 && i < 2) {
            floatingRoot.setVisibility(View.INVISIBLE);
        } else {
            floatingRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onChanged() {
        // Once an answer is reported, the back icon becomes the close icon, as it is for questions
        // after the first, and the question counts as answered.
        if (player != null) {
            player.setBackIcon(R.mipmap.ic_player_close);
        }
        submitted = true;
    }

    /**
     * Called through OnPlayerStartListener, registered on the player in bindListeners; it pauses the audio
     * controller.
     */
    @Override
    public void onPlayerStart() {
        audioController.pause();
    }
}
