/*
 * A data-collection list where each row holds a text input with a unit. A text watcher writes the
 * typed text back into the row's item content, and a touch listener remembers which row was last
 * touched. Because ListView recycles rows, getView restores focus only on that row and clears it
 * from the others. This keeps the input focus on the field the user is editing while scrolling.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.service.listener.ViewTextWatcher;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;

/**
 * 数据采集填充适配器
 */

public class CollectionInputAdapter extends CollectionListAdapter {
    /**
     * Position of the last touched input. It starts at 0, so the first row takes focus on its
     * first bind.
     */
    private int focusedPosition;


    class InputHolder extends CollectionHolder {
        EditText input;//数据采集输入内容
        TextView unitText;//数据采集单位
    }

    /**
     * 绑定输入事件
     *
     * @param editText
     */
    private void bindInputWatcher(EditText editText) {
        // The watcher is added once per inflated EditText. It finds its item through the view's
        // tag, which follows the row the view is bound to at that moment.
        editText.addTextChangedListener(new ViewTextWatcher(editText) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (view != null && view.getTag() != null) {
                    int position = (Integer) view.getTag();
                    // Empty text stores an empty string. Any other text is stored trimmed.
                    if (TextUtils.isEmpty(s.toString())) {
                        items.get(position).content = "";
                    } else {
                        items.get(position).content = s.toString().trim();
                    }
                }
            }
        });
    }

    public CollectionInputAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    /**
     * Inflates the input row and wires its watcher and listeners once. On every bind it retags the
     * views with the position, fills them from the item, and moves focus to the remembered row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InputHolder inputHolder;
        if (convertView == null) {
            inputHolder = new InputHolder();
            convertView = inflater.inflate(R.layout.collection_single_input_item, null);
            inputHolder.input = (EditText) convertView.findViewById(R.id.collection_item_fill);
            inputHolder.unitText = (TextView) convertView.findViewById(R.id.collection_item_unit);
            bindItemViews(convertView, inputHolder);
            convertView.setTag(inputHolder);
            bindInputWatcher(inputHolder.input);
            inputHolder.input.setOnTouchListener(touchListener);
            inputHolder.goodIcon.setOnClickListener(checkClickListener);
        } else {
            inputHolder = (InputHolder) convertView.getTag();
        }
        // The tag must be set before setText below. setText fires the watcher, which would
        // otherwise write this row's text into the item the view last showed.
        inputHolder.input.setTag(Integer.valueOf(position));
        inputHolder.goodIcon.setTag(Integer.valueOf(position));
        CollectionInfoBean item = items.get(position);
        // content and unit are trimmed directly, so both must be non-null on every item.
        inputHolder.input.setText(item.content.trim());
        inputHolder.unitText.setText(item.unit.trim());
        bindCollectionItem(inputHolder, item, position);

        // The cursor is placed at the end of the trimmed text, so typing continues after existing
        // input.
        if (focusedPosition == position) {
            inputHolder.input.requestFocus();
            inputHolder.input.setCursorVisible(true);
            inputHolder.input.setSelection(inputHolder.input.getText().toString().trim().length());
        } else {
            inputHolder.input.clearFocus();
        }
        setGoodIcon(item.isGood, inputHolder.goodIcon);
        return convertView;
    }

    /**
     * 触摸事件监听器
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != null && v.getTag() != null) {
                // The touched row is recorded so getView can give it focus again after recycling.
                focusedPosition = (Integer) v.getTag();
            }
            // Returning false lets the EditText still handle the touch normally.
            return false;
        }
    };
}
