/*
 * Loads a class's sport growth statistics from the sport service and shows them as three pie
 * charts (all, boys, girls) in a pager above a three-column table. The constructor binds the views
 * and sets the mode from reportKind: 1 shows overall scores only, 2 adds a height/weight/BMI
 * switch. reload stores the role, term and class, then either fetches the class list (directors)
 * or the data directly. Each JSON response is parsed into one SportGrowBean per group in
 * growBeans; the charts and the table both read from that map. Paging the charts swaps the table
 * to the matching group, and each new request cancels the previous one through requestTag.
 */
package com.ralvitec.evaluation.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.SportGrowBean;
import com.ralvitec.evaluation.bean.SportPieData;
import com.ralvitec.evaluation.bean.SportPieLevelCount;
import com.ralvitec.evaluation.bean.SwitchTwoOptionBean;
import com.ralvitec.evaluation.bean.form.Form1Bean;
import com.ralvitec.evaluation.bean.form.FormChildInfoBean;
import com.ralvitec.evaluation.bean.optionBean.OptionInfo;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.bean.sports.SportBmiData;
import com.ralvitec.evaluation.bean.sports.SportBmiItem;
import com.ralvitec.evaluation.bean.sports.SportClasses;
import com.ralvitec.evaluation.bean.sports.SportHeightData;
import com.ralvitec.evaluation.bean.sports.SportHeightItem;
import com.ralvitec.evaluation.bean.sports.SportKidInfo;
import com.ralvitec.evaluation.bean.sports.SportKidInfoList;
import com.ralvitec.evaluation.bean.sports.SportWeightData;
import com.ralvitec.evaluation.bean.sports.SportWeightItem;
import com.ralvitec.evaluation.bean.sports.SportWholeData;
import com.ralvitec.evaluation.bean.sports.SportWholeItem;
import com.ralvitec.evaluation.chart.BodyIndexPieView;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.fragment.ReportSportFragment;
import com.ralvitec.evaluation.framework.form.Form1View;
import com.ralvitec.evaluation.framework.listener.PageSelectListener;
import com.ralvitec.evaluation.framework.listener.PositionListener;
import com.ralvitec.evaluation.framework.view.OptionListView;
import com.ralvitec.evaluation.framework.widget.ImagePagerController;
import com.ralvitec.evaluation.framework.widget.MultiOptionSwitcher;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the pager's page listener, so it receives chart page changes and refills the table
 * to match.
 */
public class SportGrowHelper implements PositionListener {

	private Context context;
	private TextView growTitleView;
	private TextView pieTitleView;
	private View rootView;
	private View switchOptionRoot;
	private View growContentView;
	private View loadFailView;

	/**
	 * Bound in initForm; its three columns are filled by threeColumnForm.
	 */
	private View formRootView;
	private List<SwitchTwoOptionBean> switchOptions;
	private MultiOptionSwitcher switchOptionController;
	private OptionListView classListView;
	private ImagePagerController pagerController;
	private Form1View threeColumnForm;

	/**
	 * Kept parallel to klassOptions: both are cleared and refilled together in klassCallback, so a
	 * list position from classListView indexes straight into klasses.
	 */
	private List<Klass> klasses = new ArrayList<>();
	private List<OptionInfo> klassOptions = new ArrayList<>();
	private List<View> pieChartViews = new ArrayList<>();
	private List<BodyIndexPieView> pieCharts = new ArrayList<>();

	private TermBean term;
	private Klass selectedKlass;

	private final String totalKey = "total";
	private final String boyKey = "boy";
	private final String girlKey = "girl";
	/**
	 * Holds one bean per group under totalKey, boyKey and girlKey. Each apply method clears and
	 * rebuilds the map, so it only ever holds the latest response.
	 */
	private Map<String, SportGrowBean> growBeans = new HashMap<>();

	/**
	 * Set once in the constructor. 1 means the overall-score report and 2 the growth report; it
	 * picks the URL in requestGrowData and the branch in reload.
	 */
	private int reportKind;
	// 0 height, 1 weight, 2 bmi, 3 overall score
	private int reportType = 0;
	/**
	 * Tag of the in-flight request. cancelRequests swaps in a new object, so a later cancel only
	 * reaches requests made after it.
	 */
	private Object requestTag = new Object();
	/**
	 * Compared against UserRole.DIRECTOR to decide whether a class list must be fetched before the
	 * data.
	 */
	private int userRole;
	private ReportSportFragment fragment;
	/**
	 * When true, requestGrowData skips showing the loading dialog. reload sets it back to true,
	 * and the first request clears it.
	 */
	private boolean firstRequest = true;

