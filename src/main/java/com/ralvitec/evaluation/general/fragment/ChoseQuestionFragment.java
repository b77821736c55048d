/*
 * Shows one multiple-choice question as a single scrolling list: three headers (video player,
 * title with info tabs, floating audio bar), the answer items from the question manager, and two
 * footers (divider and next/finish button). onCreateView fixes the call order: initViews parses
 * the question JSON and builds the option texts, initPlayer then reads the question number, and
 * the audio controller is built last because it needs the player and those texts. Tapping an info
 * tab fills one shared detail text. Orientation changes resize the player header, starting the
 * video pauses the audio, and an answer change from the adapter sets submitted.
 */
package com.ralvitec.evaluation.general.fragment;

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
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.AudioInfoBean;
import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.evaluation.bean.questionBean.ChoseQuestionContext;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.evaluation.framework.question.player.AudioQuestionController;
import com.ralvitec.evaluation.framework.question.player.PlayerHolder;
import com.ralvitec.evaluation.framework.question.player.QuestionListManager;
import com.ralvitec.evaluation.framework.question.view.MyListView;
import com.ralvitec.evaluation.framework.question.watcher.QuestionCallback;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.activity.ExamDetaileActivity;
import com.ralvitec.evaluation.general.adapter.ChoseQuestionAdapter;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.listener.OnPlayerStartListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题
 */
