/*
 * Shows evaluation reports as tabbed pages and lets the user pick a class and a term from grid
 * popups. Showing the fragment calls refresh, which loads the class list (request code 1), or goes
 * straight to the histories for directors. onSuccess routes each response by its code: codes 1 and
 * 6 carry classes, 2 carries regular histories and 3 carries early histories. The loading flag
 * blocks overlapping loads, pendingRequests delays display until every history response is in, and
 * a short-lived cache avoids refetching histories. The chosen class and term are kept by the host
 * through Callback, using slot 1 for regular and slot 2 for early data.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.ClassBean;
import com.ralvitec.evaluation.bean.servicebean.FunctionFilterType;
import com.ralvitec.evaluation.bean.servicebean.HistoriesBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.PopupItem;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.cache.CacheBackend;
import com.ralvitec.evaluation.common.cache.ExpiringCache;
import com.ralvitec.evaluation.common.widget.CheckedTextView;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.framework.adapter.FragmentStatePagerAdapterCompat;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.util.FlavorProductHelper;
import com.ralvitec.evaluation.framework.view.GridPopupWindow;
import com.ralvitec.evaluation.framework.widget.ViewHitTouchListener;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.request2.ApiRequests;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 评估报告界面
 */
public class ReportMainFragment extends RalvitecFragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {

    /**
     * Also used in the onAttach error message that names the required Callback interface.
     */
    public static final String TAG = ReportMainFragment.class.getSimpleName();

    /**
     * Holds history beans under keys built from a class id ("histories_bean_" plus id, or
     * "histories_bean_early_" plus id); the lifetime argument works out to 10, since converting 10
     * seconds to seconds leaves it unchanged.
     */
    private final ExpiringCache cache = new ExpiringCache(new CacheBackend(),
            TimeUnit.SECONDS.toSeconds(10));
    /**
     * Set in onAttach; every get/set of class and term goes through it, so it must be attached
     * before any load starts.
     */
    private Callback callback;
    // 班级列表
    private List<Klass> klasses;
    // 评估报告历史数据
    private HistoriesBean histories;
    // 早教报告数据
    private HistoriesBean earlyHistories;

    private ContentView contentView;
    private TabLayout tabLayout;
    private CheckedTextView klassView;
    private CheckedTextView termView;

    private View titleView;
    private GridPopupWindow klassPopup;
    private GridPopupWindow termPopup;

    private ViewPager viewPager;
    private Drawable arrowDrawable;
    private Drawable arrowDrawableSmall;
    private int drawablePadding;
    private ReportPagerAdapter pagerAdapter;

    /**
     * Set true by compareAndSet(false, true) when a load begins and back to false on success,
     * failure or a cache hit; the select listeners use compareAndSet(false, false) only to test
     * that it is false without changing it.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Number of history responses still outstanding: 2 for a teacher (regular plus early), 1 for a
     * director; only the response that brings it to 0 clears loading and shows the histories.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);

    public static ReportMainFragment newInstance() {
        ReportMainFragment fragment = new ReportMainFragment();
        return fragment;
    }

    /**
     * Outside debug mode this tab is on for everyone except directors; in debug mode it needs flag
     * A plus the basic flavor's teacher or director switch, and any other role gets false.
     */
    private boolean isKlassReportEnabled() {
        return !UrlConfig.debugMode ? !isDirector() : (FlavorProductHelper.isFlagA() && (isTeacher() ?
                FlavorProductHelper.createBasicFlavor().teacherReportFunction :
                (isDirector() && FlavorProductHelper.createBasicFlavor().directorReportFunction)));
    }

    /**
     * Outside debug mode always true; in debug mode it needs flag B and the full flavor's switch
     * for the current role.
     */
    private boolean isEvalReportEnabled() {
        return !UrlConfig.debugMode || (FlavorProductHelper.isFlagB() && (isTeacher() ?
                FlavorProductHelper.createFullFlavor().teacherReportFunction :
                (isDirector() && FlavorProductHelper.createFullFlavor().directorReportFunction)));
    }

