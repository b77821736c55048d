/*
 * Base activity that loads a question paper from the server and turns the reply into cached
 * questions. A subclass calls loadPaper with a Message from its own Handler, and the reply is
 * expected back in that message's obj, which the subclass hands to handleDataResult. A reply code
 * of "1" only sends command 13. Otherwise a non-empty JSON array in "data" is stored in the shared
 * StemCache, announced with command 3, and followed by StartActvity for the baby held in
 * AppConfig. onCreate assigns the fields both methods use, so subclasses call super.onCreate
 * first.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.controller.StemCache;
import com.ralvitec.evaluation.babypad.helper.DialogUtils;
import com.ralvitec.evaluation.babypad.helper.GsonHolder;
import com.ralvitec.evaluation.babypad.helper.QuestionUtils;
import com.ralvitec.evaluation.babypad.helper.ScreenAdapter;
import com.ralvitec.evaluation.babypad.net.GetRequestTask;
import com.ralvitec.evaluation.bean.babypadBean.Command;
import com.ralvitec.evaluation.bean.babypadBean.StemBean;
import com.ralvitec.evaluation.bean.babypadBean.StemQeustionInfoBean;
import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************
 * 这里一个Activity 做转载题库和题目的操作
 *************************************************************/

public class HandleDataActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; used for the network check and the toasts.
     */
    protected Context context;
    protected ScreenAdapter screenAdapter;
    /**
     * The shared StemCache singleton. setStems here makes the questions available to any activity
     * that later calls StemCache.getInstance, such as MainActivity.
     */
    protected StemCache stemStore;

    /**
     * 加载题库
     *
     * @param msg
     */
    protected void loadPaper(Message msg) {
        //判断网络
        if (!NetworkUtils.isConnected(context.getApplicationContext())) {
            // Offline, only a toast is shown: no request is made, no progress dialog appears and
            // the message is never answered.
            ToastUtils.showToast(context, R.string.no_network);
        } else {
            // 获取题库
            DialogUtils.showProgress(HandleDataActivity.this, R.layout.loading_dialog);
            screenAdapter.getResolution();
            // The URL ends with "?" and no query parameters are added to it here.
            GetRequestTask getRequestTask = new GetRequestTask(msg, String.format("%s/api/v1/experience/paper?", UrlConfig.getFurionUrl()), getApplicationContext());
            getRequestTask.execute();
        }
    }

    /**
     * 处理题库数据
     *
     * @param msg
     */
    protected void handleDataResult(Message msg) {
        // Every branch dismisses the progress dialog opened by loadPaper. A null or blank reply
        // shows the failure toast; "-1" shows a timeout toast; anything else is parsed.
        if ((msg != null) && (msg.obj != null) && (msg.obj.toString().trim().equals("") == false)) {
            // 超时
            if (msg.obj.toString().trim().equals("-1")) {
                ToastUtils.showToast(context, "连接超时！");
                DialogUtils.dismissProgress();
            } else {
                DialogUtils.dismissProgress();
                // 获取数据
                String resultString = msg.obj.toString().trim();
                Log.v("dev_three", "从服务器获得的所有题目列表1：" + resultString);
                if (TextUtils.isEmpty(resultString)) {
                    ToastUtils.showToast(this, "网络连接异常，请稍后重试！");
                } else {
                    try {
                        //解析返回数据
                        JSONObject obj = new JSONObject(resultString);
                        // getString throws JSONException when "code" is missing, which lands in
                        // the catch below. Code "1" sends command type 13 and leaves the page
                        // open.
                        if (obj.getString("code").equals("1")) {
                            Command command = new Command();
                            command.type = 13;
                            Gson gson = new Gson();
                            String cmd = gson.toJson(command);
                            commandSender.sendMessage(cmd);
                        } else {
                            String data = obj.getString("data");
                            //判断是否正确的取得了数据
                            if (data != null && data.trim().equals("") == false && data.trim().startsWith("[") && !data.trim().equals("[]")) {
                                Type type = new TypeToken<List<StemBean>>() {
                                }.getType();
                                List<StemBean> temp = GsonHolder.gson.fromJson(data, type);
                                if (temp != null) {
                                    // The supIds of the new questions are appended to
                                    // recentSceneList before the cache is replaced; FinishActivity
                                    // clears this list on entry.
                                    AppConfig.recentSceneList.addAll(QuestionUtils.collectSupIds(temp));
                                    stemStore.setStems(temp);//临时数据仓库
                                    // 如果获取到题目, 创建命令并发送
                                    Command command = new Command();
                                    // Command 3 goes out only after the questions are stored in
                                    // stemStore.
                                    command.type = 3;
                                    Gson gson = new Gson();
                                    String cmd = gson.toJson(command);
                                    commandSender.sendMessage(cmd);

                                    List<StemQeustionInfoBean> list2 = stemStore.getQuestions();
                                    if (list2 != null) {
                                        for (int i = 0; i < list2.size(); i++) {
                                        }
                                    }
                                    // The baby the teacher picked, so StartActvity shows it and the record is filed under it
                                    Baby baby = new Baby();
                                    baby.kid_id = AppConfig.token;
                                    baby.name = AppConfig.nickname;
                                    baby.avatar = AppConfig.avatarUrl;
                                    ArrayList<Baby> babies = new ArrayList<Baby>();
                                    babies.add(baby);
                                    // The one-element list travels as a Serializable extra under
                                    // "baby_list". finish removes this page, so back from
                                    // StartActvity does not return here.
                                    startActivity(new Intent(context, StartActvity.class).putExtra("baby_list", babies));
                                    finish();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures are printed and the user sees a failure message. The page
                        // stays open.
                        e.printStackTrace();
                        ToastUtils.showToast(context, R.string.gain_data_faile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // 连接出错提示
            ToastUtils.showToast(context, R.string.gain_data_faile);
            DialogUtils.dismissProgress();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with EventBus lets subclasses receive events in their onEventMainThread
        // methods; onDestroy unregisters.
        super.onCreate(savedInstanceState);
        context = this;
        EventBus.getDefault().register(HandleDataActivity.this);//订阅
        screenAdapter = new ScreenAdapter(this);
        stemStore = StemCache.getInstance();
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        // Unregisters so events stop reaching a destroyed page, and dismisses a progress dialog
        // left open if a request was still running.
        EventBus.getDefault().unregister(this);
        DialogUtils.dismissProgress();
        super.onDestroy();
    }
}