	/**
	 * Pager pages 0, 1 and 2 hold the all, boy and girl charts, in the order updatePieCharts fills
	 * them, so the table follows the shown chart. If a group has no bean, the table is emptied;
	 * any other position leaves it unchanged.
	 */
	@Override
	public void onPositionChanged(int position) {
		switch (position) {
			case 0:
				if (growBeans.get(totalKey) == null) {
					threeColumnForm.setItems(null);
				} else {
					threeColumnForm.setItems(growBeans.get(totalKey).lineFormData);
				}
				break;
			case 1:
				if (growBeans.get(boyKey) == null) {
					threeColumnForm.setItems(null);
				} else {
					threeColumnForm.setItems(growBeans.get(boyKey).lineFormData);
				}
				break;
			case 2:
				if (growBeans.get(girlKey) == null) {
					threeColumnForm.setItems(null);
				} else {
					threeColumnForm.setItems(growBeans.get(girlKey).lineFormData);
				}
				break;
		}
	}

	public SportGrowHelper(Context context, View rootView, int reportKind, ReportSportFragment fragment) {
		this.context = context;
		this.rootView = rootView;
		this.reportKind = reportKind;
		this.fragment = fragment;
		// initViews must run first: applyReportType uses switchOptionRoot, growTitleView and
		// pagerController, which only exist after binding.
		initViews();
		applyReportType(reportKind);
	}

	/**
	 * Builds a table row for each BMI level that is present, in the order fat, overweight, normal,
	 * thin, and fills the pie slots first to fourth with those levels' counts. A missing level
	 * adds no row and counts as 0, so the table can have fewer rows than the pie has slots. For
	 * example, fat null and overweight with 3 kids gives first = 0, second = 3, and overweight
	 * becomes the table's first row.
	 */
	private SportGrowBean buildBmiBean(SportBmiItem item) {
		SportGrowBean growBean = new SportGrowBean();
		List<Form1Bean> formDataBeans = new ArrayList<Form1Bean>();

		// 构建form
		if (item != null) {
			if (item.fat != null) {
				formDataBeans.add(buildFormRow(item.fat));
			}
			if (item.overweight != null) {
				formDataBeans.add(buildFormRow(item.overweight));
			}
			if (item.normal != null) {
				formDataBeans.add(buildFormRow(item.normal));
			}
			if (item.thin != null) {
				formDataBeans.add(buildFormRow(item.thin));
			}
		}

		// 构建pie data
		SportPieData pieData = new SportPieData();
		pieData.level_count = new SportPieLevelCount();

		if (item != null) {
			pieData.level_count.first = item.fat == null ? 0 : item.fat.kids_num;
			pieData.level_count.second = item.overweight == null ? 0 : item.overweight.kids_num;
			pieData.level_count.third = item.normal == null ? 0 : item.normal.kids_num;
			pieData.level_count.fourth = item.thin == null ? 0 : item.thin.kids_num;
		}

		// The pie input is stored in its converted form, since updatePieCharts passes it to
		// BodyIndexPieView.setData as a String.
		growBean.pieData = JsonUtils.getInstance().convert(pieData);
		growBean.lineFormData = formDataBeans;
		return growBean;
	}

	/**
	 * Same scheme as buildBmiBean, but with five height levels from high to low mapped to pie
	 * slots first to fiveth.
	 */
	private SportGrowBean buildHeightBean(SportHeightItem item) {
		SportGrowBean growBean = new SportGrowBean();
		List<Form1Bean> formDataBeans = new ArrayList<Form1Bean>();

		// 构建form
		if (item != null) {
			if (item.high != null) {
				formDataBeans.add(buildFormRow(item.high));
			}
			if (item.higher != null) {
				formDataBeans.add(buildFormRow(item.higher));
			}
			if (item.medium != null) {
				formDataBeans.add(buildFormRow(item.medium));
			}
			if (item.lower != null) {
				formDataBeans.add(buildFormRow(item.lower));
			}
			if (item.low != null) {
				formDataBeans.add(buildFormRow(item.low));
			}
		}

		// 构建pie data
		SportPieData pieData = new SportPieData();
		pieData.level_count = new SportPieLevelCount();

		if (item != null) {
			pieData.level_count.first = item.high == null ? 0 : item.high.kids_num;
			pieData.level_count.second = item.higher == null ? 0 : item.higher.kids_num;
			pieData.level_count.third = item.medium == null ? 0 : item.medium.kids_num;
			pieData.level_count.fourth = item.lower == null ? 0 : item.lower.kids_num;
			pieData.level_count.fiveth = item.low == null ? 0 : item.low.kids_num;
		}

		growBean.pieData = JsonUtils.getInstance().convert(pieData);
		growBean.lineFormData = formDataBeans;
		return growBean;
	}

