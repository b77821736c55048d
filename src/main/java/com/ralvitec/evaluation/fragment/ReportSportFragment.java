/*
 * Shows a sports evaluation report built from five helper panels inside a pull-to-refresh layout,
 * with one ContentView switching between loading, content, error and empty states. The hosting
 * activity must implement DataProvider, which supplies the class and term; onAttach rejects any
 * other host. Each refresh runs refreshData: a network check, then fetchKindergartenInfo, then
 * validateAccess, then loadData, which hands the role, term and class to every panel. The panels
 * are constructed with this fragment, and its public methods such as stopRefreshing, showContent,
 * showError and showEmptyMessage change the shared ContentView and refresh indicator.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.helper.BasicInfoReportHelper;
import com.ralvitec.evaluation.helper.SportGrowHelper;
import com.ralvitec.evaluation.helper.SportReportHelper;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.view.TipsLayout;

/**
 * 体育结果报告
 * <ul>
 * <li>生理基础</li>
 * <li>综合发展</li>
 * <li>六项体干</li>
 * <li>活动参与度</li>
 * </ul>
 */
public class ReportSportFragment extends RalvitecFragment {

    public final static String TAG = ReportSportFragment.class.getSimpleName();

    /**
     * Assigned in onAttach and null before it; getKlass, getTermBean and validateAccess all read
     * the class and term through it.
     */
    private DataProvider callback;

    private TipsLayout tipsLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ContentView contentView;

    private BasicInfoReportHelper basicInfoPanel;
    /**
     * The two SportGrowHelper panels differ only in their root view and the type argument, 1 or 2;
     * the two SportReportHelper panels below are built the same way.
     */
    private SportGrowHelper wholeScorePanel;
    private SportGrowHelper growDevelopPanel;
    private SportReportHelper sixSubjectPanel;
    private SportReportHelper activeSubjectPanel;

    /**
     * 初始化视图
     */
    private void initViews() {
        // Its text is set before each contentView.showEmpty call in validateAccess, loadData's
        // callers and showEmptyMessage, so the empty state shows the reason for that path.
        tipsLayout = (TipsLayout) findView(R.id.view_empty);

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_blue_light);
        // Pull-to-refresh, the error click and reload all go through refreshData, so every refresh
        // repeats the network check and the access check.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // 全局的提示
        contentView = (ContentView) findView(R.id.content_view);
        contentView.setContentListener(new ContentView.OnErrorClickListener() {
            @Override
            public void onErrorClick(View view) {
                refreshData();
            }
        });

        // 生理基础
        basicInfoPanel = new BasicInfoReportHelper(getActivity(), findView(R.id.report_basic_info_root), this);

        // 综合得分
        wholeScorePanel = new SportGrowHelper(getActivity(), findView(R.id.whole_score_root),
                1, this);
        // 综合发展
        growDevelopPanel = new SportGrowHelper(getActivity(), findView(R.id.grow_develop_root),
                2, this);

        // 六项体能项目和分数的说明
        sixSubjectPanel = new SportReportHelper(getActivity(), findView(R.id.six_root),
                1, this, "项目", "达标(≥3分)", "优秀(=5分)", "不达标(＜3分)");

        // The activity panel uses its own score bands (pass ≥2, excellent =3, fail =1) in place of
        // the six-subject bands (pass ≥3, excellent =5, fail <3).
        activeSubjectPanel = new SportReportHelper(getActivity(), findView(R.id.active_root),
                2, this, "项目", "达标(≥2分)", "优秀(=3分)", "不达标(=1分)");
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        // Both values come from the host with type 7, the same key validateAccess uses for its
        // class check.
        Klass klass = getKlass();
        TermBean term = getTermBean();
        int roleType = SessionManager.getRoleTypeCode(getActivityContext());

