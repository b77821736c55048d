/*
 * Two-button toggle: the first two option beans give titles to two fixed buttons. A click on
 * either button selects that option's viewId, restyles both buttons and reports the id to the
 * ItemClickListener. Nothing responds until setCallback has been called, and construction fails
 * when fewer than two options are given.
 */
package com.ralvitec.evaluation.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.ralvitec.evaluation.bean.SwitchTwoOptionBean;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.listener.ItemClickListener;

import java.util.List;

public class TwoOptionSwitch implements View.OnClickListener {
	protected Context context;
	protected View rootView;
	private List<SwitchTwoOptionBean> options;
	private Button option1Button;
	private Button option2Button;
	private ItemClickListener callback;
	private int selectedId = -1;

	public TwoOptionSwitch(Context context, View rootView,
			List<SwitchTwoOptionBean> options) {
		this.context = context;
		this.rootView = rootView;
		this.options = options;
		bindViews();
	}

	private void bindViews() {
		option1Button = (Button) rootView
				.findViewById(R.id.switch_two_option1);
		option2Button = (Button) rootView
				.findViewById(R.id.switch_two_option2);
		option1Button.setOnClickListener(this);
		option2Button.setOnClickListener(this);
		// Fewer than two options throws here, after the click listeners have already been
		// attached.
		if (options == null || options.size() < 2) {
			throw new RuntimeException(getClass().getName()
					+ ":The datas size must not be less than 2 .");
		}
		option1Button.setText(options.get(0).title.trim());
		option2Button.setText(options.get(1).title.trim());
	}

	/**
	 * For a repeat of the current selection it does nothing and returns false. The callback
	 * receives the option's viewId, which need not equal the button's own id, and callers check
	 * callback for null first.
	 */
	private boolean selectById(int id) {
		boolean result = false;
		if (id != selectedId) {
			selectedId = id;
			updateButtonStyles(id);
			if (id == options.get(0).viewId || id == options.get(1).viewId) {
				callback.onItemClick(id);
			}
			result = true;
		}
		return result;
	}

	private void updateButtonStyles(int selectedId) {
		// An id that matches neither option leaves both buttons unchanged.
		if (selectedId == options.get(0).viewId) {
			option1Button
					.setBackgroundResource(R.drawable.pic_option_bg);
			option2Button.setBackgroundColor(Color.TRANSPARENT);
			option1Button.setTextColor(context.getResources().getColor(
					R.color.evaluate_form_blue));
			option2Button.setTextColor(Color.BLACK);
		} else if (selectedId == options.get(1).viewId) {
			option1Button.setBackgroundColor(Color.TRANSPARENT);
			option2Button
					.setBackgroundResource(R.drawable.pic_option_bg);
			option2Button.setTextColor(context.getResources().getColor(
					R.color.evaluate_form_blue));
			option1Button.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Only the backgrounds are reset; the text colours and selectedId stay as they were, so
	 * clicking the previously selected option again is still ignored.
	 */
	public void clearSelection() {
		option1Button.setBackgroundColor(Color.TRANSPARENT);
		option2Button.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setSelectedId(int id) {
		// Resetting selectedId makes selectById run even for the current id, which sends that id
		// to the callback again.
		selectedId = -1;
		if (callback != null) {
			if (options == null || options.size() < 2) {
				return;
			}
			selectById(id);
		}
	}

	public void setCallback(ItemClickListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			if (options == null || options.size() < 2) {
				return;
			}
			int id = v.getId();
			if (id == R.id.switch_two_option1) {
				selectById(options.get(0).viewId);
			} else if (id == R.id.switch_two_option2) {
				selectById(options.get(1).viewId);
			}
		}
	}
}