	/**
	 * Same scheme as buildHeightBean, with five weight levels from heavy to light mapped to slots
	 * first to fiveth.
	 */
	private SportGrowBean buildWeightBean(SportWeightItem item) {
		SportGrowBean growBean = new SportGrowBean();
		List<Form1Bean> formDataBeans = new ArrayList<Form1Bean>();

		// 构建form
		if (item != null) {
			if (item.heavy != null) {
				formDataBeans.add(buildFormRow(item.heavy));
			}
			if (item.heavier != null) {
				formDataBeans.add(buildFormRow(item.heavier));
			}
			if (item.normal != null) {
				formDataBeans.add(buildFormRow(item.normal));
			}
			if (item.lighter != null) {
				formDataBeans.add(buildFormRow(item.lighter));
			}
			if (item.light != null) {
				formDataBeans.add(buildFormRow(item.light));
			}
		}

		// 构建pie data
		SportPieData pieData = new SportPieData();
		pieData.level_count = new SportPieLevelCount();

		if (item != null) {
			pieData.level_count.first = item.heavy == null ? 0 : item.heavy.kids_num;
			pieData.level_count.second = item.heavier == null ? 0 : item.heavier.kids_num;
			pieData.level_count.third = item.normal == null ? 0 : item.normal.kids_num;
			pieData.level_count.fourth = item.lighter == null ? 0 : item.lighter.kids_num;
			pieData.level_count.fiveth = item.light == null ? 0 : item.light.kids_num;
		}

		growBean.pieData = JsonUtils.getInstance().convert(pieData);
		growBean.lineFormData = formDataBeans;
		return growBean;
	}

	/**
	 * Same scheme with four overall-score levels from excellent to not_qualified. The fifth pie
	 * slot is set to 0 explicitly, because this report has only four levels.
	 */
	private SportGrowBean buildWholeBean(SportWholeItem item) {
		SportGrowBean growBean = new SportGrowBean();
		List<Form1Bean> formDataBeans = new ArrayList<Form1Bean>();

		// 构建form
		if (item != null) {
			if (item.excellent != null) {
				formDataBeans.add(buildFormRow(item.excellent));
			}
			if (item.good != null) {
				formDataBeans.add(buildFormRow(item.good));
			}
			if (item.qualified != null) {
				formDataBeans.add(buildFormRow(item.qualified));
			}
			if (item.not_qualified != null) {
				formDataBeans.add(buildFormRow(item.not_qualified));
			}
		}

		// 构建pie data
		SportPieData pieData = new SportPieData();
		pieData.level_count = new SportPieLevelCount();

		if (item != null) {
			pieData.level_count.first = item.excellent == null ? 0 : item.excellent.kids_num;
			pieData.level_count.second = item.good == null ? 0 : item.good.kids_num;
			pieData.level_count.third = item.qualified == null ? 0 : item.qualified.kids_num;
			pieData.level_count.fourth = item.not_qualified == null ? 0 : item.not_qualified.kids_num;
		}

		pieData.level_count.fiveth = 0;
		growBean.pieData = JsonUtils.getInstance().convert(pieData);
		growBean.lineFormData = formDataBeans;
		return growBean;
	}

	/**
	 * Pairs a switch label with the view id that MultiOptionSwitcher binds it to; the click
	 * listener later matches on that id.
	 */
	private SwitchTwoOptionBean buildSwitchOption(String title, int viewId) {
		SwitchTwoOptionBean switchOptionBean = new SwitchTwoOptionBean();
		switchOptionBean.title = title;
		switchOptionBean.viewId = viewId;
		return switchOptionBean;
	}