    /**
     * Same rule as the other tab checks, using flag C and the report flavor.
     */
    private boolean isNutritionEnabled() {
        return !UrlConfig.debugMode || (FlavorProductHelper.isFlagC() && (isTeacher() ?
                FlavorProductHelper.createReportFlavor().teacherReportFunction :
                (isDirector() && FlavorProductHelper.createReportFlavor().directorReportFunction)));
    }

    /**
     * Same rule, using flag D and the standard flavor.
     */
    private boolean isSportEnabled() {
        return !UrlConfig.debugMode || (FlavorProductHelper.isFlagD() && (isTeacher() ?
                FlavorProductHelper.createStandardFlavor().teacherReportFunction :
                (isDirector() && FlavorProductHelper.createStandardFlavor().directorReportFunction)));
    }

    /**
     * Role-independent: in debug mode only flag B and the full flavor's card switch count.
     */
    private boolean isCardRankEnabled() {
        return !UrlConfig.debugMode || (FlavorProductHelper.isFlagB() && (FlavorProductHelper
                .createFullFlavor().babyCardFunction));
    }

    /**
     * A position maps to a single fragment, so at most one of the three page checks is true. The
     * label appears only when that page has a term: on the sport page with no current term the
     * label is hidden, and on the baby page it shows the early term's name.
     */
    private void updateTermTab(int position, TermBean currentTerm, TermBean earlyTerm) {
        if (pagerAdapter != null) {
            boolean showTermTab = pagerAdapter.isChildEvaluation(position);
            boolean showEarlyTab = pagerAdapter.isBabyEvaluation(position);
            boolean showHomeworkTab = pagerAdapter.isSportEvaluation(position);
            if (currentTerm == null) {
                showTermTab = false;
            }
            if (earlyTerm == null) {
                showEarlyTab = false;
            }
            boolean showSelectedTerm = false;
            TermBean selectedTerm = null;
            if (showEarlyTab) {
                showSelectedTerm = true;
                selectedTerm = earlyTerm;
            }
            if (showTermTab) {
                showSelectedTerm = true;
                selectedTerm = currentTerm;
            }
            if (showHomeworkTab) {
                showSelectedTerm = true;
                selectedTerm = currentTerm;
            }

            termView.setVisibility(showSelectedTerm && selectedTerm != null ? View.VISIBLE :
                    View.GONE);
            if (showSelectedTerm && selectedTerm != null) {
                String text = getString(R.string.title_term);
                // An empty item name falls back to the generic term title.
                if (!TextUtils.isEmpty(selectedTerm.getItemName())) {
                    text = selectedTerm.getItemName();
                }
                termView.setText(text);
                termView.setCompoundDrawables(null, null, arrowDrawable, null);
                // The padding is two thirds of the dimension, e.g. 12 px gives 8 px, matching the
                // 2/3-scaled arrow.
                termView.setCompoundDrawablePadding((int) ((float) drawablePadding * 2 / 3));
            }
        }
    }

    /**
     * Opening the popup always refetches the class list with request code 6, so onSuccess shows
     * the popup instead of reloading histories; onSuccess or onFailure dismisses the loading
     * dialog.
     */
    private void toggleKlassPopup() {
        if (klassPopup != null && klassPopup.isShowing()) {
            klassPopup.dismiss();
        } else {
            // A busy flag means another load is running; the user gets a toast and nothing is
            // requested.
            if (!loading.compareAndSet(false, true)) {
                ToastHelper.showText(getActivityContext(), getString(R.string
                        .toast_network_busy));
                return;
            }
            LoadingDialogManager.show(getActivityContext());
            requestHolder.register(this);
            ApiRequests.fetchKlasses(requestHolder, this, null, null, 6, true, FunctionFilterType.buildType
                    ());
        }
    }

