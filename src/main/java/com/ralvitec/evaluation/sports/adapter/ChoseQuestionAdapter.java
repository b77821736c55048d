package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.service.listener.ViewCheckListener;
import com.ralvitec.evaluation.service.view.ChoseQuestionGroup;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题填充适配器实现类
 */

public class ChoseQuestionAdapter extends CollectionBaseAdapter<CollectionInfoBean> {
    /**
     * 点赞
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped icon carries its row position as a tag set in getView. Toggling the flag
            // and then rebinding only that visible row avoids refreshing the whole list.
            int position = (Integer) v.getTag();
            items.get(position).isGood = !items.get(position).isGood;
            updateListItem(listView, position);
        }
    };
    /**
     * Used only to find the on-screen child when one row is rebound after a like toggle.
     */
    private ListView listView;
    /**
     * Selector drawables for options A, B and C, in that order, handed to each option group.
     */
    private List<Integer> selectedIds;

    public ChoseQuestionAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
        selectedIds = new ArrayList<>();
        selectedIds.add(R.drawable.selector_chose_question_checkbox_a);
        selectedIds.add(R.drawable.selector_chose_question_checkbox_b);
        selectedIds.add(R.drawable.selector_chose_question_checkbox_c);
    }

    /**
     * 将选项序号转为字母
     *
     * @param option
     * @return
     */
    private String optionLetter(int option) {
        // Indexes 0 to 2 map to A to C. Any other index gives an empty string, which is the same
        // value stored when nothing is chosen.
        String optionLetter = "";
        switch (option) {
            case 0:
                optionLetter = "A";
                break;
            case 1:
                optionLetter = "B";
                break;
            case 2:
                optionLetter = "C";
                break;
        }
        return optionLetter;
    }

    /**
     * Adds the three-option group to the shared row views.
     */
    private class ChoseHolder extends CollectionHolder {
        private ChoseQuestionGroup optionGroup;
    }

    /**
     * 将备选的每一项和监听器绑定，并设置结果
     *
     * @param group
     */
    private void bindGroupListener(ChoseQuestionGroup group) {
        // The listener is attached once per inflated row. The row it writes to is taken from the
        // view's tag, which getView resets to the current position on every bind.
        group.setOnItemClickChangeListener(new ViewCheckListener() {
            @Override
            public void onViewChecked(View v, int position, boolean isChecked) {
                int sourcePosition = (Integer) v.getTag();
                // Unchecking an option stores an empty string. getView treats that as nothing
                // selected and clears the group.
                String result = isChecked ? optionLetter(position) : "";
                items.get(sourcePosition).content = result;
                Log.v("dev", "result=" + items.get(sourcePosition).content);
            }
        });
    }

    /**
     * 根据选项设置选中项选项
     *
     * @param option
     * @param holder
     */
    private void bindSelectedOption(String option, ChoseHolder holder) {
        // The answer strings A, B and C select indexes 0, 1 and 2. Any other string leaves the
        // group as it was.
        if (option == null || holder == null) {
            return;
        }
        switch (option) {
            case "A":
                holder.optionGroup.setSelectedCheckbox(0);
                break;
            case "B":
                holder.optionGroup.setSelectedCheckbox(1);
                break;
            case "C":
                holder.optionGroup.setSelectedCheckbox(2);
                break;
        }
    }

    /**
     * Builds a question row. Baby info, media grid and like icon come from the base class, and the
     * option group is restored from the stored content string. Listeners are wired only when a row
     * is first inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoseHolder choseHolder;
        if (convertView == null) {
            choseHolder = new ChoseHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_info_chose_item, null);
            choseHolder.optionGroup = (ChoseQuestionGroup) convertView.findViewById(R.id.group_chose_question_item_options);
            bindItemViews(convertView, choseHolder);
            choseHolder.optionGroup.setCheckBoxSelectorIds(selectedIds);
            bindGroupListener(choseHolder.optionGroup);
            choseHolder.goodIcon.setOnClickListener(checkClickListener);
            convertView.setTag(choseHolder);
        } else {
            choseHolder = (ChoseHolder) convertView.getTag();
        }
        // Tags are reset on every bind because recycled rows keep their listeners. The listeners
        // find their item through these tags.
        choseHolder.goodIcon.setTag(Integer.valueOf(position));
        choseHolder.optionGroup.setTag(Integer.valueOf(position));
        CollectionInfoBean item = items.get(position);
        MyBabyBean baby = item.babyBean;

        bindBabyInfo(baby.name, baby.gender, baby.avatar, choseHolder);

        bindCollectionItem(choseHolder, item, position);
        // An empty answer clears every checkbox with index -1, so a recycled row does not keep the
        // previous row's choice.
        if(TextUtils.isEmpty(item.content)){
            choseHolder.optionGroup.setSelectedCheckbox(-1);
        }else {
            bindSelectedOption(item.content, choseHolder);
        }
        setGoodIcon(item.isGood, choseHolder.goodIcon);

        return convertView;
    }
}
