/*
 * Loads a teacher's age stages from the server and builds one tab and one MetralPalyFragment page
 * for each stage, leaving out the entry named "全部月龄". onCreate runs initViews, which reads
 * teacher_id, and then loadMonths. When offline, loadMonths shows the network layout. When online,
 * it sends a GET request whose answer comes back through the ResponseListener callbacks; onSuccess
 * passes the bean to setupMonths or shows the empty layout. The refresh text calls loadMonths
 * again. onDestroy detaches the listener and cancels the request. Back in landscape turns the
 * screen to portrait instead of closing.
 */
package com.ralvitec.evaluation.framework.activity.guide;

import android.content.pm.ActivityInfo;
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
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.StatusBarUtil;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.material.MaterialPagerAdapter;
import com.ralvitec.evaluation.framework.fragment.guide.MetralPalyFragment;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.helper.TitleBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabLayoutActivity extends FragmentActivity implements ResponseListener {
    /**
     * Holds the most recent request; it stays null until an online load starts, and onDestroy
     * relies on that to skip cleanup.
     */
    private RequestClient monthRequest;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Month> months;
    private ArrayList<Fragment> fragments;
    private LinearLayout tabContainer;
    /**
     * Index of the selected page, updated by the page-change listener set in setupMonths.
     */
    private int currentPosition;
    private View tabDivider;
    private RelativeLayout emptyLayout;
    private RelativeLayout networkDisabledLayout;
    private TextView refreshText;
    private TitleBar titleBar;
    private String teacherId;

    private static String GUIDE_TYPE_KEY = "guideType";

    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadMonths();
        }
    };

    /**
     * Each stage's age_name must be non-null for the filter to run. Each page gets its age_id as a
     * string under "age_stage" and the activity's teacher_id under "teacher_id".
     */
    private void setupMonths(MonthBean bean) {
        ArrayList<Month> months = bean.age_stages;
        this.months = new ArrayList<>();
        for (Month month : months) {
            // The filter keeps the server's order for the stages that remain, so tab index i and
            // fragment i describe the same stage.
            if (!month.age_name.equals("全部月龄")) {
                this.months.add(month);
            }
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < this.months.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(this.months.get(i).age_name));
            MetralPalyFragment fragment = MetralPalyFragment.newInstance();
            // Every page receives the same tab container and divider views from this activity.
            fragment.setPreviewContainers(tabContainer, tabDivider);
            Bundle bundle = new Bundle();
            // The concatenation turns the id into text, for example 3 becomes "3".
            bundle.putString("age_stage", "" + this.months.get(i).age_id);
            bundle.putString("teacher_id", teacherId);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        MaterialPagerAdapter adapter = new MaterialPagerAdapter(getSupportFragmentManager(), fragments, this.months, teacherId);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager rebuilds the tab strip from the adapter, so the adapter's page titles
        // decide the final labels, not the tabs added in the loop above.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        // The change is posted so it runs after the tab strip has been rebuilt by the calls above.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(tabLayout, 14, 14);
            }
        });

        // A limit equal to the page count keeps every stage's fragment alive; for example, 5
        // stages gives a limit of 5. ViewPager raises any value below 1 to 1.
        viewPager.setOffscreenPageLimit(this.months.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * A new RequestClient is made on every online attempt, so a retry replaces the earlier request
     * object. The activity itself receives the result.
     */
    private void loadMonths() {
        boolean netWork = NetworkUtils.isNetworkAvailable(getApplicationContext());
        // Offline, the pager is hidden and the network layout with the refresh text is shown. No
        // request is made, so monthRequest keeps its earlier value.
        if (netWork == false) {
            ToastHelper.showText(getApplicationContext(), this.getString(R.string.network_unconnection).trim());
            viewPager.setVisibility(View.GONE);
            networkDisabledLayout.setVisibility(View.VISIBLE);
        } else {
            monthRequest = new RequestClient();
            LoadingDialogManager.show(this);
            monthRequest.setResponseListener(this);
            Map<String, String> params = new HashMap<>();
            params.put("teacher_id", teacherId);
            // Sends GET to the age_stages endpoint under the configured base URL, with teacher_id
            // as the only parameter, asking for the reply to be parsed as MonthBean.
            monthRequest.requestUrl("get", String.format("%s/api/v1/age_stages?", UrlConfig.getFurionUrl()), null, params, MonthBean.class, 0);
        }
    }

    private void bindClickListeners() {
        titleBar.setBackClickListener(finishClickListener);
        refreshText.setOnClickListener(retryClickListener);
    }

    private void initViews() {
        // A missing extra leaves teacherId null, and that null is passed on to the request and the
        // fragments unchanged.
        teacherId = getIntent().getStringExtra("teacher_id");

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabContainer = (LinearLayout) findViewById(R.id.rl_tab);
        tabDivider = findViewById(R.id.vw_view);
        networkDisabledLayout = (RelativeLayout) findViewById(R.id.netWorkDisenable);
        emptyLayout = (RelativeLayout) findViewById(R.id.babyInitDateNullLayout);
        refreshText = (TextView) findViewById(R.id.refreshText);
        titleBar = new TitleBar(this);
        titleBar.setTitle(getString(R.string.preview_detection).trim());
        titleBar.setFunctionVisibility(View.VISIBLE);
        // Of the two calls in a row, the later one decides: the function area ends up INVISIBLE.
        titleBar.setFunctionVisibility(View.INVISIBLE);
    }

    /**
     * In portrait, back closes the screen. In landscape it only requests portrait, so a second
     * back press is needed to leave.
     */
    public void handleBack() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else {
            // Leaving full screen turns the screen back to portrait, as the player's own toggle does;
            // the page's fragments show their panels again on the configuration change.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Gives every tab equal width (weight 1, width 0) and the given dip margins on each side. The
     * padding goes through TabLayout's private "slidingTabIndicator" field via reflection. Example: 14 dip
     * at density 2.0 is 28 px, and the cast truncates fractions.
     */
    public void setTabPadding(TabLayout layout, int leftDip, int rightDip) {
        Class<?> tabLayout = layout.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the exact runtime class. If that class has no such
            // field, the stack trace is printed and the tabs keep their default layout.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(layout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        // Uses the system display metrics rather than this activity's resources, and the int cast
        // drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that the margins alone set the space between tabs.
            child.setPadding(0, 0, 0, 0);
            // A new LayoutParams object replaces whatever the tab had. Width 0 with weight 1
            // splits the strip equally; for example, four tabs each get a quarter of the width,
            // less their margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onSuccess(Response2 response) {
        viewPager.setVisibility(View.VISIBLE);
        networkDisabledLayout.setVisibility(View.GONE);
        LoadingDialogManager.dismiss();
        // The parsed bean travels in the response tag. A null bean switches to the empty layout
        // instead of building tabs.
        MonthBean bean = (MonthBean) response.getTag();
        if (bean != null) {
            setupMonths(bean);
        } else {
            viewPager.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Response2 response) {
        // On failure only the dialog is closed, and every view keeps its current visibility.
        LoadingDialogManager.dismiss();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status bar is set before super.onCreate and the layout; padding for it
        // is applied last, after the views exist.
        StatusBarUtil.setTranslucent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);
        initViews();
        loadMonths();
        bindClickListeners();
        StatusBarUtil.applyActivityPadding(this);
    }

    @Override
    protected void onDestroy() {
        // Only a request that was actually started needs cleanup. The listener is cleared before
        // cancelling so no callback reaches this finishing activity.
        if (monthRequest != null) {
            monthRequest.setResponseListener(null);
            monthRequest.cancel();
            LoadingDialogManager.dismiss();
        }
        super.onDestroy();
    }
}
