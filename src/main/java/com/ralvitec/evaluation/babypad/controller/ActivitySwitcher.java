/*
 * Opens the answering screen for a question id and keeps it from being reopened too quickly.
 * switchQuestion looks up the question's type in the StemCache singleton and maps it to
 * ClickActivity or DragActivity through getActivityClass. It finishes the top activity if that is
 * not a MainActivity, then starts the chosen screen for a result, passing the cached type, title
 * and question number as extras. A timestamp held by the instance limits accepted calls to one per
 * second, and resetSwitchTime clears it so the next call goes through at once.
 */
package com.ralvitec.evaluation.babypad.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralvitec.evaluation.babypad.activity.ClickActivity;
import com.ralvitec.evaluation.babypad.activity.DragActivity;
import com.ralvitec.evaluation.babypad.activity.MainActivity;
import com.ralvitec.evaluation.common.storage.AppConfig;

import java.util.List;

/**
 * 负责MainActivity中题目的切换
 */
public class ActivitySwitcher {

    private MainActivity mainActivity;
    // 记录上次切换题目的时间，防止用户快速切换题目
    long lastSwitchTime = 0;
    int lastIndex = -1;

    /**
     * 构造方法
     * @param activity
     */
    public ActivitySwitcher(MainActivity activity) {
        this.mainActivity = activity;
        resetSwitchTime();
    }

    /**
     * Maps a question's cached type to its answering screen. Types "3", "4" and "11" go to
     * ClickActivity, and "1", "2", "7" and "10" go to DragActivity. Any other type leaves the
     * result null, which switchQuestion reads as no screen, so that switch is skipped. The type is
     * trimmed before matching, so " 3" also picks ClickActivity.
     */
    public Class getActivityClass(String supId) {
        Class clazz = null;
        String type = StemCache.getInstance().getType(supId);
        Log.d("HHHHHH", "=========type========" + type);
        switch (type.trim()) {
            case "3":
                Log.d("zhu","ClickActivity-------1");
                clazz = ClickActivity.class;
                break;

            case "4":
                Log.d("zhu","ClickActivity-------2");
                clazz = ClickActivity.class;
                break;
            case "1":
                Log.d("zhu","ClickActivity-------3");
                clazz = DragActivity.class;
                break;

            case "2":
                Log.d("zhu","ClickActivity-------4");
                clazz = DragActivity.class;
                break;
            case "7":
                Log.d("zhu","ClickActivity-------5");
                clazz = DragActivity.class;
                break;
            case "10":
                Log.d("zhu","ClickActivity-------6");
                clazz = DragActivity.class;
                break;
            case "11":
                Log.d("zhu", "ClickActivity-------7");
                clazz = ClickActivity.class;
                break;

        }
        return clazz;
    }
    /**
     * 重置切换时间
     */
    public void resetSwitchTime() {
        lastSwitchTime = 0;
    }
    /**
     * 切换题目
     *
     * @param supId 题目的id
     * @param activity mainActivity
     */
    public synchronized void switchQuestion(String supId, MainActivity activity) {
        Log.d("sss", "********************questionId=" + supId);
        Log.d("sss", "********************isAllowSwitchQuestion=");
        Log.d("sss", "********************isSendSuccess=");
        // 1秒内不允许重复切换
        if ((System.currentTimeMillis() - lastSwitchTime >= 1000)) {
            // The timestamp is stored before the id and type are checked, so a call with a null or
            // unmapped id still blocks switches for the next second. A timestamp of 0, as after
            // resetSwitchTime, always passes the check because the difference from the current
            // time is far above 1000.
            Log.d("sss", "********************lastSwitchTime=");
            //赋值给成员属性
            lastSwitchTime = System.currentTimeMillis();
            // Only ids whose cached type maps to a screen go further. AppConfig's autoPlay and
            // autoUpload are switched off before the new screen opens.
            if (supId != null && (getActivityClass(supId.trim()) != null)) {
                AppConfig.autoPlay = false;
                AppConfig.autoUpload = false;

                Log.d("sss", "********************getFragmentFromId=");

                // 关闭最上层的非MainActivity
                int count = activity.getActivities().size();
                // With more than one activity in the list, only the last one is finished, and only
                // if it is not a MainActivity. For example, [Main, Drag] loses the Drag screen,
                // while [Main] is left alone, so the main screen stays under the new question.
                if (count > 1) {
                    List<Activity> activities = activity.getActivities();
                    Activity activity2 = activities.get(count - 1);
                    if (!(activity2 instanceof MainActivity)) {
                        activity2.finish();
                    }
                }
                // 打开对应类型的答题界面
                Intent intent = new Intent(activity, getActivityClass(supId));
                intent.putExtra("supId", supId);
                intent.putExtra("type", StemCache.getInstance().getType(supId));
                intent.putExtra("title", StemCache.getInstance().getTitle(supId));
                intent.putExtra("question_id", StemCache.getInstance().getQuestionNum(supId));
                Log.v("question_id","------supId=" + supId+" type="+ StemCache.getInstance().getType(supId) + " title=" + StemCache.getInstance().getTitle(supId)+" question_id="+StemCache.getInstance().getQuestionNum(supId));

                // Request code 1 marks this screen's result when it returns to the activity. The
                // current id is recorded only after the screen has been started.
                activity.startActivityForResult(intent, 1);
                //记录当前题目
                StemCache.getInstance().setCurrentId(supId);
            }
        }
    }
}
