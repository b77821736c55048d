/*
 * A list adapter for entering each child's height, where a value counts as valid from 46 to 140
 * inclusive. Each row's EditText has one HeightTextWatcher, kept in the field's tag and rebound to
 * the row's position when the view is reused. Each edit writes writeHeight on the child and
 * recolors the field. commitHeights then counts the valid heights and passes the list, an
 * all-valid flag and a summary text to WriteHeightActivity, which must be the context.
 * Out-of-range warnings are toasted when the user taps away from a field or presses Enter in it.
 */
package com.ralvitec.evaluation.general.heightinput;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.common.base.storage.listener.MaxLengthWatcher;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.activity.WriteHeightActivity;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.util.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HeightInputAdapter extends BaseAdapter implements View.OnKeyListener {
    private final Context context;
    /**
     * On finger up it checks the field that had focus before the tap, then remembers the tapped
     * view. "30" warns that the height must exceed 46, "150" warns that it must stay under 140,
     * and an empty or unparsable field parses to -1 and gives no toast.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The view handles the touch first so focus and the cursor still work, and its result
            // is returned unchanged.
            boolean result = v.onTouchEvent(event);
            
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Validate the previously focused field when the user moves to another one
                if (focusedEditText != null && focusedEditText != v) {
                    String heightStr = focusedEditText.getText().toString();
                    float height = parseHeight(heightStr);
                    if (height > -1 && height < 46) {
                        ToastHelper.showText(context, context.getString(R.string.tip_height_must_great_than, "46"));
                    } else if (height > 140){
                        ToastHelper.showText(context, context.getString(R.string.tip_height_must_less_than, "140"));
                    }
                }
                
                if (v instanceof EditText) {
                    focusedEditText = (EditText) v;
                } else {
                    focusedEditText = null;
                }
            }
            return result;
        }
    };
    
    /**
     * The same list is handed to WriteHeightActivity, so edits to writeHeight are visible there
     * without copying.
     */
    private ArrayList<MyBabyBean> babies;
    private int normalColor;
    private int errorColor;
    private String countFormat;
    private EditText focusedEditText;
    
    public HeightInputAdapter(Context context) {
        this.context = context;
        countFormat = context.getResources().getString(R.string.writeheightcount);
        normalColor = ContextCompat.getColor(this.context, R.color.color_blue_light);
        errorColor = ContextCompat.getColor(this.context, R.color.yellow);
    }
    
    /**
     * Returns -1 for empty or unparsable text. A typed "0" returns 0, which callers treat as too
     * small rather than as missing.
     */
    private float parseHeight(String heightStr) {
        float height = -1;
        if (!TextUtils.isEmpty(heightStr)) {
            try {
                height = Float.valueOf(heightStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return height;
    }
    
    /**
     * A watcher already stored in the tag is detached and reused, so a reused view never holds two
     * watchers writing to different positions. The limit of 5 characters fits values such as
     * "120.5".
     */
    private void bindWatcher(EditText editText, int position) {
        HeightTextWatcher watcher = null;
        Object obj = editText.getTag();
        if (obj instanceof HeightTextWatcher) {
            watcher = (HeightTextWatcher) obj;
            editText.removeTextChangedListener(watcher);
            watcher.setContext(context).setMaxLength(5);
        }
        
        if (watcher == null) {
            watcher = new HeightTextWatcher(context, 5);
        }
        watcher.setPosition(position).bindEditText(editText);
    }

    /**
     * For example, heights 100, 30 and an invalid one give a count of 1, so the summary text is
     * shown with the flag false. With no valid heights the startPingLiang text is used instead. An
     * empty list makes 0 equal 0, so the flag is true. Each path returns false.
     */
    private boolean commitHeights() {
        int valideCount = 0;
        for (MyBabyBean baby : babies) {
            if (isValidHeight(baby.writeHeight)) {
                ++valideCount;
            }
        }
        String desc = String.format(countFormat, valideCount);
        if (valideCount == babies.size()) {
            ((WriteHeightActivity)context).setBabyList(babies, true, desc);
        }else if (valideCount == 0) {
            desc = context.getString(R.string.startPingLiang);
            ((WriteHeightActivity)context).setBabyList(babies, false, desc);
        } else {
            ((WriteHeightActivity)context).setBabyList(babies, false, desc);
        }
        return false;
    }
    
    /**
     * Both bounds are inclusive: 46 and 140 pass, 45.9 and 140.5 fail.
     */
    private boolean isValidHeight(float height) {
        return height >= 46 && height <= 140;
    }
    
    private boolean isValidIndex(int index) {
        return babies != null && index >= 0 && index < babies.size();
    }
    
    /**
     * The list must not be null. Out-of-range heights are reset before the first count and redraw,
     * so stale values never count as valid.
     */
    public void setBabies(ArrayList<MyBabyBean> babies) {
        this.babies = babies;
        
        for (MyBabyBean baby : babies) {
            if (!isValidHeight(baby.writeHeight)) {
                baby.writeHeight = MyBabyBean.INVALID_HEIGHT_CM;
            }
        }
        
        commitHeights();
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return babies != null && babies.size() > 0 ? babies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return babies != null && babies.size() > 0 ? babies.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = View.inflate(context, R.layout.writeheightitemview, null);
            holder.nameView = (TextView) view.findViewById(R.id.writeHeightbabyName);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.writeHeightBabyImg);
            holder.heightEdit = (EditText) view.findViewById(R.id.writeBabyHeightEditText);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Gender 0 or 1 gets the boy placeholder, and any other value gets the girl placeholder.
        int resId = (babies.get(position).gender == 1 || babies.get(position).gender == 0) ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
        MyBabyBean baby = babies.get(position);
        if (baby != null) {
            ImageLoaderHelper.getInstance().displayImage(babies.get(position).avatar, holder.avatarView, resId, resId);
            holder.nameView.setText(babies.get(position).name);
            // The watcher is bound before setText below, so filling the field runs
            // afterTextChanged for this position, stores the value and calls commitHeights.
            bindWatcher(holder.heightEdit, position);
            
            // A height not above zero is replaced by the recorded physiology height when that
            // height is in range.
            if (baby.writeHeight <= 0 && baby.physiology != null && isValidHeight(baby.physiology.height)) {
                baby.writeHeight = baby.physiology.height;
            }
            
            // INVALID_HEIGHT_CM shows as an empty field. Other values print as floats, so 98
            // appears as "98.0".
            if(baby.writeHeight > MyBabyBean.INVALID_HEIGHT_CM){
                holder.heightEdit.setText(String.valueOf(baby.writeHeight));
            }else{
                holder.heightEdit.setText("");
            }
            
            if (isValidHeight(baby.writeHeight)) {
                holder.heightEdit.setTextColor(normalColor);
            } else {
                holder.heightEdit.setTextColor(errorColor);
            }
            holder.heightEdit.setOnTouchListener(touchListener);
            holder.heightEdit.setOnKeyListener(this);
        }
        return view;
    }
    
    /**
     * Enter on a focused field gives the same checks as touchListener. It returns false so the key
     * still reaches the field.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (v.hasFocus() && v instanceof EditText) {
                focusedEditText = (EditText) v;
                String heightStr = focusedEditText.getText().toString();
                float height = parseHeight(heightStr);
                
                if (height > -1 && height < 46) {
                    ToastHelper.showText(context, context.getString(R.string.tip_height_must_great_than, "46"));
                } else if (height > 140) {
                    ToastHelper.showText(context, context.getString(R.string.tip_height_must_less_than, "140"));
                }
            }
        }
        return false;
    }
    
    /**
     * Ties a field to a list position. afterTextChanged runs the parent's length handling first,
     * then updates that child.
     */
    private final class HeightTextWatcher extends MaxLengthWatcher {
        private int position;
        private EditText editText;
        
        HeightTextWatcher(Context context, int maxLen) {
            super(context, maxLen);
        }
        
        HeightTextWatcher bindEditText(EditText editText) {
            this.editText = editText;
            if (this.editText != null) {
                this.editText.addTextChangedListener(this);
                // The tag lets bindWatcher find this watcher when the view is reused.
                this.editText.setTag(this);
            }
            return this;
        }
        
        public HeightTextWatcher setPosition(int position) {
            this.position = position;
            return HeightTextWatcher.this;
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            
            if (editText != null && isValidIndex(position)) {
                String heightStr = editText.getText().toString();
                MyBabyBean baby = babies.get(position);
                float height = parseHeight(heightStr);

                if (isValidHeight(height)) {
                    editText.setTextColor(normalColor);
                } else {
                    editText.setTextColor(errorColor);
                }

                // A value is stored only when the text parses. Deleting "120" one character at a
                // time stores 12, then 1, and the empty text leaves 1 stored while the field shows
                // the error color.
                if (height > -1) {
                    baby.writeHeight = parseHeight(heightStr);
                }

                // Runs on every edit, so the activity's summary follows each keystroke.
                commitHeights();
            }
        }
    }
    
    class ViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public EditText heightEdit;
    }
}
