/*
 * Lists children for one fill-in question, each row with an avatar, a name, a numeric input and a
 * shared unit label, and stores each child's typed number in a caller-owned result map keyed by
 * trimmed kid id and then by the question id as a string. getView makes sure the map entry exists
 * and writes the stored value back into the EditText. The text watcher then parses every edit into
 * that same entry, finding the row through the position stored in the EditText's tag. A touch
 * listener records which row's field was last touched, so getView can give focus and the cursor
 * back to that field when rows are bound again.
 */
package com.ralvitec.evaluation.earlyeducation.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.resultBean.SaveResultBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.framework.question.watcher.QuestionCallback;
import com.ralvitec.evaluation.framework.question.watcher.ViewTextWatcher;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：填空题数据适配器
 */
public class FillQuestionAdapter extends BaseListAdapter2<MyBabyBean> {

    /**
     * Index of the row whose input was touched last. It starts at 0, so the first row takes focus
     * when it is bound until another field is touched.
     */
    private int selectedPosition;
    private QuestionCallback changeListener;
    private boolean reachedLastItem = false;
    private Map<String, Map<String, SaveResultBean>> resultMap;
    private int questionId;
    /**
     * One unit label shared by all rows; null or empty shows nothing.
     */
    private String unit;//填空题内容的单位

    public FillQuestionAdapter(Context context, Map<String, Map<String, SaveResultBean>> resultMap, int questionId, String unit) {
        super(context);
        this.resultMap = resultMap;
        this.questionId = questionId;
        this.unit = unit;
    }

    /**
     * 为每个编辑框添加校验事件
     */
    private void addInputWatcher(final EditText editText) {
        // One watcher is attached per EditText when it is inflated, and recycled views reuse it.
        editText.addTextChangedListener(new ViewTextWatcher(editText) {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text fires the callback, so clearing a field updates the map in
                // afterTextChanged but sends no notification.
                if (changeListener != null && !TextUtils.isEmpty(s))
                    changeListener.onChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (targetView != null) {
                    // The tag is the row position set in getView, so the watcher writes to
                    // whichever child the recycled field shows now.
                    int currentPosition = (int) targetView.getTag();
                    String rawKidId = items.get(currentPosition).kid_id;
                    String kidId = (rawKidId != null) ? rawKidId.trim() : "";
                    SaveResultBean saveResultBean = resultMap.get(kidId).get(questionId + "");
                    try {
                        // Text containing "." is parsed as a Double and other text as an Integer,
                        // so "12" is stored as 12 and "3.5" as 3.5. The list is cleared before
                        // parsing, so text that fails to parse, such as "." alone, "1-2" or an
                        // integer too large for int, leaves the answer empty.
                        if (!TextUtils.isEmpty(s.toString())) {
                            saveResultBean.answer.clear();
                            if (s.toString().contains(".")) {
                                Double value = Double.parseDouble(s.toString());
                                saveResultBean.answer.add(value);
                                // For ".5" the stored value is 0.5. The rebind then writes "0.5"
                                // back into the field, showing the normalized number.
                                if (s.toString().startsWith(".")) notifyDataSetChanged();
                            } else {
                                Integer value = Integer.parseInt(s.toString());
                                saveResultBean.answer.add(value);
                            }
                        }else {
                            // An emptied field clears the stored answer.
                            saveResultBean.answer.clear();
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });
    }

    /**
     * 为编辑框绑定触摸事件，标记当前所停顿的编辑框
     */
    private void bindTouchListener(EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectedPosition = (int) v.getTag();
                // Returning false lets the EditText go on handling the touch, so it still takes
                // focus and places the cursor.
                return false;
            }
        });
    }

