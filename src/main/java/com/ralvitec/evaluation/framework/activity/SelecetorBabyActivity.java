/*
 * Lets the user pick children for an evaluation, with the list style, endpoint and next step
 * chosen from the "status" and "children" intent extras. initData reads the extras, builds the
 * adapters and filter popup, sets the first visible panel and calls loadKids. loadKids's GET
 * responses return to onSuccess and fill the list through showBabies. The confirm button either
 * starts resultActivityClass directly with the chosen children or first loads a paper and its
 * first question detail through two chained callbacks. Results from started screens come back to
 * onActivityResult, which can close this screen to unwind a back stack or reload the list with
 * earlier selections checked again.
 */
package com.ralvitec.evaluation.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.DataBean;
import com.ralvitec.evaluation.bean.questionBean.QuestionTotalBean;
import com.ralvitec.evaluation.bean.servicebean.KidBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.Month;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.TextAlertContent;
import com.ralvitec.evaluation.bean.sports.SportQuestionDetailBean;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.baby.BabyExpandableListManager;
import com.ralvitec.evaluation.framework.adapter.baby.BabyListController;
import com.ralvitec.evaluation.framework.adapter.baby.ExpandableListTypeHolder;
import com.ralvitec.evaluation.framework.adapter.baby.FilterPopupWindow;
import com.ralvitec.evaluation.framework.request.QuestionRequester;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelecetorBabyActivity extends AbsBaseActivity implements
		View.OnClickListener, ResponseListener {

	public static final String TAG = SelecetorBabyActivity.class
			.getSimpleName();
	/**
	 * Registry of mutually exclusive content panels, filled in initViews; showOnlyView toggles
	 * only the views registered here.
	 */
	private Map<Integer, View> viewsById = new HashMap<Integer, View>();
	private BabyListController babyListAdapter;
	private ExpandableListView physicalSignsListView;
	private BabyExpandableListManager physicalSignsAdapter;
	private ExpandableListView sportsListView;
	private ExpandableListTypeHolder sportsAdapter;

	private LinearLayout popupParentLayout;
	private TextView titleTextView;
	private RelativeLayout monthLayout;

	private FilterPopupWindow filterPopupHelper;

	private RelativeLayout klassLayout;

	private TextView monthTextView;
	private TextView klassTextView;
	private View popupView;
	private ImageView closeImage;
	private ImageView backImage;
	private Button sureButton;
	private LinearLayout errorPage;
	private RelativeLayout networkDisabledLayout;
	private RelativeLayout noBabyLayout;
	private TextView personCountText;
	/**
	 * Format string taking two ints: how many children meet the current count rule, and how many
	 * do not.
	 */
	private String siftFormat;
	private String sportsExtra;
	private QuestionTotalBean questionTotal;
	private Class resultActivityClass;
	private String titleExtra;
	private SportQuestionDetailBean sportQuestionDetail;
	private int checkedCount = 0;

	/**
	 * Sent as the gid query parameter on childrenType 2 loads, but only when it is not 0.
	 */
	public int groupId;
	private RelativeLayout noticeLayout;
	private TextView trumpetText;
	private View dividerLine;
	/**
	 * Tag given to QuestionRequester and cancelled through RequestManager in onDestroy.
	 */
	private String requestTag = "ViewSelectorActivityTag";
	/**
	 * Cleared by the notice close icon, so later statusType 3 refreshes keep the notice hidden.
	 */
	private boolean noticeVisible = true;

	/**
	 * Read from the "status" extra; 0, 2, 3, 4, 5 and 9 have their own layouts. For other children
	 * types it also becomes eval_type, though statusType 0 and 5 send no parameters at all.
	 */
	private int statusType;
	/**
	 * Read from the "children" extra; 1 and 2 pick other kid endpoints, and 1 also fixes the paper
	 * type and the filter type.
	 */
	private int childrenType;

	/**
	 * 更新状态数
	 */
	private void updateStatusCount(ArrayList<MyBabyBean> babies) {
		// Counts children with a non-empty status; e.g. 5 children, 2 with a status, fills
		// siftFormat with 2 and 3.
		checkedCount = 0;
		for (int i = 0; i < babies.size(); i++) {
			if (!TextUtils.isEmpty(babies.get(i).status)) {
				checkedCount++;
			}
		}
		personCountText.setText(String.format(siftFormat, checkedCount,
				babies.size() - checkedCount));
	}

	/**
	 * Same split as updateStatusCount, keyed on a non-empty lasted_eval_date; used for statusType
	 * 9.
	 */
	private void updateEvalDateCount(ArrayList<MyBabyBean> babies) {
		checkedCount = 0;
		for (int i = 0; i < babies.size(); i++) {
			if (!TextUtils.isEmpty(babies.get(i).lasted_eval_date)) {
				checkedCount++;
			}
		}
		personCountText.setText(String.format(siftFormat, checkedCount,
				babies.size() - checkedCount));
	}

	/**
	 * Counts children whose can_eval is exactly 1; any other value lands in the second number.
	 */
	private void updateCanEvalCount(ArrayList<MyBabyBean> babies) {
		checkedCount = 0;
		for (int i = 0; i < babies.size(); i++) {
			if (babies.get(i).can_eval == 1) {
				checkedCount++;
			}
		}
		personCountText.setText(String.format(siftFormat, checkedCount,
				babies.size() - checkedCount));
	}

	/**
	 * 只显示其中一个View，其他的View隐藏
	 * 
	 * @param viewId
	 */
	private void showOnlyView(int viewId) {
		// An id not in the registry leaves every registered panel hidden.
		for (Integer id : viewsById.keySet()) {
			if (viewId == id) {
				viewsById.get(id).setVisibility(View.VISIBLE);
			} else {
				viewsById.get(id).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示小朋友列表
	 * 
	 * @param babies
	 */
	public void showBabies(ArrayList<MyBabyBean> babies) {
		// A null list leaves the screen untouched. An empty one hides the counter and the confirm
		// button and shows the error page.
		if (babies != null) {
			if (babies.size() > 0) {
				// List types 2, 3, 4 and 9 feed babyListAdapter, while 0 and 5 feed the
				// physical-signs or sports expandable adapters. Any other statusType changes
				// nothing.
				if (this.statusType == 2 || this.statusType == 3) {
					personCountText.setVisibility(View.VISIBLE);
					sureButton.setVisibility(View.VISIBLE);
					// Checked because for types 2 and 3 the controller exists only when the
					// "sports" extra is absent or equals "sports".
					if (babyListAdapter != null) {
						babyListAdapter.setSelectedBabies(babies);
					}
					showOnlyView(R.id.babyListView);
					updateCanEvalCount(babies);
					// Type 3 applies the notice visibility again on each load, honouring a close
					// tap stored in noticeVisible.
					if (this.statusType == 3) {
						if (!noticeVisible) {
							noticeLayout.setVisibility(View.GONE);
						} else {
							noticeLayout.setVisibility(View.VISIBLE);
						}
					}
				} else if (this.statusType == 4) {
					personCountText.setVisibility(View.VISIBLE);
					sureButton.setVisibility(View.VISIBLE);
					babyListAdapter.setSelectedBabies(babies);
					showOnlyView(R.id.babyListView);
					updateStatusCount(babies);
				} else if (this.statusType == 0) {
					sureButton.setVisibility(View.GONE);
					physicalSignsAdapter.setData(babies);
					showOnlyView(R.id.physicalSignsEV);
					updateCanEvalCount(babies);
				} else if (this.statusType == 9) {
					personCountText.setVisibility(View.VISIBLE);
					sureButton.setVisibility(View.VISIBLE);
					babyListAdapter.setSelectedBabies(babies);
					showOnlyView(R.id.babyListView);
					updateEvalDateCount(babies);
				} else if (this.statusType == 5) {
					sureButton.setVisibility(View.GONE);
					sportsAdapter.setData(babies);
					showOnlyView(R.id.sportsEv);
					updateCanEvalCount(babies);
				}
			} else {
				personCountText.setVisibility(View.GONE);
				sureButton.setVisibility(View.GONE);
				showOnlyView(R.id.errorPage);
			}
		}
	}

	public void onFilterSelected(Object data, int type, boolean isSystem) {
		// Type 0 means data is a Month and its age_name fills the month label. Any other type
		// treats data as a Klass and shows its name.
		if (type == 0) {
			Month month = (Month) data;
			monthTextView.setText(month.age_name);

		} else {
			Klass klass = (Klass) data;
			klassTextView.setText(klass.name);

		}
	}

	/**
	 * 加载小朋友信息
	 */
	private void loadKids() {
		// Offline, no request is sent: a toast and the network-disabled panel appear, and the
		// loading dialog is never opened.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastHelper.showText(getApplicationContext(),
					getString(R.string.no_network));
			showNetworkDisabled();
			return;
		}
		// Both requests below report to this activity's onSuccess and onFailure, which tell kid
		// lists from tip text by the tag's type.
		requestHelper.setResponseListener(this);
		LoadingDialogManager.show(getActivityContext());
		String url = null;
		Map<String, String> params = new HashMap<String, String>();
		// childrenType 1 queries the larva host with eval_type 1. childrenType 2 queries the sport
		// pool with eval_type 9 plus an optional question_id and gid. All others query the furion
		// host with eval_type equal to statusType, and statusType 4 uses the healthy path.
		if (this.childrenType == 1) {
			params.put("eval_type", "1");
			url = String.format("%s/api/v1/kids", UrlConfig.getLarvaUrl());
		} else if (this.childrenType == 2) {
			params.put("eval_type", "9");
			if (sportQuestionDetail != null) {
				params.put("question_id", sportQuestionDetail.question_id + "");
			}
			if (groupId != 0) {
				params.put("gid", groupId + "");
			}
			url = String.format("%s/pool/api/v1/kids", UrlConfig.getSportUrl());
		} else {
			params.put("eval_type", this.statusType + "");
			if (this.statusType == 4) {
				url = String.format("%s/api/v1/healthy/kids", UrlConfig.getFurionUrl());
			} else {
				url = String.format("%s/api/v1/kids", UrlConfig.getFurionUrl());
				// statusType 3 also fetches tip text; it arrives as TextAlertContent and fills the
				// notice line.
				if (this.statusType == 3) {
					String url2 = String.format("%s/api/v1/tips", UrlConfig.getFurionUrl());
					requestHelper.requestUrl("GET", url2,
							null, null, TextAlertContent.class, 0);
				}
			}
		}

		// statusType 0 and 5 send no query parameters. For example, childrenType 2 with gid 7
		// builds eval_type 9 and gid 7, and both are dropped when statusType is 5.
		requestHelper.requestUrl("GET",
				url,
				null,
				(this.statusType == 0 || this.statusType == 5) ? null : params,

				KidBean.class, 0);
	}

	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.babylist, null);
	}

	@Override
	protected void initViews(View contentView) {
		dividerLine = contentView.findViewById(R.id.line_h);
		popupView = View.inflate(this, R.layout.popupwindowlistview,
				null);
		titleTextView = (TextView) contentView
				.findViewById(R.id.tv_base_title);
		monthLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_month);
		monthTextView = (TextView) contentView
				.findViewById(R.id.monthText);
		klassLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_klass);
		klassTextView = (TextView) contentView
				.findViewById(R.id.klassText);
		noticeLayout = (RelativeLayout) contentView
				.findViewById(R.id.noticeLayout);
		babyListView = (ListView) contentView
				.findViewById(R.id.babyListView);
		// Each content panel is registered so showOnlyView can switch between them.
		viewsById.put(R.id.babyListView, babyListView);
		physicalSignsListView = (ExpandableListView) contentView
				.findViewById(R.id.physicalSignsEV);
		physicalSignsListView.setDivider(null);
		viewsById.put(R.id.physicalSignsEV, physicalSignsListView);
		sportsListView = (ExpandableListView) contentView
				.findViewById(R.id.sportsEv);
		sportsListView.setDivider(null);
		viewsById.put(R.id.sportsEv, sportsListView);
		errorPage = (LinearLayout) contentView
				.findViewById(R.id.errorPage);
		viewsById.put(R.id.errorPage, errorPage);
		noBabyLayout = (RelativeLayout) contentView
				.findViewById(R.id.babyInitDateNullLayout);
		viewsById.put(R.id.babyInitDateNullLayout, noBabyLayout);
		networkDisabledLayout = (RelativeLayout) contentView
				.findViewById(R.id.netWorkDisenable);
		// The reload label lies inside the network-disabled panel; its click runs loadKids again
		// through onClick.
		TextView reloadTextView = (TextView) networkDisabledLayout
				.findViewById(R.id.refreshText);
		reloadTextView.setOnClickListener(this);
		viewsById.put(R.id.netWorkDisenable, networkDisabledLayout);
		sureButton = (Button) contentView.findViewById(R.id.sureBt);
		// Looked up on the activity rather than contentView; this works because AbsBaseActivity
		// sets the content view before calling initViews.
		personCountText = (TextView) findViewById(R.id.showPersonCount);
		sureButton.setOnClickListener(this);
		sureButton.setBackgroundColor(getResources().getColor(
				R.color.color_service_gray));
		// An alpha of 229 out of 255 leaves the button about 90% opaque.
		sureButton.getBackground().setAlpha(229);
		popupParentLayout = (LinearLayout) contentView
				.findViewById(R.id.mLinearLayout);
		backImage = (ImageView) contentView
				.findViewById(R.id.img_base_title_back);
		backImage.setOnClickListener(this);
		closeImage = (ImageView) contentView
				.findViewById(R.id.closeItem);
		trumpetText = (TextView) contentView
				.findViewById(R.id.trumpetContent);
	}

	@Override
	protected void initData(View contentView) {
		siftFormat = getResources().getString(R.string.sift_name);
		monthLayout.setOnClickListener(this);
		klassLayout.setOnClickListener(this);
		// The extras read here decide the title, adapters, filter type and endpoint; the int
		// extras fall back to 0 when absent.
		statusType = getIntent().getIntExtra("status", 0);
		childrenType = getIntent().getIntExtra("children", 0);
		sportsExtra = getIntent().getStringExtra("sports");
		titleExtra = getIntent().getStringExtra("title");
		sportQuestionDetail = (SportQuestionDetailBean) getIntent()
				.getSerializableExtra("sport_question_detail");
		resultActivityClass = (Class) getIntent().getSerializableExtra(
				"extra-args-class-activity");
		groupId = getIntent().getIntExtra("gid", 0);
		// Handed to the sports adapter; -1 when the extra is absent.
		int sportQuestionId = getIntent().getIntExtra("adapterFlag", -1);
		// An explicit title extra wins. Otherwise types 2, 3, 4 and 9 get the select-child title,
		// and every other type gets the physiology title.
		if (titleExtra != null) {
			titleTextView.setText(titleExtra);
		} else {
			int titleResId = (this.statusType == 3 || this.statusType == 2
					|| this.statusType == 4 || this.statusType == 9) ? R.string.selecetBaby
					: R.string.physiology;
			titleTextView.setText(titleResId);
		}
		// babyListAdapter stays null for types 0 and 5 and other unlisted types. It also stays
		// null for types 2 and 3 when the sports extra holds something other than "sports".
		if (this.statusType == 3 || this.statusType == 2) {
			if (sportsExtra != null) {
				if (sportsExtra.equals("sports")) {
					babyListAdapter = new BabyListController(this,
							babyListView, ViewStatus.SPORTS);
				}
			} else {
				babyListAdapter = new BabyListController(this, babyListView,
						ViewStatus.INDOOROROUTDOOR);
			}
		} else if (this.statusType == 4) {
			babyListAdapter = new BabyListController(this, babyListView,
					ViewStatus.NUTRITION);
		} else if (this.statusType == 9) {
			babyListAdapter = new BabyListController(this, babyListView,
					ViewStatus.SPORTS);
		}

		// Both expandable adapters are built for every type, although only types 0 and 5 show
		// them.
		physicalSignsAdapter = new BabyExpandableListManager(this,
				physicalSignsListView, this.childrenType);
		sportsAdapter = new ExpandableListTypeHolder(this, sportsListView,
				this.childrenType, sportQuestionId);
		filterPopupHelper = new FilterPopupWindow(this, popupView,
				this.statusType);
		filterPopupHelper.setContainer(popupParentLayout);
		// Filter type is 7 for childrenType 1. Otherwise it is 4 for statusType 4, 9 for
		// statusType 9 or 5, and 1 for the rest.
		if (this.childrenType == 1) {
			filterPopupHelper.setBabyType(7);
		} else {
			if (statusType == 4) {
				filterPopupHelper.setBabyType(4);
			} else if (statusType == 9 || statusType == 5) {
				filterPopupHelper.setBabyType(9);
			} else {
				filterPopupHelper.setBabyType(1);
			}
		}
		// Sets the first panel per type before any data arrives; for types 2 and 3 the notice is
		// hidden, then shown only for type 3.
		if (this.statusType == 3 || this.statusType == 2) {
			noticeLayout.setVisibility(View.GONE);
			showOnlyView(R.id.babyListView);
			sureButton.setVisibility(View.VISIBLE);
			noticeLayout
					.setVisibility(this.statusType == 3 ? View.VISIBLE
							: View.GONE);
		} else if (this.statusType == 0) {
			dividerLine.setVisibility(View.GONE);
			showOnlyView(R.id.physicalSignsEV);
			sureButton.setVisibility(View.GONE);
			noticeLayout.setVisibility(View.GONE);
			physicalSignsListView.setVisibility(View.VISIBLE);
			personCountText.setVisibility(View.GONE);
		} else if (this.statusType == 4) {
			showOnlyView(R.id.babyListView);
			sureButton.setVisibility(View.VISIBLE);
		} else if (this.statusType == 9) {
			showOnlyView(R.id.babyListView);
			sureButton.setVisibility(View.VISIBLE);
		} else if (this.statusType == 5) {
			dividerLine.setVisibility(View.GONE);
			showOnlyView(R.id.sportsEv);
			sureButton.setVisibility(View.GONE);
			noticeLayout.setVisibility(View.GONE);
			sportsListView.setVisibility(View.VISIBLE);
			personCountText.setVisibility(View.GONE);
		}
		questionRequester = new QuestionRequester(this, requestTag);
		closeImage.setOnClickListener(this);
		// Loading runs last, so every adapter and view exists before a response can arrive.
		loadKids();
	}

	private ListView babyListView;
	private QuestionRequester questionRequester;

	/**
	 * Used both when offline and on any failed request; the person counter is left as it was.
	 */
	public void showNetworkDisabled() {
		sureButton.setVisibility(View.GONE);
		showOnlyView(R.id.netWorkDisenable);
	}

	@Override
	public void onSuccess(Response2 response) {
		LoadingDialogManager.dismiss();
		Object data = response.getTag();
		// Responses are told apart by the tag's type; other tag types only close the dialog.
		if (data instanceof KidBean) {
			KidBean body = (KidBean) data;
			ArrayList<MyBabyBean> babies = body.kids;
			// A null or empty list shows the no-children panel rather than the error page that
			// showBabies uses for empty lists.
			if (babies == null || babies.size() == 0) {
				showOnlyView(R.id.babyInitDateNullLayout);
			} else {
				// After a return with nextAction 2 on statusType 4, children whose kid_id matches
				// an earlier selection are checked again. For example, earlier picks a and c,
				// reloaded as a, b, c, leave a and c checked.
				if (this.nextAction == 2
						&& this.statusType == 4
						&& selectedBabies != null
						&& selectedBabies.size() > 0) {
					for (MyBabyBean babyBean : babies) {
						for (MyBabyBean bean2 : selectedBabies) {
							if (bean2.kid_id != null
								&& bean2.kid_id.equals(babyBean.kid_id)) {
								babyBean.isCheck = true;
								break;
							}
						}
					}
				}
				showBabies(babies);
			}
		} else if (data instanceof TextAlertContent) {
			TextAlertContent notifyBean = (TextAlertContent) data;
			trumpetText.setText(notifyBean.outdoor_behavior_tip);
		}

	}

	@Override
	public void onFailure(Response2 response) {
		// Any failure, including the tips request, swaps in the network-disabled panel.
		showNetworkDisabled();
		LoadingDialogManager.dismiss();

	}

	/**
	 * Display mode handed to BabyListController, chosen in initData from statusType and the sports
	 * extra.
	 */
	public enum ViewStatus {
		INDOOROROUTDOOR, NUTRITION, SPORTS
	};

	@Override
	public void finish() {
		// A result stored by onActivityResult is passed back with code -1 (RESULT_OK), so
		// back-stack counts and bundles reach the caller.
		if (resultIntent != null) {
			setResult(-1, resultIntent);
		}
		super.finish();
	}

	/**
	 * Returns the detail read from the "sport_question_detail" extra, or null when it was absent.
	 */
	public SportQuestionDetailBean getSportQuestionDetail() {
		return sportQuestionDetail;
	}

	/**
	 * resId is applied directly as a color int, and the 229 alpha is applied again after the color
	 * change.
	 */
	public void setConfirmButton(String what, int resId) {
		sureButton.setText(what);
		sureButton.setBackgroundColor(resId);
		sureButton.getBackground().setAlpha(229);
	}
	/**
	 * Last intent received from a started screen; finish returns it to this screen's caller.
	 */
	private Intent resultIntent;
	/**
	 * Request code for the statusType 4 launch. The sports and paper flows use 1, so only the
	 * statusType 4 launch reaches the back-stack handling.
	 */
	private int requestCode = 0;
	/**
	 * 2 means earlier checks are restored on reload; other values come from the result bundle's
	 * extra-args-action.
	 */
	private int nextAction = 2;
	/**
	 * Children chosen at the last confirm, matched against the reloaded list in onSuccess.
	 */
	private ArrayList<MyBabyBean> selectedBabies;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, even a null one, becomes the intent finish will pass on, and nextAction
		// resets to 2.
		resultIntent = data;
		this.nextAction = 2;
		if (requestCode == this.requestCode && resultIntent != null) {
			int moves = resultIntent
					.getIntExtra(
							"extra-args-activity-backstack",
							0);
			// A positive back-stack count is lowered by one and this screen finishes, handing the
			// intent upward. For example, with 2 this screen passes 1, a caller that handles it
			// the same way passes 0, and the screen above that stays open.
			if (moves > 0) {
				resultIntent.putExtra(
						"extra-args-activity-backstack",
						--moves);
				finish();
			} else {
				Bundle bundle = resultIntent
						.getBundleExtra("extra-args-activity-backbundle");
				// With no count, a bundle sets nextAction and reloads the list; without a bundle
				// nothing more happens.
				if (bundle != null) {
					this.nextAction = bundle
							.getInt("extra-args-action",
									2);
					loadKids();
				}
			}

		} else if (resultCode == 1 && data != null && data.getBooleanExtra("isFinish", false)) {
			// Result code 1 with isFinish true closes this screen without returning a result.
			resultIntent = null;
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		if (vId == R.id.rl_month) {
			filterPopupHelper.onTypeClick(R.id.rl_month);
		} else if (vId == R.id.rl_klass) {
			filterPopupHelper.onTypeClick(R.id.rl_klass);
		} else if (vId == R.id.sureBt) {
			// statusType 4 starts resultActivityClass with the chosen children under "baby" and
			// request code 0. It returns here whether or not any child was chosen.
			if (this.statusType == 4) {
				selectedBabies = babyListAdapter
						.getSelectedBabies();
				if (selectedBabies.size() > 0) {
					Intent evalIntent = new Intent(
							this, resultActivityClass);
					evalIntent.putExtra(
							"baby",
							selectedBabies);
					startActivityForResult(evalIntent,
							this.requestCode);
				}
				return;
			}
			// Any sports extra ends the handling here. Only "sports" launches, forwarding the
			// question detail, title and question_id from this screen's own intent with request
			// code 1.
			if (sportsExtra != null) {
				if (sportsExtra.equals("sports")) {
					selectedBabies = babyListAdapter
							.getSelectedBabies();
					if (selectedBabies.size() > 0) {
						Intent evalIntent = new Intent(
								this, resultActivityClass);
						evalIntent.putExtra(
								"baby",
								selectedBabies);
						evalIntent.putExtra(
								"sport_question_detail",
								getIntent()
										.getSerializableExtra(
												"sport_question_detail"));
						evalIntent.putExtra(
								"title",
								getIntent().getStringExtra(
										"title"));
						evalIntent.putExtra(
								"question_id",
								getIntent().getIntExtra(
										"question_id",
										-1));
						startActivityForResult(evalIntent, 1);
					}
				}
				return;
			}
			// Other types load a paper for the first chosen child's age_stage, typed 1 for
			// childrenType 1 and statusType otherwise; the answer arrives in questionCallback.
			ArrayList<MyBabyBean> babies = babyListAdapter.getSelectedBabies();
			if (babies != null && babies.size() > 0) {
				if (this.childrenType == 1) {
					questionRequester.loadPaper(1,
							babies.get(0).age_stage + "", questionCallback);
				} else {
					questionRequester.loadPaper(this.statusType,
							babies.get(0).age_stage + "", questionCallback);
				}

			}
		} else if (vId == R.id.img_base_title_back) {
			// Going through finish also returns any stored result.
			SelecetorBabyActivity.this.finish();
		} else if (vId == R.id.refreshText) {
			loadKids();
		} else if (vId == R.id.closeItem) {
			noticeVisible = false;
			noticeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * First step of the paper flow: stores the paper in questionTotal, then loads the first
	 * question's detail, using the response code as its type. No paper or an empty question list
	 * shows a no-data toast.
	 */
	private ResponseListener questionCallback = new ResponseListener() {

		@Override
		public void onSuccess(Response2 response) {
			LoadingDialogManager.dismiss();
			Object data = response.getTag();
			if (data instanceof QuestionTotalBean) {
				questionTotal = (QuestionTotalBean) data;
				if (questionTotal.questions != null
						&& questionTotal.questions.size() > 0) {
					int type = response.getCode();
					questionRequester.loadQuestionDetail(type,
							questionTotal.questions.get(0).question_id,
							detailCallback);
					return;
				}
			}
			ToastHelper.showText(
					SelecetorBabyActivity.this,
					getString(R.string.no_data));
		}

		@Override
		public void onFailure(Response2 response) {
			LoadingDialogManager.dismiss();
			ToastHelper.showText(
					SelecetorBabyActivity.this, response.getMessage2());
		}
	};
	/**
	 * Second step: a non-empty DataBean starts resultActivityClass with request code 1, carrying
	 * the children selected at this moment, the paper, statusType and the first detail's toString
	 * text. Anything else shows a no-data toast.
	 */
	private ResponseListener detailCallback = new ResponseListener() {

		@Override
		public void onSuccess(Response2 response) {
			LoadingDialogManager.dismiss();
			Object detailData = response.getTag();
			if (detailData instanceof DataBean) {
				DataBean bean = (DataBean) detailData;
				Intent evalIntent = new Intent(
						SelecetorBabyActivity.this,
						resultActivityClass);
				evalIntent.putExtra(
						"baby_list",
						babyListAdapter.getSelectedBabies());
				evalIntent.putExtra(
						"question", questionTotal);
				evalIntent
						.putExtra(
								"activityidType",
								statusType);

				if (bean != null && bean.data != null
						&& bean.data.size() > 0) {
					evalIntent.putExtra(
							"first_question_detail",
							bean.data.get(0).toString());
					startActivityForResult(evalIntent, 1);
					return;
				}
			}
			ToastHelper.showText(
					SelecetorBabyActivity.this,
					getString(R.string.no_data));
		}

		@Override
		public void onFailure(Response2 response) {
			LoadingDialogManager.dismiss();
			ToastHelper.showText(
					SelecetorBabyActivity.this, response.getMessage2());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate builds the views: the window pans for the keyboard and opens
		// with it hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cancels the QuestionRequester calls made under requestTag and the popup's own request
		// before the base class releases requestHelper.
		RequestManager.getInstance().cancel(requestTag);
		if (filterPopupHelper != null) {
			filterPopupHelper.cancelRequest();
		}
		super.onDestroy();
	}
}
