/*
 * Drives a single-choice baby list: it fills a ListView through BabyListAdapter, turns item taps
 * into check-state changes on the MyBabyBean items, and keeps the static selectedBabies list and
 * the host activity's start button in step. The constructor binds the list and adapter. setBabies
 * then replaces the data and clears any selection. Each tap flows onItemClick → onItemChecked →
 * updateChecks. The context must be a BabyListActivityPad, since it is cast to one to update the
 * button.
 */
package com.ralvitec.evaluation.babypad.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.activity.BabyListActivityPad;
import com.ralvitec.evaluation.babypad.adapter.BabyListAdapter;
import com.ralvitec.evaluation.babypad.bean.KidBeanPad;
import com.ralvitec.evaluation.babypad.bean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;

public class BabyListHelper implements AdapterView.OnItemClickListener {
    private final Context context;
    private final View rootView;

    //选中状态颜色
    private int disabledTextColor;
    private int blueColor;
    //宝宝列表
    private ListView listView;
    private BabyListAdapter adapter;
    //选中的宝宝列表
    public static ArrayList<Baby> selectedBabies = new ArrayList<>();

    /**
     * Set only by setBabies, and onItemChecked reads it, so setBabies must run before the first
     * tap is handled.
     */
    private ArrayList<MyBabyBean> babies;

    private KidBeanPad kidBean;
    private int selectedPosition = 0;
    private boolean selectable;

    public BabyListHelper(Context context, View rootView, KidBeanPad kid) {
        this.context = context;
        this.rootView = rootView;
        this.kidBean = kid;
        disabledTextColor = ContextCompat.getColor(context, R.color.color_disabled_text);
        blueColor = ContextCompat.getColor(context, R.color.blue1);
        initListView();
        initAdapter();
    }

    /**
     * 初始化宝宝List
     */
    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.babyListViewPad);
        View view = new View(context);
        // An empty 57dp footer leaves blank space below the last row. Its tap position equals
        // babies.size(), which onItemChecked skips.
        view.setMinimumHeight(DensityUtil.dpToPx(context, 57));
        listView.addFooterView(view);

    }

    /**
     * 宝宝列表 Item 点击事件
     */
    private void onItemChecked(final View view, int position) {
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.babyListCheckboxPad);
        // The bound check drops taps on the footer, whose position is one past the last baby.
        if (position < babies.size()) {
            // Only babies with can_eval equal to 0 can be picked; any other value shows a toast
            // and leaves the selection as it is.
            if (babies.get(position).can_eval == 0) {
                if (checkBox != null) {
                    // The choice follows the row's checkbox as drawn, not the bean's isCheck flag.
                    // A checked row is unticked and removed, and an unticked row becomes the only
                    // selection. For example, with three babies, tapping row 1 selects it alone
                    // and turns the button blue; tapping it again empties selectedBabies and greys
                    // the button.
                    if (checkBox.isChecked()) {
                        babies.get(position).isCheck = false;
                        selectedBabies.remove(babies.get(position));
                        adapter.setList(babies);
                        if (selectedBabies.size() == 0) {
                            ((BabyListActivityPad) context).setSureButton(context.getString(R.string.startTopic), disabledTextColor);
                        } else {
                            ((BabyListActivityPad) context).setSureButton(context.getString(R.string.startTopic), blueColor);
                        }
                    } else {
                        //单选
                        updateChecks(checkBox, position);
                    }
                }
            } else {
                ToastHelper.showText(context, context.getString(R.string.can_eval_pad));
            }
        }
    }

    /**
     * 更新状态
     */
    private void updateChecks(final CheckBox checkBox, int position) {
        Log.d("devuser", "----position-----" + position);
        // Clears every other row's flag and replaces selectedBabies with just this baby, so the
        // list behaves as single choice; re-setting the adapter list then redraws all rows from
        // the flags.
        for (int i = 0; i < babies.size(); i++) {
            if (i != position) {
                babies.get(i).isCheck = false;
            } else {
                selectedBabies.clear();
                babies.get(position).isCheck = true;
                selectedBabies.add(babies.get(position));
                ((BabyListActivityPad) context).setSureButton(context.getString(R.string.startTopic), blueColor);
            }
        }
        adapter.setList(babies);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        adapter = new BabyListAdapter(context);
        // The adapter is filled now only when the kid bean holds at least one kid; setBabies
        // fills it later.
        if (kidBean != null && kidBean.kids != null && kidBean.kids.size() > 0) {
            adapter.setList(kidBean.kids);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 设置宝宝List
     */
    public void setBabies(ArrayList<MyBabyBean> infos) {
        // New data drops any earlier pick, so the static selection is emptied and the start button
        // takes the disabled color until the next tap.
        this.babies = infos;
        selectedBabies.clear();

        ((BabyListActivityPad) this.context).setSureButton(context.getString(R.string.startTopic), disabledTextColor);

        adapter.setList(this.babies);
        Log.d("devuser", "集合个数" + this.babies.size());
    }

    /**
     * 是否能选中宝宝
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemChecked(view, position);
    }
}
