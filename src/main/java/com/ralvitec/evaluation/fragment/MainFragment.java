/*
 * Home screen with four tiles, each guarded by its own function check. A tap stores the tile's id
 * and calls fetchKindergartenInfo with loadingCallback. When that load succeeds,
 * handleEvaluationClick opens the tile's activity if the check passes, or shows a purchase notice
 * dialog if it fails. refreshData asks the Furion base URL for the baby questionnaire count. Its
 * callback chains the early-education count from the Larva base URL and another kindergarten load,
 * and a nonzero count opens a dialog activity while dialogs are enabled. The questionnaire counts
 * and the last result code are static, so they outlive this instance. onFragmentClear resets two
 * of them, hiding the screen turns off the dialogs, and onDestroy cancels requests by tag.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.activity.BabyEvaluationActivity;
import com.ralvitec.evaluation.activity.EarlyHomeDialogActivity;
import com.ralvitec.evaluation.activity.HomeDialogActivity;
import com.ralvitec.evaluation.activity.SynthesizeActivity;
import com.ralvitec.evaluation.bean.kindergartenBean.QuestionnaireCountBean;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.util.FlavorProductHelper;
import com.ralvitec.evaluation.general.activity.WriteHeightActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.sports.activity.SportsHomeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 名    称：首页 <br>
 * 功    能：展现主界面 <br>
 */
public class MainFragment extends RalvitecFragment implements View.OnClickListener {

    public static final String TAG = MainFragment.class.getSimpleName();
    
    /** 婴幼儿问卷调查数量 */
    public static int babyQuestionnaireCount = 0;
    /** 最近一次Intent返回的resultCode*/
    public static int lastResultCode;
    /** 早教问卷调查数量 */
    public static int earlyQuestionnaireCount = 0;

    /** 健康测评视图*/
    private RelativeLayout healthEvaluationView;
    /** 健康体育视图*/
    private RelativeLayout healthSportsView;
    /** 婴幼儿测评视图*/
    private RelativeLayout babyEvaluationView;
    /** 综合测评视图*/
    private RelativeLayout childEvaluationView;

    /** 网络异步队列标签*/
    private String taskTag = "MainFragmentTask";

    /** 是否显示问卷调查弹框 */
    private boolean babyDialogEnabled = true;
    /** 是否显示早教问卷调查弹框 */
    private boolean earlyDialogEnabled = true;

