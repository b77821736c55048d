/*
 * Shows three tabbed lists of questions and answers, one per role, in a pager driven by a radio
 * group with a sliding indicator. initData loads the pages when a network is available and
 * otherwise shows the network-error layout, whose refresh text retries. Checking a radio button
 * moves the indicator by whole tab widths and selects the pager page with the same index.
 */
package ralvitec.evaluation.question.activity.activity;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.adapter.QuestionPagerAdapter;
import com.ralvitec.evaluation.view.ReportViewPage;
import ralvitec.evaluation.question.activity.view.RoleOneListView;
import ralvitec.evaluation.question.activity.view.RoleTwoListView;
import ralvitec.evaluation.question.activity.view.RoleThreeListView;
import ralvitec.evaluation.question.activity.view.base.BaseQuestionListView;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.activity.AbsBaseActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;

//第一个问答界面
public class QuestionActivity extends AbsBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;
    private View mIndicatorView;
    /**
     * A third of the root view width, set once the window gains focus; it stays 0 until then, so a
     * tab switch before that slides the indicator to 0.
     */
    private int rbTabWidth;
    private TextView tvTitle;
    private ReportViewPage mViewPager;
    private View mRootView = null;
    /**
     * Where the indicator was last moved to; with fill-after the view stays drawn there, so the
     * next animation has to start from this offset rather than from 0.
     */
    private int currentOffset = 0;
    private ArrayList<BaseQuestionListView> pages = new ArrayList<>();
    private RelativeLayout netWorkDisenable;
    private LinearLayout listItemViewLayout;
    private TextView refreshText;//刷新

    private void initIndicatorAnim(int old, int curr) {
        TranslateAnimation anim = new TranslateAnimation(old, curr, 0, 0);
        anim.setDuration(100);
        anim.setFillAfter(true);
        mIndicatorView.startAnimation(anim);
    }

    @Override
    protected View createContentView() {
        mRootView = View.inflate(this, R.layout.questionlayout, null);
        return mRootView;
    }

    @Override
    protected void initViews(View v) {
        mRadioGroup = (RadioGroup) v.findViewById(R.id.questionRadioGroupId);
        // The first tab is checked before the listener is attached, so onCheckedChanged does not
        // run here while mViewPager is still unassigned.
        mRadioGroup.check(R.id.yuanZhangId);
        mRadioGroup.setOnCheckedChangeListener(this);
        mIndicatorView = v.findViewById(R.id.itemId);
        tvTitle = (TextView) v.findViewById(R.id.tv_base_title);
        mViewPager = (ReportViewPage) v.findViewById(R.id.viewPagerId);
        // 返回
        ((ImageView) v.findViewById(R.id.img_base_title_back)).setOnClickListener(this);
        listItemViewLayout = (LinearLayout) v.findViewById(R.id.listItemViewLayout);
        netWorkDisenable = (RelativeLayout) v.findViewById(R.id.netWorkDisenable);
        refreshText = (TextView) netWorkDisenable.findViewById(R.id.refreshText);
        refreshText.setOnClickListener(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Example: a 1080-pixel-wide root gives 360, so the second tab's indicator offset is 360
        // and the third's is 720.
        rbTabWidth = mRootView.getWidth() / 3;
    }

    @Override
    protected void initData(View v) {
        tvTitle.setText(getString(R.string.qa));
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastHelper.showText(getApplicationContext(), getString(com.ralvitec.evaluation.framework.R.string.no_network));
            listItemViewLayout.setVisibility(View.GONE);
            netWorkDisenable.setVisibility(View.VISIBLE);
        }else {
            initImageLoader();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab ids map to pager indexes 0, 1 and 2, matching the order the pages are added in
        // initImageLoader.
        if (checkedId == R.id.yuanZhangId) {
            initIndicatorAnim(currentOffset, 0);
            currentOffset = 0;
            mViewPager.setCurrentItem(0);
        } else if (checkedId == R.id.teacherId) {
            initIndicatorAnim(currentOffset, rbTabWidth);
            currentOffset = rbTabWidth;
            mViewPager.setCurrentItem(1);
        } else if (checkedId == R.id.parentsId) {
            initIndicatorAnim(currentOffset, rbTabWidth * 2);
            currentOffset = rbTabWidth * 2;
            mViewPager.setCurrentItem(2);
        }
    }

    //根据url 下载数据
    public void initImageLoader() {
        // Shows the list and hides the error layout, then builds the three role pages from one
        // list URL, in the tab order that onCheckedChanged uses.
        listItemViewLayout.setVisibility(View.VISIBLE);
        netWorkDisenable.setVisibility(View.GONE);
        String url = String.format(UrlConfig.qcListUrl, UrlConfig.getCaseUrl());
        pages.add(new RoleOneListView(QuestionActivity.this, url));
        pages.add(new RoleTwoListView(QuestionActivity.this, url));
        pages.add(new RoleThreeListView(QuestionActivity.this, url));
        QuestionPagerAdapter mAdapter = new QuestionPagerAdapter();
        // Each call adds three pages to the pages list and installs a new adapter over that list,
        // starting on page 0.
        mAdapter.setPages(pages);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refreshText) {
            // Refresh rechecks the network first; without one it only shows the toast and the
            // error layout stays.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastHelper.showText(getApplicationContext(), getString(com.ralvitec.evaluation.framework.R.string.no_network));
            }else {
                initImageLoader();
            }
        } else {
            // The only other view wired to this listener is the title back image, which closes the
            // screen.
            finish();
        }

    }
}