        // Turned on here; in the two loading branches this method never turns it off, so it stays
        // on until stopRefreshing or another setRefreshing(false) call runs.
        swipeRefreshLayout.setRefreshing(true);
        // Directors get the per-class lists shown and pass null as the class to every panel, even
        // when the host has a class selected.
        if (roleType == UserRole.DIRECTOR.getType()) {

            wholeScorePanel.setListVisibility(View.VISIBLE);
            growDevelopPanel.setListVisibility(View.VISIBLE);
            sixSubjectPanel.setClassListVisibility(View.VISIBLE);
            activeSubjectPanel.setClassListVisibility(View.VISIBLE);

            basicInfoPanel.loadData(roleType, term, null);
            wholeScorePanel.reload(roleType, term, null);
            growDevelopPanel.reload(roleType, term, null);
            sixSubjectPanel.refresh(roleType, term, null);
            activeSubjectPanel.refresh(roleType, term, null);
        } else if (klass != null) {

            // Any other role needs a class: the per-class lists are hidden and the panels load
            // only that class.
            wholeScorePanel.setListVisibility(View.GONE);
            growDevelopPanel.setListVisibility(View.GONE);
            sixSubjectPanel.setClassListVisibility(View.GONE);
            activeSubjectPanel.setClassListVisibility(View.GONE);

            basicInfoPanel.loadData(roleType, term, klass);
            wholeScorePanel.reload(roleType, term, klass);
            growDevelopPanel.reload(roleType, term, klass);
            sixSubjectPanel.refresh(roleType, term, klass);
            activeSubjectPanel.refresh(roleType, term, klass);
        } else {
            // With no class and no director role there is nothing to load, so the indicator stops
            // and the empty state shows the tip set last, which after a passed validateAccess is
            // the generic no-data text.
            swipeRefreshLayout.setRefreshing(false);
            contentView.showEmpty();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // checkNetwork has already stopped the indicator and shown the error state when it returns
        // false.
        if (!checkNetwork()) {
            return;
        }
        // The callback drives the states: loading on start, access check then load on success, and
        // error on failure.
        fetchKindergartenInfo(new LoadCallback() {
            @Override
            public void onStart() {
                contentView.showLoading();
            }

            @Override
            public void onSuccess() {
                // On failure validateAccess has already set the tip, stopped the indicator and
                // shown the empty state, so no else branch is needed.
                if (validateAccess()) {
                    loadData();
                }
            }

            @Override
            public void onFailure() {
                swipeRefreshLayout.setRefreshing(false);
                contentView.showError();
            }
        });
    }

    /**
     * 验证权限
     */
    private boolean validateAccess() {
        String userId = SessionManager.getUserId(getActivityContext());
        int roleType = SessionManager.getRoleTypeCode(getActivityContext());
        Klass klass = callback.getKlass(7);
        boolean pass = false;
        // 权限校验，只有主任或者班主任可以进入
        if (roleType == UserRole.TEACHER.getType() && (klass == null || !klass.isOwner(userId))) {
            // Teachers must own the class: a teacher with no class, or whose class isOwner check
            // fails for this user, gets the not-owner tip and stops here.
            String tipMsg = String.format(getString(R.string.tip_not_klass_owner),
                    getString(R.string.title_sport_evaluation));
            tipsLayout.setStrTip(tipMsg);
            swipeRefreshLayout.setRefreshing(false);
            contentView.showEmpty();
        } else if (!hasFunctionNineOrTen()) {
            // Checked after the owner test and for every role, so a director or an owning teacher
            // still stops here when hasFunctionNineOrTen returns false, with the buy notice as the
            // tip.
            String message = String.format(getString(R.string.buy_notify),
                    getString(R.string.title_sport_evaluation));
            tipsLayout.setStrTip(message);
            swipeRefreshLayout.setRefreshing(false);
            contentView.showEmpty();
        } else {
            // Resets the tip to the generic no-data text so a later empty state does not show a
            // stale permission or purchase message.
            tipsLayout.setStrTip(getString(R.string.no_data));
            pass = true;
        }
        return pass;
    }

    public static ReportSportFragment newInstance() {
        return new ReportSportFragment();
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 等待中
     */
    public void showLoading() {
        contentView.showLoading();
    }

    /**
     * 显示响应内容
     */
    public void showContent() {
        contentView.showContent();
    }

    /**
     * 网络错误的时候
     */
    public void showError() {
        contentView.showError();
    }

    /**
     * 重新加载
     */
    public void reload() {
        refreshData();
    }

    /**
     * 数据为空
     */
    public void showEmptyMessage(String msg) {
        // The tip is set before showEmpty so the empty state carries the given message.
        tipsLayout.setStrTip(msg);
        contentView.showEmpty();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DataProvider; any other host fails at attach time.
        if (!(context instanceof DataProvider)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        this.callback = (DataProvider) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_sport, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh animation when the fragment is destroyed.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        return super.onFragmentBackPressed();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Every time the fragment is shown, the whole report is fetched again through refreshData.
        reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view fields and panels are assigned only here, so refreshData and loadData need this
        // to have run first.
        initViews();
    }

    /**
     * 获取班级的信息
     */
    public Klass getKlass() {
        return callback.getKlass(7);
    }

    /**
     * 获取当前的学期
     */
    public TermBean getTermBean() {
        return callback.getTerm(7);
    }

    /**
     * 判断网络
     */
    public boolean checkNetwork() {
        // When offline it stops the indicator, shows the error state, dismisses any loading dialog
        // and returns false; otherwise it changes nothing and returns true.
        boolean hasNet = true;
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            stopRefreshing();
            contentView.showError();
            LoadingDialogManager.dismiss();
            hasNet = false;
        }
        return hasNet;
    }

    /**
     * 因为需要依赖Activity里面的数据，所以需要暴露接口出去
     * <ul>
     * <li>班级(包含班级id和管理老师信息)</li>
     * <li>学期开始日期和结束日期</li>
     * </ul>
     */
    public interface DataProvider {
        /**
         * This fragment always passes 7 as the type for both calls.
         */
        public Klass getKlass(int type);

        public TermBean getTerm(int type);
    }
}
