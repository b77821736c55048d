/*
 * Shows the end-of-evaluation screen: a banner that drops in and bounces into place, a flower
 * shower redrawn on a timer, and buttons to go back, pick another baby or quit the app. onCreate
 * resets the shared AppConfig play state and sizes the views from the screen size. It also sends a
 * command of type 9 through commandSender and finishes every other activity listed by
 * getActivities. A Timer thread posts ticks to flowerHandler, which redraws the flowers on the
 * main thread until the 150th tick hides them. Commands from EventBus either log out to the
 * welcome page or store a newly matched baby and load a fresh paper through the inherited
 * loadPaper, whose reply comes back through dataHandler.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.bean.KidBeanPad;
import com.ralvitec.evaluation.babypad.helper.AnimationHelper;
import com.ralvitec.evaluation.babypad.helper.GsonHolder;
import com.ralvitec.evaluation.babypad.helper.ScreenUtils;
import com.ralvitec.evaluation.babypad.view.FlowerView;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;
import com.ralvitec.evaluation.bean.babypadBean.Command;
import com.ralvitec.evaluation.bean.babypadBean.CommandBean;
import com.ralvitec.evaluation.bean.babypadBean.CommandEvent;
import com.ralvitec.evaluation.bean.babypadBean.Result;
import com.ralvitec.evaluation.bean.babypadBean.ScreenSize;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FinishActivity extends HandleDataActivity implements ResponseListener {
    private FlowerView flowerView;
    private MyImageView finishSuccessView;
    private MyImageView exitAppButton;
    private ImageView backButton;
    private ImageView startButton;
    /**
     * Stays true until the first global layout pass starts the banner animation, so later layout
     * passes do not restart it.
     */
    private boolean animationPending = true;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Counted on the Timer thread. At one tick every 20 ms, the 150th tick comes about three
     * seconds after start and ends the flower shower.
     */
    private int tickCount = 0;

    private ScreenSize screenSize;
    private String userId;

    /**
     * Intent extra keys shared by the two routes to BabyListActivityPad: the start button click
     * and onSuccess.
     */
    private static String uidKey = "uid";
    private static String activityIdTypeKey = "activityidType";
    private static String loginTypeKey = "loginType";

    /**
     * 处理提交结果返回数据
     */
    Handler parseResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is read. The body is parsed as a Result, and code 0 is logged as a
            // completed evaluation; a null Result or any other code logs the incomplete case.
            if (msg.what == 1) {
                // 获取数据
                if (msg.obj != null) {
                    //解析结果
                    Result result = parseResult(msg.obj.toString().trim());
                    if (result != null && result.code == 0) {
                        Log.d("dev_one", "完成体验测评");
                    } else {
                        Log.d("dev_one", "未完成测评");
                    }
                }
            }
        }
    };

    /**
     * Runs once from onCreate before setupLayoutListener and initTimerAndClicks, which both rely
     * on the views and screenSize assigned here.
     */
    private void initViews() {
        //进来清空最近游戏
        AppConfig.recentSceneList.clear();
        AppConfig.autoPlay = true;
        AppConfig.autoUpload = true;
        screenSize = ScreenUtils.getScreenSize(context);

        // 开始动画
        flowerView = (FlowerView) findViewById(R.id.flowerview);
        exitAppButton = (MyImageView) findViewById(R.id.exit_app_btn);
        finishSuccessView = (MyImageView) findViewById(R.id.finish_success);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) finishSuccessView.getLayoutParams();
        // The banner takes 3/5 of the width and 2/3 of the height; on a 1920x1200 screen that is
        // 1152x800.
        lp.width = screenSize.screenWidth * 3 / 5;
        lp.height = screenSize.screenHeight * 2 / 3;
        finishSuccessView.setLayoutParams(lp);
        //退出app按钮 设置高度等于 （屏幕高度-finishSuccessView.高度）/3
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) exitAppButton.getLayoutParams();
        // The exit button lives in the space left beside the banner's height. With 1200 px of
        // screen and an 800 px banner, the 400 px left over gives a 133 px high, 399 px wide
        // button placed 133 px above the bottom edge (integer division drops the remainder).
        lp2.height = (screenSize.screenHeight - lp.height) / 3;
        //退出app按钮 设置宽度等于 （屏幕高度-finishSuccessView.高度）/3*3
        lp2.width = lp2.height * 3;
        //退出按钮 距离屏幕底边的距离等于（屏幕高度-finishSuccessView.高度）/3
        lp2.bottomMargin = (screenSize.screenHeight - lp.height) / 3;
        exitAppButton.setLayoutParams(lp2);


        //设置花朵的间隔大小为全屏
        flowerView.setSize(screenSize.screenWidth, screenSize.screenHeight);
        flowerView.initFlowers();
        backButton = (ImageView) findViewById(R.id.iv_back);
        startButton = (ImageView) findViewById(R.id.iv_start);
        // 创建命令, 通知仓库进入结束页面
        sendFinishCommand();
    }

    /**
     * 监听控件布局完成后播放下落动画
     */
    private void setupLayoutListener() {
        // The listener stays attached and fires on every layout pass, so animationPending limits
        // it to one animation. Width and height are read here because a view has no measured size
        // before layout. With a 1152x800 banner on a 1920 px wide screen, it starts at x = 384, y
        // = -800 (just above the top) and bounces down to y = 0.
        finishSuccessView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (animationPending) {
                    animationPending = false;
                    AnimationHelper helper = new AnimationHelper();
                    int left = (screenSize.screenWidth - finishSuccessView.getWidth()) / 2;
                    int start = -(finishSuccessView.getHeight());
                    int end = 0;
                    helper.startVerticalBounce(finishSuccessView, left, start, left, end);
                }
            }
        });
    }

    //刷新花朵动画的Handler
    private Handler flowerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (flowerView != null) {
                        flowerView.refresh();
                    }
                    break;
                case 2:
                    flowerView.setVisibility(View.GONE);
                    break;
            }
        }
    };
    //程序页面的Handler
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //处理题库数据
                handleDataResult(msg);
            }
        }
    };

    //点击事件的方法
    private void initTimerAndClicks() {
        // 启动定时器刷新
        timer = new Timer();
        // Runs on the Timer's own thread, so it only counts and posts; all view work happens in
        // flowerHandler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                Message msg = new Message();
                msg.what = 1;
                // The tick that reaches 150 sends 2 instead of 1 and cancels the timer, so no
                // further ticks are posted.
                if (tickCount == 150) {
                    msg.what = 2;//刷新150次后花朵雨终止
                    timer.cancel();
                }
                flowerHandler.sendMessage(msg);
            }
        };
        // First tick with no delay, then one every 20 ms.
        timer.schedule(timerTask, 0, 20);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d("dev_two", "点击事件触发");
                finish();
            }
        });

        // 点击跳转宝宝列表页面
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // userId is assigned only in this click, and onSuccess sends the same field.
                userId = AppConfig.currentUser;
                Intent intent = new Intent();
                intent.setClass(FinishActivity.this, BabyListActivityPad.class);
                // Activity type 5 and the current user go to the baby list. onSuccess sends the
                // same extras plus the KidBeanPad from the response tag under loginTypeKey.
                intent.putExtra(activityIdTypeKey, 5);
                intent.putExtra(uidKey, userId);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Called from initViews, so the command is sent as soon as the screen is built, before any
     * animation starts.
     */
    private void sendFinishCommand() {
        // 该命令是进入结束交互测评场景
        Command command = new Command();
        command.type = 9;
        Gson gson = new Gson();
        String cmd = gson.toJson(command);
        commandSender.sendMessage(cmd);
    }

    /**
     * 解析提交结果
     */
    public Result parseResult(String result) {
        Result aInfo = null;
        // 解析结果
        if (result != null && result.trim().equals("") == false) {
            try {
                aInfo = GsonHolder.gson.fromJson(result, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return aInfo;
    }

    @Override
    public void onSuccess(Response2 response) {
        // The response tag must be a KidBeanPad, or this cast throws ClassCastException. The
        // loading dialog is dismissed after the baby list is started and this page finished.
        KidBeanPad kidBean = (KidBeanPad) response.getTag();
        Intent intent = new Intent();
        intent.setClass(FinishActivity.this, BabyListActivityPad.class);
        intent.putExtra(activityIdTypeKey, 5);
        intent.putExtra(loginTypeKey, kidBean);
        intent.putExtra(uidKey, userId);
        startActivity(intent);
        finish();
        LoadingDialogManager.dismiss();
    }

    @Override
    public void onFailure(Response2 response) {
        ToastHelper.showText(getApplicationContext(), response.getMessage());
        LoadingDialogManager.dismiss();
    }


    /**
     * Logs the name of each running app process; called at the end of onCreate.
     */
    public void logRunningProcesses() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> services = am.getRunningAppProcesses();
            for (int i = 0; i < services.size(); i++) {
                Log.d("tag", "processName :" + services.get(i).processName);
            }
        }
    }

    /**
     * 完全退出APP，杀死进程
     */
    public void clickExitApp(View v) {
        // Disconnects the command channel and finishes before killing this process, since nothing
        // after killProcess runs.
        commandSender.disconnect();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        initViews();
        setupLayoutListener();
        initTimerAndClicks();
        // Runs after this screen is set up. Every other activity returned by getActivities is
        // finished, so back navigation does not lead into earlier pages.
        List<Activity> activities = this.getActivities();

        if (activities != null) {
            int size = activities.size();
            for (int i = 0; i < size; i++) {
                if (!(activities.get(i) instanceof FinishActivity)) {
                    activities.get(i).finish();
                }
            }
        }
        logRunningProcesses();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no more ticks are posted, then drops queued flower messages, so
        // that no pending refresh reaches the view after its bitmaps are recycled.
        if (timer != null) {
            timer.cancel();
        }
        flowerHandler.removeCallbacksAndMessages(null);
        if (flowerView != null) {
            flowerView.recycleBitmaps();
        }
        super.onDestroy();
    }

    /**
     * 订阅Event
     */
    public void onEventMainThread(BaseEvent event) {
        // Only CommandEvent is handled. Code 7 logs out of RongIMClient and returns to
        // WelcomeActivity. Code 5 stores the newly matched baby in AppConfig and reloads a paper;
        // dataHandler then passes the reply to handleDataResult, which opens StartActvity for that
        // baby. Any other code is ignored.
        if (event != null) {
            if (event instanceof CommandEvent) {
                CommandEvent mCommandEvent = (CommandEvent) event;
                Message msg = mCommandEvent.getMsg();
                CommandBean commandBean = mCommandEvent.getCommandBean();
                switch (msg.what) {
                    case 7:
                        Log.d("dev_one", "结束页断开连接。。。");
                        RongIMClient.getInstance().logout();
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        startActivity(intent);
                        this.finish();
                        break;
                    case 5:
                        Log.d("dev_one", "再次匹配宝宝信息");
                        // The baby id is written to both token and lastMessage. handleDataResult
                        // later reads token, nickname and avatarUrl to build the Baby it passes
                        // on. A null field in the command data makes trim throw here.
                        AppConfig.token = commandBean.data.baby_id.trim();
                        AppConfig.lastMessage = commandBean.data.baby_id.trim();
                        AppConfig.nickname = commandBean.data.baby_name.trim();
                        AppConfig.avatarUrl = commandBean.data.baby_img.trim();//头像地址
                        AppConfig.babyName = commandBean.data.age.trim();
                        Message message = dataHandler.obtainMessage(1);
                        loadPaper(message);
                        break;
                }
            }
        }
    }
}