    public void setChangeListener(QuestionCallback changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FillViewHolder viewHolder = null;
        if (convertView == null) {

            viewHolder = new FillViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fill_question_item, null);

            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_fill_question_item_icon);
            viewHolder.maskView = (ImageView) convertView.findViewById(R.id.imgv_mask);
            viewHolder.inputView = (EditText) convertView.findViewById(R.id.et_fill_question_item_input);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_name);
            viewHolder.unitView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_unit);
            // The phone input type gives a digit keypad without enforcing a number format; whether
            // the text is a valid number is only checked when the watcher parses it.
            viewHolder.inputView.setInputType(InputType.TYPE_CLASS_PHONE);
            // The unit is set only when a view is inflated, since every row shows the same unit.
            if (TextUtils.isEmpty(unit))
                viewHolder.unitView.setText("");
            else
                viewHolder.unitView.setText(unit.trim());
            addInputWatcher(viewHolder.inputView);
            bindTouchListener(viewHolder.inputView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FillViewHolder) convertView.getTag();
        }

        // The tag must be set before the setText below, because setText fires the watcher, and the
        // watcher uses this tag to choose which child's answer to write.
        viewHolder.inputView.setTag(position);
        MyBabyBean myBabyBean = items.get(position);
        if (myBabyBean.name != null) {
            viewHolder.nameView.setText(myBabyBean.name.trim());
        } else {
            viewHolder.nameView.setText("");
        }
        // Rows marked as forbidden show the mask and disable input; the else branch turns both
        // back for recycled views.
        if (myBabyBean.isForbitOperate) {//禁止操作
            viewHolder.maskView.setVisibility(View.VISIBLE);
            viewHolder.inputView.setEnabled(false);
        } else {//未禁止操作
            viewHolder.maskView.setVisibility(View.GONE);
            viewHolder.inputView.setEnabled(true);
        }

        final int defaultId = myBabyBean.gender == 2 ? R.mipmap.default_avatar_girl : R.mipmap.default_avatar_boy;
        if (!TextUtils.isEmpty(myBabyBean.avatar)) {
            ImageLoaderHelper.getInstance().displayImage(myBabyBean.avatar, viewHolder.avatarView, defaultId, defaultId);
        } else {
            viewHolder.avatarView.setImageResource(defaultId);
        }
        String kidId = (myBabyBean.kid_id != null) ? myBabyBean.kid_id.trim() : "";
        // Creates the child's inner map and then the question's SaveResultBean with an empty list
        // when missing, so the watcher finds an entry for every row that has been shown.
        Map<String, SaveResultBean> answerMap = resultMap.get(kidId);
        if (answerMap == null) {
            answerMap = new HashMap<>();
            SaveResultBean answer = new SaveResultBean();
            answer.question_id = questionId + "";
            answer.answer = new ArrayList<>();
            answerMap.put(answer.question_id.trim(), answer);
            resultMap.put(kidId.trim(), answerMap);
        }
        SaveResultBean answer = resultMap.get(kidId).get(questionId + "");
        if (answer == null) {
            answer = new SaveResultBean();
            answer.question_id = questionId + "";
            answer.answer = new ArrayList<>();
            answerMap.put(answer.question_id, answer);
        }
        // The first stored value is shown through toString: Integer 12 shows "12", Double 3.5
        // shows "3.5", and an empty list shows "".
        String inputText = "";
        if (answer.answer.size() > 0) {
            inputText = answer.answer.get(0).toString();
        }
        viewHolder.inputView.setText(inputText);
        // Puts focus and an end-of-text cursor back on the last touched row after a rebind. Other
        // rows drop focus, so a recycled field does not keep focus meant for a different row.
        if (selectedPosition == position) {
            viewHolder.inputView.requestFocus();
            viewHolder.inputView.setCursorVisible(true);
            viewHolder.inputView.setSelection(inputText.length());
        } else {
            viewHolder.inputView.clearFocus();
        }

        if (position == items.size() - 1) reachedLastItem = true;

        return convertView;
    }

    /**
     * Caches the row's child views in the convertView tag so findViewById runs only when a view is
     * inflated.
     */
    private class FillViewHolder {
        private CircleImageView avatarView;
        private ImageView maskView;
        private TextView nameView;
        private TextView unitView;
        private EditText inputView;

    }
}