    /**
     * The popup and its listener are made once and reused; later calls only swap in the current
     * class list.
     */
    private void showKlassPopup() {
        if (klasses == null || klasses.size() == 0) {
            return;
        }
        if (klassPopup == null) {
            klassPopup = GridPopupWindow.create(getActivityContext(), titleView);
            klassPopup.setTouchModal(false);
            klassPopup.setTouchInterceptor(new ViewHitTouchListener(klassView));
            klassPopup.setSelectListener(new GridPopupWindow.GridSelectListener() {
                @Override
                public void onShown() {
                    klassView.setChecked(true);
                }

                @Override
                public void onSelected(int selectedIndex) {
                    klassView.setChecked(false);
                    PopupItem item = klassPopup.getItem(selectedIndex);
                    if (!(item instanceof Klass)) {
                        return;
                    }
                    Klass klass = (Klass) item;
                    // Picking the class that is already saved in slot 1 does nothing.
                    if (klass.equals(getKlass(1))) {
                        // 选择的跟之前选择的相同
                        return;
                    }
                    if (!loading.compareAndSet(false, false)) {
                        // 正在加载
                        ToastHelper.showText(getContext(), getString(R.string
                                .toast_network_busy));
                        return;
                    }
                    // The new class is saved before loadHistories, which reads slot 1 to build the
                    // cache key and klass_id parameter.
                    setKlass(klass, 1);
                    updateKlassTitle(klass);
                    loadHistories();
                }
            });
        }
        Klass klass = getKlass(1);
        int selectedIndex = klassPopup.getSelectedIndex();
        // With a saved class the index comes from the fresh list; indexOf gives -1 if that class
        // is no longer there. Without one, the popup keeps its previous index.
        selectedIndex = klass != null ? klasses.indexOf(klass) : selectedIndex;
        klassPopup.setItems(klasses, selectedIndex);
        klassPopup.show();
    }

    /**
     * One popup serves both regular and early terms; each call replaces its items with the list
     * passed in.
     */
    private void showTermPopup(final boolean showEarly, HistoriesBean histories) {
        if (histories == null) {
            return;
        }
        List<TermBean> termBeans = histories.getHistory();
        if (termBeans == null || termBeans.size() == 0) {
            return;
        }
        if (termPopup == null) {
            termPopup = GridPopupWindow.create(getActivityContext(), titleView);
            termPopup.setTouchModal(false);
            termPopup.setTouchInterceptor(new ViewHitTouchListener(termView));
            termPopup.setSelectListener(new GridPopupWindow.GridSelectListener() {
                @Override
                public void onShown() {
                    termView.setChecked(true);
                }

                @Override
                public void onSelected(int selectedIndex) {
                    termView.setChecked(false);
                    PopupItem item = termPopup.getItem(selectedIndex);
                    if (!(item instanceof TermBean)) {
                        return;
                    }
                    TermBean term = (TermBean) item;
                    // The slot is chosen by the term's own early flag, not by the list it was
                    // shown from. Choosing the already saved term does nothing.
                    if (term.isEarlyEdu() && !term.equals(getTerm(2))) {
                        if (!loading.compareAndSet(false, false)) {
                            // 正在加载
                            ToastHelper.showText(getContext(), getString(R.string
                                    .toast_network_busy));
                            return;
                        }
                        setTerm(term, 2);
                        updateTermTab(viewPager.getCurrentItem(), getTerm(1), term);
                        // A term change only re-shows the matching evaluation page with no network
                        // request; the page reads the new term through the host callback.
                        pagerAdapter.reshowEvaluation(2);
                        contentView.showContent();
                    } else if (!term.isEarlyEdu() && !term.equals(getTerm(1))) {
                        if (!loading.compareAndSet(false, false)) {
                            // 正在加载
                            ToastHelper.showText(getContext(), getString(R.string
                                    .toast_network_busy));
                            return;
                        }
                        setTerm(term, 1);
                        updateTermTab(viewPager.getCurrentItem(), term, getTerm(2));
                        pagerAdapter.reshowEvaluation(1);
                        contentView.showContent();
                    }
                }
            });
        }
        TermBean term = getTerm(showEarly ? 2 : 1);
        int selectedIndex = termPopup.getSelectedIndex();
        selectedIndex = term != null ? termBeans.indexOf(term) : selectedIndex;
        termPopup.setItems(termBeans, selectedIndex);
        termPopup.show();
    }

