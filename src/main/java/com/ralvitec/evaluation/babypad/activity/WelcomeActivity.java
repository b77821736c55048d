/*
 * Runs the pad's welcome screen. On creation it starts the chat manager, posts a version check,
 * draws the device's QR code and asks for a token. The shared handler receives the version reply
 * as message 4 and either starts a download or shows an update dialog. EventBus events then either
 * open ConnectActivity after a scan or drive a progress dialog. The sun and cloud animations start
 * once the window first gains focus.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.controller.SettingsPopup;
import com.ralvitec.evaluation.babypad.helper.ApkInstaller;
import com.ralvitec.evaluation.babypad.helper.AnimationHelper;
import com.ralvitec.evaluation.babypad.helper.DialogUtils;
import com.ralvitec.evaluation.babypad.helper.QrCodeUtils;
import com.ralvitec.evaluation.babypad.helper.RongChatManager;
import com.ralvitec.evaluation.babypad.helper.ScreenUtils;
import com.ralvitec.evaluation.babypad.net.DownloadRunnable;
import com.ralvitec.evaluation.babypad.net.PostRequestTask;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.babypad.view.ProgressDialog2;
import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;
import com.ralvitec.evaluation.bean.babypadBean.Command;
import com.ralvitec.evaluation.bean.babypadBean.CommandEvent;
import com.ralvitec.evaluation.bean.babypadBean.Data;
import com.ralvitec.evaluation.bean.babypadBean.ScreenSize;
import com.ralvitec.evaluation.bean.babypadBean.Version;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.base.storage.util.DateUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.google.gson.Gson;
import com.selmeria.android.sdk_ideal.manager.EncapsulationManager;

import de.greenrobot.event.EventBus;

import java.text.ParseException;

public class WelcomeActivity extends Activity {

    private ImageView settingButton;
    private AnimationHelper animHelper;
    private RongChatManager controller;
    private MyImageView ewmaImage,
            cloudImage1, cloudImage2, cloudImage3, sunImage;
    private int screenWidth, screenHeight;
    private boolean isFirstLaunch = true;
    /**
     * Keeps the animations from being restarted each time the window regains focus.
     */
    private boolean animStarted = false;
    private SettingsPopup settingPopup = null;
    /**
     * Given an Activity and Handler, then told the checked Version, each time a version reply is
     * parsed.
     */
    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Handed the activity, the handler and the parsed Version, in that order, after each version
     * reply that gets past parsing.
     */
    public interface Callback {
        Activity attachActivity(Activity activity);

        Handler attachHandler(Handler handler);

        Version onVersionChecked(Version version);
    }

    /**
     * Whether the popup opens or closes depends only on AppConfig.offlineMode, which this method
     * flips each call. So a second click hides what the first click showed.
     */
    public void clickSetting(View view) {
        if (settingPopup == null) {
            settingPopup = new SettingsPopup(WelcomeActivity.this);
        }


        if (!AppConfig.offlineMode) {
            Log.d("zhang", "open setting");
            settingPopup.showPopup(view);
            AppConfig.offlineMode  = true;
        } else {
            Log.d("zhang", "close setting");
            settingPopup.hidePopup();
            AppConfig.offlineMode = false;
        }

    }

    @Override
    public void onBackPressed() {
        controller.disconnect();       //断开连接
        System.exit(0);


        super.onBackPressed();
    }
    /**
     * Message 4 carries the version-check reply from PostRequestTask. The same handler is passed
     * to DownloadRunnable and the update dialog, which send message 3 when an update fails.
     */
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // Uses the dialog stored in DialogUtils.updateDialog by the forced-update path
                    // or by the update dialog.
                    DialogUtils.updateDialog.dismiss();
                    ToastUtils.showToast(WelcomeActivity.this, "更新失败");
                    break;
                case 4: {
                    String result = msg.obj.toString().trim();
                    Log.d("zhang", "result==" + result);
                    // An empty reply or "-1" ends handling here, so the callback is not invoked.
                    if (TextUtils.isEmpty(result) || result.equals("-1")) {
                        return;
                    }
                    Gson gson = new Gson();
                    Version version = null;
                    String state = "";
                    try {

                        version = gson.fromJson(result, Version.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    if (version != null) {
                        state = version.getState();
                        // The state string is kept globally in AppConfig.lastError. If no Version
                        // was parsed it stays empty, and none of the branches below runs.
                        AppConfig.lastError = state;
                    }
                    Log.e("Mamam", "state :" + state);

                    if ("0".equals(state)) {//没有新版本

                    } else if ("1".equals(state)) {//强制更新
                        DownloadRunnable downloadRunnable = new DownloadRunnable(version.getDownload_link(), WelcomeActivity.this.getExternalFilesDir(null) + "/new.APK", handler, WelcomeActivity.this);
                        DialogUtils.updateDialog = new ProgressDialog2(WelcomeActivity.this);
                        DialogUtils.updateDialog.setCancelable(false);
                        new Thread(downloadRunnable).start();
                    } else if ("2".equals(state)) {// 不强制更新,显示提示
                        DialogUtils.showUpdateDialog(version, handler, WelcomeActivity.this);
                    }

                    // Runs for every state, including an empty one, so onVersionChecked may
                    // receive null when Gson yields no object.
                    if (callback != null) {
                        callback.attachActivity(WelcomeActivity.this);
                        callback.attachHandler(handler);
                        callback.onVersionChecked(version);
                    }
                    break;
                }


            }
        }
    };
    ProgressDialog2 dialog;


    /**
     * Needs controller to be set already, since loadQrCode registers a callback on it and
     * requestToken is called on it at the end.
     */
    private void initViews() {

        animHelper = new AnimationHelper();
        settingPopup = new SettingsPopup(WelcomeActivity.this);

        ScreenSize screenSize = ScreenUtils.getScreenSize(this);
        screenWidth = screenSize.screenWidth;
        screenHeight = screenSize.screenHeight;
        ewmaImage = (MyImageView) findViewById(R.id.ewma_imgv);
        cloudImage1 = (MyImageView) findViewById(R.id.cloud_imgv1);
        cloudImage2 = (MyImageView) findViewById(R.id.cloud_imgv2);
        cloudImage3 = (MyImageView) findViewById(R.id.cloud_imgv3);
        sunImage = (MyImageView) findViewById(R.id.sun_imgv);
        settingButton = (ImageView) findViewById(R.id.setting);
        loadQrCode();

        // A missing network only shows a message dialog. The token request below still runs.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            DialogUtils.showMessageDialog(this);

        }

        controller.requestToken();            //请求token
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Local clock time until the background fetch in loadQrCode replaces it with the server
        // date.
        AppConfig.lastSyncTime = System.currentTimeMillis();
        EventBus.getDefault().register(this);
        controller = RongChatManager.getInstance(getApplication());
        controller.init();
        EncapsulationManager.setToken("abc");
        checkVersion();
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Uses Build.SERIAL as the user id and as the QR content. The bitmap is built right away but
     * set on ewmaImage only when the chat manager reports a connection.
     */
    private void loadQrCode() {
        AppConfig.userId = Build.SERIAL;
        // Fetches the server's date off the main thread. If parsing fails, lastSyncTime keeps the
        // local time set in onCreate.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String date = DateUtils.getNetworkDate(UrlConfig.getBaseUrl(), "yyyy-MM-dd HH:mm:ss");
                Log.d("zhangming", "date==" + date);
                try {
                    AppConfig.lastSyncTime = DateUtils.parseMillis(date, "yyyy-MM-dd HH:mm:ss");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // A null or blank serial gives no QR code, only a toast.
        if (AppConfig.userId != null && !"".equals(AppConfig.userId.trim())) {
            try {
                int qrWidth = (int) getResources().getDimension(R.dimen.x450);
                int qrHeight = (int) getResources().getDimension(R.dimen.y405);
                final Bitmap bitmap = QrCodeUtils.createQrCode(AppConfig.userId,
                        qrWidth, qrHeight);


                controller.setCallback(new RongChatManager.ConnectedCallback() {
                    @Override
                    public void onConnected() {
                        ewmaImage.setImageBitmap(bitmap);
                    }

                });


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(WelcomeActivity.this, "请输入要写入二维码的内容...", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkVersion() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(this, R.string.no_network);
            return;
        }

        String config = ApkInstaller.getVersionName(this);
        Log.d("lyy", "versionName==" + config);

        // For version name 1.2.0 this yields "platform=4&type=06&version_number=1.2.0".
        String param = String.format("platform=%s&type=%s&version_number=%s", "4", "06", config);
        Log.e("Mamam", "param :" + param);
        // The reply arrives as message 4 on handler.
        new PostRequestTask(handler.obtainMessage(4), String.format("%s/version/getUserVersion", UrlConfig.getBaseUrl()), param, getApplicationContext()).execute();
    }

    /**
     * Called on the main thread for each BaseEvent. Only a CommandEvent is handled, and the branch
     * is picked by its Message's what value.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof CommandEvent) {
            Log.d("lyy", "接收到扫描二维码");

            CommandEvent commandEvent = (CommandEvent) event;
            commandEvent.getCommandBean();
            Message msg = commandEvent.getMsg();
            // Replies to the scan with a type-1 Command whose data carries the device
            // manufacturer, sent as JSON. It then moves to ConnectActivity and finishes this
            // screen.
            if (msg.what == 4) {
                Command command = new Command();
                command.type = 1;
                Build build = new Build();
                String name = build.MANUFACTURER;
                command.data = new Data();
                command.data.name = name;

                Gson gson = new Gson();
                String json = gson.toJson(command);
                controller.sendMessage(json);


                Intent intent = new Intent(WelcomeActivity.this, ConnectActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what == AppConfig.maxRecordSeconds) {

                long max = (long) msg.obj;

                dialog = new ProgressDialog2(WelcomeActivity.this);
                dialog.percentView.setText("");
                dialog.messageView.setText("正在删除中");
                dialog.infoView.setText("");
                dialog.setCancelable(false);
                dialog.setMax((int) max);

            } else if (msg.what == AppConfig.maxAttempts) {

                // msg.obj must hold a Long. The progress is updated through setProgressSilently.
                deletedCount = (long) msg.obj;
                Log.d("zhang", "清理缓存中.." + deletedCount);

                dialog.setProgressSilently((int)deletedCount);


            } else if (msg.what == AppConfig.maxQuestions) {
                Log.d("zhang", "清理文件夹中...");

                dialog.dismiss();
            }

        }
    }

    long deletedCount;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starting here instead of in onCreate means the views have their positions and widths,
        // which animatCloud reads.
        if (hasFocus && !animStarted) {
            animStarted = true;
            animatSun();
            animatCloud(cloudImage1, 30000, 30000);
            animatCloud(cloudImage2, 22000, 24000);
            animatCloud(cloudImage3, 3000, 18000);
        }
    }

    private void animatSun() {
        animHelper.startRotate(sunImage, 3500, 0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /**
     * Moves from screenWidth minus the view's x to minus the view's x plus its width. With
     * screenWidth 1280, x 100 and width 200, that is 1180 to -300.
     */
    private void animatCloud(MyImageView cloudView, int start, long duration) {
        animHelper.startHorizontalTranslate(cloudView, screenWidth - cloudView.getX(), -(cloudView.getX() + cloudView.getWidth()), start, duration);
    }
}
