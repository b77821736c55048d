/*
 * Shows the pad screen for choosing kids. It requests the kid list on create, and each answer
 * arrives in onSuccess or onFailure. There the response code, which is the type given with the
 * request, picks the handler: 2 fills the kid list, and 0 or 1 fills the month or class filter
 * popup. Only one of four registered state views (list, error page, empty-data page, network page)
 * is visible at a time through showPage. Month and class data are fetched once and then reused.
 * The chosen kids are read from BabyListHelper's static selectedBabies before the start screen
 * opens.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.bean.KidBeanPad;
import com.ralvitec.evaluation.babypad.bean.MyBabyBean;
import com.ralvitec.evaluation.babypad.view.BabyListHelper;
import com.ralvitec.evaluation.babypad.view.KidSelectPopup;
import com.ralvitec.evaluation.bean.servicebean.ClassBean;
import com.ralvitec.evaluation.bean.servicebean.FunctionFilterType;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.Month;
import com.ralvitec.evaluation.bean.servicebean.MonthBean;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.StatusBarUtil;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.request2.ApiRequests;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/******
 * pad端选宝宝界面
 */
public class BabyListActivityPad extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener, ResponseListener {
    /**
     * Static, so it is shared by every instance. It is set from the uid extra in onCreate and
     * passed on to the start screen and to the popup's kid refresh.
     */
    public static String userId;
    private static String ACTIVITY_ID_TYPE = "activityidType";        // activity的启动方式
    private static String LOGIN_TYPE = "loginType";                   // 登录的方式
    private static String UID_KEY = "uid";
    private ListView babyListView;                   // 宝宝列表
    private Button sureButton;                       // 确定开始按钮
    private TextView babyCountText;                  // 宝宝数量
    private TextView titleText;                      // 标题
    private TextView titleFunctionText;              // 标题功能键
    private RelativeLayout monthLayout;              // 选择月份布局
    private RelativeLayout klassLayout;              // 选择班级布局
    private ImageView monthArrow;                    // 月份三角标识
    private ImageView klassArrow;                    // 班级三角标识
    private TextView monthText;                      // 显示月份
    private TextView klassText;                      // 显示班级
    private ImageView backImage;                     // 返回箭头
    private BabyListHelper babyAdapter;
    private RequestClient requestManager;
    private View rootView;
    private LinearLayout rootLayout;                 // 启动筛选界面布局
    private KidBeanPad kidBean;                       // 当前获取到的宝宝信息
    /**
     * Read from the "activityid" extra, and -1 when that extra is absent. Only the value 0 lets
     * setFilterText change whether the list can be selected.
     */
    private int activityId;
    /**
     * Read from the activityidType extra. It is handed to the filter popup when the popup is first
     * created.
     */
    private int activityIdType;
    /**
     * Created once, in the first updateBabyList call, around the adapter that exists at that
     * moment. Later list updates keep this same popup.
     */
    private KidSelectPopup filterPopup = null;
    private LinearLayout padLayout;
    private MonthBean monthBean;                     // 月份测查数据
    private ClassBean classBean;                     // 班级数据
    private View popupView;
    private boolean isLoaded = false;
    /**
     * 0 means months and 1 means classes. It is set on each filter click and read by onDismiss to
     * know which header to reset.
     */
    private int filterType = -1;                     // 筛选条件
    private LinearLayout padErrorLayout;             // 宝宝为空


    /**
     * Maps a view id to one of the four content views registered in initUI. showPage relies on
     * each key being that view's own id.
     */
    private Map<Integer, View> stateViews = new HashMap<>();
    private RelativeLayout babyInitDateNullLayout;       // 宝宝信息为空
    private RelativeLayout netWorkDisableLayout;         // 网络连接不可用
    /**
     * Sent as the eval_type query parameter of the kid request.
     */
    private final String evalType = "5";

