package com.ralvitec.evaluation.framework.xpopuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvitec.evaluation.bean.servicebean.PopupItem;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.PopupItemAdapter;

import java.util.List;

/**
 * A list of options dropped below an anchor view; one of them is checked. Tapping an option checks
 * it, closes the popup and reports its position; tapping outside the list just closes it.
 */
public class OptionPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private final Context context;
    private final View contentView;
    private final ListView listView;
    private final PopupItemAdapter adapter;
    private List<? extends PopupItem> items;
    private int selectedIndex = -1;
    private OptionPopupListener optionListener;

    public static OptionPopup create(Context context) {
        return new OptionPopup(context);
    }

    private OptionPopup(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_list_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ListView) contentView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        adapter = new PopupItemAdapter(context);
        listView.setAdapter(adapter);
        setAnimationStyle(R.style.style_popup_anim);
    }

    public OptionPopup setOptionListener(OptionPopupListener listener) {
        this.optionListener = listener;
        return this;
    }

    /** Lists the items with the one at selection checked. */
    public OptionPopup setItems(List<? extends PopupItem> items, int selection) {
        this.items = items;
        adapter.setItems(items);
        check(selection);
        return this;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor, 0, 1);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.popup_show);
        listView.startAnimation(showAnim);
        if (optionListener != null) {
            optionListener.onShown();
        }
    }

    private void check(int position) {
        selectedIndex = position;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setItemChecked(i == position);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        check(position);
        dismiss();
        if (optionListener != null) {
            optionListener.onItemSelected(position);
        }
    }
}
