/*
 * Runs a Bluetooth weighing session for a list of children passed in the arguments. A paging
 * gallery picks the current child, whose height, gender and age in months are sent to the scale,
 * and scale events come back through the BleEventListener methods. The usual order is location
 * permission, Bluetooth check, scan, connect, weigh start and weigh finish. Then comes an upload
 * whose server reply marks the child as weighed and unlocks paging. BleConnectGuidePresenter is
 * told of each step so it can show the matching guide state, while ConnectTimeoutWrapper holds the
 * device link; the host, which must implement Callback, gets numeric flow actions when the session
 * ends.
 */
package com.ralvitec.evaluation.general.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.ble.BleEventListener;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.UserGender;
import com.ralvitec.evaluation.common.logging.Logger;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.adapter.BleGalleryAdapter;
import com.ralvitec.evaluation.general.connect.BleConnectGuidePresenter;
import com.ralvitec.evaluation.general.connect.ConnectTimeoutWrapper;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择人员，蓝牙连接，体检称重
 */
public class BleConnectFragment extends RalvitecFragment implements ViewPager.OnPageChangeListener, BleEventListener {
    /**
     * Also used in the onAttach error message naming the required Callback type.
     */
    public static final String TAG = BleConnectFragment.class.getSimpleName();

    private BleConnectGuidePresenter weighPresenter;
    private ViewPager galleryPager;

    /**
     * Children to weigh, filled from the "baby_list" argument and handed to the gallery adapter;
     * moveWeighedToEnd reorders it in place, so each reorder here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MyBabyBean> babyList = new ArrayList<MyBabyBean>();
    private BleGalleryAdapter galleryAdapter;
    private TitleBar titleBar;
    /**
     * Holds the Bluetooth link; this fragment is its listener from setupViews until onDestroy
     * clears it.
     */
    private ConnectTimeoutWrapper bleManager;
    /**
     * Host activity, set in onAttach; receives flow actions 1, 2 and 3 from the back and finish
     * paths.
     */
    private Callback callback;

    private ContentView contentView;

