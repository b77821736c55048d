/*
 * Lists children for one multiple-choice question, each row showing an avatar, a name and a
 * three-option group, and records each child's chosen letter in a caller-owned result map keyed
 * first by trimmed kid id and then by the question id as a string. getView creates any missing
 * entries in that map, then restores the row's selection from it. The group's click listener finds
 * its row through the position stored in the group's tag, rewrites that child's answer list to
 * hold at most one letter, and then notifies the optional QuestionCallback.
 */
package com.ralvitec.evaluation.earlyeducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.resultBean.SaveResultBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.framework.question.watcher.QuestionCallback;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.listener.ViewCheckListener;
import com.ralvitec.evaluation.service.view.ChoseQuestionGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：选择题数据适配器
 */
public class ChoseQuestionAdapter extends BaseListAdapter2<MyBabyBean> {

    /**
     * Optional; when set, it is called after every option change, including a deselection.
     */
    private QuestionCallback changeListener;
    /**
     * Shared with the caller and changed in place. Example: kid_id " 7 " and questionId 12 map to
     * resultMap["7"]["12"]; a null kid_id uses the key "".
     */
    private Map<String, Map<String, SaveResultBean>> resultMap;
    private int questionId;
    /**
     * Drawable selectors for option indexes 0, 1 and 2, in the same order optionLetter uses to
     * turn an index into A, B or C.
     */
    private List<Integer> checkboxIds;

    public ChoseQuestionAdapter(Context context, Map<String, Map<String, SaveResultBean>> resultMap, int questionId) {
        super(context);
        this.resultMap = resultMap;
        this.questionId = questionId;
        checkboxIds = new ArrayList<>();
        checkboxIds.add(R.drawable.selector_chose_question_checkbox_a);
        checkboxIds.add(R.drawable.selector_chose_question_checkbox_b);
        checkboxIds.add(R.drawable.selector_chose_question_checkbox_c);
    }

    /**
     * 根据选择题的check选项值返回当前选项的文字标识
     */
    private String optionLetter(int position) {
        // Index 0 gives "A", 1 gives "B" and 2 gives "C"; any other index gives "", which the
        // listener stores as no answer.
        String optionText = "";
        switch (position) {
            case 0://转化为选择A
                optionText = "A";
                break;
            case 1://转化为选择B
                optionText = "B";
                break;
            case 2://转化为选择C
                optionText = "C";
                break;
            default:
                break;
        }

        return optionText;
    }

    /**
     * 根据选择结果文本对选择题View做选中状态的恢复
     */
    private void restoreSelection(SaveResultBean saveResultBean, ViewHolder viewHolder) {
        if (saveResultBean == null || viewHolder == null) return;
        String select_option = "";//当前选择题的选项值
        // Only the first stored answer counts; an empty list leaves "" and the default branch
        // changes nothing.
        if (saveResultBean.answer.size() > 0) {
            select_option = saveResultBean.answer.get(0).toString();
        }
        // The reverse of optionLetter: the stored letter becomes the checkbox index to select
        // again.
        switch (select_option) {
            case "A":
                viewHolder.optionGroup.setSelectedCheckbox(0);
                break;
            case "B":
                viewHolder.optionGroup.setSelectedCheckbox(1);
                break;
            case "C":
                viewHolder.optionGroup.setSelectedCheckbox(2);
                break;
            default:
                break;
        }

    }

    /**
     * 为选择题控件组绑定选项更改事件
     */
    private void bindGroupListener(ChoseQuestionGroup choseQuestionGroup) {
        // One listener is attached per inflated group. Because views are recycled, it reads the
        // row position from the tag when the click happens instead of capturing it.
        choseQuestionGroup.setOnItemClickChangeListener(new ViewCheckListener() {// 控件组的tag为条目位置，用来判断是哪个条目的选项改变
            @Override
            public void onViewChecked(View targetView, int which, boolean isChecked) {
                //  即便是没有选择也是需要标识清空
                int currentPosition = (Integer) targetView.getTag();
                // Unchecking gives "", so the answer list is cleared and the deselection is saved
                // as well.
                String select_option = isChecked ? optionLetter(which) : "";//当前选择题的选项值
                String kidId = (items.get(currentPosition).kid_id != null) ? items.get(currentPosition).kid_id.trim() : "";
                SaveResultBean saveResultBean = resultMap.get(kidId).get(questionId + "");
                // The list is cleared before the add, so it never holds more than one letter.
                saveResultBean.answer.clear();
                if (!TextUtils.isEmpty(select_option)) {
                    saveResultBean.answer.add(select_option.trim());
                }
                Log.v("devtag", "result=" + saveResultBean.answer);
                if (changeListener != null)
                    changeListener.onChanged();
            }
        });
    }

