/*
 * Turns a list of option beans into a button group in which one button is selected at a time. Each
 * option names a button id and a title, and clicks go through dispatchClick, which restyles the
 * buttons and forwards a changed selection to the outer listener.
 */
package com.ralvitec.evaluation.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.ralvitec.evaluation.bean.SwitchTwoOptionBean;
import com.ralvitec.evaluation.framework.R;

import java.util.ArrayList;
import java.util.List;

public class MultiOptionSwitcher implements View.OnClickListener {
	protected Context context;
	protected View rootView;
	private List<SwitchTwoOptionBean> options;
	/**
	 * Filled in options order, so button i matches option i; updateButtonStyles depends on this.
	 */
	private List<Button> buttons = new ArrayList();
	private View.OnClickListener listener;
	/**
	 * -1 means nothing is selected yet.
	 */
	private int selectedId = -1;

	public MultiOptionSwitcher(Context context, View rootView,
			List<SwitchTwoOptionBean> options, View.OnClickListener listener) {
		this.context = context;
		this.rootView = rootView;
		this.options = options;
		this.listener = listener;
		createButtons();
	}

	private void createButtons() {
		buttons.clear();
		if (options != null && options.size() > 0) {
			for (int i = 0; i < options.size(); i++) {
				Button button = (Button) rootView.findViewById(options.get(i).viewId);
				button.setText(options.get(i).title.trim());
				// Without a listener the buttons get no click handler, and dispatchClick would
				// ignore them anyway.
				if (listener != null) {
					button.setOnClickListener(this);
				}
				buttons.add(button);
			}
		}
	}

	private boolean dispatchClick(View v) {
		boolean result = false;
		if (listener != null && options != null && options.size() > 0) {
			int id = v.getId();
			// A click on the already selected button is ignored and returns false.
			if (id != this.selectedId) {
				this.selectedId = id;
				updateButtonStyles(id);
				for (int i = 0; i < options.size(); i++) {
					if (options.get(i).viewId == id) {
						listener.onClick(v);
					}
				}
				result = true;
			}
		}
		return result;
	}

	private void updateButtonStyles(int selectedId) {
		if (options != null && options.size() > 0) {
			for (int i = 0; i < options.size(); i++) {
				Button button = this.buttons.get(i);
				if (selectedId == options.get(i).viewId) {
					button.setBackgroundResource(R.drawable.pic_option_bg);
					button.setTextColor(context.getResources().getColor(R.color.evaluate_form_blue));
				} else {
					button.setBackgroundColor(Color.TRANSPARENT);
					button.setTextColor(Color.BLACK);
				}
			}
		}
	}

	public void select(int viewId) {
		if ((this.buttons != null) && (this.buttons.size() > 0)) {
			// Clearing selectedId lets the dispatch go through even when viewId is already
			// selected, so the styles are reapplied and the listener is called again. An id that
			// matches no button changes nothing except this reset.
			this.selectedId = -1;
			for (int i = 0; i < this.buttons.size(); i++) {
				if (viewId == this.buttons.get(i).getId()) {
					dispatchClick(this.buttons.get(i));
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		dispatchClick(v);
	}
}