public class ChoseQuestionFragment extends BaseQuestionFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, QuestionCallback,
		OnPlayerStartListener {

	private PlayerView player;
	private MyListView listView;
	private View view;
	private View nextButtonView;
	private ExamDetaileActivity activity;
	private ChoseQuestionAdapter optionAdapter;
	/**
	 * One-based position of this question in the manager's list; it stays -1 until initViews sets
	 * it, so initPlayer must run after initViews.
	 */
	private int currentQuestionNumber = -1;
	private TextView nextButtonText;
	private List<String> optionTexts;
	private ChoseQuestionContext questionContext;

	private View playerConatiner;
	private View floatingContainer;

	private View optionTitleView;
	private TextView optionDetailText;

	private TextView expertTitleText, guideTitleText, materialTitleText, noticeTitleText;
	/**
	 * One-shot flag: the global layout listener resizes the player only on its first call and then
	 * clears it, so later layouts keep the height.
	 */
	private boolean needsLayoutAdjust = true;
	private View.OnClickListener nextQuestionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((ExamDetaileActivity) getActivity()).clickNextQuestion();
		}
	};

	private AudioQuestionController audioController;
	private PlayerHolder videoController;
	private View floatingView;
	private BaseQuestionDetailed questionDetail;
	/**
	 * View id of the info tab last clicked; 0 means none, so the first click on any tab takes the
	 * "different tab" branch of onClick.
	 */
	private int selectedOptionId = 0;
	private QuestionListManager questionManager;

	/**
	 * Both arguments are read in onCreateView: the manager for index, count, answers and list
	 * items, and the question for its JSON context, video, cover and audio.
	 */
	public ChoseQuestionFragment(QuestionListManager manager,
                                 BaseQuestionDetailed question) {
		questionManager = manager;
		questionDetail = question;
	}

	private void initPlayer() {

		// The anonymous subclass changes only toggleProcessDurationOrientation: it hides the
		// stream selector in portrait and picks the matching progress layout; setPlaySource just
		// delegates.
		player = new PlayerView(getActivity(), playerConatiner) {

			@Override
			public PlayerView toggleProcessDurationOrientation() {
				boolean isPortrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				hideSteam(isPortrait);
				return setProcessDurationOrientation(getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_LANDSCAPE : PROCESS_PORTRAIT);
			}

			@Override
			public PlayerView setPlaySource(List<VideoijkBean> items) {
				return super.setPlaySource(items);
			}
		};
		videoController = new PlayerHolder(getActivity(), player);
		// currentQuestionNumber is one-based, so any question after the first gets the close icon
		// instead of the default back icon.
		if (currentQuestionNumber > 1) {
			player.setBackIcon(R.drawable.ic_player_close);
		}
	}

	private void setPlayerListeners() {
		player.setPlayerBackListener(new OnPlayerBackListener() {

			@Override
			public void onPlayerBack() {
				((ExamDetaileActivity) getActivity()).tryExit();
			}

		});

		player.setFullScreenClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.smoothScrollToPosition(0);
				// The list starts scrolling to the player header before player.toggleFullScreen() runs. The
				// posted runnable runs 100 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						player.toggleFullScreen();
					}
				}, 100);
			}
		});
	}

	/**
	 * 适配播放器显示高度
	 */
	private void adjustPlayerHeight() {
		// The cast works because the container is a ListView header; it runs from the global
		// layout listener, after the list has laid the header out. Example: a 1920 px tall screen
		// gives a 640 px player.
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) playerConatiner.getLayoutParams();
		int screenHeight = ScreenUtil.getScreenHeight(getActivity().getApplicationContext());
		layoutParams.height = screenHeight / 3;
		playerConatiner.setLayoutParams(layoutParams);
	}

	/**
	 * 恢复颜色样式
	 */
	private void resetOptionTextColors() {
		expertTitleText.setTextColor(Color.BLACK);
		guideTitleText.setTextColor(Color.BLACK);
		noticeTitleText.setTextColor(Color.BLACK);
		materialTitleText.setTextColor(Color.BLACK);
	}

	/**
	 * 音频序号化,将音频按类型排序
	 */
	private List<AudioInfoBean> numberAudioBySerial(
			List<AudioInfoBean> audioSource) {
		// Null or single-entry lists are returned untouched.
		if (audioSource != null && audioSource.size() > 1) {
			List<AudioInfoBean> titleAudioList = new ArrayList<AudioInfoBean>();
			List<AudioInfoBean> optionAudioList = new ArrayList<AudioInfoBean>();
			for (int i = 0; i < audioSource.size(); i++) {
				AudioInfoBean audioInfoBean = audioSource.get(i);
				// Type 1 is gathered as title audio and type 2 as option audio; any other type is
				// dropped from the result.
				switch (audioInfoBean.audio_type) {
					case 1:
						titleAudioList.add(audioInfoBean);
						break;
					case 2:
						optionAudioList.add(audioInfoBean);
						break;
					default:
						break;
				}
			}
			// A group is numbered 1, 2, … only when it has more than one entry, so a lone title
			// clip keeps its old serialNumber.
			if (titleAudioList != null && titleAudioList.size() > 1) {
				for (int i = 0; i < titleAudioList.size(); i++) {
					titleAudioList.get(i).serialNumber = (i + 1);
				}
			}
			if (optionAudioList != null && optionAudioList.size() > 1) {
				for (int i = 0; i < optionAudioList.size(); i++) {
					optionAudioList.get(i).serialNumber = (i + 1);
				}
			}
			// The caller's list is rewritten in place, title clips first, then option clips.
			// Example: types [2, 1, 2, 3] become [1, 2 (serial 1), 2 (serial 2)].
			audioSource.clear();
			audioSource.addAll(titleAudioList);
			audioSource.addAll(optionAudioList);
		}
		return audioSource;
	}

	private void initViews(LayoutInflater inflater) {
		activity = (ExamDetaileActivity) getActivity();
		listView = (MyListView) view.findViewById(R.id.hplayer_listview);
		// floatingView is the in-list copy of the audio bar; floatingContainer is the pinned copy
		// in the fragment layout, hidden here and shown by onScroll once the list copy scrolls
		// away.
		floatingView = inflater.inflate(R.layout.chose_floating_view, null);
		floatingContainer = view.findViewById(R.id.chose_floating_view_rootid);
		floatingContainer.setVisibility(View.GONE);
		playerConatiner = inflater.inflate(R.layout.simple_player_view_player, null);
		optionTitleView = inflater.inflate(R.layout.option_title, null);
		optionDetailText = (TextView) optionTitleView
				.findViewById(R.id.option_detail);
		if (questionDetail != null) {
			if (questionDetail.context != null) {
				questionContext = JsonUtils
						.getInstance()
						.fromJson(questionDetail.context,
								ChoseQuestionContext.class);
			}
		}
		if (questionContext != null && questionContext.title != null) {
			((TextView) optionTitleView.findViewById(R.id.tv_option_title))
					.setText(questionContext.title.trim());
		}
		if (questionManager != null) {
			// The manager index is zero-based, so index 4 of 10 shows "5/10".
			currentQuestionNumber = questionManager.getQuestionIndex() + 1;
			((TextView) optionTitleView.findViewById(R.id.tv_option_num))
					.setText(currentQuestionNumber + "/" + questionManager.getQuestionCount());
		}
		nextButtonView = inflater.inflate(R.layout.next_button, null);
		nextButtonText = (TextView) nextButtonView
				.findViewById(R.id.btn_next_question);
		// On the last question (index == count - 1) the next button reads "finish" instead.
		if (questionManager.getQuestionIndex() == questionManager
				.getQuestionCount() - 1) {
			nextButtonText.setText(getString(R.string.finish).trim());
		}
		// Header order sets list positions: player 0, title view 1, floating view 2; onScroll's
		// firstVisibleItem < 2 test relies on it.
		listView.addHeaderView(playerConatiner);
		listView.addHeaderView(optionTitleView);
		listView.addHeaderView(floatingView);
		View view = inflater.inflate(R.layout.horizontal_line_gray2, null);
		listView.addFooterView(view);
		listView.addFooterView(nextButtonView);
		ViewTreeObserver vto = listView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (needsLayoutAdjust) {
					adjustPlayerHeight();
					needsLayoutAdjust = false;
				}
			}
		});
		// optionTexts is built only when the context has options and otherwise stays null; the
		// question text comes first, then each option as seq plus text, such as "A.xxx". The list
		// is handed to the audio controller.
		if (questionContext != null && (questionContext.options != null)) {
			optionTexts = new ArrayList<String>();
			if (questionContext != null && questionContext.context != null) {
				optionTexts.add(questionContext.context.trim());
			}
			for (int j = 0; j < questionContext.options.size(); j++) {
				optionTexts.add(questionContext.options.get(j).seq + "."
						+ questionContext.options.get(j).context.trim());
			}
		}

	}

	/**
	 * 高亮显示
	 */
	private void highlightOption(int selectedViewId) {
		// Maps a clicked tab container to its label; any other id leaves every label as reset.
		if (selectedViewId == R.id.ll_option_title_expert) {
			expertTitleText.setTextColor(getResources().getColor(R.color.service_blue));
		} else if (selectedViewId == R.id.ll_option_title_guide) {
			guideTitleText.setTextColor(getResources().getColor(R.color.service_blue));
		} else if (selectedViewId == R.id.ll_option_title_material) {
			materialTitleText.setTextColor(getResources().getColor(R.color.service_blue));
		} else if (selectedViewId == R.id.ll_option_title_notice) {
			noticeTitleText.setTextColor(getResources().getColor(R.color.service_blue));
		}
	}

	/**
	 * Must run after the adapter and player exist; it also looks up the four tab labels, so
	 * resetOptionTextColors works only after this.
	 */
	private void bindListeners() {
		optionAdapter.setChangeListener(this);
		expertTitleText = (TextView) optionTitleView.findViewById(R.id.option_expert);
		guideTitleText = (TextView) optionTitleView.findViewById(R.id.option_guide);
		materialTitleText = (TextView) optionTitleView.findViewById(R.id.option_material);
		noticeTitleText = (TextView) optionTitleView.findViewById(R.id.option_notice);
		optionTitleView.findViewById(R.id.ll_option_title_expert).setOnClickListener(this);
		optionTitleView.findViewById(R.id.ll_option_title_guide).setOnClickListener(this);
		optionTitleView.findViewById(R.id.ll_option_title_material).setOnClickListener(this);
		optionTitleView.findViewById(R.id.ll_option_title_notice).setOnClickListener(this);
		nextButtonText.setOnClickListener(nextQuestionClickListener);
		listView.setOnScrollListener(this);
		player.setPlayerStartListener((OnPlayerStartListener) this);
	}

	/**
	 * Returns two entries, standard quality first and high quality second; onCreateView passes the
	 * same URL for both.
	 */
	public List<VideoijkBean> buildQualityOptions(String urlStandard, String urlHigh) {
		List<VideoijkBean> mItems = new ArrayList<VideoijkBean>();
		VideoijkBean standard = new VideoijkBean();
		standard.setStream("标清");
		standard.setUrl(urlStandard);
		VideoijkBean high = new VideoijkBean();
		high.setStream("高清");
		high.setUrl(urlHigh);
		mItems.add(standard);
		mItems.add(high);
		return mItems;
	}

	@Override
	public void refreshData() {
		// Toggles the player between full screen and normal size.
		player.toggleFullScreen();
	}

	@Override
	public boolean hasAnswered() {
		// submitted is set to true only by onChanged, when the adapter reports an answer change.
		return submitted;
	}


	/**
	 * 底部按钮栏
	 */
	public void setFloatingVisibility(int visibility) {
		nextButtonView.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Labels are reset first, so a click that closes the open tab leaves no label highlighted.
		resetOptionTextColors();
		// Clicking the tab already selected only toggles the detail text; when it reopens, the
		// text from the earlier click is shown again without being rebuilt.
		if(selectedOptionId == v.getId()){
			selectedOptionId = v.getId();
			if (optionDetailText.getVisibility() != View.VISIBLE) {
				optionDetailText.setVisibility(View.VISIBLE);
				highlightOption(selectedOptionId);
			}else{
				optionDetailText.setVisibility(View.GONE);
			}
		}else{
			selectedOptionId = v.getId();
			if (optionDetailText.getVisibility() != View.VISIBLE) {
				optionDetailText.setVisibility(View.VISIBLE);
			}
			highlightOption(selectedOptionId);
			// Each tab fills the detail text from its own question field and falls back to the
			// "no_have" string when that field is null or empty.
			if (v.getId() == R.id.ll_option_title_expert) {
				if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
					String optionContent = getString(R.string.expert_explain) + "\n";
					optionContent += questionDetail.instruction.get(0).trim() + "\n\n";
					// Only the first two instruction entries are used: the first under the expert
					// heading, the second under the develop-standard heading; later entries are
					// ignored.
					if (questionDetail.instruction.size() > 1) {
						optionContent += getString(R.string.develop_standard) + "\n";
						optionContent += questionDetail.instruction.get(1).trim() + "\n";
					}
					optionDetailText.setText(optionContent.trim());
				} else {
					optionDetailText.setText(getString(R.string.no_have).trim());
				}
			} else if (v.getId() == R.id.ll_option_title_guide) {
				if (questionDetail != null && !TextUtils.isEmpty(questionDetail.introduction)) {
					optionDetailText.setText(questionDetail.introduction.trim());
				} else {
					optionDetailText.setText(getString(R.string.no_have).trim());
				}
			} else if (v.getId() == R.id.ll_option_title_material) {
				if (questionDetail != null && !TextUtils.isEmpty(questionDetail.material)) {
					optionDetailText.setText(questionDetail.material.trim());
				} else {
					optionDetailText.setText(getString(R.string.no_have).trim());
				}
			} else if (v.getId() == R.id.ll_option_title_notice) {
				if (questionDetail != null && questionDetail.attention != null && questionDetail.attention.size() > 0) {
					// A single notice is shown as is; several are numbered, such as ["a", "b"]
					// becoming "1.a\n2.b".
					if (questionDetail.attention.size() == 1) {
						optionDetailText.setText(questionDetail.attention.get(0).trim());
					} else {
						String optionContent = "";
						for (int i = 0; i < questionDetail.attention.size(); i++) {
							optionContent += (i + 1) + "." + questionDetail.attention.get(i).trim() + "\n";
						}
						optionDetailText.setText(optionContent.trim());
					}
				} else {
					optionDetailText.setText(getString(R.string.no_have).trim());
				}
			}

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape the player header takes the full screen height, the next button hides, the
		// title turns black and list scrolling is locked. Portrait restores the one-third height,
		// the button, a white title and scrolling.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFloatingVisibility(View.GONE);
			// The list jumps back to the top so the player header is what fills the screen.
			listView.scrollTo(0, 0);
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) playerConatiner
					.getLayoutParams();
			int screenHeight = ScreenUtil.getScreenHeight(activity
					.getApplicationContext());
			layoutParams.height = screenHeight;
			playerConatiner.setLayoutParams(layoutParams);
			optionTitleView.setBackgroundColor(Color.BLACK);
			listView.setAllowScroll(false);
		} else {
			setFloatingVisibility(View.VISIBLE);
			listView.scrollTo(0, 0);
			adjustPlayerHeight();
			optionTitleView.setBackgroundColor(Color.WHITE);
			listView.setAllowScroll(true);
		}
		super.onConfigurationChanged(newConfig);
		// The video controller gets the new configuration only after the list layout has been
		// adjusted.
		videoController.onConfigurationChanged(newConfig);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chose_question, null);
		initViews(inflater);
		initPlayer();
		optionAdapter = new ChoseQuestionAdapter(getContext(), questionManager.getAnswerMap(), questionDetail.question_id);
		listView.setAdapter(optionAdapter);
		if (questionManager != null
				&& questionManager.getBabies() != null) {
			optionAdapter.setItems(questionManager.getBabies());
		}
		if(questionDetail!=null){
			List<VideoijkBean> mItems = buildQualityOptions(questionDetail.video, questionDetail.video);
			videoController.setCoverUrl(mItems, questionDetail.cover);
		}
		setPlayerListeners();
		bindListeners();
		audioController = new AudioQuestionController(getActivity(),
				floatingView, floatingContainer, player, optionTexts,
				numberAudioBySerial(questionDetail.behavior_audio));
		return view;
	}

	@Override
	public void onDestroy() {
		audioController.resume();
		super.onDestroy();
		videoController.stop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Video playback follows the fragment: paused here and restarted in onResume.
		videoController.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		videoController.start();
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The pinned bar stays hidden while the list copy of the audio bar is still below the
		// list's top and one of the first two headers is still the first visible row; otherwise
		// the pinned copy shows.
		if (floatingView.getTop() > 0 && firstVisibleItem < 2) {
			floatingContainer.setVisibility(View.INVISIBLE);
		} else {
			floatingContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onChanged() {
		if (player != null) {
			player.setBackIcon(R.drawable.ic_player_close);
		}
		submitted = true;
	}

	@Override
	public void onPlayerStart() {
		// Pauses the question audio so it does not play at the same time as the video.
		audioController.pause();

	}

}