    /**
     * Shows the view whose key equals pageId and hides every other registered view. An id that is
     * not a key hides all of them.
     */
    private void showPage(int pageId) {
        for (Integer key : stateViews.keySet()) {
            if (pageId == key) {
                stateViews.get(key).setVisibility(View.VISIBLE);
            } else {
                stateViews.get(key).setVisibility(View.GONE);
            }
        }
    }

    // 筛选界面
    private void showFilterPopup(View parent, Object results, int type) {
        // results is either a response tag or the cached bean. Type 0 handles months, and type 1
        // handles classes.
        if (type == 0) {
            monthBean = (MonthBean) results;
            // 添加全部月份
            String allMonth = getString(R.string.all_month);

            Month month = new Month();
            month.age_name = allMonth;
            // If the first entry already is the "all months" item, it is taken out and put back;
            // otherwise a new one is inserted. Showing the cached bean again therefore adds no
            // second entry: [A, B] becomes [all, A, B] the first time and stays that way.
            if (monthBean.age_stages.size() > 0) {
                Month removeMonth = monthBean.age_stages.get(0).age_name.equals(allMonth) ? monthBean.age_stages.remove(0) : month;
                monthBean.age_stages.add(0, removeMonth);
            }
            filterPopup.setItems(monthBean.age_stages, type);
        } else if (type == 1) {
            classBean = (ClassBean) results;
            // 添加全部班级
            String allClass = getString(R.string.all_class);

            Klass k = new Klass();
            k.name = allClass;
            // Same rule as for months: the "all classes" entry is kept once, at index 0. An empty
            // list gets no "all" entry.
            if (classBean.klasses.size() > 0) {
                Klass removeKlass = classBean.klasses.get(0).name.equals(allClass) ? classBean.klasses.remove(0) : k;
                classBean.klasses.add(0, removeKlass);
            }
            filterPopup.setItems(classBean.klasses, type);
        }

        // The anchor is cast to LinearLayout. Every call here passes rootLayout.
        filterPopup.showBelow((LinearLayout) parent, -1, -1);
        // The arrow and text turn blue only if the popup actually opened, and onDismiss turns them
        // back. Any type other than 0 styles the class header.
        boolean isShowing = filterPopup.isShowing();
        if (type == 0) {
            if (isShowing) {
                monthArrow.setImageResource(R.drawable.pad_selecetbule);
                monthText.setTextColor(Color.parseColor("#00b8fc"));

            }
        } else {
            if (isShowing) {
                klassArrow.setImageResource(R.drawable.pad_selecetbule);
                klassText.setTextColor(Color.parseColor("#00b8fc"));
            }
        }
    }

    /**
     * Handles the code 2 answer. The tag is cast to KidBeanPad because requestKids asked for that
     * class.
     */
    private void setKidBean(Object results) {
        kidBean = (KidBeanPad) results;
        updateBabyList();
    }

    /**
     * The type comes back as the response code, and onSuccess uses it to route the result.
     */
    private void requestData(String url, Class clazz, Map<String, String> params, int type) {
        requestManager.setResponseListener(this);

        requestManager.requestUrl("GET", url, null, params, clazz, type);
    }

