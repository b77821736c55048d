/*
 * Shows a list of option strings as a vertical stack of TextViews, one per string. setChildsData
 * rebuilds the children, adding one styled TextView per entry and then writing its trimmed text;
 * setItemColor and setChildsTextColor recolor the existing children by position.
 */
package com.ralvitec.evaluation.service.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.service.R;

import java.util.List;

public class ChoseOptionGroup extends LinearLayout {

    /**
     * Saved by init so addOptionItem can build views and read dimensions later.
     */
    private Context context;


    public ChoseOptionGroup(Context context) {
        super(context);
        init(context);
    }

    public ChoseOptionGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChoseOptionGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public ChoseOptionGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void addOptionItem(){
        TextView textView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Spacing above every item, including the first, comes from a dimension resource in
        // pixels.
        params.topMargin = (int)context.getResources().getDimension(R.dimen.chose_option_group_item_tb);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        float  scale =context.getResources().getDisplayMetrics().scaledDensity;
        int select_title_size_id= R.dimen.question_title_size;
        float curentFontSize = context.getResources().getDimension(select_title_size_id);
        // getDimension returns pixels while setTextSize(float) expects sp, so dividing by
        // scaledDensity makes the drawn size equal the resource: 24 px at scaledDensity 1.5 gives
        // 16 sp, which renders back as 24 px.
        textView.setTextSize(curentFontSize / scale);
        addView(textView,params);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Positions outside 0..childCount-1 are ignored. color may be a color resource id or a raw
     * color int.
     */
    public void setItemColor(int position , int color) {
        if (0 <= position && position < getChildCount()) {
            View view = getChildAt(position);
            if (view != null && view instanceof TextView) {
                TextView textView = (TextView) view;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        textView.setTextColor(getResources().getColor(color, null));
                    } else {
                        textView.setTextColor(getResources().getColor(color));
                    }
                } catch (Exception e) {
                    // A raw color int is not a resource id, so getColor throws and the value is
                    // used as the color directly.
                    textView.setTextColor(color);
                }
            }
        }
    }


    public void setItemText(int position ,String text) {
        if (getChildCount() > 0) {
            // Null or empty text leaves the item blank. A negative position gives null from
            // getChildAt, so nothing is set.
            if (getChildCount() > position && !TextUtils.isEmpty(text)) {
                View childAt = getChildAt(position);
                if (childAt != null && childAt instanceof TextView) {
                    String msg = text.trim();
                    ((TextView) childAt).setText(msg);
                }
            }
        }
    }


    public void setChildsData(List<String> questionOptions) {//初始化
        // Only a null list is skipped; an empty list still removes all existing items.
        if (questionOptions != null && questionOptions.size() >= 0) {
            removeAllViews();
            for (int i = 0; i < questionOptions.size(); i++) {
                addOptionItem();
                // The item is appended first, so index i refers to the view just added.
                setItemText(i, questionOptions.get(i));
            }
        }
    }


    /**
     * Applies the same color to each child through setItemColor, so the resource-id or raw-color
     * handling is the same.
     */
    public void setChildsTextColor(int textColor) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                setItemColor(i,textColor);
            }
        }
    }

}
