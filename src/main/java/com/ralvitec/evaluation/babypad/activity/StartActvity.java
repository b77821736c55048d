/*
 * Start screen that shows the first baby from the intent's list and prepares a question set for
 * it. onCreate calls initBabyInfo first, because it sets resolutionHelper, context2, ageStage and
 * the views that adjustNameView and requestPaper then use. The paper request returns through
 * onSuccess to parseQuestionResult, which builds the stem list and triggers requestQuestionDetail;
 * its reply lands in responseHandler case 2, which fills questionMap, StemCache and
 * AppConfig.recentSceneList and sends a type-3 command. Starting, by the start button or by a
 * remote command with what 0, needs a non-empty recentSceneList and a name, sends a type-5 command
 * listing every sup_id, and opens MainActivity.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.bean.NewQuestionBean;
import com.ralvitec.evaluation.babypad.bean.NewQuestionDetail;
import com.ralvitec.evaluation.babypad.bean.PadQuestionData;
import com.ralvitec.evaluation.babypad.controller.StemCache;
import com.ralvitec.evaluation.babypad.helper.GsonHolder;
import com.ralvitec.evaluation.babypad.helper.QuestionUtils;
import com.ralvitec.evaluation.babypad.helper.RongChatManager;
import com.ralvitec.evaluation.babypad.helper.ScreenAdapter;
import com.ralvitec.evaluation.babypad.helper.ScreenUtils;
import com.ralvitec.evaluation.babypad.net.PostRequestTask;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;
import com.ralvitec.evaluation.bean.babypadBean.Command;
import com.ralvitec.evaluation.bean.babypadBean.CommandBean;
import com.ralvitec.evaluation.bean.babypadBean.CommandEvent;
import com.ralvitec.evaluation.bean.babypadBean.Data;
import com.ralvitec.evaluation.bean.babypadBean.QuesId;
import com.ralvitec.evaluation.bean.babypadBean.ResolutionBean;
import com.ralvitec.evaluation.bean.babypadBean.ScreenSize;
import com.ralvitec.evaluation.bean.babypadBean.StemBean;
import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActvity extends HandleDataActivity implements ResponseListener {

	public static int counter = 0;
	private ScreenAdapter resolutionHelper;
	private LinearLayout loginLayout;
	/**
	 * Shared singleton that receives the finished stem list once question details arrive.
	 */
	private StemCache questionManager;//题目控制器
	private CircleImageView headImage;//头像
	private MyImageView headBackground;
	private MyImageView lineImage;
	private TextView nameText;//名字
	private MyImageView startButton;//开始
	private MyImageView backButton;
	private List<Baby> babyBeanList;//宝宝列表
	Gson gson = new Gson();
	/**
	 * Gains every question of the paper each time requestQuestionDetail runs online.
	 */
	public ArrayList<NewQuestionDetail> questionDetails = new ArrayList<NewQuestionDetail>();
	private NewQuestionBean questionBean;
	private Context context2;
	private int ageStage;//宝贝年龄
	private RequestClient httpRequest;//网络请求
	/**
	 * Stems parsed from the rebuilt JSON in parseQuestionResult; their order drives the stem list
	 * built in responseHandler case 2.
	 */
	private List<StemBean> StemBeens;//题目
	/* 存放所有题目 */
	private Map<Integer, PadQuestionData.DataBean> questionMap = new HashMap<Integer, PadQuestionData.DataBean>();

	/**题目处理***/
	private void parseQuestionResult(String result) {
		try {
			Log.d("zhou", "----------result" + result);
			// Parsing the raw paper response; age stage, paper id and semester are copied into
			// shared AppConfig fields before any stem work.
			this.questionBean = GsonHolder.gson.fromJson(result, NewQuestionBean.class);
			AppConfig.testIndex = this.questionBean.age_stage;

			AppConfig.questionIndex = questionBean.paper_id;
			AppConfig.unitIndex = questionBean.semester;

			ArrayList<NewQuestionBean> list = new ArrayList<NewQuestionBean>();
			list.add(questionBean);
			Log.d("zhu", "stemBeenlist=====" + QuestionUtils.convertToStems(list).size());

			// Rebuilds the question list as a JSON object whose data array matches the StemBean
			// shape; only q_num and the sup_id entries come from the response, and the other keys
			// are fixed literals. For question_id 7 with sub_questions [11, 12], the entry becomes
			// {"q_num":"7", ..., "qs":[{"sup_id":"11"},{"sup_id":"12"}]}.
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			buffer.append("\"code\"").append(":").append("\"" + 1 + "\"");
			buffer.append(",").append("\"msg\"").append(":").append("\"" + 200 + "\"");
			buffer.append(",").append("\"data\"").append(":").append("[");

			for (int i = 0; i < questionBean.questions.size(); i++) {
				// The last question is written without a trailing comma so the array stays valid
				// JSON; both branches otherwise emit the same fields.
				if (i == questionBean.questions.size() - 1) {
					buffer.append("{");
					buffer.append("\"q_num\"").append(":").append("\"" + questionBean.questions.get(i).question_id + "\" ");
					buffer.append(",").append("\"q_id\"").append(":").append("\"87a9a4b7c12749168302fc12\"");
					buffer.append(",").append("\"operate\"").append(":").append("\"3\"");
					buffer.append(",").append("\"title\"").append(":").append("\"hahah\"");
					buffer.append(",").append("\"care\"").append(":").append("\"care\"");
					buffer.append(",").append("\"age_stage\"").append(":").append("\"55-60\"");
					buffer.append(",").append("\"qs\"").append(":").append("[");

					NewQuestionDetail detail = questionBean.questions.get(i);
					for (int j = 0; j < detail.sub_questions.size(); j++) {
						// Same last-element rule inside qs: only the final sup_id object omits the
						// comma.
						if (j == detail.sub_questions.size() - 1) {
							String sup_id = "" + detail.sub_questions.get(j);
							buffer.append(" {\n" + "\"sup_id\" : \"" + sup_id + "\" }\n");
						} else {
							String sup_id = "" + detail.sub_questions.get(j);
							buffer.append(" {\n" + "\"sup_id\" : \"" + sup_id + "\" },\n");
						}
					}
					buffer.append("]");
					buffer.append("}");
				} else {
					buffer.append("{");
					buffer.append("\"q_num\"").append(":").append("\"" + questionBean.questions.get(i).question_id + "\" ");
					buffer.append(",").append("\"q_id\"").append(":").append("\"87a9a4b7c12749168302fc12\"");
					buffer.append(",").append("\"operate\"").append(":").append("\"3\"");
					buffer.append(",").append("\"title\"").append(":").append("\"hahah\"");
					buffer.append(",").append("\"care\"").append(":").append("\"care\"");
					buffer.append(",").append("\"age_stage\"").append(":").append("\"55-60\"");
					buffer.append(",").append("\"qs\"").append(":").append("[");

					NewQuestionDetail detail = questionBean.questions.get(i);
					for (int j = 0; j < detail.sub_questions.size(); j++) {
						if (j == detail.sub_questions.size() - 1) {
							String sup_id = "" + detail.sub_questions.get(j);
							buffer.append(" {\n" + "\"sup_id\" : \"" + sup_id + "\" }\n");
						} else {
							String sup_id = "" + detail.sub_questions.get(j);
							buffer.append(" {\n" + "\"sup_id\" : \"" + sup_id + "\" },\n");
						}
					}
					buffer.append("]");

					buffer.append("},");
				}

			}
			buffer.append("]");
			buffer.append("}");
			Log.d("HAHAHAHAH", buffer.toString());

			JSONObject json = null;
			json = new JSONObject(buffer.toString());
			String qestionResult = json.getString("data");

			Log.d("zhu", "result===" + qestionResult.toString());
			// A paper with no questions yields "[]", which skips StemBeens and the detail request.
			if (qestionResult != null && !qestionResult.trim().equals("") && qestionResult.trim().startsWith("[") && !qestionResult.trim().equals("[]")) {
				Type collectionType = new TypeToken<List<StemBean>>() {
				}.getType();
				StemBeens = (List<StemBean>) GsonHolder.gson.fromJson(qestionResult, collectionType);
				Log.d("stemBeans", "stemBeans----------===" + GsonHolder.gson.toJson(StemBeens));
				requestQuestionDetail();
			}

		} catch (Exception e) {
			// Any parse failure, including a null questions or sub_questions list, lands here and
			// closes the loading dialog.
			e.printStackTrace();
			LoadingDialogManager.dismiss();
		}
	}

	/**设置回退按钮***/
	private void setupBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 1 is what onActivityResult also treats as the signal to close this
				// screen.
				setResult(1);
				finish();
			}
		});
	}

	/** 请求试卷 */
	private void requestPaper() {
		Log.d("zhuds", "age_stage" + ageStage);
		String system_type;
		ResolutionBean itemBean = resolutionHelper.getResolution();
		// A 1024x768 resolution sends dev_sys_type "3"; any other size, or no resolution, sends
		// "2".
		if (itemBean != null && itemBean.widthPx == 1024 && itemBean.heightPx == 768) {
			system_type = "3";
		} else {
			system_type = "2";
		}
		httpRequest = new RequestClient();
		LoadingDialogManager.show(this);
		// The response comes back through this activity's onSuccess or onFailure.
		httpRequest.setResponseListener(this);
		Map<String, String> params = new HashMap<>();
		params.put("age_stage", ageStage + "");
		params.put("dev_sys_type", system_type + "");
		httpRequest.requestUrl("get", String.format("%s/api/v1/experience/paper?", UrlConfig.getFurionUrl()), null, params, null, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_pad);

		// Cleared so the start check cannot pass until fresh details for this session arrive.
		AppConfig.recentSceneList.clear();

		ImageLoader.getInstance().resume();
		commandSender = RongChatManager.getInstance(getApplication());
		commandSender.init();
		// The list must be present and non-empty: the size log and initBabyInfo's get(0) both
		// dereference it.
		babyBeanList = (ArrayList) getIntent().getSerializableExtra("baby_list");
		AppConfig.currentUser = (String) getIntent().getSerializableExtra("uid");
		Log.d("zhu", "babyBeanList" + babyBeanList.size());
		//初始化宝宝信息
		initBabyInfo();
		//初始化完毕后调整名称视图
		adjustNameView();
		//请求试卷
		requestPaper();
		//初始化返回按钮
		setupBackButton();

		//start making answers
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting needs a shown name and at least one sup_id, which exist only after
				// responseHandler case 2 has processed question details.
				if (nameText != null && nameText.getText() != null && !TextUtils.isEmpty(nameText.getText().toString()) && AppConfig.recentSceneList.size() > 0) {
					Command command = new Command();
					Data data = new Data();

					int size = AppConfig.recentSceneList.size();
					List<QuesId> conList = new ArrayList<QuesId>();
					for (int i = 0; i < size; i++) {
						QuesId qId = new QuesId();
						qId.q_id = AppConfig.recentSceneList.get(i);
						conList.add(qId);
					}

					command.ids = new ArrayList<QuesId>();
					command.ids.addAll(conList);

					// Type 5 carries every sup_id in recentSceneList order, each wrapped as a
					// QuesId.
					command.type = 5;
					command.data = data;
					Gson gson = new Gson();
					String str = gson.toJson(command);
					commandSender.sendMessage(str);
					Intent intent = new Intent(StartActvity.this, MainActivity.class);
					// Request code 1; a result code of 1 from MainActivity closes this screen too.
					startActivityForResult(intent, 1);
				} else {
					ToastHelper.showText(StartActvity.this, getResources().getString(R.string.bao_question));
				}
			}
		});
	}

	/** 初始化宝宝信息* */
	private void initBabyInfo() {
		context2 = this;
		questionManager = StemCache.getInstance();
		resolutionHelper = new ScreenAdapter(this);

		headImage = (CircleImageView) findViewById(R.id.iv_head);
		headBackground = (MyImageView) findViewById(R.id.head_bg);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		lineImage = (MyImageView) findViewById(R.id.line_imgv);
		nameText = (TextView) findViewById(R.id.tv_name);
		startButton = (MyImageView) findViewById(R.id.start_head);
		backButton = (MyImageView) findViewById(R.id.iv_back);

		Log.d("lyy", "baby_id=" + AppConfig.token);
		/** 初始化baby信息* */
		String babyname = babyBeanList.get(0).name;
		String babyimg = babyBeanList.get(0).avatar;
		AppConfig.playState = babyBeanList.get(0).age_stage;
		ageStage = babyBeanList.get(0).age_stage;//宝宝年龄
		AppConfig.sceneName = babyBeanList.get(0).kid_id;
		AppConfig.lastSceneName = babyBeanList.get(0).name;
		AppConfig.sceneIndex = babyBeanList.get(0).klass;
		Log.d("BABY_STAGE_ID", "---" + babyBeanList.get(0).age_stage + "名字----" + babyBeanList.get(0).name);
		int defaultIconRes;
		int gender = babyBeanList.get(0).gender;
		// Gender 0 or 1 picks the boy placeholder, any other value the girl one; the placeholder
		// also serves as the loading and failure image.
		if (gender == 0 || gender == 1) {
			defaultIconRes = R.mipmap.default_avatar_boy_pad;
		} else {
			defaultIconRes = R.mipmap.default_avatar_girl_pad;
		}
		if (TextUtils.isEmpty(babyimg)) {
			headImage.setImageResource(defaultIconRes);
		} else {
			ImageLoaderHelper.getInstance().displayImage(babyimg, headImage, defaultIconRes, defaultIconRes);
		}
		nameText.setText(babyname);
	}

	/* 调整名称视图* */
	private void adjustNameView() {
		ScreenSize screenSize = ScreenUtils.getScreenSize(context2);
		ViewGroup.LayoutParams params = nameText.getLayoutParams();
		// The cast throws ClassCastException unless the name view sits in a LinearLayout.
		params = (LinearLayout.LayoutParams) params;
		// Width is a fraction of the screen width: 2048x1536 gives 2048 / 7 = 292 and height 292 /
		// 3 - 10 = 87; a 1920-wide screen gives 1920 / 9 = 213 and height 213 / 3 - 10 = 61.
		if ((screenSize.screenWidth == 2048 && screenSize.screenHeight == 1536) || (screenSize.screenWidth == 1024 && screenSize.screenHeight == 768)) {
			params.width = screenSize.screenWidth / 7;
			params.height = params.width / 3 - 10;
		} else {
			params.width = screenSize.screenWidth / 9;
			params.height = params.width / 3 - 10;
		}
		if (ScreenUtils.isTablet(this)) {
			nameText.setTextSize(24);
		} else {
			nameText.setTextSize(16);
		}
		nameText.setLayoutParams(params);
	}

	/** 请求题目详情* */
	private synchronized void requestQuestionDetail() {
		// Offline, no request is made; autoPlay is set and the loading dialog opened by
		// requestPaper is closed here.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			AppConfig.autoPlay = true;
			LoadingDialogManager.dismiss();
			ToastUtils.showToast(this, R.string.no_network);
		} else {
			String url = String.format("%s/api/v1/question/detail", UrlConfig.getFurionUrl());
			List<NewQuestionDetail> questions = questionBean.questions;
			// questionBean must already be set by parseQuestionResult, the only caller.
			questionDetails.addAll(questions);
			JSONObject object = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				for (NewQuestionDetail question : questions) {
					array.put(question.question_id);
				}
				// The body is {"question_ids":[...]} with ids in paper order.
				object.put("question_ids", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The task is given a message with what 2, which responseHandler handles as the detail
			// reply, so the reply is processed on the main thread.
			new PostRequestTask(responseHandler.obtainMessage(2), url, object.toString(), getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/* 存放所有题目 */
	Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case 1:
					// Case 1 serves messages obtained for loadPaper after a baby switch.
					handleDataResult(msg);
					break;
				case 2:
					LoadingDialogManager.dismiss();
					String QuestionsResult = msg.obj.toString().trim();
					Log.v("lyy", "从服务器获得的所有题目详情：" + QuestionsResult);
					if (null != QuestionsResult && !TextUtils.isEmpty(QuestionsResult)) {
						// Each detail is stored by question_id so the stems can be matched by
						// their numeric q_num.
						PadQuestionData questionDataMap = gson.fromJson(QuestionsResult, PadQuestionData.class);
						if (questionDataMap != null && questionDataMap.data.size() > 0) {
							for (int i = 0; i < questionDataMap.data.size(); i++) {
								PadQuestionData.DataBean dataBean = questionDataMap.data.get(i);
								questionMap.put(dataBean.question_id, dataBean);
								Log.d("HHHH", "---question_id----" + dataBean.question_id);
							}
						}

						ArrayList<StemBean> stemBeens = new ArrayList<StemBean>();
						//把题目都放到stemBeanslist
						if (StemBeens != null && StemBeens.size() > 0) {
							for (int i = 0; i < StemBeens.size(); i++) {
								StemBean stemBean = new StemBean();
								// Each stem's q_num must parse as an integer. A stem whose question
								// is missing from questionMap is skipped.
								PadQuestionData.DataBean questionBean = questionMap.get(Integer.parseInt(StemBeens.get(i).q_num));
								if (questionBean == null) {
									continue;
								}
								stemBean.title = questionBean.knowledge;
								if (questionBean.sub_questions != null && questionBean.sub_questions.size() > 0) {
									stemBean.operate = questionBean.sub_questions.get(0).context.op_type + "";
									Log.d("HHHH", "---title----" + questionBean.knowledge + "op_type=======" + questionBean.sub_questions.get(0).context.op_type);
								}
								stemBean.q_num = StemBeens.get(i).q_num;
								stemBean.qs = StemBeens.get(i).qs;
								stemBeens.add(stemBean);
							}
						}

						//将数据放到AppConfig的recentSceneList里面
						if (stemBeens != null && stemBeens.size() > 0) {
							AppConfig.recentSceneList.addAll(QuestionUtils.collectSupIds(stemBeens));
							for (int i = 0; i < AppConfig.recentSceneList.size(); i++) {
								Log.d("zhu", "sup_id==" + AppConfig.recentSceneList.get(i));
							}
							questionManager.setStems(stemBeens);
							Command cmd = new Command();
							// Type 3 is sent only when at least one stem matched a detail.
							cmd.type = 3;
							Gson gson = new Gson();
							String jsonStr = gson.toJson(cmd);
							commandSender.sendMessage(jsonStr);
						}
					}
					// Other what values are ignored.
					break;
			}
		}
	};

	/**
	 * Looks up a static field of R.drawable by name. The object passed to getInt is ignored for
	 * static fields. A missing name, or any other reflection failure, returns R.drawable.head.
	 */
	public int getDrawableId(String fileName) {
		Field field = null;
		int r_id = 0;
		try {
			field = R.drawable.class.getField(fileName);
			r_id = field.getInt(field.getName());

		} catch (Exception e) {
			r_id = R.drawable.head;
			Log.e("ERROR", "PICTURE NOT　FOUND！");
		}
		return r_id;
	}

	@Override
	public void onSuccess(Response2 response) {
		// Code 0 means success, and the tag holds the response body as a string.
		int resultValue = response.getCode();
		if (resultValue == 0) {
			Log.v("lyy", "从服务器获得的所有题目列表：" + response.getTag());
			parseQuestionResult((String) response.getTag());
		} else {
			LoadingDialogManager.dismiss();
		}
	}

	@Override
	public void onFailure(Response2 response) {
		// Only the dialog is closed; no retry is made.
		LoadingDialogManager.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			Log.d("TTTTTT", "======main StartActivity 1===========");
			setResult(1);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Same exit as the on-screen back button: result 1, then finish.
		setResult(1);
		finish();
	}

	/**
	 * Handles remote commands by their message what: 0 starts answering, 5 switches the baby, 7
	 * returns to the welcome screen.
	 */
	public void onEventMainThread(BaseEvent baseEvent) {
		if (baseEvent instanceof CommandEvent) {
			CommandEvent commandEvent = (CommandEvent) baseEvent;
			CommandBean commandBean = commandEvent.getCommandBean();
			Message message = commandEvent.getMsg();

			if (message.what == 0) {//如果宝宝端接收到点击开始按钮的指令
				Log.d("zhangming", "PublicConst.sup_ids.size()==" + AppConfig.recentSceneList.size());
				// Same preconditions and type-5 command as the start button, but MainActivity is
				// started without a request code and this screen finishes at once.
				if (!TextUtils.isEmpty(nameText.getText().toString()) && AppConfig.recentSceneList.size() > 0) {
					Log.d("zhangming", "接收到开始答题指令");

					Command command = new Command();
					Data data = new Data();

					//利用服务序列
					int size = AppConfig.recentSceneList.size();
					List<QuesId> conList = new ArrayList<QuesId>();
					for (int i = 0; i < size; i++) {
						QuesId qId = new QuesId();
						qId.q_id = AppConfig.recentSceneList.get(i);
						conList.add(qId);
					}

					command.ids = new ArrayList<QuesId>();
					command.ids.addAll(conList);

					command.type = 5;
					command.data = data;
					Gson gson = new Gson();
					String str = gson.toJson(command);
					commandSender.sendMessage(str);
					startActivity(new Intent(this, MainActivity.class));
					Log.d("zhang", "start onfinish...");
					finish();
				}
			} else if (message.what == 5) {//收到（换娃）广播
				// A switch drops the old sup_ids before new paper data is loaded; every baby field
				// is trimmed, so each must be non-null.
				AppConfig.recentSceneList.clear();

				AppConfig.token = commandBean.data.baby_id.trim();
				AppConfig.lastMessage = commandBean.data.baby_id.trim();
				AppConfig.nickname = commandBean.data.baby_name.trim();
				AppConfig.avatarUrl = commandBean.data.baby_img.trim();
				AppConfig.babyName = commandBean.data.age.trim();
				Log.d("zhangming", "重新匹配:" + AppConfig.nickname);
				nameText.setText(AppConfig.nickname);
				// The avatar is a bundled drawable named "a" plus the baby id, for example "a12"
				// for id 12, falling back to R.drawable.head.
				headImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), getDrawableId("a" + AppConfig.lastMessage)));
				loadPaper(responseHandler.obtainMessage(1));
			} else if (message.what == 7) {
				// Clears shared sup_ids before leaving, so a later start screen begins empty.
				AppConfig.recentSceneList.clear();
				startActivity(new Intent(this, WelcomeActivity.class));
				finish();

			}
		}
	}
}
