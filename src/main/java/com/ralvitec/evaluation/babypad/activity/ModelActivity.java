/*
 * Base screen for evaluation activities. onCreate inflates base_layout, binds the shared views,
 * wires the finish button and shows the loading overlay, which runs a rotating sun, drifting
 * clouds and a sliding tree; onDestroy cancels those animations. Subclasses inherit the audio
 * player, screen adapter, counters and data JSON, plus helpers that turn question JSON into a
 * DetailedTotalBean, parse a Result, post a next-question event and send the current question id
 * as a chat command. Both finish paths open a confirmation dialog whose OK button calls exitAll.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.bean.NewQuestionBaseBean;
import com.ralvitec.evaluation.babypad.bean.NewSmallQeustionBean;
import com.ralvitec.evaluation.babypad.controller.AudioPlayer;
import com.ralvitec.evaluation.babypad.controller.StemCache;
import com.ralvitec.evaluation.babypad.helper.AnimationHelper;
import com.ralvitec.evaluation.babypad.helper.GsonHolder;
import com.ralvitec.evaluation.babypad.helper.RongChatManager;
import com.ralvitec.evaluation.babypad.helper.ScreenAdapter;
import com.ralvitec.evaluation.babypad.helper.ScreenUtils;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.Command;
import com.ralvitec.evaluation.bean.babypadBean.CommandEvent;
import com.ralvitec.evaluation.bean.babypadBean.Data;
import com.ralvitec.evaluation.bean.babypadBean.DetailedTotalBean;
import com.ralvitec.evaluation.bean.babypadBean.Result;
import com.ralvitec.evaluation.bean.questionBean.DataBean;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public abstract class ModelActivity extends BaseActivity {

	protected ScreenAdapter screenAdapter;

	protected LinearLayout tryAgainView;
	private LinearLayout loadingLayout;

	protected MyImageView rootBackground;

	MyImageView cloudImage1, cloudImage2, cloudImage3, sunImage;

	protected MyImageView restartButton,replayButton;
	protected MyImageView finishButton;

	private MyImageView loadingImage, treeImage, loadingLine;

	protected FrameLayout rootLayout;

	protected MyImageView nextImage;

	protected AudioPlayer audioPlayer;

	protected int pageIndex = 0, currentStep = 0, errorCount = 0;

	protected String dataJson = "";

	protected AnimationHelper animationHelper;

	/**
	 * Screen x positions of the three clouds, refreshed on each layout pass; layoutPassCount
	 * starts at 1 so the cloud animators are created on the first pass only.
	 */
	int cloud1X, cloud2X, cloud3X, layoutPassCount = 1;

	private int screenWidth;

	/**
	 * These handles stay null until setLoading(true) starts them, and they are kept so
	 * cancelAllAnimations can stop them.
	 */
	RotateAnimation sunRotation = null;

	AnimatorSet cloud1Animator = null, cloud2Animator = null,
			cloud3Animator = null;

	TranslateAnimation treeAnimation = null;
    
	//设置文本大小
	private void setTextSizes(int size) {
		// Each lookup is dereferenced at once, so this must run after setContentView has inflated
		// base_layout.
		Button tryAgainButton = (Button) findViewById(R.id.try_again_btn);
		TextView connectTv = (TextView) findViewById(R.id.connect_tv);
		TextView loadFailTv = (TextView) findViewById(R.id.load_faile_tv);

		tryAgainButton.setTextSize(size);
		connectTv.setTextSize(size);
		loadFailTv.setTextSize(size);
	}

	private void cancelAnimator(Animator animator) {

		// The null check covers animators never started, for example when the activity is
		// destroyed before the first layout pass. Exceptions are swallowed so teardown goes on to
		// the remaining animations.
		if (animator != null) {
			try {
				animator.cancel();
			} catch (Exception e) {

			}
		}

	}

	private void cancelAnimation(Animation animation) {

		if (animation != null) {
			try {
				animation.cancel();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Shared by both finish dialogs, so either OK button leads to the same exitAll call.
	 */
	private ViewClickListener confirmListener = new ViewClickListener() {
		@Override
		public void onClick(View view) {
			exitAll();
		}
	};

	protected void initViews() {

		// Used by the loading overlay as the right edge that the clouds start from.
		screenWidth = ScreenUtils.getScreenSize(getApplicationContext()).screenWidth;
		
		screenAdapter = new ScreenAdapter(this);

		animationHelper = new AnimationHelper();

		audioPlayer = new AudioPlayer();

		tryAgainView = (LinearLayout) findViewById(R.id.try_again_view);

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		rootBackground = (MyImageView) findViewById(R.id.base_root_bg);
		loadingImage = (MyImageView) findViewById(R.id.loading);
		treeImage = (MyImageView) findViewById(R.id.tree_imgv);
		loadingLine = (MyImageView) findViewById(R.id.loading_line);
		nextImage = (MyImageView) findViewById(R.id.next_imgv);
		rootLayout = (FrameLayout) findViewById(R.id.base_root_layout);
		finishButton = (MyImageView) findViewById(R.id.tv_finish);
		
		cloudImage1 = (MyImageView) findViewById(R.id.inter_cloud1);
		cloudImage2 = (MyImageView) findViewById(R.id.inter_cloud2);
		cloudImage3 = (MyImageView) findViewById(R.id.inter_cloud3);

		sunImage = (MyImageView) findViewById(R.id.inter_sun);
        
		restartButton = (MyImageView) findViewById(R.id.btn_reStart);
		replayButton = (MyImageView) findViewById(R.id.btn_rePlay);
	}

	private void initListeners() {
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog dialog = DialogFactory.getInstance()
						.createDialog(
								ModelActivity.this,
								"中断评量",
								"确定要中断评量吗？此时中断将无法获得评量报告哦");
				dialog.setOkListener(confirmListener);
				// This dialog cannot be dismissed by touching outside it, so the user must pick a
				// button.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	private void cancelAllAnimations() {
		cancelAnimation(sunRotation);
		cancelAnimation(treeAnimation);
		cancelAnimator(cloud1Animator);
		cancelAnimator(cloud2Animator);
		cancelAnimator(cloud3Animator);
	}

	/**
	 * 
	 * 解析数据 String转bean
	 * 
	 * @param dataString
	 * 
	 * @return DetailedTotalBean
	 */
	public static DetailedTotalBean paraseData(String dataString) {
		// The parse has three levels: the outer DataBean, then its first data element as a
		// NewQuestionBaseBean, then that bean's context string as a NewSmallQeustionBean. Null or
		// blank input returns null. So does any exception, such as malformed JSON, an empty data
		// list or a null context.
		DetailedTotalBean totalDetailBean = null;
		if (dataString != null && !dataString.trim().equals("")) {
			try {
				DataBean dataBean = JsonUtils.getInstance().fromJson(dataString,
						DataBean.class);
				NewQuestionBaseBean questionBaseBean = JsonUtils
						.getInstance().fromJson(dataBean.data.get(0), NewQuestionBaseBean.class);
				NewSmallQeustionBean questionBean = JsonUtils
						.getInstance().fromJson(questionBaseBean.context,
								NewSmallQeustionBean.class);

				totalDetailBean = new DetailedTotalBean();
				// cover, audio and answer come from the base bean. Options, fixed, selected,
				// target_range and op_type come from the inner context bean.
				totalDetailBean.bg_url = questionBaseBean.cover;
				totalDetailBean.audio = questionBaseBean.audio;
				totalDetailBean.judge = questionBaseBean.answer;

				totalDetailBean.opt = questionBean.options;
				totalDetailBean.fixed = questionBean.fixed;
				totalDetailBean.pitch = questionBean.selected;
				totalDetailBean.range = questionBean.target_range;
				totalDetailBean.oper = questionBean.op_type;

			} catch (Exception e) {
				e.printStackTrace();
				totalDetailBean = null;
			}
		}
		return totalDetailBean;
	}

	public void setLoading(boolean loading) {
		if (loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			// The sun makes one full turn around its own centre every 3500 ms.
			sunRotation = animationHelper.startRotate(sunImage, 3500L, 0.0f,
					360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			((AnimationDrawable) loadingImage.getDrawable()).start();
			// This listener is never removed, so it runs on every global layout and recomputes the
			// cloud positions each time. The layoutPassCount guard keeps the animators from being
			// restarted.
			loadingLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int[] cloudLoc1 = new int[2];
							cloudImage1.getLocationOnScreen(cloudLoc1);
							cloud1X = cloudLoc1[0];
							int[] cloudLoc2 = new int[2];
							cloudImage2.getLocationOnScreen(cloudLoc2);
							cloud2X = cloudLoc2[0];
							int[] cloudLoc3 = new int[2];
							cloudImage3.getLocationOnScreen(cloudLoc3);
							cloud3X = cloudLoc3[0];
							if (layoutPassCount == 1) {
								// Each cloud gets the distance to the right screen edge and the
								// negative distance needed to clear the left edge. For example,
								// with screenWidth 1080, cloud1X 200 and a width of 150, that is
								// 880 and -350. The two durations differ per cloud, so the clouds
								// drift out of step.
								cloud1Animator = animationHelper.startHorizontalTranslate(
										cloudImage1, screenWidth - cloud1X,
										-(cloud1X + cloudImage1.getWidth()), 30000L, 30000L);
								cloud2Animator = animationHelper.startHorizontalTranslate(
										cloudImage2, screenWidth - cloud2X,
										-(cloud2X + cloudImage2.getWidth()), 22000L, 24000L);
								cloud3Animator = animationHelper.startHorizontalTranslate(
										cloudImage3, screenWidth - cloud3X,
										-(cloud3X + cloudImage3.getWidth()), 20000L, 18000L);
								layoutPassCount++;
							}
						}
					});

			treeImage
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									// The listener removes itself, so it runs once, after the tree
									// has a measured width.
									treeImage.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
									int width = treeImage.getWidth();
									int lineWidht = loadingLine.getWidth();
									// The end offset is -width - (lineWidth - width). For example,
									// with a tree width of 100 and a line width of 600, the tree
									// goes from 100 to -600.
									treeAnimation = animationHelper
											.startImageTranslate(treeImage,
													(width), -(width)
															- (lineWidht - width));
								}
							});
		} else {
			// Hiding the overlay stops only the frame animation. The sun, cloud and tree
			// animations keep their handles until onDestroy cancels them.
			loadingLayout.setVisibility(View.GONE);
			((AnimationDrawable) loadingImage.getDrawable()).stop();
		}
	}

	/**
	 * String转对象
	 * 
	 * @param result
	 * @return
	 */
	public Result parseResult(String result) {
		// Null, blank or unparseable input returns null through the shared GsonHolder instance, so
		// callers must check for null.
		Result rightResult = null;
		if (result != null && !result.trim().equals("")) {
			try {
				rightResult = GsonHolder.gson.fromJson(result, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rightResult;
	}

	public void clickNextQuestion(View view) {
		Log.v("dev", "点击下一题按钮-");
		// With no network only a toast is shown and no event is posted.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.no_network);
		} else {
			// The request goes out as an Android Message with what set to 2, wrapped in a
			// CommandEvent and posted to the default EventBus.
			CommandEvent msg = new CommandEvent();
			Message message = new Message();
			message.what = 2;
			msg.setMsg(message);
			EventBus.getDefault().post(msg);
		}
	}

	public void clinkfinish(View view) {
		CustomDialog dialog = DialogFactory
				.getInstance()
				.createDialog(this,
						getString(R.string.title_finish),
						getString(R.string.dialog_finish));
		dialog.setOkListener(confirmListener);
		dialog.show();
	}


	protected void sendQuestionId() {
		// Command type 6 carries the id that StemCache currently holds. It is serialised to JSON
		// and sent as a chat message through RongChatManager.
		Command command = new Command();
		command.type = 6;
		Data data = new Data();
		data.q_id = StemCache.getInstance().getCurrentId();
		command.data = data;
		Gson gson = new Gson();
		String msgJson = gson.toJson(command);
		RongChatManager.getInstance(getApplication()).sendMessage(msgJson);
	}

	protected void adjustTextSize() {
		// Tablets get size 20 and other devices 13, in setTextSize's default scaled-pixel units.
		if (ScreenUtils.isTablet(this)) {
			setTextSizes(20);
		} else {
			setTextSizes(13);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initViews, because every findViewById there reads from this layout.
		setContentView(R.layout.base_layout);

		initViews();
		initListeners();

		setLoading(true);
	}

	@Override
	public void onDestroy() {
		// Cancelled before super.onDestroy so that no animation keeps running against views being
		// torn down.
		cancelAllAnimations();
		super.onDestroy();
		
	}
}