    /**
     * Runs after the kindergarten info has loaded. The baby page needs function seven or eight;
     * every other page needs function one or two; if the needed function is missing, a buy notice
     * names the baby or child evaluation.
     */
    private void onTermClicked() {
        int position = viewPager.getCurrentItem();
        boolean showEarly = pagerAdapter.isBabyEvaluation(position);
        // 判断是否有功能权限
        if (showEarly || hasFunctionOneOrTwo()) {
            if (!showEarly || hasFunctionSevenOrEight()) {
                HistoriesBean bean = showEarly ? earlyHistories : histories;
                // With no histories for the page yet, a click does nothing.
                if (bean != null) {
                    if (termPopup != null && termPopup.isShowing()) {
                        termPopup.dismiss();
                    } else {
                        // When more than one term exists but no child evaluation has been counted,
                        // a suggestion dialog shows instead of the term list.
                        if (bean.getHistory() != null && bean.getHistory().size() > 1 && bean
                                .getKid_eval_count() <= 0) {
                            showSuggestion(getString(R.string
                                    .suggestion_no_history_report_until_evaluation_finished));
                        } else {
                            showTermPopup(showEarly, bean);
                        }
                    }
                }
            } else {
                showSuggestion(String.format(getString(R.string.buy_notify), getString(R.string
                        .title_baby_evaluation)));
            }
        } else {
            showSuggestion(String.format(getString(R.string.buy_notify), getString(R.string
                    .title_child_evaluation)));
        }
    }

    @Override
    public void onSuccess(Response2 response) {
        // Code 1 is the initial class load and code 6 is the class load for the popup; both
        // replace the list in place so the same list object stays in use.
        if (response.getCode() == 1 || response.getCode() == 6) {
            // A tag of the wrong type is handled as a failure, which clears loading and may show
            // the error view.
            if (!(response.getTag() instanceof ClassBean)) {
                onFailure(response);
                return;
            }
            // Cleared before refreshKlass because loadHistories must be able to take the flag
            // again.
            loading.set(false);
            ClassBean classes = (ClassBean) response.getTag();
            if (klasses == null) {
                klasses = new ArrayList();
            } else {
                klasses.clear();
            }
            klasses.addAll(classes.klasses);
            if (response.getCode() == 6) {
                LoadingDialogManager.dismiss();
                showKlassPopup();
                return;
            }
            if (klasses.size() > 0) {
                // 班级列表返回，马上加载缓存，再加载数据
                refreshKlass();
                return;
            } else {
                // 没有班级数据
                pagerAdapter.refreshPages();
                contentView.showContent();
                return;
            }
        } else if (response.getCode() == 2) {
            if (!(response.getTag() instanceof HistoriesBean)) {
                onFailure(response);
                return;
            }
            histories = (HistoriesBean) response.getTag();
            histories.sortHistories();
            histories.setEarlyEdu(false);
            // Regular histories are cached under the slot 1 class id, or 0 when no class is saved.
            Klass klass = getKlass(1);
            long classId = (klass != null ? klass.id : 0);
            cache.put("histories_bean_" + classId, histories);
            // While the other history response is still pending, the data is only stored and
            // cached; display waits for the last response.
            if (pendingRequests.decrementAndGet() > 0) {
                return;
            }
            loading.set(false);
            showHistories(histories, earlyHistories);
            return;
        } else if (response.getCode() == 3) {
            if (!(response.getTag() instanceof HistoriesBean)) {
                onFailure(response);
                return;
            }
            earlyHistories = (HistoriesBean) response.getTag();
            earlyHistories.sortHistories();
            earlyHistories.setEarlyEdu(true);
            // Early histories are cached under the slot 2 class id, or 0 when slot 2 is empty.
            Klass klass = getKlass(2);
            long classId = (klass != null ? klass.id : 0);
            cache.put("histories_bean_early_" + classId, earlyHistories);
            if (pendingRequests.decrementAndGet() > 0) {
                return;
            }
            loading.set(false);
            showHistories(histories, earlyHistories);
            return;
        }
        // Any other response code is handled as a failure.
        onFailure(response);
    }