	/**
	 * Fills the columns in the order the table headers use: level title, kid count, percentage. An
	 * empty or null percentage is shown as "0%". The kids in that level become the row's grid
	 * entries. A null item gives a row with no columns.
	 */
	private Form1Bean buildFormRow(SportKidInfoList item) {
		Form1Bean formDataBean = new Form1Bean();
		if (item != null) {
			formDataBean.cloumnDatas.add(item.title);
			formDataBean.cloumnDatas.add(item.kids_num + "");
			if (TextUtils.isEmpty(item.percentage)) {
				formDataBean.cloumnDatas.add("0%");
			} else {
				formDataBean.cloumnDatas.add(item.percentage);
			}
			formDataBean.gridDatas.addAll(buildChildInfos(item.kids));
		}
		return formDataBean;
	}

	/**
	 * Trims the class name for display in the class list.
	 */
	private OptionInfo toOptionInfo(String string) {
		OptionInfo optionInfo = new OptionInfo();
		optionInfo.optionTitle = string.trim();
		return optionInfo;
	}

	/**
	 * Copies name, avatar and gender of each kid into grid entries. A null or empty list gives an
	 * empty result, so buildFormRow can addAll without a check.
	 */
	private List<FormChildInfoBean> buildChildInfos(List<SportKidInfo> infos) {
		List<FormChildInfoBean> childInfoBeans = new ArrayList<>();

		if (infos != null && infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				SportKidInfo sportKidInfo = infos.get(i);
				FormChildInfoBean formChildInfoBean = new FormChildInfoBean();
				formChildInfoBean.name = sportKidInfo.name;
				formChildInfoBean.avatar = sportKidInfo.avatar;
				formChildInfoBean.gender = sportKidInfo.gender;
				childInfoBeans.add(formChildInfoBean);
			}
		}

