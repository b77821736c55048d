/*
 * Shows a teacher's program list for a chosen class in a swipe-refresh list, with class, week and
 * ability filters. Every program load goes through requestPrograms, which checks the network and
 * the user's role and class ownership before asking DataStore for a page. Results come back as
 * Messages to handler, and the message code decides how programList, the adapter and the visible
 * state view change. Class, week, ability and page live in static DataStore fields shared by all
 * request paths, so each filter change resets paging and then reads those fields again.
 * onCreateView must run initViews before initComponents, because the adapter and popups bind to
 * views found there.
 */
package com.ralvitec.evaluation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.adapter.ProgramAdapter;
import com.ralvitec.evaluation.constant.MessageCodes;
import com.ralvitec.evaluation.bean.proBean.SelectAbilityBean;
import com.ralvitec.evaluation.bean.proBean.WeekBean;
import com.ralvitec.evaluation.bean.programbean.ProgramAbilityBean;
import com.ralvitec.evaluation.bean.programbean.ProgramBabyListBean;
import com.ralvitec.evaluation.bean.programbean.ProgramWeekMBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.common.constant.code.ClassSelectCodes;
import com.ralvitec.evaluation.common.util.DensityUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtils;
import com.ralvitec.evaluation.common.util.ScreenUtils;
import com.ralvitec.evaluation.common.widget.CheckedImageView;
import com.ralvitec.evaluation.data.DataStore;
import com.ralvitec.evaluation.presenter.ProgramPresenter;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.service.listener.ProgramCallback;
import com.ralvitec.evaluation.service.util.LoadingUtils;
import com.ralvitec.evaluation.service.util.ProgramListUtils;
import com.ralvitec.evaluation.service.role.RoleManager;
import com.ralvitec.evaluation.service.view.ProgramFilterPopup;
import com.ralvitec.evaluation.service.view.UpLoadSwipeRefreshLayout;
import com.ralvitec.evaluation.service.view.ItemListAdapter.KlassItemListener;
import com.ralvitec.evaluation.view.ClassSelectPopup;
import com.ralvitec.evaluation.view.ProgramListView;
import com.ralvitec.evaluation.view.WeekSelectPopup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed to the presenter as its callback and to the swipe layout as its scroll listener; onScroll
 * keeps the floating week title in step with the first visible row.
 */
public class ProgramTeacherFragment extends RalvitecFragment implements View.OnClickListener, ProgramCallback {

    public static final String TAG = ProgramTeacherFragment.class.getSimpleName();
    private RelativeLayout monthLayout, klassLayout, titleLayout;
    private LinearLayout contentLayout, baseClassTitleLayout, reloadLayout;
    private TextView classNameText, monthText, klassText, weekText;
    private CheckedImageView popStateImage;
    private View noProgramView, noSelectedView;
    private RelativeLayout noNetworkLayout;
    /**
     * Built in setupAdapter over programList itself, so clearing or merging into programList and
     * then calling notifyDataSetChanged is how the rows change.
     */
    ProgramAdapter adapter;
    private View rootView;
    /**
     * Holds merged beans of mixed types; onScroll casts each entry according to the adapter's view
     * type for that position.
     */
    private List<Object> programList = new ArrayList<>();
    private Klass selectedKlass;
    /**
     * Cached class name; a blank value means it is read again from preferences.
     */
    private String klassName = "";
    private ProgramPresenter programPresenter;
    private TextView noProgramText;
    private ProgramListView programListView;
    private ClassSelectPopup classSelectPopup;
    private WeekSelectPopup weekSelectPopup = null;
    private ProgramFilterPopup filterPopup;
    private UpLoadSwipeRefreshLayout uploadSwipeLayout;
    /**
     * The four mutually exclusive content views; showStateView leaves only the requested one
     * visible.
     */
    private List<View> stateViews = new ArrayList<>();
    private View popupView;
    /**
     * Given to ProgramFilterPopup when it is created, then cleared and refilled in place, so the
     * popup keeps the same list object; index 0 is the "all" entry.
     */
    private List<Object> weekBeans = new ArrayList<>();
    /**
     * Shared with ProgramFilterPopup the same way as weekBeans; index 0 is the "all" entry with pk
     * "0".
     */
    private List<Object> abilityBeans = new ArrayList<>();