    @Override
    public void onFailure(Response2 response) {
        // Popup class loads (code 6) only close the dialog and leave the page as it is; any other
        // failure shows the error view, whose retry calls refresh.
        loading.set(false);
        if (response.getCode() == 6) {
            LoadingDialogManager.dismiss();
        } else {
            contentView.showError();
        }
    }

    /**
     * An empty list clears the slot 1 class and shows the error view.
     */
    private void refreshKlass() {
        if (klasses == null || klasses.size() <= 0) {
            setKlass((Klass) null, 1);
            updateKlassTitle((Klass) null);
            contentView.showError();
        } else {
            // 先寻找之前选择的班级
            Klass current = getKlass(1);
            // Keeps the previous class if it is still listed; indexOf gives -1 for a missing
            // class, and Math.max turns that into 0, so the first class is used.
            int position = current != null ? Math.max(0, klasses.indexOf(current)) : 0;
            Klass klass = klasses.get(position);
            setKlass(klass, 1);
            updateKlassTitle(klass);
            loadHistories();
        }
    }

    /**
     * Slot 1 holds the regular selection and slot 2 the early one; storage is entirely in the
     * host.
     */
    private void setKlass(Klass klass, int type) {
        callback.saveKlass(klass, type);
    }

    private Klass getKlass(int type) {
        return callback.getKlass(type);
    }

    private void setTerm(TermBean term, int type) {
        callback.saveTerm(term, type);
    }

    private TermBean getTerm(int type) {
        return callback.getTerm(type);
    }

    /**
     * 展示报告的Tab
     */
    private void showHistories(HistoriesBean histories, HistoriesBean earlyHistories) {
        List<TermBean> terms = histories == null ? null : histories.getHistory();
        List<TermBean> earlyTerms = earlyHistories == null ? null : earlyHistories.getHistory();
        if (terms != null && terms.size() > 0) {
            TermBean currentTerm = getTerm(1);
            // A saved term is kept only when its index is above 0, and then the list's own
            // instance replaces it. Index 0, -1 or no saved term all pick terms.get(0), e.g. a
            // saved term at index 3 stays, a missing one becomes the first term.
            currentTerm = currentTerm != null && terms.indexOf(currentTerm) > 0 ? terms
                    .get(terms.indexOf(currentTerm)) : terms.get(0);
            setTerm(currentTerm, 1);
        } else {
            // No regular terms clears slot 1, which hides the term label on the child and sport
            // pages.
            setTerm((TermBean) null, 1);
        }
        if (earlyTerms != null && earlyTerms.size() > 0) {
            TermBean currentEarlyTerm = getTerm(2);
            currentEarlyTerm = currentEarlyTerm != null && earlyTerms.indexOf(currentEarlyTerm) >
                    0 ? earlyTerms.get(earlyTerms.indexOf(currentEarlyTerm)) : earlyTerms.get(0);
            setTerm(currentEarlyTerm, 2);
        } else {
            setTerm((TermBean) null, 2);
        }
        // Terms are saved before the pages refresh so each re-shown page reads the current
        // selection.
        pagerAdapter.refreshPages();
        updateTermTab(viewPager.getCurrentItem(), getTerm(1), getTerm(2));
        contentView.showContent();
    }