		return childInfoBeans;
	}

	private void initViews() {
		growTitleView = (TextView) rootView.findViewById(R.id.sport_report_grow_title);
		pieTitleView = (TextView) rootView.findViewById(R.id.tv_pie_title);
		growContentView = rootView.findViewById(R.id.sport_report_grow_content);
		loadFailView = rootView.findViewById(R.id.load_faile);

		TextView refreshTextView = (TextView) loadFailView.findViewById(R.id.report_load_fail_refresh);
		// Wraps the localized retry text in an underline tag so it reads as a link. A click reruns
		// reload with the stored state.
		refreshTextView.setText(Html.fromHtml("<u>" + context.getString(R.string.load_fail_click_refresh) + "</u>"));
		refreshTextView.setOnClickListener(retryClickListener);

		// Gives the pager's vertical divider a rectangular background in the report's blue.
		CircleDrawable d = new CircleDrawable(true);
		d.setShape(GradientDrawable.RECTANGLE);
		d.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
		ViewUtils.setBackground(rootView.findViewById(R.id.sport_vp_vertical_line), d);

		initSwitchOptions();
		initClassList();
		// Three pages, one per group. onPositionChanged and updatePieCharts both assume this count
		// and order.
		initPager(3);
		initForm();
	}

	/**
	 * type is reportType at the time the response arrives (0 height, 1 weight, 2 BMI, 3 overall).
	 * Any other value parses nothing and leaves growBeans as it was.
	 */
	private void parseGrowData(int type, String result) {
		Gson gson = new Gson();
		switch (type) {
			case 0:
				SportHeightData sportHeightData = gson.fromJson(result, SportHeightData.class);
				applyHeightData(sportHeightData);
				break;
			case 1:
				SportWeightData sportWeightData = gson.fromJson(result, SportWeightData.class);
				applyWeightData(sportWeightData);
				break;
			case 2:
				SportBmiData sportBmiData = gson.fromJson(result, SportBmiData.class);
				applyBmiData(sportBmiData);
				break;
			case 3:
				SportWholeData sportWholeData = gson.fromJson(result, SportWholeData.class);
				applyWholeData(sportWholeData);
				break;
		}
	}

	/**
	 * The builders accept null items, so all three keys are filled even when the response lacks a
	 * group.
	 */
	private void applyBmiData(SportBmiData sportBmiData) {
		growBeans.clear();
		SportBmiItem totalItem = sportBmiData.data.total;
		SportBmiItem boyItem = sportBmiData.data.boy;
		SportBmiItem girlItem = sportBmiData.data.girl;
		growBeans.put(totalKey, buildBmiBean(totalItem));
		growBeans.put(boyKey, buildBmiBean(boyItem));
		growBeans.put(girlKey, buildBmiBean(girlItem));
	}

	private void applyHeightData(SportHeightData sportHeightData) {
		growBeans.clear();
		SportHeightItem totalItem = sportHeightData.data.total;
		SportHeightItem boyItem = sportHeightData.data.boy;
		SportHeightItem girlItem = sportHeightData.data.girl;
		growBeans.put(totalKey, buildHeightBean(totalItem));
		growBeans.put(boyKey, buildHeightBean(boyItem));
		growBeans.put(girlKey, buildHeightBean(girlItem));
	}

	private void applyWeightData(SportWeightData sportWeightData) {
		growBeans.clear();
		SportWeightItem totalItem = sportWeightData.data.total;
		SportWeightItem boyItem = sportWeightData.data.boy;
		SportWeightItem girlItem = sportWeightData.data.girl;
		growBeans.put(totalKey, buildWeightBean(totalItem));
		growBeans.put(boyKey, buildWeightBean(boyItem));
		growBeans.put(girlKey, buildWeightBean(girlItem));
	}

	private void applyWholeData(SportWholeData sportWholeData) {
		growBeans.clear();
		SportWholeItem totalItem = sportWholeData.data.total;
		SportWholeItem boyItem = sportWholeData.data.boy;
		SportWholeItem girlItem = sportWholeData.data.girl;
		growBeans.put(totalKey, buildWholeBean(totalItem));
		growBeans.put(boyKey, buildWholeBean(boyItem));
		growBeans.put(girlKey, buildWholeBean(girlItem));
	}

	/**
	 * Sends the total, boy and girl data to the pager's charts in that order, each with its own
	 * count caption format. result must have an entry for every chart that exists. pieChartType is
	 * the reportType, which tells the chart which set of levels it shows.
	 */
	private void updatePieCharts(List<String> result, int pieChartType) {
		if (pieCharts != null && pieChartViews != null) {
			// 构建pie
			if (pieCharts.size() > 0) {
				pieCharts.get(0).setData(result.get(0), pieChartType, "共%d人");
			}
			if (pieCharts.size() > 1) {
				pieCharts.get(1).setData(result.get(1), pieChartType, "男%d人");
			}
			if (pieCharts.size() > 2) {
				pieCharts.get(2).setData(result.get(2), pieChartType, "女%d人");
			}
		}
	}

	/**
	 * The three options map to reportType 0, 1 and 2 in switchOptionClickListener.
	 */
	private void initSwitchOptions() {
		switchOptionRoot = rootView.findViewById(R.id.switch_three_option_root);
		switchOptions = new ArrayList<>();
		switchOptions.add(buildSwitchOption("身高", R.id.switch_three_option1));
		switchOptions.add(buildSwitchOption("体重", R.id.switch_three_option2));
		switchOptions.add(buildSwitchOption("BMI", R.id.switch_three_option3));
		switchOptionController = new MultiOptionSwitcher(context, switchOptionRoot, switchOptions, switchOptionClickListener);
	}

	private void initClassList() {
		classListView = (OptionListView) rootView.findViewById(R.id.class_list_view);
		classListView.setOnOptionItemClickListener(klassSelectListener);
	}

	/**
	 * Each page inflates its own chart layout with no parent, because ImagePagerController takes
	 * ownership of the views. The chart wrappers start hidden.
	 */
	private void initPager(int viewCount) {
		View pagerRoot = rootView.findViewById(R.id.sport_vp_root);
		for (int i = 0; i < viewCount; i++) {
			View pieChartView = LayoutInflater.from(context).inflate(R.layout.pie_chart_sports, null);
			BodyIndexPieView pieView = new BodyIndexPieView(context, pieChartView);
			pieView.setVisibility(View.GONE);
			pieChartViews.add(pieChartView);
			pieCharts.add(pieView);
		}
		pagerController = new ImagePagerController(context, pagerRoot, pieChartViews);
		pagerController.setOnPageSelectedListener(SportGrowHelper.this);
	}

	/**
	 * Header ids, header titles and row column ids are given in the same order as the columns
	 * written by buildFormRow.
	 */
	private void initForm() {
		formRootView = rootView.findViewById(R.id.sport_three_column_form_root);
		threeColumnForm = new Form1View(context, formRootView,
				new int[] {R.id.sport_three_column_form_title_1, R.id.sport_three_column_form_title_2,
						R.id.sport_three_column_form_title_3}, new String[] {"成绩", "人数", "百分比"},
				R.layout.sport_three_column_form_item, new int[] {R.id.sport_three_column_form_item_column_1,
						R.id.sport_three_column_form_item_column_2, R.id.sport_three_column_form_item_column_3});
	}

	/**
	 * Overall mode hides the switch and fixes reportType to 3, so no property parameter is sent.
	 * Growth mode shows the switch and starts at height (0). Any other kind leaves the views as
	 * they are and reportType at 0.
	 */
	private void applyReportType(int reportKind) {
		if (1 == reportKind) {
			switchOptionRoot.setVisibility(View.GONE);
			growTitleView.setText("综合得分");
			pagerController.setLabel("综合得分分布情况");
			reportType = 3;
		} else if (2 == reportKind) {
			switchOptionRoot.setVisibility(View.VISIBLE);
			growTitleView.setText("生长发育");
			reportType = 0;
		}
	}

	/**
	 * Sets the report type and chart label for the chosen metric, then refetches with the stored
	 * term and class.
	 */
	private View.OnClickListener switchOptionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.switch_three_option1:
					reportType = 0;
					pagerController.setLabel("身高分布情况");
					break;

				case R.id.switch_three_option2:
					reportType = 1;
					pagerController.setLabel("体重分布情况");
					break;

				case R.id.switch_three_option3:
					reportType = 2;
					pagerController.setLabel("BMI分布情况");
					break;
			}

			// Directors reload the class list first. Other roles fetch the data for the stored
			// class directly and return the pager to the all-kids page.
			if (userRole == UserRole.DIRECTOR.getType()) {
				requestKlasses();
			} else {
				requestGrowData(term, selectedKlass);
				pagerController.goToPage(0);
			}
		}
	};

	/**
	 * Resets the pager to the all-kids page before switching class. Positions outside klasses are
	 * ignored, which covers an empty class list.
	 */
	private PageSelectListener klassSelectListener = new PageSelectListener() {
		@Override
		public void onPageSelected(int position) {
			pagerController.goToPage(0);
			if (position >= 0 && position < klasses.size()) {
				selectedKlass = new Klass();
				selectedKlass = klasses.get(position);
				requestGrowData(term, selectedKlass);
			}
		}
	};

	/**
	 * Cancels any earlier request first, so a slow response for a previous class or metric cannot
	 * arrive after this one. When offline, it defers to the fragment's error view and sends
	 * nothing.
	 */
	private void requestGrowData(TermBean term, Klass klass) {
		cancelRequests();
		if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
			LoadingDialogManager.dismiss();
			fragment.showError();
			return;
		}
		// The first request after reload shows no dialog; the retry button has already shown one
		// before it calls reload.
		if (firstRequest) {
			firstRequest = false;
		} else {
			LoadingDialogManager.show(context);
		}
		String url = "";

		if (1 == reportKind) {
			url = String.format("%s/evaluation/api/v1/teacher/overall/ratings/data", UrlConfig.getSportUrl());
		} else if (2 == reportKind) {
			url = String.format("%s/evaluation/api/v1/teacher/physiology/data", UrlConfig.getSportUrl());
		}

		// Class and semester are sent only when known. property is sent only for reportType 0 to
		// 2, so the overall report (3) goes without it.
		Map<String, String> param = new HashMap<>();
		if (klass != null) {
			param.put("klass_id", klass.id + "");
		}
		if (term != null) {
			param.put("semester", term.getPk() + "");
		}
		switch (reportType) {
			case 0:
				param.put("property", "height");
				break;
			case 1:
				param.put("property", "weight");
				break;
			case 2:
				param.put("property", "bmi");
				break;
		}
		RequestManager.getInstance().submit(0, url, null, param, 0, requestTag, null,
				growDataCallback);
	}

	/**
	 * The response body arrives in getTag(). A null response or tag is treated as a failure.
	 */
	private ResponseListener growDataCallback = new ResponseListener() {
		@Override
		public void onSuccess(Response2 successResponse) {
			if (successResponse != null && successResponse.getTag() != null) {
				LoadingDialogManager.dismiss();
				growContentView.setVisibility(View.VISIBLE);
				loadFailView.setVisibility(View.GONE);
				List<String> pieData = new ArrayList<String>();

				// Parsing fills growBeans first; the pie list below then reads total, boy and girl
				// from the fresh map.
				parseGrowData(reportType, successResponse.getTag().toString());
				// 构建pie data
				pieData.add(growBeans.get(totalKey).pieData);
				pieData.add(growBeans.get(boyKey).pieData);
				pieData.add(growBeans.get(girlKey).pieData);

				updatePieCharts(pieData, reportType);
				// Shows the all-kids rows, matching the pager's first page.
				if (growBeans.get(totalKey) == null) {
					threeColumnForm.setItems(null);
				} else {
					threeColumnForm.setItems(growBeans.get(totalKey).lineFormData);
				}
			} else {
				onFailure(successResponse);
			}
		}

		@Override
		public void onFailure(Response2 errorResponse) {
			LoadingDialogManager.dismiss();
			if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
				fragment.showError();
			} else {
				growContentView.setVisibility(View.GONE);
				loadFailView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Lists the classes of the session's default kindergarten, filtered by semester when a term is
	 * known. It also cancels any pending request before sending.
	 */
	private void requestKlasses() {
		cancelRequests();
		if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
			LoadingDialogManager.dismiss();
			fragment.showError();
			return;
		}

		String url = String.format("%s/pool/api/v1/klasses", UrlConfig.getSportUrl());
		Map<String, String> param = new HashMap<>();
		param.put("kindergarten_id", SessionManager.getDefaultKindergartenId() + "");
		if (term != null) {
			param.put("semester", term.getPk() + "");
		}
		RequestManager.getInstance().submit(0, url, null, param, 0, requestTag, null, klassCallback);
	}

	private ResponseListener klassCallback = new ResponseListener() {

		@Override
		public void onSuccess(Response2 successResponse) {
			if (successResponse != null && successResponse.getTag() != null) {
				// A response that parses to null, or has no klasses, leaves both lists empty
				// instead of failing.
				SportClasses eductionClassBean = JsonUtils.getInstance().fromJson(successResponse.getTag().toString(),
						SportClasses.class);
				klasses.clear();
				klassOptions.clear();
				if (eductionClassBean != null && eductionClassBean.klasses != null) {
					klasses.addAll(eductionClassBean.klasses);
					for (int i = 0; i < eductionClassBean.klasses.size(); i++) {
						klassOptions.add(toOptionInfo(eductionClassBean.klasses.get(i).name));
					}
				}
				// Publishes the refreshed options and selects the first class.
				classListView.setOptions(klassOptions);
				classListView.setCurrentSelectOption(0);
				// With no classes, klassSelectListener's bounds check stops any data request, so
				// the dialog is closed here or it would stay open.
				if (klasses.isEmpty()) {
					LoadingDialogManager.dismiss();
				}
			} else {
				onFailure(successResponse);
			}
		}

		@Override
		public void onFailure(Response2 errorResponse) {
			LoadingDialogManager.dismiss();
			if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
				fragment.showError();
			} else {
				growContentView.setVisibility(View.GONE);
				loadFailView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Shows the dialog itself, then replays the last reload arguments.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LoadingDialogManager.show(context);
			reload(userRole, term, selectedKlass);
		}
	};

	/**
	 * The old tag is dropped after the cancel, so requests made later are not hit by it.
	 */
	private void cancelRequests() {
		RequestManager.getInstance().cancel(requestTag);
		requestTag = new Object();
	}

	public void setListVisibility(int visibility) {
		classListView.setVisibility(visibility);
	}

	/**
	 * Stores role, term and class so retry, the switch and class selection can reuse them. It
	 * resets firstRequest and cancels any pending request.
	 */
	public void reload(int userRole, TermBean term, Klass klass) {
		firstRequest = true;
		cancelRequests();
		this.userRole = userRole;
		this.term = term;
		this.selectedKlass = klass;
		if (1 == reportKind) {
			if (userRole == UserRole.DIRECTOR.getType()) {
				requestKlasses();
			} else {
				requestGrowData(term, klass);
				pagerController.goToPage(0);
			}
		} else if (2 == reportKind) {
			switchOptionController.select(R.id.switch_three_option1);
		}
	}
}