    public void setChangeListener(QuestionCallback changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.e_chose_question_item, null);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_chose_question_item_icon);
            viewHolder.maskView = (ImageView) convertView.findViewById(R.id.imgv_mask);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_name);
            viewHolder.optionGroup = (ChoseQuestionGroup) convertView.findViewById(R.id.group_chose_question_item_options);
            // Selectors and the listener are bound only when a view is first inflated; recycled
            // views keep them.
            viewHolder.optionGroup.setCheckBoxSelectorIds(checkboxIds);
            bindGroupListener(viewHolder.optionGroup);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag is set again on every bind so the shared listener resolves the row this view
        // shows now, not the one it showed before recycling.
        viewHolder.optionGroup.setTag(position);
        MyBabyBean myBabyBean = items.get(position);
        if (myBabyBean.name != null) {
            viewHolder.nameView.setText(myBabyBean.name.trim());
        } else {
            viewHolder.nameView.setText("");
        }
        // Rows marked as forbidden show the mask and get a disabled option group; the else branch
        // turns both back, because a recycled view may still carry the previous row's state.
        if (myBabyBean.isForbitOperate) {//禁止操作
            viewHolder.maskView.setVisibility(View.VISIBLE);
            viewHolder.optionGroup.setGroupEnable(false);
        } else {//未禁止操作
            viewHolder.maskView.setVisibility(View.GONE);
            viewHolder.optionGroup.setGroupEnable(true);
        }

        // Gender 2 picks the girl avatar and any other value picks the boy avatar. That same id
        // serves as both the loading image and the failure image.
        final int defaultId = myBabyBean.gender == 2 ? R.mipmap.default_avatar_girl : R.mipmap.default_avatar_boy;
        if (!TextUtils.isEmpty(myBabyBean.avatar)) {
            ImageLoaderHelper.getInstance().displayImage(myBabyBean.avatar, viewHolder.avatarView, defaultId, defaultId);
        } else {
            viewHolder.avatarView.setImageResource(defaultId);
        }
        String kidId = (myBabyBean.kid_id != null) ? myBabyBean.kid_id.trim() : "";
        // Creates entries lazily, first the child's inner map and then the question's
        // SaveResultBean with an empty answer list, so the click listener later finds an entry for
        // every row that has been shown.
        Map<String, SaveResultBean> answerMap = resultMap.get(kidId);
        if (answerMap == null) {
            answerMap = new HashMap<>();
            SaveResultBean answer = new SaveResultBean();
            answer.question_id = questionId + "";
            answer.answer = new ArrayList<>();
            answerMap.put(answer.question_id, answer);
            resultMap.put(kidId.trim(), answerMap);
        }
        SaveResultBean answer = resultMap.get(kidId).get(questionId + "");
        if (answer == null) {
            answer = new SaveResultBean();
            answer.question_id = questionId + "";
            answer.answer = new ArrayList<>();
            answerMap.put(answer.question_id, answer);
        }
        // With no stored answer, index -1 clears the group. Without this, a recycled view would
        // still show another child's choice.
        if (answer.answer != null && answer.answer.size() > 0) {
            restoreSelection(answer, viewHolder);
        } else {
            viewHolder.optionGroup.setSelectedCheckbox(-1);
        }

        return convertView;
    }

    /**
     * Caches the row's child views in the convertView tag so findViewById runs only when a view is
     * inflated.
     */
    private class ViewHolder {
        private CircleImageView avatarView;
        private ImageView maskView;
        private TextView nameView;
        private ChoseQuestionGroup optionGroup;
    }
}
