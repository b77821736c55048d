/*
 * Builds a profile row from item_profile (left icon, title text, bottom divider) and styles it
 * from piv_* XML attributes during construction. Each reader falls back to its default when there
 * is no array or the read throws UnsupportedOperationException. initAttrs then applies a value
 * only when it differs from its unset marker, so otherwise the layout's own values stay.
 */
package com.ralvitec.evaluation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.R;

/**
 * 个人信息条目View.
 */
public class ProfileItemView extends RelativeLayout {

    private static final String TAG = ProfileItemView.class.getSimpleName();


    private Drawable leftDrawable;

    private ImageView leftIcon;

    /**
     * The bottom divider is recolored and resized only when piv_dividerHeight is positive.
     */
    private View divider;

    /**
     * 分隔线高度.
     */
    private int dividerHeight;

    /**
     * 分隔线颜色.
     */
    private int dividerColor;

    private String leftTitle;

    private TextView leftText;

    /**
     * 个人条目文本大小.
     */
    private int textSize;

    /**
     * 个人条目文本颜色.
     */
    private ColorStateList textColor;

    /**
     * The shorter constructors chain with null attrs and defStyleAttr 0, so every path runs
     * initAttrs once.
     */
    public ProfileItemView(Context context) {
        this(context, null);
    }

    public ProfileItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ProfileItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs, defStyleAttr, defStyleRes);
    }


    /**
     * getColor also returns def for an unset attribute, so an unset divider color is 0x0, fully
     * transparent.
     */
    private int getColorAttr(TypedArray array, int attr, int def) {
        if (array != null) {
            try {
                return array.getColor(attr, def);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Returns null for an unset attribute, which leaves the layout's text color untouched.
     */
    private ColorStateList getColorStateListAttr(TypedArray array, int attr) {
        if (array != null) {
            try {
                return array.getColorStateList(attr);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike def, getString returns null for an unset attribute, so the empty default only applies
     * without attrs. TextUtils.isEmpty covers both cases later.
     */
    private String getStringAttr(TypedArray array, int attr, String def) {
        if (array != null) {
            try {
                return array.getString(attr);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = null;
        if (attrs != null) {
            final Context context = this.getContext();
            array = context.obtainStyledAttributes(attrs, R.styleable.ProfileItemView, defStyleAttr, defStyleRes);
        }
        // A height of -1 marks the divider height as unset.
        dividerColor = getColorAttr(array, R.styleable.ProfileItemView_piv_dividerColor, 0x0);
        dividerHeight = getDimensionAttr(array, R.styleable.ProfileItemView_piv_dividerHeight, -1);
        leftDrawable = getDrawableAttr(array, R.styleable.ProfileItemView_piv_leftDrawable);
        leftTitle = getStringAttr(array, R.styleable.ProfileItemView_piv_leftTitle, "");
        textSize = getDimensionAttr(array, R.styleable.ProfileItemView_piv_textSize, -1);
        textColor = getColorStateListAttr(array, R.styleable.ProfileItemView_piv_textColor);
        if (array != null) {
            array.recycle();
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating against this without attaching gives the row RelativeLayout params from its
        // XML, and addView keeps them.
        final View itemView = inflater.inflate(R.layout.item_profile, this, false);
        addView(itemView);
        leftIcon = (ImageView) itemView.findViewById(R.id.iv_left);
        leftText = (TextView) itemView.findViewById(R.id.tv_left);
        divider = itemView.findViewById(R.id.div_bottom);
        // The height is set on the existing params before the first layout pass, which addView has
        // already requested. A height given without a color yields a transparent divider.
        if (dividerHeight > 0) {
            divider.setBackgroundColor(dividerColor);
            final ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            layoutParams.height = dividerHeight;
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            leftText.setText(leftTitle);
        }
        // A pixel size of 0 still passes this check, since only the -1 marker counts as unset.
        if (textSize > -1) {
            // The unit is pixels because getDimensionPixelSize has already converted the
            // attribute. For example, 16sp at a scaled density of 2 arrives as 32, and applying it
            // as sp would scale it again.
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != null) {
            leftText.setTextColor(textColor);
        }

        if (leftDrawable != null) {
            leftIcon.setImageDrawable(leftDrawable);
        }
    }

    /**
     * Rounds the dimension to whole pixels and returns def when the attribute is unset.
     */
    private int getDimensionAttr(TypedArray array, int attr, int def) {
        if (array != null) {
            try {
                return array.getDimensionPixelSize(attr, def);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return def;
    }


    /**
     * 读取图片类型属性
     */
    private Drawable getDrawableAttr(TypedArray array, int attr) {
        if (array != null) {
            try {
                return array.getDrawable(attr);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
