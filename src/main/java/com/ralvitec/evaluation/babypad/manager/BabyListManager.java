/*
 * Builds and caches a list adapter for command rows. The constructor loads commands from the
 * CommandRepository singleton, and on that first load getAdapter builds an ItemAdapter, which
 * loadCommands stores together with the list in AdapterCache. Each row shows the command's baby
 * name and a bundled avatar chosen by row position. Later getAdapter calls return the cached
 * adapter and ignore their argument, so showing a new command list requires createAdapter.
 */
package com.ralvitec.evaluation.babypad.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.adapter.ItemAdapter;
import com.ralvitec.evaluation.babypad.adapter.ViewHolder;
import com.ralvitec.evaluation.babypad.commands.CommandRepository;
import com.ralvitec.evaluation.babypad.helper.ImageLoaderHelper;
import com.ralvitec.evaluation.bean.babypadBean.CommandBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BabyListManager {

    private Context context;
    private AdapterCache cache;
    private ImageLoaderHelper babyHelper;

    /**
     * Avatars are picked by row index modulo the array length: with 10 entries, row 12 gets index
     * 12 % 10 = 2, the third drawable.
     */
    public int[] avatarResIds = new int[] {
            R.drawable.baby_lidanni,
            R.drawable.baby1_main,
            R.drawable.baby2_main,
            R.drawable.baby3_main,
            R.drawable.baby_anna,
            R.drawable.baby_jiangxiao,
            R.drawable.baby_lidanni,
            R.drawable.baby_lijia,
            R.drawable.baby_yangbeier, R.drawable.baby_yangbeier,
    };

    public BabyListManager(Context context) {
        this.context = context;
        this.cache = new AdapterCache();
        babyHelper = new ImageLoaderHelper(context);
        // Must run after cache is assigned, because getAdapter returns null while cache is null.
        loadCommands();
    }

    private void loadCommands() {
        List<CommandBean> commands = CommandRepository.getInstance().loadCommands();
        // cache.adapter is still null on this first call, so getAdapter falls through to
        // createAdapter with these commands.
        cache.adapter = getAdapter(commands);
        cache.commands = commands;
    }

    public ItemAdapter getAdapter(List<CommandBean> commands) {
        if(cache == null) {
            return null;
        }
        // The commands argument matters only while nothing is cached; once an adapter is stored,
        // it is returned unchanged.
        if(cache.adapter == null) {
            return createAdapter(commands);
        }
        else {
            return cache.adapter;
        }

    }

    public AdapterCache getCache() {
        return cache;
    }

    public ItemAdapter createAdapter(List<CommandBean> commands) {
        // A null list yields a null adapter, which loadCommands caches as null, so the next
        // getAdapter call tries to build one again.
        if(commands == null) {
            return null;
        }

        return new ItemAdapter<CommandBean>(this.context, commands, R.layout.connect_activity_item) {
            @Override
            public <T> void convert(ViewHolder holder, T t, int i) {
                 TextView tv_name= holder.findView(R.id.tv_name);
                 TextView tv_babyid = holder.findView(R.id.tv_babyid);
                CircleImageView iv_head =holder.findView(R.id.iv_head);

                // The convert signature is generic in T, so each item is cast back to CommandBean.
                // This relies on the list passed in holding only CommandBean, and command.data
                // must not be null or the row throws.
                CommandBean command = (CommandBean)t;
                 String name = command.data.baby_name;
                 String babyID = command.data.baby_id;

                 // A command with an empty name or id clears that row's views.
                 if(TextUtils.isEmpty(name) || TextUtils.isEmpty(babyID)) {
                     tv_name.setText("");
                     iv_head.setImageDrawable(null);
                     return;
                 }

                 tv_name.setText(name);
                 iv_head.setImageResource(avatarResIds[i%avatarResIds.length]);//根据下标得到资源Id

                 Log.d("devlog", "babyID"+babyID);


            }
        };
    }

    /**
     * Holds the last loaded command list and its adapter; getCache returns this same instance, so
     * callers share it and can replace either field.
     */
    public class AdapterCache {
        public List<CommandBean> commands;
        public ItemAdapter adapter;
    }
}
