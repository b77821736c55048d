/*
 * Shows a paged, filterable list of teaching plans for one class, where a request chain picks each
 * filter in turn. The chain runs class list, then term history, then week count, then ability
 * types, then the first page of plans. Each step's response arrives in onSuccess, keyed by its
 * request code, and then drives the next step. The selected class is stored through the host's
 * Callback under this fragment's type, while term, week and ability are held in fields. The idle
 * flag makes user actions wait while a load is running. Type 5 switches URLs, labels and
 * permission checks to sports mode.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.adapter.ProgramListAdapter;
import com.ralvitec.evaluation.bean.proBean.SelectAbilityBean;
import com.ralvitec.evaluation.bean.proBean.WeekBean;
import com.ralvitec.evaluation.bean.programbean.ProgramAbilityBean;
import com.ralvitec.evaluation.bean.programbean.ProgramBabyListBean;
import com.ralvitec.evaluation.bean.servicebean.ClassBean;
import com.ralvitec.evaluation.bean.servicebean.FunctionFilterType;
import com.ralvitec.evaluation.bean.servicebean.HistoriesBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.PopupItem;
import com.ralvitec.evaluation.bean.servicebean.TermBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.cache.CacheBackend;
import com.ralvitec.evaluation.common.cache.ExpiringCache;
import com.ralvitec.evaluation.common.logging.Logger;
import com.ralvitec.evaluation.common.widget.CheckedRelativeLayout;
import com.ralvitec.evaluation.common.widget.CheckedTextView;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.constant.Strings;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.view.GridPopupWindow;
import com.ralvitec.evaluation.framework.widget.ViewHitTouchListener;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;
import com.ralvitec.evaluation.framework.shape.DrawableFactory;
import com.ralvitec.evaluation.framework.xbean.XProgramAbilityBean;
import com.ralvitec.evaluation.framework.xbean.XWeekBean;
import com.ralvitec.evaluation.framework.xpopuwindow.OptionPopup;
import com.ralvitec.evaluation.framework.xpopuwindow.OptionPopupListener;
import com.ralvitec.evaluation.framework.xrefresh.LoadMoreListener;
import com.ralvitec.evaluation.framework.xrefresh.PinnedFooterAdapter;
import com.ralvitec.evaluation.framework.xrefresh.XPinnedListView;
import com.ralvitec.evaluation.framework.xrefresh.XSwipeRefreshLayout;
import com.ralvitec.evaluation.helper2.ProgramUtils;
import com.ralvitec.evaluation.service.request2.ApiRequests;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.view.TipsLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host Activity must implement Callback, and a title bar must be supplied through newInstance
 * before the view is bound. Both are relied on from onAttach and bindViews onward.
 */