    // 初始化UI
    private void initUI() {

        padLayout = (LinearLayout) rootView.findViewById(R.id.padLinearLayout);
        monthLayout = (RelativeLayout) rootView.findViewById(R.id.rl_month);
        klassLayout = (RelativeLayout) rootView.findViewById(R.id.rl_klass);
        // Looked up on the activity rather than on rootView. This works because onCreate sets
        // rootView as the content view before calling initUI.
        rootLayout = (LinearLayout) findViewById(R.id.mLinearLayout);

        monthArrow = (ImageView) rootView.findViewById(R.id.monthSelectTriangle);
        klassArrow = (ImageView) rootView.findViewById(R.id.klassSelectTriangle);

        monthText = (TextView) rootView.findViewById(R.id.monthText);
        klassText = (TextView) rootView.findViewById(R.id.klassText);
        backImage = (ImageView) rootView.findViewById(R.id.img_base_title_back);

        titleText = (TextView) rootView.findViewById(R.id.tv_base_title);
        titleFunctionText = (TextView) rootView.findViewById(R.id.tv_base_title_function);

        sureButton = (Button) rootView.findViewById(R.id.sureBt);

        babyCountText = (TextView) findViewById(R.id.tv_text);

        babyListView = (ListView) rootView.findViewById(R.id.babyListViewPad);
        // Each state view is registered under its own id, so showPage can be called with that id.
        stateViews.put(R.id.babyListViewPad, babyListView);

        padErrorLayout = (LinearLayout) rootView.findViewById(R.id.padErrorPage);
        stateViews.put(R.id.padErrorPage, padErrorLayout);

        // 宝宝初始化为空的界面以及网路断开的界面
        babyInitDateNullLayout = (RelativeLayout) findViewById(R.id.padBabyInitDateNullLayout);
        stateViews.put(R.id.padBabyInitDateNullLayout, babyInitDateNullLayout);
        netWorkDisableLayout = (RelativeLayout) findViewById(R.id.netWorkDisenablePad);
        stateViews.put(R.id.netWorkDisenablePad, netWorkDisableLayout);

        TextView refreshTextPad = (TextView) findViewById(R.id.refreshTextPad);
        titleText.setText(getResources().getString(R.string.choose_baby));

        refreshTextPad.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        klassLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // Inflated once here and reused by the single filter popup.
        popupView = View.inflate(getApplicationContext(), R.layout.popupwindowlistviewpad, null);
    }

