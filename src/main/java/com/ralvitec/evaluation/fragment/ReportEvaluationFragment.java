/*
 * Shows an evaluation report made of three sections, each loaded by its own helper into part of
 * this fragment's layout. Showing the fragment, pulling to refresh or tapping the error view all
 * run loadReport, which checks the network, fetches kindergarten info and, if canShowReport allows
 * it, hands class, term and role to every helper in loadData. The earlyEdu flag picks which class
 * and term the host returns, which title the tips use and which purchased functions are required.
 * The host context must implement EvaluationCallback, and the public show and stop methods let any
 * holder of the fragment, including the helpers that receive it, switch the view state.
 */
package com.ralvitec.evaluation.fragment;

import android.annotation.SuppressLint;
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
import com.ralvitec.evaluation.common.widget.CloudWebView;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.helper.KlassGrowDevelopHelper;
import com.ralvitec.evaluation.helper.MultipleIntelligenceReportHelper;
import com.ralvitec.evaluation.helper.ReportBasicInfoPresenter;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.view.TipsLayout;

@SuppressLint("JavascriptInterface")
public class ReportEvaluationFragment extends RalvitecFragment implements CloudWebView.LoadListener {

    public static final String TAG = ReportEvaluationFragment.class.getSimpleName();
    private ContentView contentView;
    private SwipeRefreshLayout swipeRefresh;
    private EvaluationCallback callback;
    private TipsLayout emptyView;
    private MultipleIntelligenceReportHelper multipleIntelligenceHelper;
    private KlassGrowDevelopHelper groupDevelopHelper;
    private ReportBasicInfoPresenter basicInfoHelper;
    /**
     * False uses host index 1 and the child evaluation title, true uses index 2 and the baby
     * evaluation title; it is read each time the report loads, so a change through setEarlyEdu
     * applies on the next refresh.
     */
    private boolean earlyEdu = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        onRefresh();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return super.onFragmentBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EvaluationCallback) {
            callback = (EvaluationCallback) context;
        } else {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
    }

    private void initViews() {
        //空布局提示
        emptyView = (TipsLayout) findView(R.id.view_empty);

        //刷新
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.color_blue_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReport();
            }
        });
        contentView = (ContentView) findView(R.id.content_view);
        //content
        contentView.setContentListener(new ContentView.OnErrorClickListener() {
            @Override
            public void onErrorClick(View view) {
                loadReport();
            }
        });
        // Each helper is bound to the root view of its own section inside this layout and also
        // receives this fragment.
        multipleIntelligenceHelper = new MultipleIntelligenceReportHelper(getActivity(), findView(R.id.mutiple_intelligence_root), this);
        groupDevelopHelper = new KlassGrowDevelopHelper(getActivity(), findView(R.id.report_group_develop_root), this);
        basicInfoHelper = new ReportBasicInfoPresenter(getActivity(), findView(R.id.report_basic_info_root), this);
    }

    /**
     * When offline, checkNetWork has already shown the error and stopped the animation, so nothing
     * is fetched. The loading view shows when the fetch starts, and a fetch failure stops the
     * indicator and shows the error view. When canShowReport refuses, it has already set up the
     * empty view, so loadData is skipped.
     */
    private void loadReport() {
        if (!checkNetWork()) {
            return;
        }
        fetchKindergartenInfo(new LoadCallback() {
            @Override
            public void onStart() {
                contentView.showLoading();
            }

            @Override
            public void onSuccess() {
                if (canShowReport()) {
                    loadData();
                }
            }

            @Override
            public void onFailure() {
                swipeRefresh.setRefreshing(false);
                contentView.showError();
            }
        });
    }

    public static ReportEvaluationFragment newInstance() {
        return new ReportEvaluationFragment();
    }

    /**
     * Directors get all three sections loaded even when the class is null; other roles need a
     * class, and without one the refresh stops and the empty view shows. The indicator is switched
     * on first, and this class switches it off in onTimeout, onError, stopFreshAnimation and the
     * refusal paths.
     */
    private void loadData() {
        final Klass klass = getKlass();
        final TermBean term = getTerm();
        final int roleType = SessionManager.getRoleTypeCode(getActivityContext());
        swipeRefresh.setRefreshing(true);
        if (roleType == UserRole.DIRECTOR.getType()) {
            multipleIntelligenceHelper.reloadReport(earlyEdu, roleType, term, klass);
            groupDevelopHelper.reload(earlyEdu, roleType, term, klass);
            basicInfoHelper.load(earlyEdu, roleType, term, klass);
        } else {
            if (klass == null) {
                swipeRefresh.setRefreshing(false);
                contentView.showEmpty();
                return;
            }
            multipleIntelligenceHelper.reloadReport(earlyEdu, roleType, term, klass);
            groupDevelopHelper.reload(earlyEdu, roleType, term, klass);
            basicInfoHelper.load(earlyEdu, roleType, term, klass);
        }
    }


    /**
     * Decides whether the report may load and, when it may not, fills the empty view with the
     * reason and stops the refresh indicator. A teacher with no class, or who does not own it by
     * the session user id, gets the not-owner tip. Otherwise, any role missing the needed function
     * gets the buy tip: early education needs function seven or eight, the other variant function
     * one or two. Directors skip the ownership test but not the purchase test.
     */
    private boolean canShowReport() {
        boolean canShow = true;

        String userId = SessionManager.getUserId(getActivityContext());
        int roleType = SessionManager.getRoleTypeCode(getActivityContext());
        Klass klass = getKlass();
        if (roleType == UserRole.TEACHER.getType() && (klass == null || !klass.isOwner(userId))) {
            // The title put into the tip follows earlyEdu: the child evaluation title when false,
            // the baby evaluation title when true.
            String name = getString(!earlyEdu ? R.string.title_child_evaluation : R.string.title_baby_evaluation);
            String tip = String.format(getString(R.string.tip_not_klass_owner), name);
            emptyView.setStrTip(tip);

            swipeRefresh.setRefreshing(false);
            contentView.showEmpty();

            canShow = false;
        } else if ((earlyEdu && !hasFunctionSevenOrEight()) || (!earlyEdu && !hasFunctionOneOrTwo())) {
            String name = getString(!earlyEdu ? R.string.title_child_evaluation : R.string.title_baby_evaluation);
            String tip = String.format(getString(R.string.buy_notify), name);
            emptyView.setStrTip(tip);

            swipeRefresh.setRefreshing(false);
            contentView.showEmpty();

            canShow = false;
        }
        return canShow;
    }

    @Override
    public void onTimeout(CloudWebView webView) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onError(CloudWebView webView) {
        swipeRefresh.setRefreshing(false);
    }

    public void onRefresh() {
        loadReport();
    }

    /**
     * Returns false when no network is available, after stopping the refresh animation, showing
     * the error view and dismissing the loading dialog.
     */
    public boolean checkNetWork() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            stopFreshAnimation();
            contentView.showError();
            LoadingDialogManager.dismiss();
            return false;
        }
        return true;
    }

    /**
     * Index 2 for early education, 1 otherwise; getTerm uses the same mapping, so class and term
     * always come from the same variant.
     */
    public Klass getKlass() {
        return callback.getKlass(earlyEdu ? 2 : 1);
    }

    public TermBean getTerm() {
        return callback.getTerm(earlyEdu ? 2 : 1);
    }

    /**
     * Sets the tip before switching to the empty state, so the new text is what the empty view
     * shows.
     */
    public void showEmptyView(String tip) {
        emptyView.setStrTip(tip);
        contentView.showEmpty();
    }

    public void showErrorView() {
        contentView.showError();
    }

    public void showContentView() {
        contentView.showContent();
    }

    public void showLoadingView() {
        contentView.showLoading();
    }

    public void stopFreshAnimation() {
        swipeRefresh.setRefreshing(false);
    }

    public void setEarlyEdu(boolean earlyEdu) {
        this.earlyEdu = earlyEdu;
    }

    /**
     * Implemented by the host context; this fragment passes type 1 or 2 according to earlyEdu.
     */
    public interface EvaluationCallback {
        Klass getKlass(int type);

        TermBean getTerm(int type);
    }
}
