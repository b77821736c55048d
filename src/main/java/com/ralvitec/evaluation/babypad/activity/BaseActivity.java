/*
 * Base activity that records every created instance in one static list shared by all subclasses,
 * adding it in onCreate and removing it in onDestroy. exitAll sends a type 13 command as JSON
 * through the chat manager obtained in onCreate, then finishes each listed activity. Pressing back
 * calls exitAll before the default back handling.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralvitec.evaluation.babypad.helper.RongChatManager;
import com.ralvitec.evaluation.bean.babypadBean.Command;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有activity的父类,用于管理所有的界面,方便退出应用
 */
public class BaseActivity extends Activity {

    /**
     * Static, so a single list holds instances of every subclass for the whole process.
     */
    private static List<android.app.Activity> activityStack = new ArrayList<>();

    /***
     * 通讯类命令发送
     */
    protected RongChatManager commandSender;

    public List<android.app.Activity> getActivities() {
        return activityStack;
    }

    /***
     * 退出应用所有界面
     */
    public void exitAll() {
        AppConfig.recentSceneList.clear();
        Log.d("mei", "退出所有界面");
        Command command = new Command();
        command.type = 13;
        String json = new Gson().toJson(command);
        // commandSender is assigned in onCreate, so exitAll must run only after onCreate.
        commandSender.sendMessage(json);
        if (activityStack != null) {
            for (int i = 0; i < activityStack.size(); i++) {
                activityStack.get(i).finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        exitAll();
        AppConfig.debugFlag = true;
        super.onBackPressed();
    }

    /***
     * 创建界面时,将当前界面添加到界面集合中
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commandSender = RongChatManager.getInstance(getApplication());
        activityStack.add(this);
    }

    /***
     * 关闭界面时,将当前界面在服务活界面集合中删除
     */
    @Override
    protected void onDestroy() {
        Log.d("mei", "class=" + getClass().getSimpleName());
        activityStack.remove(this);
        super.onDestroy();
    }
}
