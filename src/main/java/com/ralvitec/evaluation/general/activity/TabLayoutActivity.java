/*
 * Fetches the age stages for the "teacher_id" extra from the age_stages API and builds one tab and
 * one MetralPalyFragment page per stage, skipping the stage named "全部月龄". loadMonths checks
 * connectivity first; without a network it shows the error layout, whose refresh text calls
 * loadMonths again. onSuccess hides that layout and hands the parsed MonthBean to showMonths, and
 * each page receives the tab container and divider views. The fragments list and currentPosition
 * let handleBack ask the current page's indoor player to leave full screen in landscape instead of
 * closing.
 */
package com.ralvitec.evaluation.general.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.Month;
import com.ralvitec.evaluation.bean.servicebean.MonthBean;
import com.ralvitec.evaluation.common.util.ActivityHelper;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.adapter.MonthPagerAdapter;
import com.ralvitec.evaluation.general.fragment.MetralPalyFragment;
import com.ralvitec.evaluation.general.fragment.TitlePrviewFragment;
import com.ralvitec.evaluation.service.config.ApiConfig;
import com.ralvitec.evaluation.service.http.core.HttpCallback;
import com.ralvitec.evaluation.service.http.core.HttpResponse;
import com.ralvitec.evaluation.service.http.request.HttpRequest;
import com.ralvitec.evaluation.service.ui.LoadingUtils;
import com.ralvitec.evaluation.service.ui.TitleBar;
import com.ralvitec.evaluation.service.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过MonthBean的解析，动态显示具体多少个月龄标签
 */
public class TabLayoutActivity extends FragmentActivity implements HttpCallback {

	/**
	 * Stages from the response without "全部月龄". Index i here matches tab i and fragments.get(i).
	 */
	private List<Month> months;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private TitleBar titleBar;
	private RelativeLayout networkErrorLayout;
	private TextView refreshText;
	private String teacherId;
	private LinearLayout tabContainer;
	private View dividerView;
	/**
	 * Index of the selected page, updated in onPageSelected. It starts at 0, like the pager.
	 */
	private int currentPosition;
	/**
	 * Stays null until the first successful response, and handleBack uses that null to just finish
	 * the activity.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * Holds the latest request so that onDestroy can detach its callback and cancel it. Each call
	 * to loadMonths replaces it.
	 */
	private HttpRequest httpRequest;

