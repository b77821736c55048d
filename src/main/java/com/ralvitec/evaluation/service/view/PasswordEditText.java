/*
 * An EditText for password entry with a clear button drawn on the right and no background, which
 * also strips whitespace out of the text. init loads the close icon, sizes it, removes the
 * background and attaches three listeners: a text watcher, a touch listener and a focus listener.
 * The watcher applies the chosen input type on the first edit and removes spaces as they are
 * typed. The watcher and the focus listener show the clear icon only while the field has focus and
 * holds text. The touch listener empties the field when a touch is released over that icon.
 */
package com.ralvitec.evaluation.service.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.ResUtil;

public class PasswordEditText extends EditText {

    private Context context;
    private Drawable rightDrawable = null;
    private boolean rightButtonEnable = true;//右侧删除按钮是否可以使用
    /**
     * When true, setIsShowPassw applies plain TYPE_CLASS_TEXT; when false it applies the password
     * variation. setInputKeyboardType also sets it to true.
     */
    private boolean isShowPassw = false;
    /**
     * Makes beforeTextChanged apply the input type once, on the first text change, and then clears
     * itself.
     */
    private boolean needInit = true;
    /**
     * Stays -1 until setInputKeyboardType stores a type; from then on the first text change
     * reapplies that type instead of calling setIsShowPassw.
     */
    private int inputKeyboardType = -1; //不为-1时表示用户指定了 输入键盘类型

    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void bindListeners() {
        addTextChangedListener(textWatcher);
        setOnTouchListener(touchListener);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With the button disabled, every focus change strips the compound drawables;
                // otherwise losing focus hides the icon, and gaining focus shows it only when
                // there is already text.
                if (!rightButtonEnable) {
                    setCompoundDrawables(null, null, null, null);
                } else {
                    if (!hasFocus && rightDrawable != null) {
                        setCompoundDrawables(null, null, null, null);
                    } else if (hasFocus && rightDrawable != null && !TextUtils.isEmpty(getText().toString())) {
                        setCompoundDrawables(null, null, rightDrawable, null);
                    }
                }

            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // With the defaults (-1 and false), the first edit calls setIsShowPassw(false), so the
            // field becomes a password field.
            if (needInit) {
                if (inputKeyboardType == -1) {
                    // 用户没有指定输入键盘类型，那么走原来的逻辑
                    setIsShowPassw(isShowPassw);
                }else{
                    // 否则使用 指定的键盘类型
                    setInputKeyboardType(inputKeyboardType);
                }
                needInit = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check looks only for a space character, but removeWhitespace then strips every
            // whitespace run. The setText call fires this watcher again, but the new text has no
            // space, so it does not recurse. For example, typing a space after "a" in "abc" gives
            // s="a bc", start=1, count=1, newStr="abc", needFixNum=1 and defEndIndex=2-1=1. The
            // cursor stays after "a", clamped to the range 0 to newStr length.
            if (s.toString().contains(" ")) {
                String newStr = removeWhitespace(s);
                setText(newStr);
                int defEndIndex = start + count;
                int needFixNum = s.length() - newStr.length();
                defEndIndex -= needFixNum;
                defEndIndex = Math.min(defEndIndex, newStr.length());
                defEndIndex = Math.max(0, defEndIndex);
                setSelection(defEndIndex);
            }
        }

        /**
         * 根据是否为空，设置右边图标是否可见
         * @param editable
         */
        public void afterTextChanged(Editable editable) {

            // Empty text always hides the icon, while non-empty text shows it only when
            // rightDrawable loaded and the view has focus.
            if (rightButtonEnable) {
                if (editable != null) {
                    if (editable.length() == 0) {
                        setCompoundDrawables(null, null, null, null);
                    } else {
                        if (rightDrawable != null && hasFocus())
                            setCompoundDrawables(null, null, rightDrawable, null);
                    }
                }
            }
        }
    };

    /**
     * Returns "" for null; otherwise it trims and removes every whitespace run, so "a b\tc"
     * becomes "abc".
     */
    public String removeWhitespace(CharSequence source) {
        if (source == null) {
            return "";
        }
        return source.toString().trim().replaceAll("\\s+", "");
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (rightButtonEnable) {
                EditText et = (EditText) v;

                // Index 2 of getCompoundDrawables is the right drawable, so it is null whenever
                // the icon is hidden, and a tap then does nothing.
                Drawable drawable = et.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    //判断是否在右侧图标的范围内.
                    if (event.getX() > et.getWidth() - et.getPaddingRight() -
                            drawable.getIntrinsicWidth()) {
                        et.setText("");
                    }
                }
            }
            // Returning false lets EditText still handle the touch for focus and cursor placement.
            return false;
        }
    };

    private void init(Context context) {
        // setRightDrawable reads this field, so it must be stored before the drawable is loaded.
        this.context = context;

        // The icon is looked up by its mipmap name; a result of 0 makes setRightDrawable return
        // early, leaving rightDrawable null.
        int id = ResUtil.getMipmapId(context.getApplicationContext(), "ic_close");
        setRightDrawable(id);

        // 去掉背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }

        bindListeners();
    }

    public boolean getIsShowPassw() {

        return isShowPassw;
    }

    public boolean getRightButtonEnable() {
        return rightButtonEnable;
    }

    /**
     * Sets the given input type directly and moves the cursor to the end of the text, because
     * changing the input type can move the selection.
     */
    public void setInputKeyboardType(int type) {
        isShowPassw = true;
        inputKeyboardType = type;
        setInputType(type);
        Selection.setSelection(getText(), getText().length());
    }

    /**
     * Switches between visible text and password masking, then puts the cursor at the end.
     */
    public void setIsShowPassw(boolean isPassw) {
        isShowPassw = isPassw;
        if (isPassw) {
            setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }


        Selection.setSelection(getText(), getText().length());
    }

    public void setRightButtonEnable(boolean enable) {
        rightButtonEnable = enable;
    }

    public void setRightDrawable(int resourceId) {
        if (resourceId == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rightDrawable = getResources().getDrawable(resourceId, getContext().getTheme());
        } else {
            rightDrawable = getResources().getDrawable(resourceId);
        }
        if (rightDrawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so the icon gets a fixed
            // 15dp square here.
            rightDrawable.setBounds(0, 0, DensityUtil.dp2px(context.getApplicationContext(), 15.0F),
                    DensityUtil.dp2px(context.getApplicationContext(), 15.0F));
        }
    }


}
