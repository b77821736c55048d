/*
 * Shows a list of babies. When one is tapped, or a command event with code 5 arrives, it copies
 * that baby's id, name, image and age strings into static AppConfig fields and calls loadPaper
 * with a message bound to this activity's handler. When that message is handled with what 1, it
 * goes to handleDataResult from the parent class. A command event with code 7 clears
 * AppConfig.recentSceneList and returns to WelcomeActivity.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.manager.BabyListManager;
import com.ralvitec.evaluation.babypad.helper.ImageCacheHelper;
import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;
import com.ralvitec.evaluation.bean.babypadBean.CommandBean;
import com.ralvitec.evaluation.bean.babypadBean.CommandEvent;
import com.ralvitec.evaluation.common.storage.AppConfig;

import java.io.File;
import java.util.List;

public class ConnectActivity extends HandleDataActivity {

    private BabyListManager.AdapterCache commandData;
    BabyListManager commandRepository;
    private ListView listView;

    private void initViews() {

        listView = (ListView)findViewById(R.id.lv_listview);
        findViewById(R.id.img_base_title_back).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.tv_base_title)).setText("宝宝录");
        listView.setAdapter(commandData.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CommandBean> commands = commandData.commands;
                // The tapped row position is used directly as an index into commands, so the
                // adapter's rows must line up with that list; tapping the third row selects
                // commands.get(2).
                selectBaby(commands.get(position));

            }
        });
    }

    private void initData(){
        commandRepository = new BabyListManager(this);
        commandData = commandRepository.getCache();
    }

    public void selectBaby(CommandBean bean){
                    // Each field is trimmed, so a null baby_id, baby_name, baby_img or age throws
                    // before loadPaper runs, and leaves the fields set above it already updated.
                    // baby_id fills both token and lastMessage.
                    AppConfig.token = bean.data.baby_id.trim();
                    Log.d("ConnectBaby", "接收到宝宝名字" + AppConfig.token);
                    AppConfig.lastMessage = bean.data.baby_id.trim();
                    AppConfig.nickname = bean.data.baby_name.trim();
                    AppConfig.avatarUrl = bean.data.baby_img.trim();
                    AppConfig.babyName = bean.data.age.trim();
                    // obtainMessage(1) only builds a message targeted at handler; it reaches case
                    // 1 of handleMessage once it is sent.
                    loadPaper(handler.obtainMessage(1));
                }

    /**
     * 清除缓存的方法
     */
    public void clearcache(View view) {
        String cachePath = AppConfig.appDir;
        // The cache is cleared only when AppConfig.appDir names an existing directory; otherwise
        // the call does nothing.
        if (new File(cachePath).isDirectory()) {
            ImageCacheHelper.clearCache(context.getApplicationContext());
            Log.d("TAG", "清除缓存");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        // initData must come first, because initViews reads commandData.adapter and would throw
        // while commandData is still null.
        initData();
        initViews();

    }

    public void onEventMainThread(BaseEvent event) {

        if (event instanceof CommandEvent) {
            CommandEvent ce = (CommandEvent) event;
            CommandBean bean = ce.getCommandBean();
            Message msg = ce.getMsg();

            // Code 5 repeats the steps of selectBaby with the baby carried by the event; codes
            // other than 5 and 7 are ignored.
            if (msg.what == 5) {
                // 收到宝宝信息，保存后加载数据
                AppConfig.token = bean.data.baby_id.trim();
                Log.d("ConnectBaby", "接收到宝宝名字" + AppConfig.token);
                AppConfig.lastMessage = bean.data.baby_id.trim();
                AppConfig.nickname = bean.data.baby_name.trim();
                AppConfig.avatarUrl = bean.data.baby_img.trim();
                AppConfig.babyName = bean.data.age.trim();
                loadPaper(handler.obtainMessage(1));
            } else if (msg.what == 7) {
                // 清空列表并回到欢迎页
                AppConfig.recentSceneList.clear();
                // finish removes this activity, so going back from the welcome page does not
                // return to this list.
                startActivity(new Intent(ConnectActivity.this, com.ralvitec.evaluation.babypad.activity.WelcomeActivity.class));
                finish();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; any other code does nothing after the base call.
            switch (msg.what) {
                case 1:
                    handleDataResult(msg);
                    Log.d("ConnectHandler", "1111111111");
                    break;
            }
        }
    };
}