	// 返回键按钮的监听
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	/**
	 * 刷新按钮的监听
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			loadMonths();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.beforeCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_layout);
		initViews();
		loadMonths();
		bindListeners();
		ActivityHelper.afterCreate(this);
	}

	@Override
	protected void onDestroy() {
		// The callback is detached before cancelling, and the loading dialog opened by loadMonths
		// is dismissed here too.
		if (httpRequest != null) {
			httpRequest.setCallback(null);
			httpRequest.cancel();
			LoadingUtils.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 展示TableLayout的数据情况
	 */
	private void showMonths(MonthBean monthBean) {
		// For example, stages "全部月龄", "A" and "B" yield two tabs, "A" and "B".
		ArrayList<Month> age_stages = monthBean.age_stages;
		months = new ArrayList<Month>();
		for (Month month : age_stages) {
			if (!(month.age_name).equals("全部月龄")) {
				months.add(month);
			}
		}

		fragments = new ArrayList<Fragment>();
		// Each stage gets a tab and a page fragment whose arguments carry age_id as a string plus
		// teacherId.
		for (int i = 0; i < months.size(); i++) {
			String tabString = months.get(i).age_name;
			tabLayout.addTab(tabLayout.newTab().setText(tabString));
			MetralPalyFragment metral = MetralPalyFragment.newInstance();
			metral.setContainerViews(tabContainer, dividerView);
			Bundle bundle = new Bundle();
			bundle.putString("age_stage", months.get(i).age_id + "");
			bundle.putString("teacher_id", teacherId);
			metral.setArguments(bundle);
			fragments.add(metral);
		}

		MonthPagerAdapter adapter = new MonthPagerAdapter(getSupportFragmentManager(), fragments, months, teacherId);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// setupWithViewPager and setTabsFromPagerAdapter rebuild the tab list from the adapter's
		// page titles, replacing the tabs added in the loop above.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(adapter);

		// Posted so that it runs after the tab strip has its child views. The padding helper walks
		// those children.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				setTabIndicatorPadding(tabLayout, 14, 14);
			}
		});

		// An offscreen limit equal to the page count keeps every created page alive, so switching
		// tabs does not rebuild the pages.
		viewPager.setOffscreenPageLimit(months.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void loadMonths() {
		boolean isNet = NetworkUtils.isConnected(getApplicationContext());
		if (!isNet) {
			// 当没有网络的时显示toast提示
			ToastUtils.show(getApplicationContext(), getString(R.string.network_unconnection).trim());
			viewPager.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.VISIBLE);
		} else {
			httpRequest = new HttpRequest();
			//开放加载loading的动画
			LoadingUtils.show(this);
			httpRequest.setCallback(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("teacher_id", teacherId);
			// The response is parsed as MonthBean and delivered to onSuccess or onFailure.
			httpRequest.request("get", String.format("%s/api/v1/age_stages?", ApiConfig.getBaseUrl()), null, map,MonthBean.class, 0);
		}
	}

	// 绑定相关监听器
	private void bindListeners() {
		titleBar.setOnBackClickListener(backClickListener);
		refreshText.setOnClickListener(refreshClickListener);
	}


	/**
	 * 初始化界面的返回按钮
	 * 显示当前界面的名字
	 * 获取刷新网络错误时的TextView
	 * 获取tableLayout
	 * 获取ViewPager
	 * 获取网络错误的布局
	 * 获取teacher_id 在网络请求的时候作为参数
	 */
	private void initViews() {
		teacherId = getIntent().getStringExtra("teacher_id");
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabContainer = (LinearLayout) findViewById(R.id.rl_tab);
		dividerView = findViewById(R.id.vw_view);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.netWorkDisenable);
		refreshText = (TextView) findViewById(R.id.refreshText);
		titleBar = new TitleBar(this);
		titleBar.setTitle(getString(R.string.preview_detection).trim());
		// The second call wins. 0 and 4 are View.VISIBLE and View.INVISIBLE, so the right button
		// ends up invisible.
		titleBar.setRightButtonVisibility(0);
		titleBar.setRightButtonVisibility(4);
	}


	/**
	 * 利用反射来设置tablayout里每个tab的左右边距
	 */
	public void setTabIndicatorPadding(TabLayout tabLayout, int leftDip, int rightDip) {
		// Reads the private mTabStrip field of the support TabLayout through reflection, so the
		// field name has to exist in the library in use.
		Class<?> tabLayoutClass = tabLayout.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		tabStrip.setAccessible(true);
		LinearLayout llTab = null;
		try {
			llTab = (LinearLayout) tabStrip.get(tabLayout);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Converts dip to pixels with the system display metrics. For example, 14 dip at density
		// 2.0 gives 28 px.
		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

		for (int i = 0; i < llTab.getChildCount(); i++) {
			View child = llTab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			// Width 0 with weight 1 makes the tabs share the strip width equally, with the
			// converted margins on either side of each tab.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}

	@Override
	public void onSuccess(HttpResponse response) {
		// The pager replaces the error layout and the dialog is closed before the pages are built.
		viewPager.setVisibility(View.VISIBLE);
		networkErrorLayout.setVisibility(View.GONE);
		LoadingUtils.dismiss();
		showMonths((MonthBean) response.getData());
	}

	@Override
	public void onFailure(HttpResponse response) {
		// On failure only the dialog is dismissed, and the visible views stay as they were.
		LoadingUtils.dismiss();
	}

	/**
	 * 当按返回键的时候
	 * 竖屏时直接关闭，横屏时应该是切换状态
	 */
	public void handleBack() {
		// Portrait closes the screen. Otherwise the current page's indoor player leaves full
		// screen instead. Before showMonths has run the screen is closed as well. This requires
		// that page's titlePreviewFragment and indoorFragment to exist.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT || fragments == null) {
			// 设置是竖屏的PORTRAIT
			finish();
		} else {
			// currentPosition indexes fragments in the same order as the tabs.
			MetralPalyFragment fragment = (MetralPalyFragment) fragments.get(currentPosition);
			TitlePrviewFragment titlePrviewFragment = fragment.titlePreviewFragment;
			titlePrviewFragment.indoorFragment.exitFullScreen();
		}
	}


	@Override
	public void onBackPressed() {
		// The back key goes through handleBack, so in landscape it does not close the screen.
		handleBack();
	}
}
