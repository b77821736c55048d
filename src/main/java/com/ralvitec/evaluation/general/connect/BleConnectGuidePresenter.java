/*
 * Drives the step-by-step Bluetooth scale connection screen of a fragment. It binds every step
 * layout once, reacts to button clicks and BLE events, and changes which layout is visible. Every
 * step change goes through schedulePendingShow, which records the target layout and posts one
 * runnable on the root view. showPending then animates the old layout out and the new one in, so
 * only the last request before that post runs is shown. currentStep holds the step number (1 open
 * Bluetooth, 2 open device, 3 connect, 4 search, 5 guide, 6 result) and decides how Bluetooth
 * on/off events are handled, while user actions such as connecting or requesting location
 * permission are handed to the fragment.
 */
package com.ralvitec.evaluation.general.connect;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.ble.BleEventListener;
import com.ralvitec.ble.BleScaleClient;
import com.ralvitec.evaluation.framework.view.ClickableTextSpan;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.adapter.BluetoothDeviceAdapter;
import com.ralvitec.evaluation.general.adapter.WeightGuiderAdapter;
import com.ralvitec.evaluation.general.fragment.BleConnectFragment;
import com.ralvitec.evaluation.service.adapter.ClickableRecyclerAdapter;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.List;

public class BleConnectGuidePresenter implements ViewPager.OnPageChangeListener, View.OnClickListener, BleEventListener {
    private static final String TAG = BleConnectGuidePresenter.class.getSimpleName();
    private View guideLayout;
    private TextView guideTitle;
    private ViewPager guidePager;
    private WeightGuiderAdapter guidePagerAdapter;
    private View guidePrev, guideNext;

    private View loadingLayout;
    private TextView loadingTitle, loadingTip;
    private ImageView loadingProgress;
    private ValueAnimator rotateAnimator;

    private View resultLayout;
    private TextView resultTitle, resultNext;

    /**
     * Step number last scheduled: 1 open Bluetooth, 2 open device, 3 connect, 4 search, 5 guide, 6
     * result, and 0 until the first step is shown. showLoading leaves it unchanged.
     */
    private int currentStep = 0;

    private Context context;
    private View rootView;
    // 当前显示的View
    private View currentView;
    // 待显示的View
    private View pendingView;
    private View openBleLayout, openBleAction;
    private TextView openBleTip, openBleNext;
    private View openDeviceLayout;
    private TextView openDeviceTip, openDeviceNext;
    private View connectDeviceLayout;
    private ImageView connectDeviceIcon;
    private TextView connectDeviceTip, connectDeviceNext, connectDeviceAction;

    private View searchDeviceLayout;
    private ImageView searchDeviceIcon;
    private TextView searchDeviceNext;
    private RecyclerView deviceList;
    private BluetoothDeviceAdapter deviceAdapter;
    private BleConnectFragment fragment;

    /**
     * Posted on the root view by schedulePendingShow. Removing and re-posting this one instance
     * keeps at most one pending layout swap queued.
     */
    private final Runnable showPendingRunnable = new Runnable() {
        @Override
        public void run() {
            showPending();
        }
    };

    /**
     * Cache from resource id to string, filled lazily by getStringRes.
     */
    private SparseArray<String> stringCache;
    {
        stringCache = new SparseArray<>();
    }

    private BleConnectGuidePresenter enableView(View v, boolean enable){
        v.setEnabled(enable);
        return this;
    }

    private BleConnectGuidePresenter setIconRes(ImageView iv, @DrawableRes int resId){
        iv.setImageResource(resId);
        return this;
    }