    // 生成baby look item
    private void updateBabyList() {
        if (kidBean != null && kidBean.kids != null && kidBean.kids.size() > 0) {
            // A new adapter helper is built for every non-empty result.
            babyAdapter = new BabyListHelper(this, babyListView, kidBean);

            showPage(R.id.babyListViewPad);
            babyCountText.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.VISIBLE);
            babyAdapter.setBabies(kidBean.kids);
            ArrayList<MyBabyBean> mKids = kidBean.kids;
            // The counts are rebuilt from scratch on each update.
            notEvalNames.clear();
            canEvalNames.clear();
            for (int i = 0; i < mKids.size(); i++) {
                // A can_eval of exactly 0 means the kid can be evaluated, as the selection reads
                // it. Every other value counts as not able to be evaluated.
                if (mKids.get(i).can_eval == 0) {
                        canEvalNames.add(mKids.get(i).name);
                } else {
                    notEvalNames.add(mKids.get(i).name);
                }
            }
            // The count text has the form "<can evaluate> + label, <cannot evaluate> + label".
            // With three kids where can_eval is 0 and two where it is non-zero, it shows 3 and 2.
            babyCountText.setText(canEvalNames.size() + getString(R.string.baby_text_true) + ", " + notEvalNames.size() + getString(R.string.baby_text_false));

        } else {
            // With no kids, or no result at all, the empty-data page is shown instead of the list.
            babyListView.setVisibility(View.GONE);
            sureButton.setVisibility(View.GONE);
            showPage(R.id.padBabyInitDateNullLayout);
            sureButton.setVisibility(View.GONE);
        }
        // 设置标题功能键不可见
        titleFunctionText.setVisibility(View.INVISIBLE);
        sureButton.setOnClickListener(this);
        // The popup is built only on the first call, with the adapter that exists at that moment.
        if (filterPopup == null) {
            filterPopup = new KidSelectPopup(babyAdapter, this, popupView, activityIdType);
        }
        filterPopup.setOnDismissListener(this);
        // An alpha of 229 out of 255 leaves the button background about 90% opaque.
        sureButton.getBackground().setAlpha(229);
    }

    /**
     * With at least one kid selected, opens the start screen with the selection and the user id
     * under request code 1. onActivityResult handles what comes back.
     */
    private void onSureClick() {
        if (0 == BabyListHelper.selectedBabies.size()) {
            ToastHelper.showText(this, getString(R.string.choose_baby_true));
        } else {
            if (BabyListHelper.selectedBabies == null) {
                ToastHelper.showText(this, getString(R.string.choose_baby_no));
            } else {
                Intent intent = new Intent(this, StartActvity.class);
                intent.putExtra("baby_list", BabyListHelper.selectedBabies);
                intent.putExtra(UID_KEY, userId);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Without a connection, only a toast is shown and nothing is sent. Otherwise the loading
     * dialog stays until onSuccess or onFailure dismisses it, and type 2 routes the answer to
     * setKidBean.
     */
    private void requestKids() {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastHelper.showText(getApplicationContext(), getString(R.string.no_network));       // 没有网络界面
        } else {
            requestManager.setResponseListener(this);
            LoadingDialogManager.show(this);
            String url = String.format("%s/api/v1/kids", UrlConfig.getFurionUrl());
            Map<String, String> params = new HashMap<>();
            params.put("eval_type", evalType);
            requestManager.requestUrl("GET", url, null, evalType == null ? null : params, KidBeanPad.class, 2);
        }
    }

    /**********
     * 获取宝宝数量
     */
    ArrayList<String> canEvalNames = new ArrayList<>();
    /**
     * Filled by updateBabyList and refreshKids to produce the counts shown in babyCountText.
     */
    ArrayList<String> notEvalNames = new ArrayList<>();

    /******
     * 显示宝宝网络断开界面
     */
    public void showNetworkDisabled() {
        sureButton.setVisibility(View.GONE);
        showPage(R.id.netWorkDisenablePad);
    }

    /**
     * Recounts the kids and reuses the existing adapter instead of building a new one. An empty
     * list here shows the error page, not the empty-data page that updateBabyList uses.
     */
    public void refreshKids(KidBeanPad myBaby) {
        notEvalNames.clear();
        canEvalNames.clear();
        ArrayList<MyBabyBean> mKids = myBaby.kids;
        for (int i = 0; i < mKids.size(); i++) {
            if (mKids.get(i).can_eval == 0) {
                canEvalNames.add(mKids.get(i).name);
            } else {
                notEvalNames.add(mKids.get(i).name);
            }
        }
        babyCountText.setText(canEvalNames.size() + getString(R.string.baby_text_true) + ", " + notEvalNames.size() + getString(R.string.baby_text_false));

        kidBean = myBaby;
        if (kidBean == null || kidBean.kids.size() <= 0) {
            // 没有宝宝
            sureButton.setVisibility(View.GONE);
            // Relabels the button and gives it the disabled colour while it is hidden.
            setSureButton(getString(R.string.startTopic), getResources().getColor(R.color.color_disabled_text));
            showPage(R.id.padErrorPage);

        } else {
            // 有宝宝
            sureButton.setVisibility(View.VISIBLE);
            showPage(R.id.babyListViewPad);
            babyAdapter.setBabies(kidBean.kids);
        }

    }

    /**
     * Code 2 is the kid list. Any other code is passed on as the filter type, so only 0 and 1 fill
     * a popup list.
     */
    @Override
    public void onSuccess(Response2 response) {
        LoadingDialogManager.dismiss();
        if (response.getCode() == 2) {
            setKidBean(response.getTag());
        } else {
            showFilterPopup(rootLayout, response.getTag(), response.getCode());
        }
    }

    // 设置确定按钮
    public void setSureButton(String text, int color) {
        sureButton.setText(text);
        sureButton.setBackgroundColor(color);
        sureButton.getBackground().setAlpha(229);
    }

    /**
     * Type 0 writes the month header, and any other value writes the class header. selectable
     * reaches the adapter only when activityId is 0.
     */
    public void setFilterText(String name, int type, boolean selectable) {
        if (activityId == 0) {
            babyAdapter.setSelectable(selectable);
        }
        if (type == 0) {
            monthText.setText(name);
        } else {
            klassText.setText(name);
        }
    }

    /**
     * Any failure, whether from the kid request or a filter request, replaces the content with the
     * network page and hides the count and the button.
     */
    @Override
    public void onFailure(Response2 response) {
        LoadingDialogManager.dismiss();
        sureButton.setVisibility(View.GONE);
        babyCountText.setVisibility(View.GONE);
        showPage(R.id.netWorkDisenablePad);
        Log.i("KAI", "errorLog :" + response.getMessage());
    }


    /**
     * Any result code other than 1 from the start screen closes this screen as well. With 1 it
     * stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 1) {
            finish();
        }
    }

    /**
     * The back arrow calls finish but still falls through to the checks below. Refresh runs
     * without a network check, while every other click needs a connection or switches to the
     * network page.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_base_title_back) {
            finish();
        }
        if (viewId == R.id.refreshTextPad) {
            // 刷新孩子信息
            requestKids();
            // When the popup exists, it also reloads its own kid data for this user id.
            if (filterPopup != null) {
                String requestUrl = String.format("%s/api/v1/kids", UrlConfig.getFurionUrl());
                filterPopup.requestKids(requestUrl, userId, KidBeanPad.class);
            }
        } else {
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                ToastHelper.showText(getApplicationContext(), getString(R.string.no_network));       // 没有网络界面
                showNetworkDisabled();
            } else {
                if (viewId == R.id.rl_month) {
                    // 获取月份
                    filterType = 0;
                    // Month data is fetched only once. Later clicks reuse the bean that
                    // showFilterPopup stored.
                    if (monthBean == null) {
                        LoadingDialogManager.show(this);
                        requestData(String.format("%s/api/v1/age_stages" + "?", UrlConfig.getFurionUrl()), MonthBean.class, null, filterType);
                    } else {
                        // 显示筛选框
                        showFilterPopup(rootLayout, monthBean, filterType);
                    }
                } else if (viewId == R.id.rl_klass) {
                    filterType = 1;
                    // 获取班级数据
                    if (classBean == null) {
                        // Class data is fetched once with filterType 1 and afterwards reused from
                        // classBean.
                        LoadingDialogManager.show(this);
                        ApiRequests.fetchKlasses(requestManager, this, null, null, filterType, false,
                                FunctionFilterType.buildType(FunctionFilterType.CHILD_EVALUATION));
                    } else {
                        showFilterPopup(rootLayout, classBean, filterType);
                    }
                } else if (viewId == R.id.sureBt) {
                    // 启动开始测试界面
                    onSureClick();
                }
            }
        }
    }


    /**
     * The shared selection is cleared first, so kids chosen on an earlier visit don't carry over.
     * The extras are read before the first request, so userId and the activity type are set by the
     * time its answer builds the popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置沉浸状态栏
        StatusBarUtil.setTranslucent(this);
        super.onCreate(savedInstanceState);
        requestManager = new RequestClient();
        BabyListHelper.selectedBabies.clear();
        rootView = View.inflate(getApplicationContext(), R.layout.babylistviewpad, null);
        setContentView(rootView);
        userId = getIntent().getStringExtra(UID_KEY);
        activityId = getIntent().getIntExtra("activityid", -1);
        activityIdType = getIntent().getIntExtra(ACTIVITY_ID_TYPE, -1);
        initUI();
        requestKids();
        //适配沉浸状态栏的padding
        StatusBarUtil.applyActivityPadding(this);
    }

    /*******
     * 界面隐藏的时候回调筛选界面复位
     */
    @Override
    public void onDismiss() {
        // Only the header of the last clicked filter is reset. Any filterType other than 0,
        // including the initial -1, resets the class header.
        if (filterType == 0) {
            monthArrow.setImageResource(R.drawable.ic_triangle);
            monthText.setTextColor(Color.parseColor("#333333"));
        } else {
            klassArrow.setImageResource(R.drawable.ic_triangle);
            klassText.setTextColor(Color.parseColor("#333333"));

        }
    }


    /**
     * Detaches this activity as the response listener when it pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (requestManager != null) {
            requestManager.setResponseListener(null);
            requestManager.startAll();
        }
    }

}