    /**
     * Handles replies to the upload posted with request tag 1; replies with any other tag are
     * ignored in both branches.
     */
    private final ResponseListener requestListener = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            // Success needs both the matching tag and a parsed JSON body; anything else goes to
            // onFailure.
            if (response.getCode() == 1 && response.getTag() instanceof JSONObject) {
                JSONObject json = (JSONObject) response.getTag();
                int resultCode = json.optInt("code", -1);
                // Only a body code of 200 counts as saved; e.g. {"code":500,"description":"..."}
                // takes the else branch, and its description replaces the response message shown
                // in the dialog.
                if (resultCode == 200) {
                    // 更新当前小孩称重标志位
                    MyBabyBean baby = galleryAdapter.getCurrentBaby();
                    if (baby != null) {
                        baby.setWeighted(true);
                        galleryAdapter.notifyDataSetChanged();
                    }
                    resumeAfterWeigh();
                } else {
                    String message = json.optString("description");
                    if (!TextUtils.isEmpty(message)) {
                        response.setMessage(message);
                    }
                    this.onFailure(response);
                }
            } else {
                this.onFailure(response);
            }
        }

        @Override
        public void onFailure(Response2 response) {
            if (response.getCode() == 1) {
                showSaveFailedDialog(response.getMessage());
                // State -2 marks a save failure, so onWeighFailed skips the timeout dialog but
                // still resets the presenter and unlocks paging.
                BleConnectFragment.this.onWeighFailed(-2);
            }
        }
    };

    /**
     * Wires the title bar, gallery and Bluetooth wrapper, loads the children and picks the first
     * guide step; called once from onViewCreated after the response listener is set.
     */
    private void setupViews() {
        titleBar = new TitleBar(getView());
        titleBar.setBackVisibility(0);
        titleBar.setTitle(getString(R.string.title_ble_connection));
        // The title back arrow takes the same path as the system back through
        // onFragmentBackPressed.
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFragmentBackPressed();
            }
        });

        contentView = (ContentView) findView(R.id.content_gallery);
        galleryPager = (ViewPager) findView(R.id.gallery);
        galleryAdapter = new BleGalleryAdapter(galleryPager);
        galleryAdapter.setBabies(babyList);

        galleryPager.addOnPageChangeListener(this);
        galleryPager.setAdapter(galleryAdapter);
        galleryPager.setEnabled(true);

        // The wrapper is initialised and given this listener before any Bluetooth call below uses
        // it.
        bleManager = new ConnectTimeoutWrapper();
        bleManager.init(getActivityContext());
        bleManager.setListener(this);

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newWidth = right - left;
                int oldWidth = oldRight - oldLeft;

                // Runs only when the width changes. E.g. a width of 1080 px with an item width of
                // 270 px gives a right padding of 810 px, so a page is one item wide and the
                // neighbours show in the padding; it also gives maxCount 4 and an offscreen limit
                // of 8 so the visible items stay built.
                if (newWidth != oldWidth) {
                    Resources resource = getActivityContext().getResources();
                    int itemWidth = resource.getDimensionPixelSize(R.dimen.ble_connect_gallery_item_width);
                    int rightPadding = newWidth - itemWidth;
                    galleryPager.setPadding(0, 0, rightPadding, 0);

                    int maxCount = newWidth / itemWidth;
                    galleryPager.setOffscreenPageLimit(maxCount * 2);
                    galleryAdapter.setMaxCount(maxCount);
                    // Setting the adapter again makes the pager rebuild its pages with the new
                    // padding and count.
                    galleryPager.setAdapter(galleryAdapter);
                }
            }
        });

        if (getExtraArguments() != null) {
            Serializable serializable = getExtraArguments().getSerializable("baby_list");

            if (serializable instanceof ArrayList<?>) {
                ArrayList<MyBabyBean> rawDatas = (ArrayList<MyBabyBean>) serializable;
                babyList.addAll(rawDatas);
                // Already weighed children are moved to the end before the current child is sent
                // to the scale, so unweighed children come first in the gallery.
                moveWeighedToEnd();
                galleryAdapter.notifyDataSetChanged();
                applyBabyInfo(galleryAdapter.getCurrentBaby());
            }
        }

        weighPresenter = new BleConnectGuidePresenter(this);
        // A null default adapter means the device has no Bluetooth; an enabled one gets
        // enableBluetooth and the opened step, and a disabled one gets the closed step so the user
        // can turn it on.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            // 设置为无蓝牙设备对话框
            weighPresenter.onBluetoothUnavailable();
        } else if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            bleManager.enableBluetooth();
            weighPresenter.onBluetoothOpened();
        } else {
            // 开启蓝牙对话框
            weighPresenter.onBluetoothClosed();
        }
    }

    private void showTimeoutDialog() {
        CustomDialog dialog = DialogFactory.getInstance()
                .createDialog(getActivityContext(),
                        this.getString(R.string.title_weight_time_out),
                        this.getString(R.string.weight_failed_time_out));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showSingleButton(
                ContextCompat.getColor(getActivityContext(),
                        R.color.color_blue_light),
                this.getString(R.string.action_reweight));
        dialog.show();
    }

    /**
     * Returns false, with a toast and the closed guide step, when Bluetooth is missing or off;
     * checked before asking for permission, connecting and scanning.
     */
    private boolean checkBluetoothReady() {
        boolean result = true;
        if (!isBluetoothEnabled()) {
            ToastHelper.showText(getActivityContext(),
                    getString(R.string.msg_open_bluetooth));

            weighPresenter.onBluetoothClosed();
            result = false;
        }

        return result;
    }

    private boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter() != null
                && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    private void refreshAfterWeigh() {
        // Re-sorts only when the current baby has been weighed; the baby now current goes to the
        // scale, as a page change would send it.
        MyBabyBean baby = galleryAdapter.getCurrentBaby();
        if (baby.isWeighted()) {
            moveWeighedToEnd();
            galleryAdapter.notifyDataSetChanged();
            applyBabyInfo(galleryAdapter.getCurrentBaby());
        }
    }

    /**
     * Moves each weighed child behind the unweighed ones, keeping the unweighed ones in their
     * order. The first loop leaves lastWeightedIndex on the last unweighed child, or -1 when all
     * are weighed, and the second moves each weighed child before it to the end. E.g. [W,U,W,U,W]
     * gives index 3; moving index 0 gives [U,W,U,W,W] and index 2; moving index 1 then gives
     * [U,U,W,W,W] and index 1, which ends the loop.
     */
    private void moveWeighedToEnd() {
        int lastWeightedIndex = babyList.size() - 1;
        if (lastWeightedIndex >= 0) {
            while (lastWeightedIndex >= 0) {
                MyBabyBean baby = babyList.get(lastWeightedIndex);
                if (baby.isWeighted()) {
                    lastWeightedIndex--;
                } else {
                    break;
                }
            }

            int i = 0;
            // The loop stops before lastWeightedIndex because that slot holds an unweighed child;
            // the index drops with each move because that child shifts left by one.
            while (i < lastWeightedIndex) {
                MyBabyBean baby = babyList.get(i);
                if (baby.isWeighted()) {
                    // the next element now sits at index i, so check it again
                    babyList.add(babyList.remove(i));
                    lastWeightedIndex--;
                    continue;
                }
                i++;
            }
        }
    }

    public static BleConnectFragment newInstance() {
        return new BleConnectFragment();
    }

    /**
     * Sends the child's truncated height, a gender code of 2 for female and 1 otherwise, and the
     * age in months to the scale. Invalid values only raise a toast and are still passed on; a
     * null child is skipped.
     */
    private void applyBabyInfo(MyBabyBean baby) {
        if (baby != null) {
            int height = (int) baby.writeHeight;
            int gender = baby.gender == UserGender.FEMALE.getGender() ? 2 : 1;
            int month = baby.age_month;

            if (height <= 0 || month <= 0) {
                ToastHelper.showText(getActivityContext(),
                        getString(R.string.tip_user_info_invalid));
            }

            Logger.log(this, "set user base info, height is " + height + ", age is " + month);
            bleManager.setUserInfo(height, gender, month);
        }
    }

    /**
     * Puts valList[index] under postKey only when that index exists, so a list of three values
     * yields just three keys and a null list adds none.
     */
    private void putFloatItem(JSONObject json, String postKey, List<Float> valList, int index) throws JSONException {
        if (valList != null && index >= 0 && index < valList.size()) {
            json.put(postKey, valList.get(index));
        }
    }

    // 上传称量数据
    private boolean uploadWeighData(MyBabyBean baby, float weight, List<Float> rawData, List<Float> stableData) {
        // Returns false when the child or the reading is rejected here, after the failure dialog
        // and state -2. True only means the post was sent; the saved state arrives later in
        // requestListener.
        boolean result = true;
        if (baby == null || baby.writeHeight <= 0) {
            result = false;
            showSaveFailedDialog(getString(R.string.tip_user_info_invalid));
            onWeighFailed(-2);
        } else if (weight == 0 || rawData == null || stableData == null) {
            result = false;
            showSaveFailedDialog(getString(R.string.weight_failed_data_error));
            onWeighFailed(-2);
        } else {
            int uHeight = (int) baby.writeHeight;
            int uGender = baby.gender == UserGender.FEMALE.getGender() ? 2 : 1;
            JSONObject dataObj = new JSONObject();
            try {
                dataObj.put("gender", uGender);
                dataObj.put("height", uHeight);
                dataObj.put("weight", weight);
                dataObj.put("name", baby.name == null ? "unknown" : baby.name);

                // Up to five raw readings go under valr10 to valr14 and up to five stable readings
                // under valr20 to valr24; values past the fifth are not sent.
                putFloatItem(dataObj, "valr10", rawData, 0);
                putFloatItem(dataObj, "valr11", rawData, 1);
                putFloatItem(dataObj, "valr12", rawData, 2);
                putFloatItem(dataObj, "valr13", rawData, 3);
                putFloatItem(dataObj, "valr14", rawData, 4);

                putFloatItem(dataObj, "valr20", stableData, 0);
                putFloatItem(dataObj, "valr21", stableData, 1);
                putFloatItem(dataObj, "valr22", stableData, 2);
                putFloatItem(dataObj, "valr23", stableData, 3);
                putFloatItem(dataObj, "valr24", stableData, 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The kindergarten comes from the session, while the class comes from the child.
            long kindergartenId = SessionManager.getDefaultKindergartenId(getActivityContext());
            long klassId = baby.klass;

            // Numbers are sent as strings in form fields, with the measurement JSON serialised
            // into the data field.
            Map<String, String> postData = new HashMap<>();
            postData.put("kid_id", baby.kid_id);
            postData.put("kindergarten_id", kindergartenId + "");
            postData.put("klass_id", klassId + "");
            postData.put("age_month", baby.age_month + "");
            postData.put("data", dataObj.toString());

            final String saveBabyWeighUrl = String.format("%s/api/v1/healthy/collect", UrlConfig.getFurionUrl());
            // Tag 1 is what requestListener checks to recognise this reply.
            requestHolder.post(saveBabyWeighUrl, null, postData, JSONObject.class, 1);
        }

        return result;
    }

    private void showSaveFailedDialog(String message) {
        // A null message falls back to the timeout text, so the dialog body is never empty from a
        // missing description.
        if (message == null) {
            message = this.getString(R.string.weight_failed_time_out);
        }

        CustomDialog dialog = DialogFactory.getInstance()
                .createDialog(getActivityContext(),
                        this.getString(R.string.title_weight_save_failed),
                        message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showSingleButton(
                ContextCompat.getColor(getActivityContext(),
                        R.color.color_blue_light),
                this.getString(R.string.action_reweight));
        dialog.show();
    }

    /**
     * Locks paging so the child receiving the result cannot change mid-weighing; resumeAfterWeigh,
     * onConnectionLost, onConnectFailed, onBluetoothClosed and onWeighFailed unlock it.
     */
    @Override
    public void onWeighStart() {
        ToastHelper.showText(getActivityContext(), getString(R.string.action_start_weight));
        weighPresenter.onWeighStart();
        galleryPager.setEnabled(false);
    }

    /**
     * Called after a saved upload to show the finished step and unlock paging.
     */
    public void resumeAfterWeigh() {
        weighPresenter.showWeighFinished();
        galleryPager.setEnabled(true);
    }

    @Override
    public void onConnected() {
        ToastHelper.showText(getActivityContext(), getString(R.string.tip_device_connect_success));
        weighPresenter.onConnected();
    }

    @Override
    public void onConnectionLost() {
        ToastHelper.showText(getActivityContext(), getString(R.string.tip_device_lost));
        weighPresenter.onConnectionLost();
        galleryPager.setEnabled(true);
    }

    @Override
    public void onConnectFailed() {
        ToastHelper.showText(getActivityContext(), getString(R.string.device_connect_failed));
        weighPresenter.onConnectFailed();
        galleryPager.setEnabled(true);
    }

    // 本地蓝牙权限检查
    public void requestLocationPermission() {
        // Request code 1 is matched in onPermissionsGranted, which starts the scan.
        if (checkBluetoothReady()) {
            // 检查权限
            requestPermission("android.permission.ACCESS_FINE_LOCATION", 1);
        }
    }

    public void openBluetooth() {
        ToastHelper.showText(getActivityContext(), getString(R.string.msg_opening_bluetooth));
        bleManager.enableBluetooth();
    }

    // 返回处理
    public boolean moveToNext() {
        // Returns false once every child is weighed, after reporting flow action 2 with extra
        // action 1 and leaving. Otherwise it returns true, and before the last page it re-sorts so
        // a weighed current child moves to the end and the next one goes to the scale; on the last
        // page with children left, nothing changes.
        boolean handled = true;
        if (isAllWeighed()) {
            Bundle args = new Bundle();
            args.putInt("extra-args-action", 1);
            callback.onFlowAction(2, args);
            onActivityBackPressed();
            handled = false;
        } else if (galleryPager.getCurrentItem() < (galleryAdapter.getCount() - 1)) {
            refreshAfterWeigh();
        }
        return handled;
    }

    public boolean isAllWeighed() {
        return galleryAdapter.isAllWeighted();
    }

    // BleEventListener implements
    @Override
    public void onScanFinished() {
        weighPresenter.onScanFinished();
    }

    @Override
    public void onBluetoothOpened() {
        weighPresenter.onBluetoothOpened();
    }

    @Override
    public void onBluetoothClosed() {
        ToastHelper.showText(getActivityContext(),
                getString(R.string.bluetooth_closed));
        weighPresenter.onBluetoothClosed();
        galleryPager.setEnabled(true);
    }

    // 称量结束回调
    @Override
    public void onWeighFinished(float weight, List<Float> rawData, List<Float> stableData) {
        // The reading is stored on the current child before upload; its weighed flag is set only
        // once the server answers 200.
        weighPresenter.onWeighFinished(weight, rawData, stableData);

        MyBabyBean currentBaby = galleryAdapter.getCurrentBaby();
        if (currentBaby != null) {
            currentBaby.writeWeight = weight;
        }

        uploadWeighData(currentBaby, weight, rawData, stableData);
    }

    // 蓝牙设备发现回调
    @Override
    public void onDeviceFound(BluetoothDevice device) {
        weighPresenter.onDeviceFound(device);
    }

    @Override
    public void onBluetoothUnavailable() {
        weighPresenter.onBluetoothUnavailable();
    }

    public void connectDevice(BluetoothDevice device) {
        // Shows the loading dialog and starts the connection only when a device is chosen and
        // Bluetooth is on.
        if (device != null) {
            if (checkBluetoothReady()) {
                weighPresenter.showLoadingDialog();
                bleManager.connectDevice(device);
            }
        } else {
            ToastHelper.showText(getActivityContext(), getString(R.string.tip_no_device_selected));
        }
    }

    public void setTitleText(String subTitle) {
        if (subTitle != null) {
            titleBar.setTitle(subTitle);
        }
    }

    /**
     * This class passes -2 for save failures, whose dialog its caller has already shown; every
     * state resets the presenter and unlocks paging.
     */
    @Override
    public void onWeighFailed(int state) {
        // -1: the weighing timed out
        if (state == -1) {
            showTimeoutDialog();
        }
        weighPresenter.onWeighFailed(state);
        galleryPager.setEnabled(true);
    }

    // OnPageChangeListener implements
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * The newly current child's data goes to the scale so the next weighing uses it.
     */
    @Override
    public void onPageSelected(int pos) {
        MyBabyBean baby = galleryAdapter.getCurrentBaby();
        applyBabyInfo(baby);
    }

    /**
     * Throws when the host does not implement Callback, so callback is non-null once attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        } else {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_connect, container, false);
    }

    @Override
    public void onDestroy() {
        // The listener is detached before destroy, so events raised while closing no longer reach
        // this fragment; destroy also cancels the scan, connect and weighing timers.
        bleManager.setListener(null);
        bleManager.destroy();
        weighPresenter.destroy();
        super.onDestroy();
    }

    // 退出称重，并且不保存
    @Override
    public boolean onFragmentBackPressed() {
        // Back is consumed and ignored while connecting. While connected a confirm dialog appears,
        // and only OK reports flow action 3 and leaves. Otherwise flow action 1 carries the child
        // list with its current weighed flags and extra action 2, and the result of
        // onActivityBackPressed is returned.
        boolean result = true;
        // 连接中禁用返回按钮

        if (bleManager.isConnecting()) {
            // disable back
        } else if (bleManager.isConnected()) {
            CustomDialog dialog = DialogFactory.getInstance()
                    .createDialog(getActivityContext(),
                            this.getString(R.string.title_exit_weight),
                            this.getString(R.string.tip_exit_weight))
                    .showCancelButton(this.getString(R.string.action_cancel),
                            ContextCompat.getColor(getActivityContext(),
                                    R.color.color_text_66))
                    .showOkButton(this.getString(R.string.action_confirm),
                            ContextCompat.getColor(getActivityContext(),
                                    R.color.color_blue_light));
            dialog.setOkListener(new ViewClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFlowAction(3,
                            null);
                    onActivityBackPressed();
                }
            });
            dialog.setCancelListener(new ViewClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
            dialog.show();
        } else {
            Bundle args = new Bundle();
            args.putSerializable("baby", babyList);
            args.putInt("extra-args-action",
                    2);
            callback.onFlowAction(1, args);
            result = onActivityBackPressed();
        }

        return result;
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] deniedPermissions) {
        super.onPermissionsDenied(requestCode, deniedPermissions);
        ToastHelper.showText(getActivityContext(),
                getString(R.string.open_ble_permission_location_denied));
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        // Only request code 1 from requestLocationPermission starts a scan, after Bluetooth is
        // checked again since it may have been turned off while the permission prompt was open.
        if (requestCode == 1 && checkBluetoothReady()) {
            bleManager.enableBluetooth();
            weighPresenter.showSearchingStep();
            bleManager.startScan();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The response listener is registered before setupViews, so upload replies reach
        // requestListener.
        requestHolder.setResponseListener(requestListener);
        setupViews();
    }

    /**
     * Flow actions sent here: 1 on leaving while unconnected, with the child list; 2 when all
     * children are weighed; 3 on a confirmed exit while connected.
     */
    public interface Callback {
        /**
         * @param action 动作行为
         * @param extra  附加字段
         */
        void onFlowAction(int action, Bundle extra);
    }

}
