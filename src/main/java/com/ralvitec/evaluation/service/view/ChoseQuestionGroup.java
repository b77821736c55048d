/*
 * Shows a horizontal row of equally wide CheckBoxes that behave as a single-choice group: clicking
 * one unchecks all others and reports the position and its new checked state to a
 * ViewCheckListener. The box count comes from a styled attribute when the view is inflated with
 * attributes, falling back to four, and is fixed at construction. Button drawables per position
 * are supplied later through setCheckBoxSelectorIds.
 */
package com.ralvitec.evaluation.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralvitec.evaluation.common.util.ResUtil;
import com.ralvitec.evaluation.service.listener.ViewCheckListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项组及其响应事件，默认四个选项
 */

public class ChoseQuestionGroup extends LinearLayout {

    private Context context;

    /**
     * Drawable ids by box position; empty at construction, so boxes keep the default button until
     * ids are set.
     */
    private List<Integer> checkBoxSelectorIds ;

    /**
     * Stays 0 when there are no attributes, so a view built in code without attributes has no
     * boxes.
     */
    private int checkboxCount =0;
    private final int defaultCheckboxCount = 4;
    private ViewCheckListener itemClickListener;

    public ChoseQuestionGroup(Context context) {
        this(context,null);
    }

    public ChoseQuestionGroup(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ChoseQuestionGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    private void addCheckBox(int index){
        // Zero width with weight 1 gives each box an equal share of the row.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
        params.gravity = Gravity.RIGHT | Gravity.CENTER;
        CheckBox checkBox = new CheckBox(getContext());
        // The tag holds the box position and is read back in onCheckBoxClicked.
        checkBox.setTag(index);
        applySelector(checkBox,index);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckBoxClicked(v);
            }
        });

        addView(checkBox,params);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null){
            // The attribute and its index are looked up by name through ResUtil.
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{ResUtil.getAttrId(context,"question_num")});
            if (array != null){
                int viewNumber = array.getInt(ResUtil.getStyleableId(context,"chose_questions_styleable_question_num"),defaultCheckboxCount);
                // A count of zero or less falls back to the default: 0 gives 4 boxes, 3 gives 3.
                checkboxCount = viewNumber<=0 ? defaultCheckboxCount : viewNumber;
                array.recycle();
            }
        }

        // Created before the boxes, so applySelector in addCheckBox finds an empty list and leaves
        // the default button.
        checkBoxSelectorIds = new ArrayList<>();
        setOrientation(HORIZONTAL);
        for (int i = 0;i < checkboxCount;i++){
            addCheckBox(i);
        }

    }


    private void onCheckBoxClicked(View v) {
        if (v instanceof CheckBox){
            Object tag = v.getTag();
            if (tag != null ){
                int selectePosition = (int) tag;
                for( int i =0 ; i <getChildCount(); i++){
                    View childView = getChildAt(i);
                    if (childView instanceof CheckBox){
                        // Compares the tag with the child index, which match because boxes are
                        // only added in order by addCheckBox.
                        if (selectePosition != i){
                            ((CheckBox) childView).setChecked(false);
                        }
                    }
                }
                if (itemClickListener != null){
                    // The clicked box has already toggled itself, so clicking the selected box
                    // again reports false and leaves none checked.
                    itemClickListener.onViewChecked(this,selectePosition,((CheckBox) v).isChecked());
                }
            }
        }
    }

    public void applySelector(View view,int index) {
        if (view != null && view instanceof CheckBox){
            // An index with no id in the list leaves that box unchanged.
            if (0 <= index && checkBoxSelectorIds != null && index < checkBoxSelectorIds.size()) {
                CheckBox checkBox = (CheckBox) view;

                //先清除背景
                checkBox.setButtonDrawable(android.R.color.transparent);
                //再设置背景
                checkBox.setButtonDrawable(checkBoxSelectorIds.get(index));
            }
        }

    }

    public int getCheckboxSize() {
        return checkboxCount;
    }

    //ids的设置交给外部
    public void setCheckBoxSelectorIds(List<Integer> ids) {
        // The list is kept by reference; with fewer ids than boxes the remaining boxes keep their
        // current drawable.
        if (ids != null){
            checkBoxSelectorIds = ids;
            int childCount = getChildCount();
            if (childCount > 0){
                for (int i = 0;i < childCount;i++){
                    applySelector(getChildAt(i),i);
                }
            }
        }
    }

    /**
     * Only enables or disables the boxes; the group itself keeps its state.
     */
    public void setGroupEnable(boolean enable) {
        for(int i = 0; i<(getChildCount()) ; i++){
            View childAt = getChildAt(i);
            if (childAt instanceof CheckBox){
                childAt.setEnabled(enable);
            }
        }
    }

    public void setOnItemClickChangeListener(ViewCheckListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * An index outside the row unchecks every box. setChecked does not trigger the click listener,
     * so itemClickListener is not notified.
     */
    public void setSelectedCheckbox(int positionIndex) {
        for( int i =0 ; i <getChildCount(); i++){
            View childView = getChildAt(i);
            if (childView instanceof CheckBox){
                if (i == positionIndex){
                    ((CheckBox) childView).setChecked(true);
                }else {
                    ((CheckBox) childView).setChecked(false);

                }
            }
        }
    }
}