    /**
     * A null content leaves both the text and the visibility untouched. Callers pass null to
     * refresh only the other parts of a step, as onDeviceFound does with updateSearchTip(null,
     * null).
     */
    private BleConnectGuidePresenter setTextIfPresent(TextView tv, String content){
        if (content != null) {
            tv.setText(content);
            tv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 更新搜索步骤界面的提示信息
     */
    private BleConnectGuidePresenter updateSearchTip(String leftTip, String rightAction) {
        // A null or empty tip keeps the adapter's current tip text.
        if (!TextUtils.isEmpty(leftTip)) deviceAdapter.setTipText(leftTip);

        setTextIfPresent(searchDeviceNext, rightAction);

        // The connect button needs Bluetooth on and a selected device. The same check runs in the
        // item-click listener in bindViews, so both paths agree.
        enableView(searchDeviceNext, isBluetoothEnabled() && deviceAdapter.getSelectedItem() != null);

        return this;
    }

    /**
     * 更新连接步骤界面的提示信息
     * @param iconResId 图标
     */
    private BleConnectGuidePresenter updateConnectTip(String leftTip, String rightAction, @DrawableRes int iconResId){
        setTextIfPresent(connectDeviceTip, leftTip);

        setTextIfPresent(connectDeviceNext, rightAction);

        // 蓝牙关闭了单独处理
        if (!isBluetoothEnabled()) {
            // With Bluetooth off, the off tip replaces the normal tip and the reconnect button
            // below is disabled.
            setTextIfPresent(connectDeviceAction, getStringRes(R.string.tip_bluetooth_off));
            connectDeviceTip.setVisibility(View.GONE);
            connectDeviceAction.setVisibility(View.VISIBLE);
        }else {
            connectDeviceAction.setVisibility(View.GONE);
            connectDeviceTip.setVisibility(View.VISIBLE);
        }

        enableView(connectDeviceNext, isBluetoothEnabled());

        int defaultResId = R.drawable.ic_weigh_connect_device;
        // Bluetooth off always shows the closed-Bluetooth icon. Otherwise a positive id is used
        // and 0 falls back to the default. For example, onBluetoothOpened passes 0 with Bluetooth
        // on, which gives ic_weigh_connect_device.
        iconResId = !isBluetoothEnabled() ? R.drawable.ic_bluetooth_closed : (iconResId > 0 ? iconResId
                : defaultResId);

        setIconRes(connectDeviceIcon, iconResId);

        return this;
    }

    /**
     * A device with no Bluetooth adapter returns false here, the same as an adapter that is turned
     * off.
     */
    private boolean isBluetoothEnabled(){
        //noinspection ConstantConditions
        return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter()
            .isEnabled();
    }

    /**
     * Duplicates are matched by address string against every current adapter item, skipping null
     * items. It returns false without adding when the address is already listed, and true after
     * appending the device.
     */
    private boolean addDeviceIfAbsent(BluetoothDevice device) {
        boolean added = false;
        for (int i = 0; i < deviceAdapter.getItemCount(); i++) {
            BluetoothDevice item = deviceAdapter.getItem(i);
            if (item != null && item.getAddress().equals(device.getAddress())) {
                return added;
            }
        }
        deviceAdapter.addItem(device, false);
        added = true;
        return added;
    }

    private void clearDevices() {
        deviceAdapter.clear();
        // Disables the connect button at once instead of waiting for the next updateSearchTip.
        enableView(searchDeviceNext, false);
    }

    private void startRotate(){
        // The animator is built on first use and reused by later calls.
        if (rotateAnimator == null) createRotateAnimator();
        rotateAnimator.start();
    }

    private void stopRotate(){
        if (rotateAnimator != null) rotateAnimator.cancel();
    }

    private void createRotateAnimator() {
        // Steps the progress image through 24 fixed angles. Values 0..23 times 15 give 0, 15, …
        // 345 degrees, so one 1200 ms cycle is a full turn in 15-degree ticks (value 6 gives 90
        // degrees). It repeats until stopRotate cancels it.
        rotateAnimator = ValueAnimator.ofInt(0, 23);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                float rotationValue = value * 15;
                loadingProgress.setRotation(rotationValue);
            }
        });
        rotateAnimator.setDuration(1200);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Binds the views right away, so the fragment's view must already exist; a null getView()
     * makes the first findViewById call throw.
     */
    public BleConnectGuidePresenter(BleConnectFragment fragment){
        this.fragment = fragment;
        bindViews(fragment.getActivityContext(), fragment.getView());
    }

