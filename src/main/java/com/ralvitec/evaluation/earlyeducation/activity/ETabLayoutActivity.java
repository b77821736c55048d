/*
 * Shows one tab and one EMetralPalyFragment page for each age stage that the server returns.
 * onCreate looks up the views, then loadMonths either shows the offline layout or starts the
 * loading animation and requests the age stages for teacherId, with this activity as listener.
 * onSuccess passes the MonthBean to setupTabs, or shows babyInitNullLayout when no bean arrives.
 * setupTabs builds the pages, links the ViewPager to the TabLayout and tracks the selected page in
 * currentPosition, which confirmExit uses in landscape.
 */
package com.ralvitec.evaluation.earlyeducation.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.Month;
import com.ralvitec.evaluation.bean.servicebean.MonthBean;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.StatusBarUtil;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.earlyeducation.fragment.EMetralPalyFragment;
import com.ralvitec.evaluation.framework.adapter.material.MaterialPagerAdapter;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *选择月龄界面
 */
public class ETabLayoutActivity extends FragmentActivity implements
		ResponseListener {
	private TabLayout tabLayout;
	private RequestClient httpTask;
	private ArrayList<Fragment> fragments; // fragment的集合
	private List<Month> months; // 用户月龄的接口data数据
	private ViewPager viewPager;
	private EMetralPalyFragment playFragment;
	private LinearLayout tabContainer;
	private View placeholderView;
	private String guideType;
	/**
	 * Read from the intent under "kindergarten_id"; it is sent as the teacher_id request parameter
	 * and passed to each page.
	 */
	private static String guideTypeKey = "guideType";
	private TitleBar titleBar;
	private ImageView loadingImage;
	private RelativeLayout networkDisableLayout, babyInitNullLayout;
	private AnimationDrawable loadingAnimation;
	private TextView refreshText;
	private int currentPosition;
	private String teacherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent status bar is set before super.onCreate, and the padding that makes room
		// for it is applied once all views exist.
		StatusBarUtil.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_early_layout);
		initViews();
		loadMonths();
		bindListeners();
		StatusBarUtil.applyActivityPadding(ETabLayoutActivity.this);
	}

	/**
	 * Starts the frame animation during a pre-draw pass of the loading image and returns true so
	 * drawing goes ahead; the listener stays registered, so start runs again on later draws.
	 */
	ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			loadingAnimation.start();
			return true;
		}
	};

	private void initLoadingView() {
		loadingImage = (ImageView) findViewById(R.id.img_load);
		loadingImage.setBackgroundResource(R.drawable.loading_frame);
		// The cast holds only if loading_frame is an animation drawable.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingImage.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	/**
	 * 创建Tab标签
	 */
	private void setupTabs(MonthBean material) {
		// The months list is rebuilt on every call, and any stage named "全部月龄" is left out; for
		// example, 4 stages that include it give 3 tabs.
		ArrayList<Month> beans = material.age_stages; // data数据集合
		months = new ArrayList<Month>();
		for (Month bean : beans) {
			if (!bean.age_name.equals("全部月龄")) {
				months.add(bean);
			}
		}
		// Index i in fragments, months and the tabs refers to the same stage, and confirmExit
		// relies on this through currentPosition.
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < months.size(); i++) {
			tabLayout.addTab(tabLayout.newTab().setText(months.get(i).age_name));
			playFragment = EMetralPalyFragment.newInstance();
			// Each page receives the same tab container and placeholder view.
			playFragment.setContainers(tabContainer, placeholderView);
			Bundle bundle = new Bundle();
			// age_id is concatenated with "" so it can travel as a string argument.
			bundle.putString("age_stage", months.get(i).age_id + "");
			bundle.putString("teacher_id",teacherId);
			bundle.putString("guide_type", guideType);
			playFragment.setArguments(bundle);
			fragments.add(playFragment);
		}
		MaterialPagerAdapter adapter = new MaterialPagerAdapter(
				getSupportFragmentManager(), fragments, months,teacherId);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(adapter);
		// TabLayout或TabItem默认长度修改
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				setTabPadding(tabLayout, 14, 14);
			}
		});
		// Keeps every page alive, so switching tabs never re-creates one and the fragment
		// confirmExit reads stays the same instance.
		viewPager.setOffscreenPageLimit(months.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Hides the loading image once the tabs are built.
		loadingImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载所有月龄数据
	 */
	private void loadMonths() {
		// When offline, no request is made and the offline layout replaces the pager; refreshText
		// calls this method again.
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			ToastHelper
					.showText(
							getApplicationContext(),
							getString(R.string.network_unconnection).trim());
			viewPager.setVisibility(View.GONE);
			networkDisableLayout.setVisibility(View.VISIBLE);
			return;
		}
		initLoadingView(); // 初始化加载图标
		// A new client is made on each call, and its response is parsed into MonthBean, which
		// onSuccess reads from the response tag.
		httpTask = new RequestClient();
		httpTask.setListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("teacher_id", teacherId);
		httpTask.requestUrl("get",String.format(
				"%s/api/v1/age_stages?", UrlConfig.getLarvaUrl()), null,
				params, MonthBean.class, 0);
	}

	/**
	 * 调整TabLayout或TabItem中Tab的Padding
	 * 
	 * @param leftDip
	 *            left Padding
	 * @param rightDip
	 *            right Padding
	 */
	public void setTabPadding(TabLayout tabs, int leftDip, int rightDip) {
		// This reads the private field "slidingTabIndicator" by reflection. Each tab gets width 0 with
		// weight 1, so tabs share the strip equally, with padding cleared. Margins are converted
		// from dp using the system display metrics; for example, 14 dp at density 2.0 gives 28 px.
		Class<?> tabLayout = tabs.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			// Without the field the method returns and the tabs keep their default padding.
			return;
		}

		tabStrip.setAccessible(true);
		LinearLayout llTab = null;
		try {
			llTab = (LinearLayout) tabStrip.get(tabs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return;
		}

		int left = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem()
						.getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem()
						.getDisplayMetrics());

		// Margins are applied to every tab view that exists when this runs, so tabs added later
		// keep the default layout.
		for (int i = 0; i < llTab.getChildCount(); i++) {
			View child = llTab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Read from the "kindergarten_id" extra and stored as teacherId.
		teacherId = getIntent().getStringExtra("kindergarten_id");
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabContainer = (LinearLayout) findViewById(R.id.rl_tab);
		placeholderView = findViewById(R.id.vw_view);
		networkDisableLayout = (RelativeLayout) findViewById(R.id.netWorkDisenable);
		babyInitNullLayout = (RelativeLayout) findViewById(R.id.babyInitDateNullLayout);
		refreshText = (TextView) findViewById(R.id.refreshText);
		titleBar = new TitleBar(ETabLayoutActivity.this);
		titleBar.setTitle(getString(R.string.preview_detection).trim());
		titleBar.setFunctionVisibility(View.VISIBLE);
		// The later call wins, so the title bar's function view ends up invisible.
		titleBar.setFunctionVisibility(View.INVISIBLE);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		titleBar.setBackClickListener(finishClickListener);
		refreshText.setOnClickListener(refreshClickListener);
	}

	/**
	 * 退出按钮监听器
	 */
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 刷新
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadMonths();
		}
	};

	/**
	 *获取月龄数据回调
	 */
	@Override
	public void onSuccess(Response2 response) {
		// The pager is shown and the offline layout hidden first, so a successful refresh replaces
		// the offline view.
		viewPager.setVisibility(View.VISIBLE);
		networkDisableLayout.setVisibility(View.GONE);
		// A null bean leaves no tabs and shows babyInitNullLayout in place of the pager.
		MonthBean bean=(MonthBean) response.getTag();
		if (bean!=null) {
			setupTabs(bean);
		}else {
			loadingImage.setVisibility(View.INVISIBLE);
			viewPager.setVisibility(View.GONE);			
			babyInitNullLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(Response2 response) {
		// Only the loading image is hidden; the pager and the other layouts keep their current
		// visibility.
		loadingImage.setVisibility(View.INVISIBLE);
	}

	public void confirmExit() {
		// In portrait, or before any page exists, back closes the screen; in landscape it calls
		// refreshData on the titlePreviewFragment of the selected page.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				|| fragments == null) {
			finish();
		} else {
			((EMetralPalyFragment) fragments.get(currentPosition)).titlePreviewFragment
					.refreshData();
		}
	}

	@Override
	protected void onDestroy() {
		if (httpTask != null) {
			// This activity is detached as listener before the client is cancelled.
			httpTask.setListener(null); // 将该Activity的回调接口设置为null
			httpTask.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}
}