public class ProgramFragment extends RalvitecFragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = ProgramFragment.class.getSimpleName();
    /**
     * Set in onAttach; the current class is read and written only through this, keyed by type.
     */
    private Callback callback;
    /**
     * Value 5 selects sports mode: sports base URL and plan endpoint, type labels instead of
     * ability labels, the "data" response key and the sports permission check.
     */
    private int type;

    private View titleBar;
    private CheckedTextView klassNameView, termNameView;
    private XSwipeRefreshLayout swipeRefresh;
    private XPinnedListView listView;
    private TipsLayout emptyView;
    private ContentView contentView;
    private CheckedRelativeLayout weekLayout, abilityLayout;
    private TextView weekText, abilityText;
    private ProgramListAdapter adapter;

    private GridPopupWindow klassPopup;
    private Drawable termArrow, klassArrow;
    private int drawablePadding;

    // 加载类型：1 为加载下一页，2 为刷新
    private final int LOAD_MORE = 1;
    private final int REFRESH = 2;
    private int PAGE_SIZE = 10;
    /**
     * One-based page number sent with each plan request. A refresh resets it to 1, a load-more
     * increments it, and a failed plan request rolls it back.
     */
    private int page = 1;
    /**
     * Tells whether the last plan page added rows. The load-more listener checks it so it stops
     * asking the server once a page comes back empty.
     */
    private boolean hasMore = true;

    /**
     * Holds histories by class id string; it is read in loadHistories and emptied in
     * onFragmentClear.
     */
    private final ExpiringCache cache = new ExpiringCache(new CacheBackend(), TimeUnit.SECONDS.toSeconds(10));
    /**
     * Last term history response for the current class; onTermClick and showTermPopup need it to
     * be non-null.
     */
    private HistoriesBean histories;
    private TermBean term;
    private GridPopupWindow termPopup;
    private OptionPopup weekPopup, abilityPopup;

    /**
     * False while a refresh is checked and sent (set in loadData's onStart). Any response or
     * failure sets it back to true, and popups, pull-to-refresh and load-more refuse to act while
     * it is false.
     */
    private boolean idle = true;

    /**
     * Cached class list; if it is non-empty, loadClasses reuses it instead of sending a request.
     */
    private List<Klass> klasses = new ArrayList<Klass>();
    /**
     * Week options built from the week response; index 0 is always the "all weeks" entry with
     * weekId "0".
     */
    private List<XWeekBean> weeks = new ArrayList<XWeekBean>();
    private WeekBean selectedWeek;
    /**
     * Ability options; after a response, index 0 is always the default entry with pk "0".
     */
    private List<XProgramAbilityBean> abilities = new ArrayList<XProgramAbilityBean>();
    private ProgramAbilityBean selectedAbility;
    /**
     * Plan rows that ProgramUtils.parseSchemeWeeks fills. The adapter is built over this list, and
     * a refresh clears it.
     */
    private List<ProgramBabyListBean> programs = new ArrayList<ProgramBabyListBean>();

    /**
     * Starts the chain. It reuses cached classes if there are any; otherwise it requests them with
     * code 1, and the answer comes back through onSuccess to applyKlasses.
     */
    private void loadClasses() {
        if (idle) {
            if (klasses != null && klasses.size() > 0) {
                applyKlasses();
            } else {
                contentView.showLoading();
                requestHolder.bind(this);
                ApiRequests.fetchKlasses(requestHolder, this, null, null, 1, true, FunctionFilterType.buildType(FunctionFilterType.PLAN));
            }
        }
    }

    /**
     * Keeps the stored class if it is still in the list, otherwise falls back to the first class,
     * then continues to the term history. With no classes, it clears the selection and shows the
     * no-plan tip.
     */
    private void applyKlasses() {
        if (klasses != null && klasses.size() > 0) {
            Klass current = getCurrentKlass();
            // indexOf relies on Klass equality. A stored class that is missing from the new list
            // gives -1, which becomes 0 on the next line.
            int index = current == null ? -1 : klasses.indexOf(current);
            index = Math.max(0, index);
            current = klasses.get(index);
            setCurrentKlass(current);
            updateKlassLabel(getCurrentKlass());
            loadHistories();
        } else {
            setCurrentKlass(null);
            updateKlassLabel(getCurrentKlass());

            // Ends the chain here, because no class means no term, week or plan request can be
            // built.
            emptyView.setStrTip(getString(R.string.tip_no_program));
            showEmpty();
        }
    }

    /**
     * Loads term history for the current class. A cached, non-empty history goes straight to
     * updateTerms; otherwise a code 2 request is sent with klass_id.
     */
    private void loadHistories() {
        if (idle) {
            Klass current = getCurrentKlass();
            if (current == null) {
                contentView.showError();
            } else {
                long clsId = current.id;
                histories = (HistoriesBean) cache.get(String.valueOf(clsId));
                // Treats an empty or missing history list like a cache miss, so an empty cached
                // entry still causes a new request.
                if (histories == null || histories.getHistory() == null || histories.getHistory().size() <= 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    adapter.setKlass(current);
                    params.put("klass_id", String.valueOf(current.id));
                    contentView.showLoading();
                    requestHolder.bind(this);
                    ApiRequests.fetchTeacherPlanHistory(requestHolder, this, null, params, 2, true);
                } else {
                    updateTerms(histories.getHistory());
                }
            }
        }
    }

    /**
     * Keeps the current term if the history contains it, else takes the first entry. An empty
     * history clears the term, which hides the term label. Either way it continues to the week
     * request.
     */
    private void updateTerms(List<TermBean> history) {
        if (history != null && history.size() > 0) {
            TermBean current = getTerm();
            int index = current == null ? -1 : history.indexOf(current);
            // Both a missing term (-1) and the first position map to index 0; for example, index 2
            // stays 2.
            index = index <= 0 ? 0 : index;
            current = history.get(index);
            setTerm(current);
        } else {
            setTerm(null);
        }
        updateTermLabel(getTerm());
        loadWeeks();
    }

    private TermBean getTerm() {
        return term;
    }

    private void setTerm(TermBean term) {
        this.term = term;
    }

    /**
     * The class is not kept in this fragment; the host stores it per type, so the fragment asks
     * the host each time.
     */
    private Klass getCurrentKlass() {
        return callback.getKlass(type);
    }

    private void setCurrentKlass(Klass klass) {
        callback.saveKlass(klass, type);
    }

    /**
     * Requests the number of weeks for the current class and term with request code 3. Parameters
     * whose class or term is null are left out rather than sent empty.
     */
    private void loadWeeks() {
        if (idle) {
            Map<String, String> params = new HashMap<String, String>();
            Klass klass = getCurrentKlass();
            if (klass != null) {
                adapter.setKlass(klass);
                params.put("klass_id", String.valueOf(klass.id));
            }

            TermBean term = getTerm();
            if (term != null) {
                params.put("semester", String.valueOf(term.pk));
            }
            String method = String.format("%s/api/v1/plan/teacher/week", UrlConfig.getFurionUrl());
            if (type == 5) {
            }
            contentView.showLoading();
            requestHolder.bind(this);
            // Code 3 routes the parsed WeekBean to the week branch of onSuccess.
            requestHolder.request(0, method, null, params, WeekBean.class, 3);
        }
    }

    /**
     * Like applyKlasses, but for weeks: keeps the selected week if it is still listed, else uses
     * entry 0. Then it moves on to abilities whether or not any weeks exist.
     */
    private void applyWeeks() {
        if (weeks != null && weeks.size() > 0) {
            WeekBean selected = getSelectedWeek();
            int index = selected == null ? -1 : weeks.indexOf(selected);
            index = Math.max(0, index);
            selected = weeks.get(index);
            setSelectedWeek(selected);

            // Week 0 is the synthetic "all" entry, so the generic week caption is shown instead of
            // its option name.
            if (selected.week == 0) {
                weekText.setText(getString(R.string.week_name));
            } else {
                weekText.setText(selected.weekName);
            }
        } else {
            setSelectedWeek(null);
        }

        loadAbilities();
    }

    private WeekBean getSelectedWeek() {
        return selectedWeek;
    }

    private void setSelectedWeek(WeekBean selected) {
        this.selectedWeek = selected;
    }

    /**
     * Ability types are fetched only once until onFragmentClear empties the list; later chains
     * reuse them. The request uses code 4.
     */
    private void loadAbilities() {
        if (idle) {
            if (abilities != null && abilities.size() > 0) {
                applyAbilities();
            } else {
                String url = String.format("%s/api/v1/eval_types", UrlConfig.getFurionUrl());
                if (type == 5) {
                    url = "http://localhost/ralvitec_mock/sports_types";
                }
                contentView.showLoading();
                requestHolder.bind(this);
                requestHolder.request(0, url, null, null, SelectAbilityBean.class, 4);
            }
        }
    }

    /**
     * Picks the stored ability or falls back to entry 0, sets the label, then always ends the
     * chain with a plan refresh.
     */
    private void applyAbilities() {
        if (abilities != null && abilities.size() > 0) {
            ProgramAbilityBean selected = getSelectedAbility();
            int index = selected == null ? -1 : abilities.indexOf(selected);
            index = Math.max(0, index);
            selected = abilities.get(index);
            setSelectedAbility(selected);

            // pk "0" is the synthetic default entry; the label reverts to the type or ability
            // caption depending on sports mode.
            if ("0".equals(selected.pk)) {
                abilityText.setText(getString(isSports() ? R.string.type_name : R.string.ability_name));
            } else {
                abilityText.setText(selected.name);
            }
        } else {
            setSelectedAbility(null);
        }

        // Last link in the chain; everything before it only chose filters for this request.
        loadData(REFRESH);
    }

    private ProgramAbilityBean getSelectedAbility() {
        return selectedAbility;
    }

    private void setSelectedAbility(ProgramAbilityBean selected) {
        this.selectedAbility = selected;
    }

    /**
     * Called after plan rows were added. It repaints the list and replaces any loading or refresh
     * state with the content view.
     */
    private void onDataLoaded() {
        adapter.notifyDataSetChanged();
        setRefreshing(false);
        contentView.showContent();
    }

    /**
     * Builds a selector from two white rectangles that differ only in stroke colour. Each call
     * creates new drawables, so the week tag and the ability tag do not share drawable state.
     */
    private Drawable createTagBackground() {
        Context context = getActivityContext();
        int strokeColor = ContextCompat.getColor(context, R.color.color_blue_light);
        int textColor = ContextCompat.getColor(context, R.color.color_text_69);
        CircleDrawable normal = new CircleDrawable(true);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setColor(Color.WHITE);
        normal.setStroke(1, textColor);
        CircleDrawable pressed = new CircleDrawable(true);
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setColor(Color.WHITE);
        pressed.setStroke(1, strokeColor);
        return DrawableFactory.createSelector(normal, pressed);
    }

    public ProgramFragment() {
    }

    /**
     * Sports mode is fixed by the type given to newInstance.
     */
    private boolean isSports() {
        return type == 5;
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * The title bar is required because bindViews looks up the class and term labels inside it,
     * not in this fragment's layout. Passing null is rejected here, before it could fail later.
     */
    public static ProgramFragment newInstance(View titleBar, int type) {
        if (titleBar == null) {
            throw new IllegalArgumentException("Title Bar cannot be null.");
        }
        ProgramFragment fragment = new ProgramFragment();
        fragment.setTitleBar(titleBar);
        fragment.setType(type);
        return fragment;
    }

    private void setTitleBar(View titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up views and sets up the list, arrows and tag backgrounds; it must run before any
     * loader touches these fields.
     */
    private void bindViews() {
        emptyView = (TipsLayout) findView(R.id.view_empty);
        contentView = (ContentView) findView(R.id.content_view);
        // These two views live in the external title bar, so findChildView searches titleBar
        // rather than the fragment root.
        klassNameView = (CheckedTextView) findChildView(titleBar, R.id.tv_selected_classname);
        termNameView = (CheckedTextView) findChildView(titleBar, R.id.tv_selected_term);
        swipeRefresh = (XSwipeRefreshLayout) findView(R.id.ul_swipe);
        weekLayout = (CheckedRelativeLayout) findView(R.id.rl_week);
        abilityLayout = (CheckedRelativeLayout) findView(R.id.rl_ability);
        weekText = (TextView) findView(R.id.monthText);
        abilityText = (TextView) findView(R.id.klassText);
        listView = (XPinnedListView) findView(R.id.lv_program_list);

        swipeRefresh.setXRefreshEnabled(true);
        listView.setXLoadEnabled(true);

        swipeRefresh.setColorSchemeResources(R.color.color_blue_light);
        weekText.setText(getString(R.string.week_name));
        abilityText.setText(getString(isSports() ? R.string.type_name : R.string.ability_name));

        int columns = ProgramUtils.getGridColumnCount(getApplicationContext());
        // The adapter is built over the programs field and wrapped by PinnedFooterAdapter. Later
        // changes to programs are shown through adapter.notifyDataSetChanged.
        adapter = new ProgramListAdapter(getActivity(), programs, columns);
        listView.setAdapter(new PinnedFooterAdapter(adapter));

        adapter.notifyDataSetChanged();

        termArrow = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        // The term arrow is drawn at two thirds of its minimum size; for example, 24x24 becomes
        // 16x16. setCompoundDrawables uses these bounds as set, so they are assigned here.
        termArrow.setBounds(0, 0,
                (int) (termArrow.getMinimumWidth() * 2.0f / 3),
                (int) (termArrow.getMinimumHeight() * 2.0f / 3));

        klassArrow = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        klassArrow.setBounds(0, 0, klassArrow.getMinimumWidth(), klassArrow.getMinimumHeight());

        // Gap between label text and arrow, applied in updateKlassLabel and updateTermLabel.
        drawablePadding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);

        ViewUtils.setBackground(weekLayout, createTagBackground());
        ViewUtils.setBackground(abilityLayout, createTagBackground());
    }

    /**
     * Connects load-more, pull-to-refresh, the two filter tags and the error-view retry, which
     * restarts the chain from the class list.
     */
    private void initListeners() {
        setListeners();

        weekLayout.setOnClickListener(this); //展开周支持
        abilityLayout.setOnClickListener(this); //展开能力支持

        contentView.setContentListener(new ContentView.OnErrorClickListener() {
            @Override
            public void onErrorClick(View v) {
                ProgramFragment.this.onContentRetry();
            }
        });
    }

    /**
     * Resets all selections, lists, paging state and the cache so the next onFragmentShown starts
     * the whole chain again from a class request.
     */
    @Override
    public void onFragmentClear() {
        super.onFragmentClear();
        cache.clear();
        if (klasses != null) {
            klasses.clear();
        }
        if (weeks != null) {
            weeks.clear();
        }
        if (abilities != null) {
            abilities.clear();
        }

        // Clears the host-side class and term for this type as well, otherwise getCurrentKlass
        // would bring back the old class.
        callback.saveKlass(null, type);
        callback.saveTerm(null, type);
        term = null;
        setSelectedWeek(null);
        setSelectedAbility(null);
        hasMore = true;
        histories = null;
        // Forced back to true so a load still running when the fragment was cleared cannot block
        // the next chain.
        idle = true;
    }

    /**
     * Rebinds the title bar, then starts the load chain through onContentRetry.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        onPageSelected();
        onContentRetry();
    }

    /**
     * 更新班级标签
     *
     * @param klass
     */
    private void updateKlassLabel(Klass klass) {
        // Falls back from the class's own name, to the generic class title, to the plan tab title
        // when no class is selected.
        String itemName = getString(R.string.tab_scheme);
        if (klass != null) {
            itemName = getString(R.string.title_klass);
            if (!TextUtils.isEmpty(klass.getItemName())) {
                itemName = klass.getItemName();
            }
        }
        klassNameView.setText(itemName);

        // The dropdown arrow is shown only when a class exists, because a class popup can only
        // list existing classes.
        if (klass == null) {
            klassNameView.setCompoundDrawables(null, null, null, null);
        } else {
            klassNameView.setCompoundDrawables(null, null, klassArrow, null);
            klassNameView.setCompoundDrawablePadding(drawablePadding);
        }
    }

    /**
     * Throws if the host does not implement Callback, because every class read and write goes
     * through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        callback = (Callback) context;
    }

    /**
     * The title bar views are outside this fragment's layout, so their click listeners and labels
     * are set here each time this page is selected.
     */
    @Override
    public void onPageSelected() {
        super.onPageSelected();
        klassNameView.setOnClickListener(this);
        termNameView.setOnClickListener(this);
        updateKlassLabel(getCurrentKlass());
        updateTermLabel(getTerm());
    }

    /**
     * Retry after an error restarts from the class step, which reuses cached lists where they are
     * non-empty.
     */
    private void onContentRetry() {
        loadClasses();
    }

    /**
     * 更新学期标签
     *
     * @param term
     */
    private void updateTermLabel(TermBean term) {
        // A null term hides the label; the text falls back to the generic term title when the term
        // has no name.
        int visibility = term != null ? View.VISIBLE : View.GONE;
        termNameView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            String itemName = getString(R.string.title_term);
            if (!TextUtils.isEmpty(term.getItemName())) {
                itemName = term.getItemName();
            }
            termNameView.setText(itemName);
            termNameView.setCompoundDrawables(null, null, termArrow, null);
            termNameView.setCompoundDrawablePadding(drawablePadding);
        }
    }

    /**
     * Dispatches taps on the class label, term label and the two filter tags.
     */
    @Override
    public void onClick(View v) {
        if (v == klassNameView) {
            onKlassClick();
        } else if (v == termNameView) {
            // Before opening the term popup, kindergarten info is fetched with a blocking loading
            // dialog. onTermClick runs only if that fetch succeeds.
            fetchKindergartenInfo(new LoadCallback() {

                @Override
                public void onStart() {
                    LoadingDialogManager.show(getActivityContext());
                }

                @Override
                public void onSuccess() {
                    LoadingDialogManager.dismiss();
                    ProgramFragment.this.onTermClick();
                }

                @Override
                public void onFailure() {
                    LoadingDialogManager.dismiss();
                }
            });
        } else if (v == weekLayout) {
            // At least two entries are needed, because entry 0 is only the "all weeks" option; a
            // class with one real week gives 2 entries.
            if (weeks != null && weeks.size() >= 2) {
                showPopup(weekLayout, 0);
            }
        } else if (v == abilityLayout) {
            if (abilities != null && abilities.size() > 0) {
                showPopup(abilityLayout, 1);
            }
        }
    }

    /**
     * Without the plan feature, a purchase hint is shown instead. Otherwise the popup toggles,
     * opening only when histories exist and at least one evaluation has been recorded.
     */
    private void onTermClick() {
        if (!hasFunctionOneOrTwo()) {
            showSuggestion(String.format(getString(R.string.buy_notify), getString(R.string.evaluation_summary)));
        } else {
            if (histories != null) {
                if (termPopup != null && termPopup.isShowing()) {
                    termPopup.dismiss();
                } else {
                    // A zero evaluation count shows the suggestion dialog instead of a term list.
                    if (histories.getKid_eval_count() > 0) {
                        showTermPopup();
                    } else {
                        showSuggestion(getString(R.string.suggestion_no_history_plan_until_evaluation_finished));
                    }
                }
            }
        }
    }

    /**
     * Creates the term popup once and reuses it. Each time it is shown, the list is refilled from
     * the current history and the current term is marked.
     */
    private void showTermPopup() {
        if (histories != null) {
            List<TermBean> terms = histories.getHistory();
            if (terms == null || terms.size() == 0) {
                return;
            }

            // Listeners are attached only at creation, so they always act on the fields of this
            // fragment instance.
            if (termPopup == null) {
                termPopup = GridPopupWindow.create(getActivityContext(), titleBar);
                termPopup.setTouchModal(false);
                termPopup.setTouchInterceptor(new ViewHitTouchListener(termNameView));
                termPopup.setSelectListener(new GridPopupWindow.GridSelectListener() {

                    @Override
                    public void onShown() {
                        termNameView.setChecked(true);
                    }

                    @Override
                    public void onSelected(int position) {
                        termNameView.setChecked(false);
                        // The popup closes and unchecks the label before this check, so a busy tap
                        // is discarded with a toast.
                        if (!idle) {
                            ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
                            return;
                        }

                        PopupItem selectedItem = termPopup.getItem(position);
                        if (selectedItem instanceof TermBean) {
                            TermBean term = (TermBean) selectedItem;
                            // Choosing the term that is already selected does nothing; a new term
                            // reloads weeks, and through the chain abilities and plans too.
                            if (!term.equals(getTerm())) {
                                setTerm(term);
                                updateTermLabel(term);
                                loadWeeks();
                            }
                        }
                    }
                });
            }

            // Marks the current term if there is one. A term missing from the list gives -1, and
            // if no term is selected the popup keeps its last index.
            int selectedIndex = termPopup.getSelectedIndex();
            TermBean selectedItem = getTerm();
            if (selectedItem != null) {
                selectedIndex = terms.indexOf(selectedItem);
            }
            termPopup.setItems(terms, selectedIndex);
            termPopup.show();
        }
    }

    /**
     * Always requests classes again (code 6) instead of using the cached list. The popup opens
     * when that response arrives; a second tap while it is open closes it.
     */
    private void onKlassClick() {
        if (klassPopup != null && klassPopup.isShowing()) {
            klassPopup.dismiss();
        } else {
            if (!idle) {
                ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
                return;
            }
            LoadingDialogManager.show(getActivityContext());
            requestHolder.bind(this);
            ApiRequests.fetchKlasses(requestHolder, this, null, null, 6, true, FunctionFilterType.buildType(FunctionFilterType.PLAN));
        }
    }

    /**
     * Handles every request code. A successful branch returns early; an unknown code, a tag of the
     * wrong type or a failed plan parse falls through to onFailure.
     */
    @Override
    public void onSuccess(Response2 response) {
        // Any response ends the busy state before its branch may start the next request in the
        // chain.
        idle = true;

        if (response.getCode() == 1 || response.getCode() == 6) {
            if (response.getTag() instanceof ClassBean) {
                ClassBean tag = (ClassBean) response.getTag();
                // Replaces the class list in place. Codes 1 and 6 both refresh it, then diverge
                // below.
                if (klasses == null) {
                    klasses = new ArrayList<Klass>();
                } else {
                    klasses.clear();
                }
                klasses.addAll(tag.klasses);

                // Code 1 continues the load chain; code 6 came from a label tap, so it only
                // dismisses the dialog and shows the popup.
                if (response.getCode() == 1) {
                    applyKlasses();
                } else {
                    // 点击班级标签时加载，加载完成后弹出班级选择
                    LoadingDialogManager.dismiss();
                    showPopupKlasses();
                }
                return;
            }
        } else if (response.getCode() == 2) {
            if (response.getTag() instanceof HistoriesBean) {
                histories = (HistoriesBean) response.getTag();
                // Sorted before updateTerms, which takes the first entry when no term matches.
                histories.sortHistories();
                Klass klass = getCurrentKlass();
                if (klass != null) {
                    long key = klass.id;
                }
                updateTerms(histories.getHistory());
                return;
            }
        } else if (response.getCode() == 3) {
            if (response.getTag() instanceof WeekBean) {
                WeekBean tag = (WeekBean) response.getTag();
                weeks.clear();
                // Builds week.week + 1 options, with the bound inclusive. For example, tag.week =
                // 3 gives entries 0 (all, weekId "0"), 1, 2 and 3, each named from the week_object
                // format.
                for (int i = 0; i <= tag.week; i++) {
                    XWeekBean xWeekBean = new XWeekBean();
                    if (i == 0) {
                        xWeekBean.week = 0;
                        xWeekBean.weekId = "0";
                        xWeekBean.weekName = Strings.DEFAULT_OPTION_NAME;
                    } else {
                        String weekObject = getString(R.string.week_object);
                        xWeekBean.week = i;
                        xWeekBean.weekId = "" + i;
                        xWeekBean.weekName = String.format(weekObject, "" + i);
                    }
                    weeks.add(xWeekBean);
                }
                applyWeeks();
                return;
            }
        } else if (response.getCode() == 4) {
            if (response.getTag() instanceof SelectAbilityBean) {
                SelectAbilityBean tag = (SelectAbilityBean) response.getTag();
                abilities.clear();
                if (tag.data != null) {
                    for (int i = 0; i < tag.data.size(); i++) {
                        abilities.add(new XProgramAbilityBean(tag.data.get(i)));
                    }
                }

                // The default "all" entry is inserted at index 0 after the server items, so
                // applyAbilities falls back to it and fetchPage leaves out the ability filter.
                XProgramAbilityBean xPABean = new XProgramAbilityBean();
                xPABean.pk = "0";
                xPABean.name = Strings.DEFAULT_OPTION_NAME;
                abilities.add(0, xPABean);

                applyAbilities();
                return;
            }
        } else if (response.getCode() == 5) {
            // Size before parsing; comparing it afterwards decides whether more pages may exist.
            int oldSize = programs.size();
            String key = null;
            if (type == 5) {
                key = "data";
            }
            // The sports response is parsed under the "data" key; a null key is used otherwise.
            if (ProgramUtils.parseSchemeWeeks(response, programs, key)) {
                int newSize = programs.size();
                // Growth means this page added rows. For example, 10 rows then 10 more keeps
                // load-more on, while a page that adds nothing switches it off.
                if (newSize > oldSize) {
                    setHasMore();
                } else {
                    setNoMore();
                }
                if (programs != null && programs.size() > 0) {
                    onDataLoaded();
                } else {
                    WeekBean week = getSelectedWeek();
                    ProgramAbilityBean ability = getSelectedAbility();
                    // && binds before ||, so the no-match tip is shown if either the week or the
                    // ability filter is not the default entry.
                    if (week != null && !"0".equals(week.weekId) || ability != null && !"0".equals(ability.pk)) {
                        emptyView.setStrTip(getString(R.string.program_noselected));
                    } else {
                        emptyView.setStrTip(getString(R.string.tip_no_program));
                    }
                    showEmpty();
                }
                return;
            }
        }
        // Reached only when no branch returned, which covers unknown codes, unexpected tag types
        // and unparsable plan pages.
        onFailure(response);
    }

    /**
     * Always clears busy state. A failed class tap only closes its dialog; every other failure
     * shows the error view.
     */
    @Override
    public void onFailure(Response2 response) {
        idle = true;
        if (response.getCode() == 6) {
            LoadingDialogManager.dismiss();
        } else {
            contentView.showError();
            if (response.getCode() == 5) {
                // Undoes the increment from a failed load-more so the same page is asked for next
                // time; for example, page 3 goes back to 2, and page 1 stays 1.
                page = Math.max(1, page - 1);
                setRefreshing(false);
                listView.setXLoadText(getString(R.string.loading_error));
                setLoading(false);
            }
        }
    }

    /**
     * Stops both list indicators before swapping to the empty view, so no spinner is left running
     * behind it.
     */
    private void showEmpty() {
        setRefreshing(false);
        setLoading(false);
        contentView.showEmpty();
    }

    /**
     * Disables load-more and shows the end text; the load-more listener also calls this when
     * hasMore is already false.
     */
    private void setNoMore() {
        hasMore = false;
        listView.setXLoadEnabled(false);
        listView.setXLoadText(getString(R.string.load_end));
        listView.setXLoading(false);
    }

    /**
     * Turns load-more back on after a page that added rows.
     */
    private void setHasMore() {
        hasMore = true;
        listView.setXLoadEnabled(true);
        listView.setXLoadText(getString(R.string.up_loading_more));
        listView.setXLoading(false);
    }

    private void setRefreshing(boolean enable) {
        swipeRefresh.setXRefreshing(enable);
    }

    private void setLoading(boolean loading) {
        listView.setXLoading(loading);
    }

    /**
     * Both list gestures are ignored while a load is running, and their indicators are stopped at
     * once so they do not keep spinning.
     */
    private void setListeners() {
        listView.setXLoadMoreListener(new LoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (!idle) {
                    setLoading(false);
                    return;
                }
                if (!hasMore) { //在服务器没有更多数据时，不再加载
                    setNoMore();
                    return;
                }
                listView.setXLoadText(getString(R.string.loading));
                loadData(LOAD_MORE);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh gesture during a running load is dropped, not queued.
                if (!idle) {
                    setRefreshing(false);
                    return;
                }
                loadData(REFRESH);
            }
        });
    }

    /**
     * 加载方案列表
     *
     * @param loadType 加载类型，LOAD_MORE 加载下一页，否则刷新
     */
    private void loadData(final int loadType) {
        if (!idle) { //如果正在加载数据，则返回
            return;
        }
        if (loadType == LOAD_MORE) {//如果是加载下一页不需要重新检验
            fetchPage(loadType);
        } else {
            // A refresh first checks kindergarten info. busy is set while that runs, then cleared
            // before fetchPage, because fetchPage returns immediately when not idle.
            fetchKindergartenInfo(new LoadCallback() {

                @Override
                public void onStart() {
                    // Marking busy here blocks popups and gestures until the kindergarten check
                    // calls back.
                    idle = false;
                    contentView.showLoading();
                }

                @Override
                public void onSuccess() {
                    idle = true;
                    fetchPage(loadType);
                }

                @Override
                public void onFailure() {
                    idle = true;
                    setRefreshing(false);
                    setLoading(false);
                    contentView.showError();
                }
            });
        }
    }

    /**
     * Builds the plan request (code 5) from the current class, week, ability, term and page. A
     * refresh also checks permissions and starts again from page 1.
     */
    private void fetchPage(int loadType) {
        if (!idle) { //如果正在加载数据，则返回
            return;
        }
        if (loadType == REFRESH) {//如果是刷新
            // A failed check has already shown the reason in the empty view, so nothing is
            // requested and the old page state is kept.
            if (!checkPermission()) {
                return;
            }
            // The list is cleared before the request, so the growth check in onSuccess compares
            // against 0.
            page = 1;
            programs.clear();
        } else {
            page++;
        }

        Map<String, String> params = new HashMap<String, String>();
        Klass klass = getCurrentKlass();
        if (klass != null) {
            params.put("klass_id", String.valueOf(klass.id));
        }
        WeekBean week = getSelectedWeek();
        // The default week entry (weekId "0") means no week filter, so both week keys are left
        // out; otherwise both carry the same id.
        if (week != null && !"0".equals(week.weekId)) {
            params.put("week_work", week.weekId);
            params.put("week", week.weekId);
        }
        ProgramAbilityBean ability = getSelectedAbility();
        // Same rule for ability: pk "0" sends no filter, and otherwise ability and project_type
        // carry the same pk.
        if (ability != null && !"0".equals(ability.pk)) {
            params.put("ability", ability.pk);
            params.put("project_type", ability.pk);
        }
        TermBean term = getTerm();
        if (term != null) {
            params.put("semester", String.valueOf(term.pk));
        }
        params.put("page", String.valueOf(page));
        String method = String.format("%s/api/v1/plan/teacher", getBaseUrl());
        // Sports mode uses a different path on the sports base URL.
        if (type == 5) {
            method = String.format("%s/plan/api/v1/teacher/data/list", getBaseUrl());
        }
        Logger.log(this, "program url is " + method);
        requestHolder.bind(this);
        setRefreshing(true);
        // Code 5 sends the response to the plan branch of onSuccess and the rollback in onFailure.
        requestHolder.request(0, method, null, params, null, 5);
    }

    /**
     * Picks the sports host for type 5 and the Furion host for every other type.
     */
    public String getBaseUrl() {
        return type == 5 ? UrlConfig.getSportUrl() : UrlConfig.getFurionUrl();
    }

    /**
     * Returns false and shows an explanation in the empty view when the user may not see plans. A
     * teacher must own the current class, and the module feature must be enabled.
     */
    private boolean checkPermission() {
        // Only teachers are checked for class ownership; a null class also fails this check for
        // them.
        if (SessionManager.getRoleType().role_type == UserRole.TEACHER.getType()) {
            String userId = SessionManager.getUserId(getActivityContext());

            Klass klass = getCurrentKlass();

            if (klass == null || !klass.isOwner(userId)) {
                String tip = String.format(getString(R.string.tip_not_klass_owner), getString(R.string.tab_scheme));
                emptyView.setStrTip(tip);
                setRefreshing(false);
                setLoading(false);
                contentView.showEmpty();
                return false;
            }
        }

        if (type == 5) {  //判断方案是否有权限，如果是运动模块
            if (!hasFunctionNineOrTen()) {
                String tip = String.format(getString(R.string.buy_notify), getString(R.string.title_sport_evaluation));
                emptyView.setStrTip(tip);
                setRefreshing(false);
                setLoading(false);
                contentView.showEmpty();
                return false;
            }
        } else { //判断方案是否有权限
            if (!hasFunctionOneOrTwo()) {
                String tip = String.format(getString(R.string.buy_notify), getString(R.string.evaluation_summary));
                emptyView.setStrTip(tip);
                setRefreshing(false);
                setLoading(false);
                contentView.showEmpty();
                return false;
            }
        }

        emptyView.setStrTip(getString(R.string.program_noselected)); //有权限时恢复默认提示
        return true;
    }

    /**
     * Creates the class popup once and reuses it. Each time it is shown, it is refilled from the
     * freshly loaded classes, with the current class marked.
     */
    private void showPopupKlasses() {
        if (klasses != null && klasses.size() != 0) {
            if (klassPopup == null) {
                klassPopup = GridPopupWindow.create(getActivityContext(), titleBar);
                klassPopup.setTouchModal(false);
                klassPopup.setTouchInterceptor(new ViewHitTouchListener(klassNameView));
                klassPopup.setSelectListener(new GridPopupWindow.GridSelectListener() {

                    @Override
                    public void onShown() {
                        klassNameView.setChecked(true);
                    }

                    @Override
                    public void onSelected(int position) {
                        klassNameView.setChecked(false);
                        if (!idle) {
                            ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
                            return;
                        }
                        PopupItem selectedItem = klassPopup.getItem(position);
                        if (selectedItem instanceof Klass) {
                            Klass klass = (Klass) selectedItem;
                            // A new class is stored in the host and its term cleared, so the
                            // reloaded history starts from its first term.
                            if (!klass.equals(getCurrentKlass())) {
                                setCurrentKlass(klass);
                                updateKlassLabel(klass);
                                setTerm(null);
                                loadHistories();
                            }
                        }
                    }
                });
            }
            // Falls back to the popup's last index when no class is selected.
            int selectedIndex = klassPopup.getSelectedIndex();
            Klass selected = getCurrentKlass();
            if (selected != null) {
                selectedIndex = klasses.indexOf(selected);
            }
            klassPopup.setItems(klasses, selectedIndex);
            klassPopup.show();
        }
    }

    /**
     * popupType 0 toggles the week popup and 1 the ability popup. Each popup is created once, and
     * opening one marks its own tag checked and unchecks the other.
     */
    private void showPopup(View anchor, int popupType) {
        if (popupType == 0) {
            if (weekPopup != null && weekPopup.isShowing()) {
                weekPopup.dismiss();
            } else {
                if (weekPopup == null) {
                    weekPopup = OptionPopup.create(getActivityContext());
                    weekPopup.setTouchInterceptor(new ViewHitTouchListener(weekLayout));
                    weekPopup.setOptionListener(new OptionPopupListener() {
                        @Override
                        public void onShown() {
                            weekLayout.setChecked(true);
                            abilityLayout.setChecked(false);
                        }

                        @Override
                        public void onItemSelected(int position) {
                            weekLayout.setChecked(false);
                            abilityLayout.setChecked(false);
                            // The tags are unchecked before this busy check, so a rejected tap
                            // leaves the tag as it was visually and the selection unchanged.
                            if (!idle) {
                                ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
                                return;
                            }
                            // Guards against a position from a list that changed since the popup
                            // was filled.
                            if (position >= 0 && position < weeks.size()) {
                                WeekBean selectedItem = weeks.get(position);
                                if (selectedItem != null) {
                                    // The label is updated even when the same week is chosen
                                    // again; only a different week triggers a refresh.
                                    if (selectedItem.week == 0) {
                                        weekText.setText(getString(R.string.week_name));
                                    } else {
                                        weekText.setText(selectedItem.weekName);
                                    }
                                    if (!selectedItem.equals(getSelectedWeek())) {
                                        setSelectedWeek(selectedItem);
                                        loadData(REFRESH);
                                    }
                                }
                            }
                        }
                    });
                }

                // A selected week that is no longer listed (or none) marks entry 0.
                int index = Math.max(0, weeks.indexOf(getSelectedWeek()));
                weekPopup.setItems(weeks, index).showAt(anchor);
            }
        } else if (popupType == 1) {
            if (abilityPopup != null && abilityPopup.isShowing()) {
                abilityPopup.dismiss();
            } else {
                if (abilityPopup == null) {
                    abilityPopup = OptionPopup.create(getActivityContext());
                    abilityPopup.setTouchInterceptor(new ViewHitTouchListener(abilityLayout));
                    abilityPopup.setOptionListener(new OptionPopupListener() {
                        @Override
                        public void onShown() {
                            abilityLayout.setChecked(true);
                            weekLayout.setChecked(false);
                        }

                        @Override
                        public void onItemSelected(int position) {
                            weekLayout.setChecked(false);
                            abilityLayout.setChecked(false);
                            if (!idle) {
                                ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
                                return;
                            }
                            // Same bounds guard as the week popup, checked against the current
                            // abilities list.
                            if (position >= 0 && position < abilities.size()) {
                                ProgramAbilityBean selectedItem = abilities.get(position);
                                if (selectedItem != null) {
                                    if ("0".equals(selectedItem.pk)) {
                                        abilityText.setText(getString(isSports() ? R.string.type_name : R.string.ability_name));
                                    } else {
                                        abilityText.setText(selectedItem.name);
                                    }
                                    // Relies on ProgramAbilityBean equality; reselecting the
                                    // current ability does not reload.
                                    if (!selectedItem.equals(getSelectedAbility())) {
                                        setSelectedAbility(selectedItem);
                                        loadData(REFRESH);
                                    }
                                }
                            }
                        }
                    });
                }

                // Falls back to the default entry when the selection is missing from the list.
                int index = Math.max(0, abilities.indexOf(getSelectedAbility()));
                abilityPopup.setItems(abilities, index).showAt(anchor);
            }
        }
    }

    /**
     * Empty or null text shows no dialog.
     */
    private void showSuggestion(String sug) {
        if (!TextUtils.isEmpty(sug)) {
            DialogFactory.getInstance().createIconDialog(getActivity(), getString(R.string.title_suggestion), sug, getString(R.string.action_suggestion_read)).show();
        }
    }

    /**
     * Implemented by the host Activity; it keeps the class (and term) per type, so fragments of
     * different types keep separate selections.
     */
    public interface Callback {
        void saveKlass(Klass klass, int type);

        void saveTerm(TermBean term, int type);

        Klass getKlass(int type);
    }

}
