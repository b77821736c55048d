/*
 * Shows a class-circle page for a class picked from a server-loaded list, with two child pages (a
 * class zone feed and a teacher ranking) switched by tabs under one header. The class list is
 * fetched through ApiRequests with request code 1 when the page is shown and code 6 when the class
 * title is tapped. onSuccess and onFailure route by that code, either applying the list to the
 * page or opening the class picker. The canRequest flag keeps class-list requests from
 * overlapping, and the selected class is mirrored into the host activity through Callback. A
 * separate popup under the class-circle tab switches the feed between two topic types, and an
 * EventBus event sets the publish button's visibility.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;
import com.ralvitec.evaluation.bean.servicebean.ClassBean;
import com.ralvitec.evaluation.bean.servicebean.FunctionFilterType;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.PopupItem;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.widget.CheckedTextView;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.view.GridPopupWindow;
import com.ralvitec.evaluation.framework.widget.ViewHitTouchListener;
import com.ralvitec.evaluation.practiceplan.activity.DynamicStateActivity;
import com.ralvitec.evaluation.practiceplan.bean.NoUseViewEvent;
import com.ralvitec.evaluation.practiceplan.fragment.ClassZoneFragment;
import com.ralvitec.evaluation.practiceplan.fragment.TeacherSequenceFragment;
import com.ralvitec.evaluation.service.helper.FragmentSwitcher;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.request2.ApiRequests;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class ClassFragment extends RalvitecFragment implements View.OnClickListener, ResponseListener {

    public static final String TAG = ClassFragment.class.getSimpleName();
    private TeacherSequenceFragment teacherSequenceFragment;
    private View classCircleTab;
    private TextView teacherRankTab;
    private View publishLayout;
    private View rootView;
    private TextView classCircleTv;
    private ImageView classCircleMore;
    private TextView popAll, popMe;
    private FragmentSwitcher fragmentSwitcher;
    /**
     * Keys into pageFragments and FragmentSwitcher; currentTag only ever holds one of these two
     * values, since switchTab is only called with them or with currentTag itself.
     */
    private final String classZoneTag = "class_zone_tag";
    private final String teacherRankTag = "teacher_rank_tag";
    private PopupWindow popupWindow;
    /**
     * Tracks whether toggleCirclePopup last opened the topic popup; it flips on each toggle while
     * the class zone is visible, and the pop_all and pop_me choices set it back to false.
     */
    private boolean popupShowing = false;
    private ContentView contentView;
    private CheckedTextView selectedClassName;
    private Drawable arrowDrawable;
    private int drawablePadding;
    private List<Klass> klasses;
    /**
     * Current class, kept in step with the host through callback.setSelectedKlass in applyKlasses,
     * in the picker and in onFragmentClear.
     */
    private Klass selectedKlass;
    private GridPopupWindow klassPopup;
    /**
     * Set to false only by toggleKlassPopup while a code 6 request runs; onSuccess, onFailure,
     * onFragmentShown and onFragmentClear set it back to true. While it is false, title taps and
     * picker choices only show a busy toast.
     */
    private boolean canRequest = true;
    /**
     * Tab restored by applyKlasses; onFragmentShown resets it to the class zone each time the page
     * is shown.
     */
    private String currentTag = classZoneTag;
    private Map<String, Fragment> pageFragments;
    private Callback callback;

    public ClassFragment() {
        klasses = new ArrayList<>();
    }

    public static ClassFragment newInstance() {
        ClassFragment fragment = new ClassFragment();
        return fragment;
    }

    private void highlightTab(TextView tv) {
        teacherRankTab.setTextColor(getResources().getColor(R.color.black));
        classCircleTv.setTextColor(getResources().getColor(R.color.black));
        tv.setTextColor(getResources().getColor(R.color.lightblue));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_class, null);
        // Registered before onViewCreated looks up the views, so an event can arrive while
        // publishLayout is still null, which onEventMainThread checks for.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void initViews() {
        pageFragments = new HashMap<>();
        pageFragments.put(classZoneTag, new ClassZoneFragment());
        teacherSequenceFragment = new TeacherSequenceFragment();
        pageFragments.put(teacherRankTag, teacherSequenceFragment);
        // FragmentSwitcher swaps the two child fragments inside R.id.fragment_class_fd using the
        // tags as keys; the ClassZoneFragment created here is fetched back from pageFragments
        // later for topic and reload calls.
        fragmentSwitcher = new FragmentSwitcher(getActivity(), pageFragments, R.id.fragment_class_fd);
        publishLayout = rootView.findViewById(R.id.class_title_layout_publish);
        classCircleTab = rootView.findViewById(R.id.class_circle_tab);
        teacherRankTab = (TextView) rootView.findViewById(R.id.teacher_rank_tab);
        classCircleTv = (TextView) rootView.findViewById(R.id.class_circle_tv);
        classCircleMore = (ImageView) rootView.findViewById(R.id.class_circle_more);
        contentView = (ContentView) findViewById(R.id.content_view);
        selectedClassName = (CheckedTextView) findViewById(R.id.tv_selected_classname);
        arrowDrawable = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        // setCompoundDrawables in updateTitle draws a drawable only within its bounds, so the
        // bounds are fixed here to the drawable's minimum size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        drawablePadding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);
    }

    /**
     * Uses the cached list when it has entries; otherwise starts a code 1 request whose result
     * reaches applyKlasses through onSuccess. When canRequest is false nothing happens and no
     * loading state is shown.
     */
    private void loadKlasses() {
        if (klasses != null && klasses.size() > 0) {
            applyKlasses();
        } else {
            if (canRequest) {
                contentView.showLoading();
                requestHolder.attach(this);
                ApiRequests.fetchKlasses(requestHolder, this, null, null, 1, true, FunctionFilterType.buildType(FunctionFilterType.CLASS_CIRCLE));
            }
        }
    }

    /**
     * With no class the title falls back to the class zone tab name and the arrow is removed; with
     * a class it shows the class name, or the generic class title when the name is empty, plus the
     * dropdown arrow.
     */
    private void updateTitle(Klass klass) {
        String title = getString(R.string.tab_class_zone);
        if (klass != null) {
            title = getString(R.string.title_klass);
            if (!TextUtils.isEmpty(klass.getItemName())) {
                title = klass.getItemName();
            }
        }
        selectedClassName.setText(title);
        if (klass == null) {
            selectedClassName.setCompoundDrawables(null, null, null, null);
        } else {
            selectedClassName.setCompoundDrawables(null, null, arrowDrawable, null);//设置右图标
            selectedClassName.setCompoundDrawablePadding(drawablePadding); //设置图标和text之间的间距
        }
    }

    /**
     * An empty tag is ignored and currentTag keeps its last value; otherwise the child page is
     * shown and the content view leaves its loading or error state.
     */
    private void switchTab(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            currentTag = tag;
            fragmentSwitcher.showFragment(currentTag);
            contentView.showContent();
        }
    }

    /**
     * If the class zone page is not added or is hidden, a tap only switches to it and resets the
     * arrow; only a tap while that page is already visible opens or closes the topic popup below
     * the tab.
     */
    private void toggleCirclePopup(View v) {
        highlightTab(classCircleTv);
        if (!fragmentSwitcher.getFragment(classZoneTag).isAdded() || fragmentSwitcher.getFragment(classZoneTag).isHidden()) {
            popupShowing = false;
            classCircleMore.setImageResource(R.mipmap.ic_blue_down);
            switchTab(classZoneTag);
            ClassZoneFragment classZoneFragment = (ClassZoneFragment) fragmentSwitcher.getFragment(classZoneTag);
        } else {
            if (popupShowing) {
                classCircleMore.setImageResource(R.mipmap.ic_blue_down);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {
                classCircleMore.setImageResource(R.mipmap.ic_blue_up);
                showPopupBelow(v);
            }
            popupShowing = !popupShowing;
        }
    }

    private void bindListeners() {
        classCircleTab.setOnClickListener(this);
        teacherRankTab.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        popAll.setOnClickListener(this);
        popMe.setOnClickListener(this);
        // The request is only made when the cache is empty, so a retry from the error view makes
        // it again.
        contentView.setContentListener(new ContentView.OnErrorClickListener() {
            @Override
            public void onErrorClick(View view) {
                loadKlasses();
            }
        });
        selectedClassName.setOnClickListener(this);
    }

    /**
     * Each opening of the picker fetches the class list afresh with code 6; onSuccess then closes
     * the loading dialog and calls showKlassPopup. A tap while the picker is showing closes it
     * without a request.
     */
    private void toggleKlassPopup() {
        if (klassPopup != null && klassPopup.isShowing()) {
            klassPopup.dismiss();
        } else {
            if (!canRequest) {
                ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
            } else {
                canRequest = false;
                LoadingDialogManager.show(getActivityContext());
                requestHolder.attach(this);
                ApiRequests.fetchKlasses(requestHolder, this, null, null, 6, true, FunctionFilterType.buildType(FunctionFilterType.CLASS_CIRCLE));
            }
        }
    }

    /**
     * The popup is built on first use and reused; onFragmentClear drops it so the next call builds
     * a new one. Picking a class that differs from selectedKlass stores it, reports it to the host
     * and reloads the class zone feed; picking the same class changes nothing.
     */
    private void showKlassPopup() {
        if (klasses == null || klasses.size() == 0) {
            return;
        }
        if (klassPopup == null) {
            klassPopup = GridPopupWindow.create(getActivityContext(), selectedClassName);
            klassPopup.setTouchModal(false);
            klassPopup.setTouchInterceptor(new ViewHitTouchListener(selectedClassName));
            klassPopup.setSelectListener(new GridPopupWindow.GridSelectListener() {

                @Override
                public void onShown() {
                    selectedClassName.setChecked(true);
                }

                @Override
                public void onSelected(int position) {
                    selectedClassName.setChecked(false);
                    if (!canRequest) {
                        ToastHelper.showText(getActivityContext(), getString(R.string.toast_network_busy));
                    } else {
                        PopupItem item = klassPopup.getItem(position);
                        if (item instanceof Klass) {
                            Klass klass = (Klass) item;
                            if (!klass.equals(selectedKlass)) {
                                selectedKlass = klass;
                                selectedClassName.setText(selectedKlass.getItemName());
                                callback.setSelectedKlass(selectedKlass);
                                ClassZoneFragment classZoneFragment = (ClassZoneFragment) pageFragments.get(classZoneTag);
                                if (classZoneFragment != null) {
                                    classZoneFragment.reload();
                                }
                            }
                        }
                    }
                }
            });
        }
        // Keeps the popup's last highlighted index unless a class is selected, in which case that
        // class's position in the fresh list is used; indexOf gives -1 if it is absent.
        int index = klassPopup.getSelectedIndex();
        if (selectedKlass != null) {
            index = klasses.indexOf(selectedKlass);
        }
        klassPopup.setItems(klasses, index);
        klassPopup.show();
    }

    /**
     * Restores the host's selection when it is in the new list, else takes the first class.
     * Example: list [A, B, C] with B stored gives index 1; with D stored, indexOf returns -1 and
     * Math.max raises it to 0, so A is selected and written back to the host. An empty list clears
     * the selection and shows the plain tab title.
     */
    private void applyKlasses() {
        if (klasses != null && klasses.size() > 0) {
            selectedKlass = callback.getSelectedKlass();
            int index = 0;
            if (selectedKlass != null) {
                index = klasses.indexOf(selectedKlass);
                index = Math.max(0, index);
            }
            selectedKlass = klasses.get(index);
            callback.setSelectedKlass(selectedKlass);
            String defaultTitle = getString(R.string.title_klass);
            String title = defaultTitle;
            if (!TextUtils.isEmpty(selectedKlass.getItemName())) {
                title = selectedKlass.getItemName();
            }
            selectedClassName.setText(title);
            switchTab(currentTag);
            updateTitle(selectedKlass);
        } else {
            selectedKlass = null;
            callback.setSelectedKlass(null);
            updateTitle(selectedKlass);
            switchTab(currentTag);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callback; any other context fails here with
        // IllegalArgumentException.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        callback = (Callback) context;
    }

    /**
     * Empties the cached list and the selection, here and in the host, so the next onFragmentShown
     * fetches the list from the server.
     */
    @Override
    public void onFragmentClear() {
        super.onFragmentClear();
        if (klasses != null) {
            klasses.clear();
        }
        selectedKlass = null;
        callback.setSelectedKlass(null);
        klassPopup = null;
        canRequest = true;
    }

    /**
     * Hides both children first; a successful load then shows the class zone tab through
     * applyKlasses, since currentTag is reset to it.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        fragmentSwitcher.hideAll();
        canRequest = true;
        currentTag = classZoneTag;
        loadKlasses();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPopup must run before bindListeners, because popAll and popMe come from the popup
        // layout and would still be null otherwise.
        initViews();
        initPopup();
        bindListeners();
        highlightTab(classCircleTv);
        classCircleMore.setImageResource(R.mipmap.ic_blue_down);
        popAll.setTextColor(getResources().getColor(R.color.color_blue_light));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selected_classname:
                toggleKlassPopup();
                break;
            case R.id.class_circle_tab:
                toggleCirclePopup(v);
                break;
            case R.id.teacher_rank_tab:
                // Leaving the class circle closes its topic popup and shows the grey arrow.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                highlightTab(teacherRankTab);
                classCircleMore.setImageResource(R.mipmap.ic_down);
                switchTab(teacherRankTag);
                break;
            case R.id.pop_all:
                classCircleTv.setText(getString(R.string.class_circle));
                popMe.setTextColor(getResources().getColor(R.color.black));
                popAll.setTextColor(getResources().getColor(R.color.color_blue_light));
                classCircleMore.setImageResource(R.mipmap.ic_blue_down);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupShowing = false;
                // The all choice passes topic type "4" and the me choice passes "5" to
                // ClassZoneFragment, and the tab label follows the choice.
                if (pageFragments.get(classZoneTag) instanceof ClassZoneFragment) {
                    ((ClassZoneFragment) pageFragments.get(classZoneTag)).setTopicType("4");
                }
                break;
            case R.id.pop_me:
                classCircleTv.setText(getString(R.string.me));
                popAll.setTextColor(getResources().getColor(R.color.black));
                popMe.setTextColor(getResources().getColor(R.color.color_blue_light));
                classCircleMore.setImageResource(R.mipmap.ic_blue_down);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupShowing = false;
                if (pageFragments.get(classZoneTag) instanceof ClassZoneFragment) {
                    ((ClassZoneFragment) pageFragments.get(classZoneTag)).setTopicType("5");
                }

                break;
            case R.id.class_title_layout_publish:
                // Publishing needs a connection; the chosen class, null when no class list was
                // applied, goes to DynamicStateActivity under "kid_id" with friend_type 1.
                if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                    String text = getActivity().getString(R.string.no_network_retry).trim();
                    ToastHelper.showText(getActivity(), text);
                } else {
                    Intent intent = new Intent(getActivity(), DynamicStateActivity.class);
                    intent.putExtra("kid_id", selectedKlass);
                    intent.putExtra("friend_type", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The popup fills its parent in both directions and closes on outside touches; showPopupBelow
     * positions it.
     */
    private void initPopup() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.class_circle_pop, null);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popAll = (TextView) inflate.findViewById(R.id.pop_all);
        popMe = (TextView) inflate.findViewById(R.id.pop_me);
    }

    /**
     * When this page is hidden the class zone's players are released, and when it is shown again
     * the feed is reloaded; nothing happens before that child is added.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ClassZoneFragment classZoneFragment = (ClassZoneFragment) pageFragments.get(classZoneTag);
        if (classZoneFragment != null && classZoneFragment.isAdded()) {
            if (hidden) {
                classZoneFragment.releasePlayers();
            } else {
                classZoneFragment.reload();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(Response2 response2) {
        // Reset first so that both the success path and the fallback to onFailure allow new
        // requests.
        canRequest = true;
        // 6 为点击班级名时的请求，1 为页面加载时的请求
        if (response2.getCode() == 1 || response2.getCode() == 6) {
            // Any other code or tag is passed on to onFailure.
            if (response2.getTag() instanceof ClassBean) {
                ClassBean classBean = (ClassBean) response2.getTag();
                if (klasses == null) {
                    klasses = new ArrayList<>();
                } else {
                    klasses.clear();
                }
                klasses.addAll(classBean.klasses);
                if (response2.getCode() == 6) {
                    LoadingDialogManager.dismiss();
                    showKlassPopup();
                } else {
                    applyKlasses();
                }
                return;
            }
        }
        onFailure(response2);
    }

    public void showPopupBelow(View anchor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(anchor, 0, 2); //在荧幕中显示
        } else {//7.0以上系统改变了PopupWindow的显示方式，所以需要这样来适配一下
            int[] location = new int[2];
            anchor.getLocationOnScreen(location); //获取在屏幕中的坐标
            // Example: an anchor whose top is at y 300 with height 120 gives y 422, two pixels
            // below its bottom edge.
            int calculatedY = location[1] + anchor.getHeight() + 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                // Caps the popup height at the space from that y to the bottom of the default
                // display, e.g. 1920 - 422 = 1498 pixels, instead of the full height it was
                // created with.
                popupWindow.setHeight(screenHeight - calculatedY);
            }
            popupWindow.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, 0, calculatedY);
        }
    }

    /**
     * Code 6 comes from a title tap, so only its loading dialog closes; any other failure replaces
     * the page with the error view, whose click calls loadKlasses again.
     */
    @Override
    public void onFailure(Response2 response2) {
        canRequest = true;
        if (response2.getCode() == 6) {
            LoadingDialogManager.dismiss();
        } else {
            contentView.showError();
        }
    }

    /**
     * EventBus calls this on the main thread; only NoUseViewEvent is handled, and its visible
     * value is applied directly as the publish button's View visibility.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof NoUseViewEvent && publishLayout != null) {
            NoUseViewEvent noUseViewEvent = (NoUseViewEvent) event;
            publishLayout.setVisibility(noUseViewEvent.visible);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Implemented by the host activity, which holds the selected class; applyKlasses reads it to
     * restore a choice when the list is loaded again.
     */
    public interface Callback {
        void setSelectedKlass(Klass klass);

        Klass getSelectedKlass();
    }

}