    private void loadKlasses() {
        if (!loading.compareAndSet(false, true)) {
            ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
            return;
        }
        // An already loaded class list is reused; loading is released first because refreshKlass
        // goes on to loadHistories, which takes the flag again.
        if (klasses != null && klasses.size() > 0) {
            loading.getAndSet(false);
            refreshKlass();
        } else {
            // An empty parameter map with request code 1 routes the reply to the initial class
            // handling in onSuccess.
            Map<String, String> params = new HashMap();
            contentView.showLoading();
            requestHolder.register(this);
            ApiRequests.fetchKlasses(requestHolder, this, null, params, 1, true, FunctionFilterType
                    .buildType());
        }
    }

    private void loadHistories() {
        if (!loading.compareAndSet(false, true)) {
            ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
            return;
        }
        Klass klass = getKlass(1);
        // Non-directors cannot load without a saved class, so the error view is shown and the flag
        // is released.
        if (!isDirector() && klass == null) {
            contentView.showError();
            loading.getAndSet(false);
            return;
        }
        // Directors use id 0 both for the cache keys and, since they send no klass_id, for a
        // school-wide request.
        long klassId = (isDirector() ? 0 : klass.id);
        histories = (HistoriesBean) cache.get("histories_bean_" + klassId);
        earlyHistories = (HistoriesBean) cache.get("histories_bean_early_" + klassId);
        // The cache counts as a hit only when both regular and early histories are present and
        // non-empty; otherwise the fetch goes ahead.
        if (histories != null && histories.getHistory() != null && histories.getHistory().size()
                > 0 && earlyHistories != null && earlyHistories.getHistory() != null &&
                earlyHistories.getHistory().size() > 0) {
            loading.getAndSet(false);
            showHistories(histories, earlyHistories);
            return;
        }
        Map<String, String> params = new HashMap();
        if (!isDirector()) {
            params.put("klass_id", String.valueOf(klassId));
        }
        contentView.showLoading();
        requestHolder.register(this);
        // Regular histories use code 2 and early (pool) histories code 3; the same params, with
        // klass_id, go to both.
        ApiRequests.fetchEvaluationHistory(requestHolder, this, null, params, 2, true);
        if (!isDirector()) {
            ApiRequests.fetchPoolEvaluationHistory(requestHolder, this, null, params, 3, true);
            pendingRequests.set(2);
        } else {
            pendingRequests.set(1);
        }
    }