    /**
     * The cast is unchecked. A wrong pairing of id and field type fails with ClassCastException at
     * the caller's assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdTyped(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Looks up the views of every step from the one root layout, then wires the adapters and
     * listeners. All later methods assume these fields are set.
     */
    private void bindViews(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        openBleLayout = findViewByIdTyped(R.id.layout_open_ble);
        openBleAction = findViewByIdTyped(R.id.rl_action_open_ble);
        openBleTip = findViewByIdTyped(R.id.tv_tip_open_ble);
        openBleNext = findViewByIdTyped(R.id.tv_next_open_ble);

        openDeviceLayout = findViewByIdTyped(R.id.layout_open_dev);
        openDeviceTip = findViewByIdTyped(R.id.tv_tip_open_dev);
        openDeviceNext = findViewByIdTyped(R.id.tv_next_open_dev);

        connectDeviceLayout = findViewByIdTyped(R.id.layout_connect_dev);
        connectDeviceTip = findViewByIdTyped(R.id.tv_tip_conn_dev);
        connectDeviceNext = findViewByIdTyped(R.id.tv_next_conn_dev);
        connectDeviceIcon = findViewByIdTyped(R.id.iv_icon_conn_dev);
        connectDeviceAction = findViewByIdTyped(R.id.tv_action_conn_dev);

        searchDeviceLayout = findViewByIdTyped(R.id.layout_search_dev);
        searchDeviceNext = findViewByIdTyped(R.id.tv_next_search_dev);
        deviceList = findViewByIdTyped(R.id.recycler_view);
        searchDeviceIcon = findViewByIdTyped(R.id.iv_icon_search_dev);

        guideLayout = findViewByIdTyped(R.id.layout_guider);
        guideTitle = findViewByIdTyped(R.id.tv_title_guider);
        guidePager = findViewByIdTyped(R.id.view_pager);
        guidePrev = findViewByIdTyped(R.id.iv_guider_pre);
        guideNext = findViewByIdTyped(R.id.iv_guider_next);

        loadingLayout = findViewByIdTyped(R.id.layout_loading);
        loadingTitle = findViewByIdTyped(R.id.tv_title_loading);
        loadingTip = findViewByIdTyped(R.id.tv_tip_loading);
        loadingProgress = findViewByIdTyped(R.id.iv_progress_loading);

        resultLayout = findViewByIdTyped(R.id.layout_result);
        resultTitle = findViewByIdTyped(R.id.tv_title_result);
        resultNext = findViewByIdTyped(R.id.tv_next_result);

        // init adapter
        guidePagerAdapter = new WeightGuiderAdapter(context);
        deviceAdapter = new BluetoothDeviceAdapter(context);

        // use linear layout
        deviceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false));

        // add listener
        deviceAdapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener<BluetoothDevice>() {
            @Override
            public void onItemClick(View view, BluetoothDevice bluetoothDevice, int position) {
                // Tapping a device re-checks the connect button the same way updateSearchTip does.
                enableView(searchDeviceNext, isBluetoothEnabled() && deviceAdapter.getSelectedItem() != null);
            }
        });

        deviceAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // More than one adapter item hides the search icon. onScanFinished uses the same
                // threshold to choose between the check-device tip and the no-target tip.
                if (deviceAdapter.getItemCount() > 1) {
                    searchDeviceIcon.setVisibility(View.GONE);
                }else {
                    searchDeviceIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        deviceList.setAdapter(deviceAdapter);
        guidePager.setAdapter(guidePagerAdapter);
        guidePager.addOnPageChangeListener(this);

        // set click event
        openBleAction.setOnClickListener(this);
        guidePrev.setOnClickListener(this);
        guideNext.setOnClickListener(this);

        deviceAdapter.setLinkClickListener(new ClickableTextSpan.SpanClickListener() {
            @Override
            public void onSpanClick(View view, String content) {
                // Tapping the link span in the device list asks the fragment for location
                // permission.
                fragment.requestLocationPermission();
            }
        });

        openBleNext.setOnClickListener(this);
        openDeviceNext.setOnClickListener(this);
        connectDeviceNext.setOnClickListener(this);
        searchDeviceNext.setOnClickListener(this);
        resultNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The open-device and connect buttons both request location permission through the
        // fragment. The search button passes the adapter's selected device to
        // fragment.connectDevice.
        if (v == openBleNext) {
            showOpenDeviceStep();
        } else if (v == openDeviceNext) {
            fragment.requestLocationPermission();
        } else if (v == connectDeviceNext) {
            fragment.requestLocationPermission();
        } else if (v == searchDeviceNext) {
            fragment.connectDevice(deviceAdapter.getSelectedItem());
        } else if (v == resultNext) {
            // The result step returns to the guide only when the fragment reports that it moved
            // on.
            if (fragment.moveToNext()) showGuideStep();
        } else if (v == openBleAction) {
            fragment.openBluetooth();
        } else if (v == guidePrev) {
            int currentIndex = guidePager.getCurrentItem();
            // Pager navigation stays within 0..count-1, and onPageSelected then updates which
            // arrows are enabled.
            if (currentIndex - 1 >= 0) guidePager.setCurrentItem(currentIndex - 1, true);
        } else if (v == guideNext) {
            int currentIndex = guidePager.getCurrentItem();
            if (currentIndex + 1 <= guidePagerAdapter.getCount() - 1)
                guidePager.setCurrentItem(currentIndex + 1, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Arrows are disabled at the ends. With 3 pages, position 0 disables previous and position
        // 2 disables next.
        if (position == 0)
            enableView(guidePrev, false);
        else
            enableView(guidePrev, true);
        if (position == guidePagerAdapter.getCount() - 1)
            enableView(guideNext, false);
        else
            enableView(guideNext, true);
    }

    private void showOpenDeviceStep() {
        schedulePendingShow(openDeviceLayout);
        // currentStep changes at once, even though the layout swap only happens when the posted
        // runnable runs.
        currentStep = 2;

        fragment.setTitleText(getStringRes(R.string.title_open_device));
    }

    private BleConnectGuidePresenter showOpenBluetoothStep(){
        // Refreshing first makes the step show the adapter's current state before it becomes
        // visible.
        refreshBluetoothState();
        schedulePendingShow(openBleLayout);
        currentStep = 1;

        fragment.setTitleText(getStringRes(R.string.title_open_bluetooth));

        return this;
    }

    /**
     * 刷新蓝牙的状态
     */
    private BleConnectGuidePresenter refreshBluetoothState(){
        // Three cases. With no adapter, the action and next button are hidden and the unavailable
        // tip is shown. With the adapter on, the tip is shown and next is enabled. With it off,
        // the open action is shown and next is disabled.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            setTextIfPresent(openBleTip, getStringRes(R.string.bluetooth_unabled));
            openBleAction.setVisibility(View.GONE);
            openBleTip.setVisibility(View.VISIBLE);
            openBleNext.setVisibility(View.GONE);
        }else if (BluetoothAdapter.getDefaultAdapter().isEnabled()){
            openBleAction.setVisibility(View.GONE);
            openBleTip.setVisibility(View.VISIBLE);
            openBleNext.setEnabled(true);
        }else {
            openBleAction.setVisibility(View.VISIBLE);
            openBleTip.setVisibility(View.GONE);
            openBleNext.setEnabled(false);
        }

        return this;
    }

    private BleConnectGuidePresenter showSearchStep(String leftTip, String rightAction){
        updateSearchTip(leftTip, rightAction);
        schedulePendingShow(searchDeviceLayout);
        currentStep = 4;

        fragment.setTitleText(getStringRes(R.string.title_conn_device));

        return this;
    }

    private BleConnectGuidePresenter showConnectStep(String leftTip, String rightAction, @DrawableRes int type){
        updateConnectTip(leftTip, rightAction, type);
        schedulePendingShow(connectDeviceLayout);
        currentStep = 3;

        fragment.setTitleText(getStringRes(R.string.title_conn_device));

        return this;
    }

    /**
     * Stops the spinner, because the result replaces the loading layout.
     */
    private BleConnectGuidePresenter showResult(String tip, String nextAction){
        setTextIfPresent(resultTitle, tip);
        enableView(resultNext, true);
        setTextIfPresent(resultNext, nextAction);
        schedulePendingShow(resultLayout);
        stopRotate();
        currentStep = 6;

        fragment.setTitleText(getStringRes(R.string.title_weight));

        return this;
    }

    private BleConnectGuidePresenter showGuideStep() {
        // The arrows are set directly for page 0 rather than left to onPageSelected, so they are
        // correct even when the pager is already on page 0.
        enableView(guidePrev, false);
        enableView(guideNext, true);
        schedulePendingShow(guideLayout);
        guidePager.setCurrentItem(0, false);
        stopRotate();
        currentStep = 5;

        fragment.setTitleText(getStringRes(R.string.title_weight));

        return this;
    }

    /**
     * currentStep is not changed, so Bluetooth events during weighing are judged by the step that
     * was shown before loading.
     */
    private BleConnectGuidePresenter showLoading(String title, String tip){
        setTextIfPresent(loadingTitle, title);
        setTextIfPresent(loadingTip, tip);
        startRotate();
        schedulePendingShow(loadingLayout);

        return this;
    }

    // 显示下一个view
    private void showPending() {
        // Does nothing when no swap is pending or the pending layout is already shown. Otherwise
        // it hides the old layout, shows the new one, and updates currentView before the hide
        // animation ends; the hide listener depends on that value.
        if (pendingView != null) {
            if (currentView == null || currentView != pendingView) {
                if (currentView != null) {
                    hideViewAnimated(currentView);
                }
                showViewAnimated(pendingView);
                currentView = pendingView;
                pendingView = null;
            }
        }
    }

    // 安排一个View显示
    private void schedulePendingShow(View next) {
        // Only the layout requested last before the runnable runs is shown; earlier requests are
        // overwritten.
        pendingView = next;
        rootView.removeCallbacks(showPendingRunnable);
        rootView.post(showPendingRunnable);
    }

    private void showViewAnimated(final View target) {
        Animation currentAnim = target.getAnimation();
        // A view still running an animation, such as a hide that began before it was requested
        // again, gets no new animation. The hide listener then finds it is currentView and keeps
        // it visible.
        if (currentAnim != null && currentAnim.hasStarted() && !currentAnim.hasEnded()) {
            return;
        }

        target.setAnimation(null);
        // A view that is already visible is left as it is, so its entry animation is not replayed.
        if (target.getVisibility() != View.VISIBLE) {
            target.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_right_bottom);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.clearAnimation();
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            target.startAnimation(anim);
        }
    }

    private void hideViewAnimated(final View target) {
        // A view that is already hidden is not animated again.
        if (target.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_left_top);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.clearAnimation();
                    // A view shown again while it was being hidden stays visible.
                    if (target != currentView) target.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            target.startAnimation(anim);
        }
    }

    /**
     * Entry point to the search step. It empties the list, restores the default icon that
     * onScanFinished may have replaced, and shows the searching tip.
     */
    public void showSearchingStep() {
        clearDevices();
        searchDeviceIcon.setImageResource(R.drawable.ic_weigh_connect_device);
        showSearchStep(getStringRes(R.string.title_on_searching),
                getStringRes(R.string.action_connect_device));
    }

    /********************************************************************************
     *
     *                                  弹窗相关
     *
     ********************************************************************************/
    public void showLoadingDialog() {
        LoadingDialogManager.show(context);
    }

    public void destroy() {
        // Drops any queued layout swap and stops the spinner so nothing updates the views after
        // teardown, then closes any loading dialog.
        rootView.removeCallbacks(showPendingRunnable);
        stopRotate();
        LoadingDialogManager.dismiss();
    }

    public void showWeighFinished() {
        // Both strings depend on fragment.isAllWeighed(). When all are weighed it uses the
        // all-finished title and next-section action; otherwise the single-finished title and
        // next-child action.
        showResult(getStringRes(fragment.isAllWeighed() ? R.string.title_all_weight_finish : R.string.title_single_weight_finish),
                getStringRes(fragment.isAllWeighed() ? R.string.action_next_section : R.string.action_next_child));
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // 扫描到设备回调
        addDeviceIfAbsent(device);
        // Passing nulls keeps all tips and text and only re-checks the connect button.
        updateSearchTip(null, null);
    }

    @Override
    public void onScanFinished() {
        // At most one item shows the closed-device icon with the check-device tip; more items show
        // the no-target tip.
        if (deviceAdapter.getItemCount() <= 1) {
            searchDeviceIcon.setImageResource(R.drawable.ic_device_closed);
            deviceAdapter.setTipText(getStringRes(R.string.tip_check_device));
        } else {
            deviceAdapter.setTipText(getStringRes(R.string.tip_search_no_target_device));
        }
    }

    @Override
    public void onBluetoothOpened() {
        // 打开
        if (currentStep <= 1) {
            // At step 0 or 1 the open-Bluetooth step is shown again to refresh its buttons. Later
            // steps stay on screen and only refresh the connect and search controls.
            showOpenBluetoothStep();
        } else {
            updateConnectTip(null, null, 0);
            updateSearchTip(null, null);
        }
    }

    @Override
    public void onBluetoothClosed() {
        // 关闭蓝牙
        if (currentStep <= 1) {
            // Step 4 and steps 5 and 6 fall back to the connect step with different tips. Steps 2
            // and 3 stay, and updateConnectTip switches the connect controls to their
            // Bluetooth-off form.
            showOpenBluetoothStep();
        } else if (currentStep == 4) {
            showConnectStep(getStringRes(R.string.tip_bluetooth_closed),
                    getStringRes(R.string.action_reconnect_device), 0);
        } else if (currentStep >= 5) {
            showConnectStep(getStringRes(R.string.tip_device_lost),
                    getStringRes(R.string.action_reconnect_device), 0);
        } else {
            updateSearchTip(null, null);
            updateConnectTip(null, null, 0);
        }
    }

    @Override
    public void onConnected() {
        // 连接成功
        LoadingDialogManager.dismiss();
        // Any loading dialog is closed before the guide step is shown.
        showGuideStep();
    }

    @Override
    public void onConnectionLost() {
        // A lost connection and a failed connection both lead to the connect step, with the
        // closed-device icon and a reconnect action.
        LoadingDialogManager.dismiss();
        // 设备断开连接
        showConnectStep(getStringRes(R.string.tip_device_lost), getStringRes(R.string.action_reconnect_device), R.drawable.ic_device_closed);
    }

    @Override
    public void onConnectFailed() {
        LoadingDialogManager.dismiss();
        // 蓝牙连接失败
        showConnectStep(getStringRes(R.string.device_connect_failed), getStringRes(R
                .string.action_reconnect_device), R.drawable.ic_device_closed);
    }

    @Override
    public void onBluetoothUnavailable() {
        showOpenBluetoothStep();
    }

    @Override
    public void onWeighStart() {
        showLoading(getStringRes(R.string.title_on_weighting), getStringRes(R.string
                .tip_on_weighting));
    }

    @Override
    public void onWeighFinished(float data, List<Float> rawData, List<Float> stableData) {

    }

    @Override
    public void onWeighFailed(int errorCode) {
        // 测量发生错误
        if (BleScaleClient.ERROR_DEVICE == errorCode) {
            // ERROR_DEVICE and unlisted codes go to the connect step. User-info errors, -1 (the
            // code ConnectTimeoutWrapper reports when its weighing timer expires) and -2 return to
            // the guide.
            showConnectStep(getStringRes(R.string.weight_failed_device_invalid), getStringRes
                    (R.string.action_reconnect_device), R.drawable.ic_weigh_connect_device);
        } else if (BleScaleClient.ERROR_USER_INFO == errorCode) {
            ToastHelper.showText(context, getStringRes(R.string.tip_user_info_invalid));
            showGuideStep();
        } else if (errorCode == -2) {
            showGuideStep();
        } else if (errorCode == -1) {
            showGuideStep();
        } else {
            ToastHelper.showText(context, getStringRes(R.string.weight_failed_default));
            showConnectStep(getStringRes(R.string.weight_failed_default), getStringRes
                    (R.string.action_reconnect_device), R.drawable.ic_weigh_connect_device);
        }
    }

    private String getStringRes(@StringRes int resId) {
        // Strings are cached per resource id. Without a context it returns an empty string and
        // does not cache it, so a later call with a context still loads the real value.
        String value = stringCache.get(resId);

        if (value == null) {
            if (context != null) {
                value = context.getString(resId);
                stringCache.put(resId, value);
            } else {
                value = "";
            }
        }

        return value;
    }
}