    public static ProgramTeacherFragment newInstance() {
        ProgramTeacherFragment fragment = new ProgramTeacherFragment();
        return fragment;
    }

    /**
     * Returns the cached name. On a blank or whitespace-only value it reads "uer_class_name" from
     * preferences, and with nothing stored the result is null, which the caller checks with
     * TextUtils.isEmpty.
     */
    private String getCurrentKlassName(){
        if(TextUtils.isEmpty(klassName) || TextUtils.isEmpty(klassName.trim())){
            klassName = PreferenceUtils.getString(getApplicationContext(),"uer_class_name",null);
        }
        return klassName;
    }

    /**
     * 初始化工作
     */
    private void initComponents(){

        // The presenter is created first because attachPresenter, run last, binds it. setupAdapter
        // needs programListView, which initViews must already have found.
        programPresenter = new ProgramPresenter(getActivity(),this);
        initPopups();
        initImageLoader();
        setupAdapter();
        attachPresenter();
    }

    /**
     * 初始化图片加载组件
     */
    public void initImageLoader() {
        // Initialises the global ImageLoader singleton with a default configuration from this
        // fragment's context; this runs on every view creation.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getContext());
        ImageLoader.getInstance().init(config);
    }

    private void bindListeners() {
        // Reads the filters and page from DataStore each time it fires, so a filter chosen
        // elsewhere applies to the next page.
        uploadSwipeLayout.setmOnLoadListener(new UpLoadSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                boolean weekFilterWorking = DataStore.isValid(DataStore.weekId);
                boolean abilityFilterWorking = DataStore.isSet(DataStore.abilityId);
                // With both a week filter and an ability filter active, load-more sends both
                // filters with the current page. Otherwise the current filters are sent with the
                // current page. Both send message code 3.
                if (weekFilterWorking && abilityFilterWorking) {
                    requestPrograms(DataStore.klassId, DataStore.weekId, DataStore.abilityId, DataStore.getInstance().getPage(), handler, 3);
                } else {
                    String klassId = DataStore.klassId;
                    String weekId = DataStore.weekId;
                    int page = DataStore.getInstance().getPage();
                    requestPrograms(klassId, weekId, DataStore.abilityId, page, handler, 3);
                }
                programListView.setSelection(programListView.getBottom());

            }
        });

        // Pull-down refresh restarts paging and keeps the current filters (see refreshPrograms).
        uploadSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPrograms();
            }
        });
        uploadSwipeLayout.setOnSwipeRefreshScrollListener(this);
    }

    /**
     * 设置Adapter
     */
    private void setupAdapter() {

        // The column count is worked out once, from the screen width, before the adapter is built.
        int columns = calcGridColumns();
        adapter = new ProgramAdapter(getActivity(), programList, columns);
        programListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Takes the list's weighted share of the screen width and divides it by one item's width in
     * pixels, truncating. Example: a 1080 px screen, a 100 dp item at density 3 (300 px), weight
     * sum 3 and button weight 1 give 1080*3/4 = 810, and 810/300 = 2 columns.
     */
    private int calcGridColumns() {
        int listViewWidth = ScreenUtils.getScreenWidth(getActivity().getApplicationContext());
        int gridviewItemWidth = getContext().getResources().getInteger(R.integer.gridviewitemwidth);
        int gridViewItemWidth = DensityUtils.dipToPx(getActivity().getApplicationContext(), (float) gridviewItemWidth);
        int weightSum = getContext().getResources().getInteger(R.integer.gridviewweight);
        int weight = getContext().getResources().getInteger(R.integer.gridmorebutton);
        int weightListView = listViewWidth * weightSum / (weightSum + weight);
        int gvcolumns = weightListView / gridViewItemWidth;
        return gvcolumns;
    }

    /**
     * 初始化代表班级选择的Popup
     */
    private void initPopups() {

        // Runs only while classSelectPopup is null. Creating the popup shows the loading
        // indicator, which the state-view paths dismiss later.
        if (classSelectPopup == null) {
            classSelectPopup = new ClassSelectPopup(getActivity());
            showLoading(true);
            // Dismissing the popup unchecks the arrow image that onClick checked when opening it.
            classSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popStateImage.setChecked(false);
                }
            });
            classSelectPopup.setClassSelectListener(new ClassSelectPopup.ClassSelectListener() {
                @Override
                public void onItemSelected(List datas, int selectCode) {
                    // An empty class list goes straight to the role check. With no class selected,
                    // that check shows the buy message when role 2 or 5 is missing, shows the
                    // not-owner message when role_type is not 1, and otherwise shows the list
                    // view.
                    if (datas.size() == 0) {
                        checkRoleAndOwner();
                    } else {
                        if (selectCode == ClassSelectCodes.KLASS) {
                            if (datas != null && datas.size() != 0) {
                                // 取第一个非体验班级
                                Klass klass = null;
                                // Picks the first class whose is_experience is false. If every
                                // class is an experience class, the loop ends on the last one, and
                                // that class is used. For example, [experience A, B, C] selects B.
                                for (int i = 0; i < datas.size(); i++) {
                                    klass = (Klass) datas.get(i);
                                    if (!klass.is_experience) {
                                        break;
                                    }
                                }
                                if (klass != null) {
                                    selectedKlass = klass;
                                    // The id is stored trimmed in DataStore, and every later
                                    // request reads it from there.
                                    DataStore.klassId = String.valueOf(selectedKlass.id).trim();
                                    requestWeeks();
                                    requestAbilities();

                                    // Code 2 is handed to DataStore with handler as the message
                                    // code for this load.
                                    loadPrograms(2);
                                    if (!TextUtils.isEmpty(selectedKlass.name)) {
                                        classNameText.setText(selectedKlass.name);
                                    }
                                }
                            } else {
                                showNoProgram(1);
                                showLoading(false);
                            }
                        } else if (selectCode == ClassSelectCodes.NO_NETWORK) {
                            // The no-network layout carries the reload button that onClick routes
                            // to reloadIfEmpty.
                            showStateView(noNetworkLayout, 2);
                        }
                    }

                }
            });
            classSelectPopup.setKlassItemListener(new KlassItemListener() {
                @Override
                public void onItemSelected(View view, List<Object> items, int position) {
                    // A class picked by hand stores its id, restores the default tab labels and
                    // reloads the weeks. It resets DataStore paging before loading unfiltered
                    // programs, then clears the filter popup's selection. Abilities are not
                    // requested again, since requestAbilities takes no class id.
                    selectedKlass = (Klass) items.get(position);
                    if (selectedKlass != null) {
                        DataStore.klassId = String.valueOf(selectedKlass.id);
                        refreshTabTexts();
                        requestWeeks();
                        DataStore.getInstance().reset();
                        loadPrograms(2);
                        classSelectPopup.dismiss();
                        ProgramFilterPopup.clearSelection();
                        if (!TextUtils.isEmpty(selectedKlass.name)) {
                            classNameText.setText(selectedKlass.name);
                        }
                    }
                }
            });
        }
    }

    private void attachPresenter() {
        programPresenter.bindContext(getActivity());
    }

    /**
     * 清除数据
     */
    private void clearPrograms() {
        // Empties the list so that a fresh result replaces the old rows. It sets
        // DataStore.currentPage from weekNum, the week count stored by handleWeeks.
        // Integer.parseInt throws NumberFormatException if weekNum is not a decimal integer
        // string.
        programList.clear();
        DataStore.currentPage = Integer.parseInt(DataStore.weekNum);
    }

    private void retryLoad() {
        // Stops the load-more spinner now and hands handler, code 7 and a 1500 ms delay to the
        // presenter. The code 7 branch of handleMessage then clears the load-more state and the
        // loading indicator.
        uploadSwipeLayout.finishLoading();
        programPresenter.sendDelayed(handler, 7, 1500L);
    }

    /**
     * 检查角色
     */
    private boolean checkRoleAndOwner() {
        // Returns true only when the user has role 2 or 5 and either role_type is 1 or
        // selectedKlass is owned by the owner name from RoleManager; that case shows
        // programListView. Each false path writes a message to noProgramText, shows noProgramView
        // and stops both indicators.
        boolean result = false;
        RoleType roleType = RoleManager.getRoleType();
        int role_type = roleType.role_type;
        Log.d("program", "roleType " + roleType.role_type);
        if (!RoleManager.hasRole(2) && !RoleManager.hasRole(5)) {
            String tipBuyTryToUse = String.format(getString(R.string.buy_notify), getString(R.string.tab_scheme));
            noProgramText.setText(tipBuyTryToUse);
            showStateView(noProgramView, 1);
            showLoading(false);
            uploadSwipeLayout.setRefreshing(false);
        } else {
            if (role_type != 1) {
                String ownerName = RoleManager.getOwnerName(getActivityContext());
                // Reads as (class set and not owned) or no class, so a missing class is treated
                // like a class owned by someone else.
                if (selectedKlass != null && !selectedKlass.isOwner(ownerName) || selectedKlass == null) {
                    String tipOwner = String.format(getString(R.string.tip_not_klass_owner), getString(R.string.tab_scheme));
                    noProgramText.setText(tipOwner);
                    showStateView(noProgramView, 1);
                    showLoading(false);
                    uploadSwipeLayout.setRefreshing(false);
                    return result;
                }
            }
            showStateView(programListView, 0);
            result = true;
        }
        return result;
    }

    /**
     * After a successful network check, the role check decides. Allowed users get the refresh
     * spinner started if it isn't running, and DataStore is asked for the page along with hd and
     * what. A refused role or a failed network check only stops the spinner.
     */
    private void requestPrograms(String klassId, String weekId, String abilityId, int page, Handler hd, int what) {

        checkNetwork(new RequestCallback() {
            @Override
            public void onReady() {
                if (checkRoleAndOwner()) {
                    if (!uploadSwipeLayout.isRefreshing()) {
                        uploadSwipeLayout.setRefreshing(true);
                    }
                    DataStore.getInstance().loadPrograms(klassId, weekId, abilityId, page, hd, what);
                } else {
                    if (uploadSwipeLayout.isRefreshing()) {
                        uploadSwipeLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailed() {
                if (uploadSwipeLayout.isRefreshing()) {
                    uploadSwipeLayout.setRefreshing(false);
                }

            }
        });
    }

    private void initViews(View v) {
        // bindListeners runs as soon as uploadSwipeLayout is found, because that is the only view
        // it uses.
        uploadSwipeLayout = (UpLoadSwipeRefreshLayout) v.findViewById(R.id.ul_swipe);
        bindListeners();
        uploadSwipeLayout.setPullRefreshEnabled(true);//允许下拉刷新
        uploadSwipeLayout.setPushRefreshEnabled(true);//允许上拉加载
        monthLayout = (RelativeLayout) v.findViewById(R.id.rl_month);
        klassLayout = (RelativeLayout) v.findViewById(R.id.rl_klass);
        contentLayout = (LinearLayout) v.findViewById(R.id.mLinearLayout);
        baseClassTitleLayout = (LinearLayout) v.findViewById(R.id.ll_base_class_title);
        classNameText = (TextView) v.findViewById(R.id.tv_selected_classname);
        popStateImage = (CheckedImageView) v.findViewById(R.id.iv_pop_state);
        monthText = (TextView) v.findViewById(R.id.monthText);
        klassText = (TextView) v.findViewById(R.id.klassText);

        noProgramView = v.findViewById(R.id.rl_no_program);
        noSelectedView = v.findViewById(R.id.rl_no_selected);
        noNetworkLayout = (RelativeLayout) v.findViewById(R.id.rl_no_network);
        reloadLayout = (LinearLayout) v.findViewById(R.id.rl_reload);

        programListView = (ProgramListView) v.findViewById(R.id.lv_program_list);
        titleLayout = (RelativeLayout) v.findViewById(R.id.rl_programe_title);
        weekText = (TextView) v.findViewById(R.id.tv_week);

        reloadLayout.setOnClickListener(this);
        noProgramText = (TextView) v.findViewById(R.id.tv_no_program);
        // Order doesn't matter here; showStateView compares each entry with equals.
        stateViews.add(noProgramView);
        stateViews.add(noNetworkLayout);
        stateViews.add(programListView);
        stateViews.add(noSelectedView);
        // Shows the default tab labels first, then the cached class name if one exists.
        refreshTabTexts();
        String classNameCopy=getCurrentKlassName();
        if (!TextUtils.isEmpty(classNameCopy)) {
            classNameText.setText(classNameCopy);
        }
        classNameText.setOnClickListener(this);
        popStateImage.setOnClickListener(this);

        popupView = View.inflate(getApplicationContext(), R.layout.popupwindowlistview, null);
        monthLayout.setOnClickListener(this);
        klassLayout.setOnClickListener(this);
        // Selecting a week here only dismisses the popup; the week filter itself is chosen through
        // filterPopup.
        if (weekSelectPopup == null) {
            weekSelectPopup = new WeekSelectPopup(getActivity(), popupView, 0);
            weekSelectPopup.setWeekSelectListener(new WeekSelectPopup.WeekSelectListener() {
                @Override
                public void onItemSelected(List datas, View v, int position) {
                    weekSelectPopup.dismiss();
                }
            });
        }

        filterPopup = new ProgramFilterPopup(getActivity(), weekBeans, abilityBeans);
        filterPopup.setItemListener(new ProgramFilterPopup.FilterItemListener() {

            @Override
            public void onItemSelected(int pos, int type) {

                // The reset runs before the page is read, so the filtered request starts from
                // DataStore's reset page.
                DataStore.getInstance().reset();

                int page = DataStore.getInstance().getPage();
                if (type == ProgramFilterPopup.ITEM_WEEK) {
                    // Position 0 is the "all" entry with weekId "0", built by handleWeeks. The
                    // stored ability filter is sent along with the new week.
                    WeekBean weekBean = ((WeekBean) weekBeans.get(pos));
                    String weekId = weekBean.weekId;
                    DataStore.weekId = weekId;
                    String klassId = DataStore.klassId;
                    Log.d("MMMM", "weekId  " + weekId);
                    requestPrograms(klassId, weekId, DataStore.abilityId, page, handler, MessageCodes.MSG_FILTER_PROGRAMS);
                    monthText.setText(weekBean.weekName);
                } else if (type == ProgramFilterPopup.ITEM_ABILITY) {
                    // Position 0 is the "all" entry with pk "0", added in the MSG_ABILITIES
                    // branch. The stored week filter is sent along with the new ability.
                    ProgramAbilityBean abilityBean = (ProgramAbilityBean) abilityBeans.get(pos);
                    klassText.setText(abilityBean.name);
                    highlightText(klassText);
                    String klassId = DataStore.klassId;
                    String weekId = DataStore.weekId;
                    DataStore.abilityId = abilityBean.pk;
                    requestPrograms(klassId, weekId, DataStore.abilityId, page, handler, MessageCodes.MSG_FILTER_PROGRAMS);
                }
                filterPopup.dismiss();
            }
        });

        // Closing the filter popup turns both tab labels back to black, whichever one was
        // highlighted.
        filterPopup.setDismissListener(new ProgramFilterPopup.FilterDismissListener() {
            @Override
            public void onDismiss() {
                unhighlightText(monthText);
                unhighlightText(klassText);
            }
        });
    }

    /**
     * 加载课程表
     */
    private void loadPrograms(int jobFlag) {

        // Sends null week and ability, so this request carries only the class and the current
        // page; jobFlag is passed on as the message code.
        int page = DataStore.getInstance().getPage();
        requestPrograms(DataStore.klassId, null, null, page, handler, jobFlag);


    }


    private void showNoProgram(int state) {
        // Shows the generic no-program text and passes state on to showStateView.
        noProgramText.setText(getString(R.string.tip_no_program));
        showStateView(noProgramView, state);

    }

    /**
     * 获取周信息的
     */
    public void requestWeeks() {
        // Requests the week count for the stored class with code 1; handleWeeks turns the reply
        // into filter entries.
        DataStore.getInstance().loadWeeks(DataStore.klassId, handler, 1);
    }

    public void requestAbilities() {
        DataStore.getInstance().loadAbilities(handler, MessageCodes.MSG_ABILITIES);
    }


    public void reloadIfEmpty() {
        // Reloads only the first empty source, checked in the order classes, weeks, abilities. For
        // example, with classes loaded but no weeks, this call fetches only the weeks, and
        // abilities wait for a later call. Each branch shows loading first.
        int classSize = classSelectPopup.getItems().size();
        int weekCount = weekBeans.size();
        int abilityCount = abilityBeans.size();
        if (classSize == MessageCodes.EMPTY_SIZE) {
            showLoading(true);
            classSelectPopup.reload();
        } else if (weekCount == MessageCodes.EMPTY_SIZE) {
            showLoading(true);
            String klassId = DataStore.klassId;
            DataStore.getInstance().loadWeeks(klassId, handler, 1);
        } else if (abilityCount == MessageCodes.EMPTY_SIZE) {
            showLoading(true);
            String klassId = DataStore.klassId;
            String weekId = DataStore.weekId;
            requestAbilities();
        }
    }

    public void handleWeeks(Message msg) {
        // maxWeek.week is stored in DataStore.weekNum and expanded into weeks+1 entries, with
        // entry 0 meaning all weeks; week 3 gives ids "0", "1", "2", "3". With weeks <= 0 and no
        // rows shown, the list stays empty and the no-program state appears. With weeks <= 0 and
        // rows present, only the "all" entry is added. A null object leaves everything unchanged.
        WeekBean maxWeek = (WeekBean) msg.obj;

        if (maxWeek != null) {
            int weeks = maxWeek.week;
            DataStore.weekNum = String.valueOf(weeks);
            WeekBean weekBean;
            weekBeans.clear();
            if (weeks <= 0 && programList.size() == 0) {
                showNoProgram(1);
            } else {
                // 第0项代表全部
                for (int i = 0; i <= weeks; i++) {
                    weekBean = new WeekBean();
                    if (i == 0) {
                        weekBean.week = i;
                        weekBean.weekName = MessageCodes.ALL_NAME;
                        weekBean.weekId = "" + i;
                    } else {
                        weekBean.week = i;
                        weekBean.weekName = String.format(getActivityContext().getResources().getString
                                (R.string.week_object), "" + i);
                        weekBean.weekId = "" + i;
                    }
                    weekBeans.add(weekBean);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Does nothing while the list is empty. The header hides on the first row and shows after
        // it. Type 1 rows give their weekNumber directly, and type 2 rows format their bean's week
        // into the week_object string; other row types leave the label unchanged.
        if (programList.size() > 0) {
            if (firstVisibleItem == 0) {
                titleLayout.setVisibility(View.INVISIBLE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            int type = adapter.getItemViewType(firstVisibleItem);
            if (type == 1) {
                ProgramWeekMBean programWeekMBean = (ProgramWeekMBean) adapter.getItems().get(firstVisibleItem);
                weekText.setText(programWeekMBean.weekNumber);
            }
            if (type == 2) {
                ProgramBabyListBean programAbilityBeans = (ProgramBabyListBean) adapter.getItems().get(firstVisibleItem);
                String currnetWeek = String.format(getActivityContext().getResources().getString(R.string.week_object), programAbilityBeans.programAbilityBean.week);
                weekText.setText(currnetWeek);
            }
        }
    }

    public void highlightText(TextView textView) {
        // Accent colour for the tab whose filter popup is open; unhighlightText restores black.
        textView.setTextColor(Color.parseColor("#00b8fc"));
    }

    public void showLoading(boolean show) {
        // show needs the activity, while dismiss takes no argument.
        if (show) {
            LoadingUtils.show(getActivity());
        } else {
            LoadingUtils.dismiss();
        }
    }

    /**
     * 刷新课程
     */
    public void refreshPrograms() {
        //刷新的时候，需要把之前的查询条件带过去
        String klassId = DataStore.klassId;
        // The page is read after reset, so the request reuses the old filters from the reset page.
        // The filter code's handler branch shows noSelectedView when the result is empty.
        String weekId = DataStore.weekId;
        String abilityId = DataStore.abilityId;
        DataStore.getInstance().reset();
        requestPrograms(klassId, weekId, abilityId, DataStore.getInstance().getPage(), handler, MessageCodes.MSG_FILTER_PROGRAMS);
    }

    private void refreshTabTexts() {
        // Restores the default week and ability labels. The null checks cover a call made before
        // initViews has found the views.
        if (monthText != null) {
            String monthText1 = getActivityContext().getResources().getString(R.string.week_name);
            monthText.setText(monthText1);
        }
        if (klassText != null) {
            String abilityText = getActivityContext().getResources().getString(R.string.ability_name);
            klassText.setText(abilityText);
        }
    }

    public void handlePrograms(Message msg) {
        // Replaces rather than appends: clearPrograms empties the list before the new beans are
        // merged. markLoaded runs only when something arrived, and an empty reply shows
        // noProgramView. Loading is hidden either way.
        List programs = (List) msg.obj;
        clearPrograms();
        if (programs.size() > 0) {
            ProgramListUtils.getInstance().merge(programList, programs);
            adapter.notifyDataSetChanged();
            showStateView(programListView, View.VISIBLE);
            DataStore.getInstance().markLoaded();
        } else {
            showNoProgram(0);
        }
        showLoading(false);
    }

    private void showStateView(View showingView, int state) {
        // Makes showingView visible and sets every other state view to GONE, so a view outside
        // stateViews leaves all four hidden. It also hides loading, ends the pull loading state
        // and notifies the adapter, so callers need not repeat these steps.
        for (int i = 0; i < stateViews.size(); i++) {
            if (stateViews.get(i).equals(showingView)) {
                showingView.setVisibility(View.VISIBLE);
            } else if (!stateViews.get(i).equals(showingView)) {
                stateViews.get(i).setVisibility(View.GONE);
            }

        }
        showLoading(false);
        uploadSwipeLayout.setPullRefreshLoadingMore(false);
        adapter.notifyDataSetChanged();

    }


    public void unhighlightText(TextView textView) {
        textView.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onClick(View view) {
        // The week and ability tabs open only when weekBeans holds at least two entries, meaning
        // "all" plus one real week. Both anchor the filter popup on monthLayout, passing 0 for the
        // week tab and 1 for the ability tab.
        int id = view.getId();
        if (id == R.id.rl_month) {
            if (weekBeans.size() >= 2) {
                filterPopup.show(monthLayout, 0);
                highlightText(monthText);
            }
        } else if (id == R.id.rl_klass) {
            if (weekBeans.size() >= 2) {
                filterPopup.show(monthLayout, 1);
                highlightText(klassText);
            }
        } else if (id == R.id.tv_selected_classname || id == R.id.iv_pop_state) {
            popStateImage.setChecked(true);
            classSelectPopup.show(classNameText);
        } else if (id == R.id.rl_reload) {
            // Fetches whichever source is empty, then switches back to the list view.
            reloadIfEmpty();
            showStateView(programListView, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_program, null);
        // 添加初始化信息
        initViews(rootView);
        // Runs after initViews, because setupAdapter and the popup listeners use the views found
        // there.
        initComponents();
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unbinds the presenter and releases the shared DataStore and the class popup before the
        // superclass teardown.
        programPresenter.unbindContext(getActivity());
        DataStore.getInstance().release();

        if (classSelectPopup != null) {
            classSelectPopup.release();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, any source that is still empty is requested again.
        if (!hidden) {
            reloadIfEmpty();
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment. It dispatches on msg.what, using the codes the request methods pass along with
     * this handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MessageCodes.MSG_WEEKS) {
                handleWeeks(msg);
            } else if (what == MessageCodes.MSG_PROGRAMS) {
                handlePrograms(msg);
            } else if (what == MessageCodes.MSG_LOAD_MORE) {
                // Load-more: an empty page schedules the delayed code 7 reset through retryLoad.
                // Otherwise the rows are appended to the existing list without clearing it.
                List programs = (List) msg.obj;
                if (programs.size() == 0) {
                    retryLoad();
                } else {
                    ProgramListUtils.getInstance().merge(programList, programs);
                    DataStore.getInstance().markLoaded();
                    adapter.notifyDataSetChanged();
                    uploadSwipeLayout.setPushRefreshLoadingMore(false);
                }
            } else if (what == MessageCodes.MSG_LOAD_FAILED) {
                // A failed load keeps any rows already shown and only schedules the indicator
                // reset. With nothing shown, the no-network view with its reload button appears.
                if (programList.size() > 0) {
                    retryLoad();
                } else {
                    showStateView(noNetworkLayout, 2);
                }
                if (uploadSwipeLayout.isRefreshing()) {
                    uploadSwipeLayout.setRefreshing(false);
                }
            } else if (what == MessageCodes.MSG_NO_MORE) {
                // "No more" with a valid week filter and rows showing only stops load-more.
                // Otherwise the list is cleared and the no-program state is shown.
                if (DataStore.isValid(DataStore.weekId) && programList.size() != 0) {
                    uploadSwipeLayout.setPushRefreshLoadingMore(false);
                } else {
                    clearPrograms();
                    showNoProgram(1);
                    showLoading(false);
                }
            } else if (what == 7) {
                uploadSwipeLayout.setPushRefreshLoadingMore(false);
                showLoading(false);
            } else if (what == MessageCodes.MSG_ABILITIES) {
                SelectAbilityBean selectAbilityBean = (SelectAbilityBean) msg.obj;
                List<ProgramAbilityBean> programAbilityBeans = selectAbilityBean.data;
                abilityBeans.clear();
                abilityBeans.addAll(programAbilityBeans);
                // The "all" entry with pk "0" goes in at index 0, so filter position 0 selects
                // every ability.
                ProgramAbilityBean abilityBean = new ProgramAbilityBean();
                abilityBean.pk = "0";
                abilityBean.name = MessageCodes.ALL_NAME;//加全能力集
                abilityBeans.add(0, abilityBean);
            } else if (what == MessageCodes.MSG_FILTER_PROGRAMS) {
                // Works like handlePrograms, but an empty result shows noSelectedView, the view
                // for a filter with no matches, instead of noProgramView.
                List programEvaBeen = (List) msg.obj;
                clearPrograms();
                if (programEvaBeen.size() > 0) {
                    ProgramListUtils.getInstance().merge(programList, programEvaBeen);
                    adapter.notifyDataSetChanged();
                    showStateView(programListView, View.VISIBLE);
                    DataStore.getInstance().markLoaded();
                } else {
                    showStateView(noSelectedView, View.VISIBLE);
                }
                showLoading(false);
            }
        }
    };
}