    /**
     * Directors, and the case with no class, get the generic report title and no arrow; otherwise
     * the class name (or the generic title if it is empty) is shown with the small arrow, matching
     * that only non-directors can open the class popup.
     */
    private void updateKlassTitle(Klass klass) {
        String text = getString(R.string.tab_report);
        String baseText = getString(R.string.tab_report);
        if (!isDirector() && klass != null) {
            baseText = getString(R.string.tab_report);
            if (!TextUtils.isEmpty(klass.getItemName())) {
                baseText = klass.getItemName();
            }
            text = baseText;
        }
        klassView.setText(text);
        if (!isDirector() && klass != null) {
            klassView.setCompoundDrawables(null, null, arrowDrawableSmall, null);
            klassView.setCompoundDrawablePadding(drawablePadding / 1);
        } else {
            klassView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void showSuggestion(String text) {
        // Empty text shows no dialog.
        if (!TextUtils.isEmpty(text)) {
            DialogFactory.getInstance().createIconDialog(getActivity(), getString(R.string
                    .title_suggestion), text, getString(R.string.action_suggestion_read)).show();
        }
    }

    private void initViews() {
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        klassView = (CheckedTextView) findView(R.id.tv_selected_classname);
        contentView = (ContentView) findView(R.id.content_view);
        titleView = findView(R.id.ll_base_class_title);
        termView = (CheckedTextView) findView(R.id.tv_selected_term);

        pagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With at most five tabs, a limit of 4 keeps every report page alive while switching tabs.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        klassView.setText(getString(R.string.tab_report));
        termView.setOnClickListener(this);

        arrowDrawable = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        // setCompoundDrawables uses the drawable's bounds, so they must be set here; this arrow is
        // two thirds of its minimum size, e.g. 30x30 becomes 20x20.
        arrowDrawable.setBounds(0, 0, (int) ((float) arrowDrawable.getMinimumWidth() * 2 / 3),
                (int) (arrowDrawable.getMinimumHeight() * 2.0f / 3));
        arrowDrawableSmall = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        // The small arrow used for the class title keeps its full minimum size.
        arrowDrawableSmall.setBounds(0, 0, arrowDrawableSmall.getMinimumWidth(),
                arrowDrawableSmall.getMinimumHeight());
        drawablePadding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);
        klassView.setOnClickListener(this);
        // Tapping the error view retries through refresh.
        contentView.setContentListener(new ContentView.OnErrorClickListener() {
            @Override
            public void onErrorClick(View view) {
                refresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callback; otherwise attaching fails with
        // IllegalArgumentException.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        callback = (Callback) context;
    }

    /**
     * Directors skip the class list and load school-wide histories directly; others load or reuse
     * the class list first.
     */
    private void refresh() {
        if (isDirector()) {
            updateKlassTitle((Klass) null);
            loadHistories();
        } else {
            loadKlasses();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageSelected(int position) {
        // Switching pages recomputes whether the term label applies to the new page.
        updateTermTab(position, getTerm(1), getTerm(2));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == klassView) {
            // Directors have no class choice, so taps on the class title are ignored for them.
            if (!isDirector()) {
                toggleKlassPopup();
            }
        } else if (v == termView) {
            // The term click waits for kindergarten info, showing a loading dialog, so
            // onTermClicked can check functions against fresh data.
            fetchKindergartenInfo(new LoadCallback() {
                @Override
                public void onStart() {
                    LoadingDialogManager.show(getActivityContext());
                }

                @Override
                public void onSuccess() {
                    LoadingDialogManager.dismiss();
                    onTermClicked();
                }

                @Override
                public void onFailure() {
                    LoadingDialogManager.dismiss();
                    ToastHelper.showText(getActivityContext(), getString(R.string.request_failed));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Each showing reloads; class lists already loaded are reused, and histories may come from
        // the cache.
        refresh();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    /**
     * Clears cached data and both host slots so the next showing starts from a fresh class load.
     */
    @Override
    public void onFragmentClear() {
        super.onFragmentClear();
        cache.clear();
        klasses = null;
        histories = null;
        setKlass((Klass) null, 1);
        setTerm((TermBean) null, 1);
        setKlass((Klass) null, 2);
        setTerm((TermBean) null, 2);
        // Released last so a load cut off by the clear does not block the next refresh.
        loading.set(false);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        ImageLoader.getInstance().resume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    /**
     * The type argument picks the slot: 1 for regular evaluation data, 2 for early-education data.
     */
    public interface Callback {
        void saveKlass(Klass klass, int type);

        void saveTerm(TermBean term, int type);

        Klass getKlass(int type);

        TermBean getTerm(int type);
    }

    /**
     * Keeps fixed page instances in three parallel lists (fragments, titles, ids) that must stay
     * index-aligned; tabs are added in baby, child, nutrition, sport, card order.
     */
    private class ReportPagerAdapter extends FragmentStatePagerAdapterCompat {

        private ReportEvaluationFragment babyFragment = ReportEvaluationFragment.newInstance();
        private String babyTitle = getString(R.string.title_baby_evaluation);
        /**
         * The stable ids are baby 0, child 1, nutrition 2, card rank 3, sport 4, so positions and
         * ids differ after the sport tab.
         */
        private Integer babyId = 0;
        private ReportEvaluationFragment childFragment = ReportEvaluationFragment.newInstance();
        private String childTitle = getString(R.string.title_child_evaluation);
        private Integer childId = 1;
        private ReportNutritionFragment nutritionFragment = ReportNutritionFragment.newInstance();
        private String nutritionTitle = getString(R.string.title_nutrition);
        private Integer nutritionId = 2;
        private ReportSportFragment sportFragment = ReportSportFragment.newInstance();
        private String sportTitle = getString(R.string.title_sport_evaluation);
        private Integer sportId = 4;
        private ReportCardRankFragment cardRankFragment = ReportCardRankFragment.newInstance();
        private String cardRankTitle = getString(R.string.title_card_rank);
        private Integer cardRankId = 3;
        private List<BaseFragment> fragments = new ArrayList();
        private List<String> titles = new ArrayList();
        private List<Integer> ids = new ArrayList();

        ReportPagerAdapter(FragmentManager fm) {
            super(fm);
            // Baby and child pages use the same fragment class; this flag marks the baby one as
            // early education.
            babyFragment.setEarlyEdu(true);
            if (isKlassReportEnabled()) {
                fragments.add(babyFragment);
                titles.add(babyTitle);
                ids.add(babyId);
            }
            if (isEvalReportEnabled()) {
                fragments.add(childFragment);
                titles.add(childTitle);
                ids.add(childId);
            }

            if (isNutritionEnabled()) {
                fragments.add(nutritionFragment);
                titles.add(nutritionTitle);
                ids.add(nutritionId);
            }

            if (isSportEnabled()) {
                fragments.add(sportFragment);
                titles.add(sportTitle);
                ids.add(sportId);
            }
            if (isCardRankEnabled()) {
                fragments.add(cardRankFragment);
                titles.add(cardRankTitle);
                ids.add(cardRankId);
            }
        }

        /**
         * Only the baby tab is re-evaluated here. It is inserted at index 0 in all three lists to
         * keep them aligned, or removed from all three; the other tabs stay as built in the
         * constructor.
         */
        void refreshPages() {
            if (isKlassReportEnabled()) {
                if (!fragments.contains(babyFragment)) {
                    fragments.add(0, babyFragment);
                }
                if (!titles.contains(babyTitle)) {
                    titles.add(0, babyTitle);
                }
                if (!ids.contains(babyId)) {
                    ids.add(0, babyId);
                }
            } else {
                fragments.remove(babyFragment);
                titles.remove(babyTitle);
                ids.remove(babyId);
            }
            // Runs before the re-show calls so the pager reflects the new tab set; getItemPosition
            // reports the removed baby page as gone.
            notifyDataSetChanged();
            babyFragment.onReshow();
            childFragment.onReshow();
            cardRankFragment.onReshow();
            nutritionFragment.onReshow();
            sportFragment.onReshow();
        }

        /**
         * Type 2 re-shows the baby page, type 1 the child page, and any other value both.
         */
        void reshowEvaluation(int type) {
            if (type == 2) {
                babyFragment.onReshow();
            } else if (type == 1) {
                childFragment.onReshow();
            } else {
                babyFragment.onReshow();
                childFragment.onReshow();
            }
        }

        boolean isBabyEvaluation(int position) {
            Fragment fragment = getItem(position);
            // Compares by identity, so only the adapter's own baby instance at that position
            // counts.
            return !(fragment == null || fragment != babyFragment);
        }

        boolean isChildEvaluation(int position) {
            Fragment fragment = getItem(position);
            return !(fragment == null || fragment != childFragment);
        }

        boolean isSportEvaluation(int position) {
            Fragment fragment = getItem(position);
            return !(fragment == null || fragment != sportFragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so the identity checks above
            // hold.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemId(int position) {
            // Returns the fixed id, not the position, so a page keeps its id when the baby tab is
            // inserted or removed.
            return ids.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // A fragment still in the list reports its current index; one that was removed gets
            // POSITION_NONE so the pager drops it after notifyDataSetChanged.
            if (object instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) object;
                int index = fragments.indexOf(fragment);
                if (index >= 0) {
                    return index;
                }
            }
            return POSITION_NONE;
        }
    }
}
