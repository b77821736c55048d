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

import com.ralvitec.evaluation.babypad.AppResources;
import com.ralvitec.evaluation.babypad.data.CommandRepository;
import com.ralvitec.evaluation.babypad.helper.CacheHelper;
import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;
import com.ralvitec.evaluation.bean.babypadBean.CommandBean;
import com.ralvitec.evaluation.bean.babypadBean.CommandEvent;
import com.ralvitec.evaluation.common.storage.shared.GlobalConfig;

import java.io.File;
import java.util.List;

public class ConnectActivity extends HandleDataActivity {

    private CommandRepository.CommandData commandData;
    CommandRepository commandRepository;
    private ListView listView;

    private void initViews() {

        listView = (ListView)findViewById(AppResources.IdRes.lv_listview);
        findViewById(AppResources.IdRes.img_base_title_back).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(AppResources.IdRes.tv_base_title)).setText("宝宝录");
        listView.setAdapter(commandData.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CommandBean> commands = commandData.commands;
                // position indexes commandData.commands directly, so that list must keep the same
                // order and length as the adapter's rows.
                selectBaby(commands.get(position));

            }
        });
    }

    private void initData(){
        commandRepository = new CommandRepository(this);
        commandData = commandRepository.getCache();
    }

    /**
     * Stores the chosen baby in GlobalConfig, then starts loading papers. Every field is trimmed,
     * so a null field throws, leaving the fields before it already overwritten, and loadPaper
     * never runs.
     */
    public void selectBaby(CommandBean bean){
                    GlobalConfig.token = bean.data.baby_id.trim();
                    Log.d("ConnectBaby", "接收到宝宝名字" + GlobalConfig.token);
                    GlobalConfig.lastMessage = bean.data.baby_id.trim();
                    GlobalConfig.nickname = bean.data.baby_name.trim();
                    GlobalConfig.avatarUrl = bean.data.baby_img.trim();
                    GlobalConfig.babyName = bean.data.age.trim();
                    // What 1 sends the load result to handleDataResult in handler below.
                    loadPaper(handler.obtainMessage(1));
                }

    /**
     * 清除缓存的方法
     */
    public void clearcache(View view) {
        String cachePath = GlobalConfig.appDir;
        // Clears only when appDir exists as a directory; a missing path or a plain file does
        // nothing.
        if (new File(cachePath).isDirectory()) {
            CacheHelper.clearCache(context.getApplicationContext());
            Log.d("TAG", "清除缓存");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_connect);
        initData();
        // initData must run first, because initViews reads commandData.adapter, which stays null
        // until the cache is loaded.
        initViews();

    }

    public void onEventMainThread(BaseEvent event) {

        // Only CommandEvents with what 5 or 7 are acted on; every other event is ignored.
        if (event instanceof CommandEvent) {
            CommandEvent ce = (CommandEvent) event;
            CommandBean bean = ce.getCommandBean();
            Message msg = ce.getMsg();

            // This branch repeats selectBaby's assignments, so a change to one should be copied to
            // the other.
            if (msg.what == 5) {
                // 收到宝宝信息，保存后加载数据
                GlobalConfig.token = bean.data.baby_id.trim();
                Log.d("ConnectBaby", "接收到宝宝名字" + GlobalConfig.token);
                GlobalConfig.lastMessage = bean.data.baby_id.trim();
                GlobalConfig.nickname = bean.data.baby_name.trim();
                GlobalConfig.avatarUrl = bean.data.baby_img.trim();
                GlobalConfig.babyName = bean.data.age.trim();
                loadPaper(handler.obtainMessage(1));
            } else if (msg.what == 7) {
                // 清空列表并回到欢迎页
                GlobalConfig.recentSceneList.clear();
                startActivity(new Intent(ConnectActivity.this, com.ralvitec.evaluation.babypad.activity.WelcomeActivity.class));
                finish();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled, the code passed to loadPaper.
            switch (msg.what) {
                case 1:
                    handleDataResult(msg);
                    Log.d("ConnectHandler", "1111111111");
                    break;
            }
        }
    };
}