    /**
     * 创建MainFragment实例
     * @return the instance of MainFragment
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * 初始化View
     */
    private void initViews(View parent) {
        TitleBar titleBar = new TitleBar(parent);
        titleBar.setBackVisibility(View.GONE);
        titleBar.setTitle(getString(R.string.home_page).trim());

        babyEvaluationView = (RelativeLayout) parent.findViewById(R.id.baby_evaluation_view);
        childEvaluationView = (RelativeLayout) parent.findViewById(R.id.child_evaluation_view);
        healthEvaluationView = (RelativeLayout) parent.findViewById(R.id.health_evaluation_view);
        healthSportsView = (RelativeLayout) parent.findViewById(R.id.health_sports_view);

        FrameLayout evaluationFrame = (FrameLayout) parent.findViewById(R.id.baby_evaluation_view_framelayout);
        FrameLayout childFrame = (FrameLayout) parent.findViewById(R.id.child_evaluation_view_framlayout);
        FrameLayout healthFrame = (FrameLayout) parent.findViewById(R.id.health_evaluation_view_framlayout);
        // Tile frames are switched only in debug mode; otherwise the visibility set in the layout
        // stands. Each frame shows only when its flag holds and its flavor's evaluationFunction is
        // true. The sports tile has no frame switched here.
        if (UrlConfig.debugMode) {
        	evaluationFrame.setVisibility(FlavorProductHelper.isFlagA() && FlavorProductHelper.createBasicFlavor().evaluationFunction ? View.VISIBLE : View.GONE);
            childFrame.setVisibility(FlavorProductHelper.isFlagB() && FlavorProductHelper.createFullFlavor().evaluationFunction ? View.VISIBLE : View.GONE);
        	healthFrame.setVisibility(FlavorProductHelper.isFlagC() && FlavorProductHelper.createReportFlavor().evaluationFunction ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shared by the tile clicks and the questionnaire callbacks. Only onClick sets a real
     * clickedViewId; the baby fetch and each successful load reset it to -1, which matches no
     * case, so later loads open nothing.
     */
    private final LoadCallback loadingCallback = new LoadCallback() {

        @Override
        public void onStart() {
            LoadingDialogManager.show(getActivity());
        }

        @Override
        public void onSuccess() {
            LoadingDialogManager.dismiss();
            // 根据点击的View跳转
            int viewId = clickedViewId;
            // The id is copied before the reset so handleEvaluationClick still receives the tile
            // that started this load.
            clickedViewId = -1;
            handleEvaluationClick(viewId);
        }

        @Override
        public void onFailure() {
            // clickedViewId is left unchanged here, so a later successful load still opens that
            // tile unless a baby count fetch resets it first.
            LoadingDialogManager.dismiss();
        }
    };

    /** 获取婴幼儿、综合测评、体检测评的回调*/
    private ResponseListener babyQuestionnaireCallback = new ResponseListener() {

        @Override
        public void onSuccess(Response2 response) {
            // Requested before the detach check, so a baby success always goes on to the early
            // count; onFailure below checks the activity first.
            fetchEarlyQuestionnaireCount();
            if (getActivity() == null) {
                return;
            }
            // clickedViewId was reset when this fetch began, so this load opens nothing unless a
            // tile was tapped in the meantime.
            fetchKindergartenInfo(loadingCallback);
            // 婴幼儿、综合 可用课程调查问卷
            if (response != null && response.getTag() != null) {
                Object tag = response.getTag();
                // The tag's string is parsed as JSON. A count of 3 stores 3 and opens
                // HomeDialogActivity with "count" 3, while a count of 0 leaves the static value as
                // it was.
                QuestionnaireCountBean questionnaireBean = JsonUtils.getInstance().fromJson(tag.toString(),
                        QuestionnaireCountBean.class);
                if (questionnaireBean.count == 0) {
                } else {
                    babyQuestionnaireCount = questionnaireBean.count;

                    // 弹框显示问卷调查的数量
                    if (babyDialogEnabled) {
                        // babyDialogEnabled starts true and is cleared only in onHiddenChanged;
                        // nothing here sets it back, so once the screen is hidden this instance
                        // shows no baby dialog.
                        Intent intent = new Intent(getActivity(), HomeDialogActivity.class);
                        intent.putExtra("count", babyQuestionnaireCount);
                        startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onFailure(Response2 response) {
            if (getActivity() == null) {
                return;
            }
            // A failed baby count still continues the chain, but only while the fragment is
            // attached.
            fetchEarlyQuestionnaireCount();
            fetchKindergartenInfo(loadingCallback);
        }
    };

    /** 获取早教问卷调查的回调*/
    private ResponseListener earlyQuestionnaireCallback = new ResponseListener() {

        @Override
        public void onSuccess(Response2 response) {
            if (getActivity() == null) {
                return;
            }
            if (response != null && response.getTag() != null) {
                Object tag = response.getTag();
                QuestionnaireCountBean questionnaireBean = JsonUtils.getInstance()
                        .fromJson(tag.toString(), QuestionnaireCountBean.class);
                // Unlike the baby count, a zero reply is stored too, so it resets
                // earlyQuestionnaireCount to 0.
                earlyQuestionnaireCount = questionnaireBean.count;
                if (earlyQuestionnaireCount == 0) {
                } else {
                    // 弹框显示问卷调查的数量
                    if (earlyDialogEnabled) {
                        // Gated by earlyDialogEnabled, which onHiddenChanged clears in the same
                        // way as the baby flag.
                        Intent intent = new Intent(getActivity(), EarlyHomeDialogActivity.class);
                        intent.putExtra("count", earlyQuestionnaireCount);
                        startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onFailure(Response2 response) {
            // A failed early count shows nothing and changes no state.
            if (getActivity() == null) {
                return;
            }
        }
    };
    /** 当前点击的View*/
    private int clickedViewId = -1;

    /**
     * @description 根据点击View的ID获取跳转界面
     */
    private void handleEvaluationClick(int viewId) {
        // Cases are view ids set by onClick; -1 falls to default.
        switch (viewId) {
            case R.id.baby_evaluation_view: {
                // Every tile that passes its check starts its activity with request code 1; the
                // result is recorded in onActivityResult.
                if (hasFunctionSevenOrEight()) {
                    startActivityForResult(new Intent(getActivity(), BabyEvaluationActivity.class),
                            1);
                } else {
                    // If the check fails, buy_notify is formatted with the tile's title. The baby
                    // tile's dialog uses the ok_know button, while the other three use
                    // action_suggestion_read.
                    String content = String.format(getString(R.string.buy_notify),
                            getString(R.string.title_baby_evaluation)).trim();
                    DialogFactory
                            .getInstance()
                            .createIconDialog(getActivity(),
                                    getString(R.string.title_suggestion).trim(), content,
                                    getString(R.string.ok_know).trim()).show();
                }
                break;
            }
            case R.id.child_evaluation_view: {
                if (hasFunctionOneOrTwo()) {
                    startActivityForResult(new Intent(getActivity(), SynthesizeActivity.class),
                            1);
                } else {
                    String content = String.format(getString(R.string.buy_notify),
                            getString(R.string.title_child_evaluation)).trim();
                    DialogFactory
                            .getInstance()
                            .createIconDialog(getActivity(),
                                    getString(R.string.title_suggestion).trim(), content,
                                    getString(R.string.action_suggestion_read).trim()).show();
                }
                break;
            }
            case R.id.health_evaluation_view: {
                if (hasFunctionFourOrFive()) {
                    // The health tile opens the selector activity first, passing
                    // WriteHeightActivity under the class extra and a status of 4.
                    Intent intent = new Intent(getActivity(), SelecetorBabyActivity.class);
                    intent.putExtra("extra-args-class-activity",
                            WriteHeightActivity.class);
                    intent.putExtra("status", 4);
                    startActivityForResult(intent, 1);
                } else {
                    String content = String.format(getString(R.string.buy_notify),
                            getString(R.string.nutrition_health_evaluation)).trim();
                    DialogFactory
                            .getInstance()
                            .createIconDialog(getActivity(),
                                    getString(R.string.title_suggestion).trim(), content,
                                    getString(R.string.action_suggestion_read).trim()).show();
                }
                break;
            }
            case R.id.health_sports_view: {
                if (hasFunctionNineOrTen()) {
                    startActivityForResult(new Intent(getActivity(), SportsHomeActivity.class), 1);
                } else {
                    String content = String.format(getString(R.string.buy_notify),
                            getString(R.string.title_sport_evaluation)).trim();
                    DialogFactory
                            .getInstance()
                            .createIconDialog(getActivity(),
                                    getString(R.string.title_suggestion).trim(), content,
                                    getString(R.string.action_suggestion_read).trim()).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * @description 获取婴幼儿、综合测评、体检测评问卷调查的总数
     */
    private void fetchBabyQuestionnaireCount() {
        // Cleared so that the kindergarten load chained from this request opens no tile.
        clickedViewId = -1;
        // The session's default kindergarten id is sent as a string parameter.
        long kindergartenId = SessionManager.getDefaultKindergartenId();
        String url = String.format("%s/api/v1/kindergarten/questionnaire/count",
                UrlConfig.getFurionUrl());
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId + "");
        // Tagged with taskTag so that the cancel in onDestroy covers it.
        RequestManager.getInstance().submit(0, url, null, params, 1, taskTag, null,
                babyQuestionnaireCallback);
    }

    /**
     * @description 获取早教中心调查问卷总数
     */
    private void fetchEarlyQuestionnaireCount() {
        long kindergartenId = SessionManager.getDefaultKindergartenId();
        // Same path and parameter as the baby count, but sent to the Larva base URL.
        String url = String.format("%s/api/v1/kindergarten/questionnaire/count",
                UrlConfig.getLarvaUrl());
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", kindergartenId + "");
        RequestManager.getInstance().submit(0, url, null, params, 1, taskTag, null,
                earlyQuestionnaireCallback);
    }

    /**
     * @description 设置各种Item的监听器
     */
    private void setClickListeners() {
        babyEvaluationView.setOnClickListener(this);
        childEvaluationView.setOnClickListener(this);
        healthEvaluationView.setOnClickListener(this);
        healthSportsView.setOnClickListener(this);
    }

    /**
     * @description 刷新当前界面的数据
     */
    public void refreshData() {
        // 是否已添加到Activity，并保证在此界面
        if (!isAdded() || isHidden()) {
            // When the fragment is not attached or is hidden, nothing is requested and no dialog
            // can appear.
            return;
        }
        fetchBabyQuestionnaireCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is recorded whatever its request code, overwriting the previous one in the
        // shared static.
        lastResultCode = resultCode;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The id is stored before the load starts so that onSuccess knows which tile to open.
        clickedViewId = v.getId();
        fetchKindergartenInfo(loadingCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes of the root element are not
        // applied.
        View parent = inflater.inflate(R.layout.fragment_main, null);
        initViews(parent);
        // Must follow initViews, which assigns the tile fields these listeners are set on.
        setClickListeners();
        return parent;
    }

    @Override
    public void onDestroy() {
        // Cancels the requests queued under taskTag before the fragment is destroyed.
        RequestManager.getInstance().cancel(taskTag);
        super.onDestroy();
    }

    @Override
    public void onFragmentClear() {
        super.onFragmentClear();

        // Only the baby count and the last result code are reset here; earlyQuestionnaireCount
        // keeps its value.
        babyQuestionnaireCount = 0;
        lastResultCode = -99999;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding turns off both dialogs and finishes any dialog activity still open through its
        // static getter. Showing the screen again does not turn the dialogs back on.
        if (hidden) {
            babyDialogEnabled = false;
            earlyDialogEnabled = false;
            if (HomeDialogActivity.getHomeDialogActivity() != null) {
                HomeDialogActivity.getHomeDialogActivity().finish();
            }
            if (EarlyHomeDialogActivity.getHomeDialogActivity() != null) {
                EarlyHomeDialogActivity.getHomeDialogActivity().finish();
            }
        }
    }
}
